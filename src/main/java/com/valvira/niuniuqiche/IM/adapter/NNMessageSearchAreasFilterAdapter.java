/*
 * Shows province names as filter chips, shortening each name for display and enabling only the
 * provinces found in the enabled set.
 */
package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

public class NNMessageSearchAreasFilterAdapter extends WNBaseAdapter<String> {


    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Provinces that can be chosen, compared against the full, unshortened name.
     */
    private Set<String> enableProvs;
    private Context context;

    public NNMessageSearchAreasFilterAdapter(Context context, List<String> datas, Set<String> enableProvs, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.enableProvs = enableProvs;

    }

    @Override
    public void convertView(WNViewHolder holder, String area, int position) {

        // Names whose short form is not their first two characters are handled first. The rest are
        // cut to two characters, and shorter names are kept as they are. area must not be null.
        if ("黑龙江省".equals(area)) {
            holder.setText(R.id.area,"黑龙江");
        } else if (area.startsWith("内蒙")) {
            holder.setText(R.id.area,"内蒙古");

        } else {
            holder.setText(R.id.area, area.length() > 2 ? area.substring(0, 2) : area);
        }
        // Both branches set the enabled state, text colour and background, so each chip's look
        // depends only on whether its full name is in the set.
        if (enableProvs.contains(area)) {
            holder.getView(R.id.area).setEnabled(true);
            ((TextView)holder.getView(R.id.area)).setTextColor(context.getResources().getColor(R.color.colorGray1));

            holder.getView(R.id.area).setBackgroundResource(R.drawable.msg_search_filter_area_normal);
        } else {
            holder.getView(R.id.area).setEnabled(false);
            ((TextView)holder.getView(R.id.area)).setTextColor(context.getResources().getColor(R.color.colorGray2));

            holder.getView(R.id.area).setBackgroundResource(R.drawable.msg_search_filter_area_disable);
        }

    }
}
