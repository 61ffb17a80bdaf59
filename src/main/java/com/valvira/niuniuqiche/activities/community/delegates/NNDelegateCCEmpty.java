/*
 * Renders the empty-state row of a mixed list. It claims items of type NNListEmpty, loads a fixed
 * drawable into the image, and fills two text views from the item. The list adapter asks
 * isForViewType for each item and then calls convert on a new or recycled holder, so every view
 * touched here is reset on each bind.
 */
package com.valvira.niuniuqiche.activities.community.delegates;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateCCEmpty implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateCCEmpty(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_circle_car_empty;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListEmpty;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof NNListEmpty) {
            final NNListEmpty empty = (NNListEmpty) o;
            ImageView ivEmpty = (ImageView) holder.getView(R.id.empty_iv);
            TextView tvTip = (TextView) holder.getView(R.id.empty_tv);
            TextView tvTip1 = (TextView) holder.getView(R.id.empty_tv1);

            // RGB_565 drops the alpha channel and uses two bytes per pixel.
            Picasso.with(mContext)
                    .load(R.drawable.view_empty_data2)
                    .config(Bitmap.Config.RGB_565)
                    .into(ivEmpty);
            if (!TextUtils.isEmpty(empty.tip)) {
                tvTip.setText(empty.tip);
                tvTip.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text as well as hiding the view keeps a recycled row from carrying
                // an earlier tip.
                tvTip.setText("");
                tvTip.setVisibility(View.GONE);
            }

            tvTip1.setText(TUtils.convertString(empty.tip1));
        }
    }
}
