/*
 * Shows hot brands in a four-column grid with a name, a brand image and a mark for selected
 * brands. The mark's right margin and the bottom grid lines depend on the item's position in its
 * row of four.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * 热门品牌
 */

public class NNSetBrandsHotAdapter extends WNBaseAdapter<FcSettings.BrandsBean.OptionsBeanX> {
    public NNSetBrandsHotAdapter(Context context, List<FcSettings.BrandsBean.OptionsBeanX> mDatas, int itemLayoutResId) {
        super(context, mDatas, itemLayoutResId);
    }

    @Override
    public void convertView(WNViewHolder holder, FcSettings.BrandsBean.OptionsBeanX obj, int position) {
        TextView tv = (TextView) holder.getView(R.id.option_rmd_item_text);
        tv.setText(obj.getName());

        ImageView imgBrand = (ImageView) holder.getView(R.id.option_rmd_item_img);
        // A null image value becomes a non-null string here, so only an empty value skips image
        // loading.
        String url = obj.getBrand_image() + "";
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance().loadBrand(mContext, url, imgBrand);
        }

        ImageView isMainIcon = (ImageView) holder.getView(R.id.is_main);
        android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) isMainIcon
                .getLayoutParams();
        // The fourth cell of each row (positions 3, 7, 11 and so on) moves its mark 18dp in from
        // the right edge; other cells use 2dp.
        if (position % 4 == 3) {
            lp.rightMargin = ViewUtils.dip2px(mContext, 18.0f);
        } else {
            lp.rightMargin = ViewUtils.dip2px(mContext, 2.0f);
        }

        if (obj.isSelected()) {
            isMainIcon.setVisibility(View.VISIBLE);
        } else {
            isMainIcon.setVisibility(View.GONE);
        }

        setLineVisible(holder, position);
    }

    /**
     * Same row rule as the other brand grid: with 6 items the limit is 6 - 2 - 1 = 3, so positions
     * 4 and 5 drop their bottom line.
     */
    private void setLineVisible(WNViewHolder holder, int position) {
        View rightLine = holder.getView(R.id.cl_rmd_right);
        View botLine = holder.getView(R.id.cl_rmd_bot);
        rightLine.setVisibility(View.VISIBLE);
        botLine.setVisibility(View.VISIBLE);
        if (position > mDatas.size() - mDatas.size() % 4 - 1) {
            botLine.setVisibility(View.GONE);
        }
    }
}
