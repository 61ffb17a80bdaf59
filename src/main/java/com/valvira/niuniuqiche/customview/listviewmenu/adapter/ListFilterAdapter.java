/*
 * Shows a list of TenderFilter rows, each with its name and a count text, and marks one row as
 * checked by its value. setCheckItem stores the index, looks up that row's value and forces a
 * redraw. convertView then paints the matching title orange-red and every other title near-black.
 */
package com.valvira.niuniuqiche.customview.listviewmenu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.fc_detail.TenderFilter;

import java.util.List;

public class ListFilterAdapter extends WNBaseAdapter<TenderFilter> {
    List<TenderFilter> filterEntities;
    private String checkItemName;
    /**
     * -1 means no row is checked.
     */
    private int checkItemPosition = -1;

    public ListFilterAdapter(Context context, List<TenderFilter> entities, int rowLayoutId) {
        super(context, entities, rowLayoutId);
        this.filterEntities = entities;
    }

    public void setCheckItem(int position) {
        this.checkItemPosition = position;
        // A null list or an index outside 0..size-1 clears the checked value to empty, so no row
        // is highlighted after the redraw.
        if (filterEntities != null && (position > -1 && position < filterEntities.size())) {
            checkItemName = filterEntities.get(position).getValue();
        } else {
            checkItemName = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public void convertView(WNViewHolder helper, TenderFilter item, int position) {
        TextView title = (TextView) helper.getView(R.id.tv_title);
        TextView count = (TextView) helper.getView(R.id.count_num);
        title.setText(item.getName());
        // Rows are matched by value, not by position, so every row sharing the checked value is
        // highlighted.
        if (!TextUtils.isEmpty(checkItemName) && checkItemName.equals(item.getValue())) {
            title.setTextColor(0XFFFF5F34);
        } else {
            title.setTextColor(0XFF030303);
        }
        count.setText(convertString(item.getCount_display()));
    }

}
