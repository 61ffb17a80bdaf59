/*
 * Renders filter options as text rows, highlighting in orange each row whose title equals the
 * stored selection name and drawing the rest near-black. The selection comes from a position via
 * setCheckItem, which looks up that item's title, or directly from a title via setCheckItemName.
 * refreshData swaps the list contents in place, and each of these mutators calls
 * notifyDataSetChanged.
 */
package com.valvira.niuniuqiche.activities.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.Common.NNCommonFilterItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneFilterStaffAdapter extends WNBaseAdapter<NNCommonFilterItem> {

    private List<NNCommonFilterItem> filterItems;
    /**
     * Starts at -1 for no selection; rows are compared by name, not by this index.
     */
    private int checkItemPosition=-1;
    private String checkItemName;

    public PhoneFilterStaffAdapter(Context context, List<NNCommonFilterItem> datas, int layoutId) {
        super(context, datas, layoutId);
        this.filterItems = datas;
    }
    public void setCheckItem(int checkPosition) {
        this.checkItemPosition = checkPosition;
        // Out-of-range positions, including -1, set the name to an empty string and clear the
        // highlight; with two items, position 2 clears it.
        if (this.filterItems != null && this.checkItemPosition > -1 && this.checkItemPosition < this.filterItems.size()) {
            this.checkItemName = this.filterItems.get(checkPosition).title;
        }else{
            this.checkItemName = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Takes any title without checking the list, and leaves checkItemPosition as it was.
     */
    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
        notifyDataSetChanged();
    }

    public void refreshData(ArrayList<NNCommonFilterItem> items) {
        // Cleared before the null check, so refreshData(null) leaves the list empty.
        this.filterItems.clear();
        if (items != null) {
            this.filterItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convertView(WNViewHolder viewHolder, NNCommonFilterItem item, int position) {
        TextView itemValue = (TextView) viewHolder.getView(R.id.phone_filter_item);
        itemValue.setText(convertString(item.title));
        // An empty or null name highlights no row, while duplicate titles are all highlighted.
        if (!TextUtils.isEmpty(checkItemName)&&checkItemName.equals(item.title)) {
            itemValue.setTextColor(0xFFFF8500);
        } else {
            itemValue.setTextColor(0xFF030303);
        }
    }
}
