/*
 * Shows each detail info entry as a name/value pair in one of two layouts held by the same row.
 * Items styled "top" use the top layout, and every other style uses the left layout. The value is
 * rendered as HTML. When the item has a scheme URL, tapping the value passes that URL to
 * SchemeUtil, which then processes it.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.fc_detail.FCInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.List;

public class FCHeaderBaseInfoAdapter extends WNBaseAdapter<FCInfo> {
    public FCHeaderBaseInfoAdapter(Context context, List<?> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final FCInfo itemBean, int position) {
        // A null item returns before any view is touched.
        if (itemBean == null) return;
        LinearLayout extendedLayoutLeft = (LinearLayout) holder.getView(R.id.extended_layout_left);
        LinearLayout extendedLayoutTop = (LinearLayout) holder.getView(R.id.extended_layout_top);
        // Both layouts are hidden first and only the chosen one is shown, so a recycled row never
        // displays both.
        extendedLayoutLeft.setVisibility(View.GONE);
        extendedLayoutTop.setVisibility(View.GONE);

        if ("top".equals(itemBean.getStyle())) {
            extendedLayoutTop.setVisibility(View.VISIBLE);
            // A space is appended to the name to separate it from the value; convertString is
            // applied to the raw name and value before use.
            holder.setText(R.id.fc_extended_top_name, convertString(itemBean.getName()) + " ");
            TextView fcExtendedTopValue = (TextView) holder.getView(R.id.fc_extended_top_value);
            // Html.fromHtml turns markup in the value into styled text, so tags in the value
            // become formatting rather than literal characters.
            fcExtendedTopValue.setText(Html.fromHtml(convertString(itemBean.getValue())));

            // A listener is set only when a scheme URL exists; otherwise it is cleared, so a
            // recycled view does not keep an earlier item's listener.
            if (!TextUtils.isEmpty(itemBean.getScheme_url())) {
                fcExtendedTopValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemBean is final so that this listener captures the item bound in this
                        // call rather than whatever the row shows later.
                        SchemeUtil.getInstance().initData(mContext, itemBean.getScheme_url()).schemeProcessing();
                    }
                });
            } else {
                fcExtendedTopValue.setOnClickListener(null);
            }
        } else {
            // Any style other than "top", including null, falls into the left layout.
            extendedLayoutLeft.setVisibility(View.VISIBLE);
            holder.setText(R.id.fc_extended_left_name, convertString(itemBean.getName()) + " ");
            TextView fcExtendedLeftValue = (TextView) holder.getView(R.id.fc_extended_left_value);
            fcExtendedLeftValue.setText(Html.fromHtml(convertString(itemBean.getValue())));

            // Same listener rule as in the top branch.
            if (!TextUtils.isEmpty(itemBean.getScheme_url())) {
                fcExtendedLeftValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, itemBean.getScheme_url()).schemeProcessing();
                    }
                });
            } else {
                fcExtendedLeftValue.setOnClickListener(null);
            }
        }
    }
}
