/*
 * Binds each extended info entry as a name/value pair, using the top layout for items styled "top"
 * and the left layout for every other style; values are plain text with no click handling.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.fc_detail.FCInfo;

import java.util.List;

public class FCHeaderExtendedAdapter extends WNBaseAdapter<FCInfo> {
    public FCHeaderExtendedAdapter(Context context, List<?> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, FCInfo itemBean, int position) {
        LinearLayout extendedLayoutLeft = (LinearLayout) holder.getView(R.id.extended_layout_left);
        LinearLayout extendedLayoutTop = (LinearLayout) holder.getView(R.id.extended_layout_top);

        // Resetting both layouts to GONE before showing one keeps a recycled row from displaying
        // both.
        extendedLayoutLeft.setVisibility(View.GONE);
        extendedLayoutTop.setVisibility(View.GONE);

        if ("top".equals(itemBean.getStyle())) {
            extendedLayoutTop.setVisibility(View.VISIBLE);
            // The setText calls are chained on the holder, writing both texts of the chosen layout
            // in one statement; the trailing space separates name from value.
            holder.setText(R.id.fc_extended_top_name, convertString(itemBean.getName()) + " ")
                    .setText(R.id.fc_extended_top_value, convertString(itemBean.getValue()));
        } else {
            // Non-top styles, including null, use the left layout.
            extendedLayoutLeft.setVisibility(View.VISIBLE);
            holder.setText(R.id.fc_extended_left_name, convertString(itemBean.getName()) + " ")
                    .setText(R.id.fc_extended_left_value, convertString(itemBean.getValue()));
        }
    }
}
