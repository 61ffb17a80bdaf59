/*
 * Binds recently used brands into a grid of name and logo cells. A tap on a cell passes its brand
 * to a callback that may be registered. Divider lines are reset on each bind, and the bottom
 * divider is shown only for the first four positions.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.RecentlyBrand;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

public class NNRecentlyAdapter extends WNBaseAdapter<RecentlyBrand> {

    public NNRecentlyAdapter(Context context, List<RecentlyBrand> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * A tap does nothing until setItemClickListener is called.
     */
    private ICallBackListener<RecentlyBrand> iCallBackListener;

    @Override
    public void convertView(WNViewHolder holder, final RecentlyBrand mData, int position) {

        ImageView iv_img = holder.getView(R.id.option_item_img);
        TextView tv_title = holder.getView(R.id.option_item_text);
        tv_title.setText(mData.getBrandName());

        // Concatenation turns the logo value into a String before the empty check.
        String url = ("" + mData.getBrandImg());
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance().loadBrand(mContext, url, iv_img);
        }

        // The listener is set again on every bind, so a recycled cell reports the brand it now
        // shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBackListener != null) {
                    iCallBackListener.onSuccess(mData);
                }
            }
        });

        setLineVisible(holder,position);
    }

    /**
     * Both dividers are first made visible, because a recycled cell may have had its bottom line
     * hidden. Then only positions 0 to 3 keep the bottom line; for example, position 4 hides it
     * and position 3 keeps it.
     */
    private void setLineVisible(WNViewHolder holder, int position) {
        View cl_right = holder.getView(R.id.cl_right);
        View cl_bot= holder.getView(R.id.cl_bot);

        cl_right.setVisibility(View.VISIBLE);
        cl_bot.setVisibility(View.VISIBLE);

        if(position > 3){
            cl_bot.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(ICallBackListener<RecentlyBrand> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }

}
