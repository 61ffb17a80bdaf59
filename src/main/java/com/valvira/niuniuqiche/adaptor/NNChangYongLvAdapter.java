/*
 * Reuses the common-brand adapter for a list layout, marking each brand with a filled or empty
 * star according to its main-brand flag.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;

import java.util.List;

public class NNChangYongLvAdapter extends NNChangYongAdapter {

    public NNChangYongLvAdapter(Context context, List<SortModel> list, int resLayout) {
        super(context, list, resLayout);
    }

    /**
     * super.convertView is not called, so no logo, alpha, click listener or divider lines are
     * applied here; only the star and the name are bound.
     */
    @Override
    public void convertView(WNViewHolder holder, SortModel t, int position) {
        ImageView ll_mains = (ImageView) holder.getView(R.id.tv_star);
        if (t.is_main_brand()) {
            ll_mains.setImageResource(R.drawable.star_check_down);

        }else {
            ll_mains.setImageResource(R.drawable.star_check_up);
        }
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        tv_content.setText(t.getName());
    }
}
