/*
 * Renders each region's display name in the left column. A row whose name equals selectedItem gets
 * the selected text and background colors, and every other row gets the unselected pair.
 * DoubleListView sets the selection through setSelectItem and reads it back with getSelectedItem,
 * which it stamps onto the area the user picks.
 */
package com.valvira.niuniuqiche.customview.doublelv;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFAreaNames;

import java.util.List;

/**
 * Description: <组合listview使用的adapter>
 */
public class LeftLvAdapter extends WNBaseAdapter<RFAreaNames> {

    /**
     * Starts empty, so no row is highlighted until a selection is set.
     */
    private String selectedItem = "";
    private int selectedColor;
    private int unSelectedColor;
    private int selectedBgColor;
    private int unSelectedBgColor;

    /**
     * All four colors are resolved once here rather than on every row bind.
     */
    public LeftLvAdapter(Context context, List<RFAreaNames> data, int layoutId) {
        super(context, data, layoutId);
        selectedColor = context.getResources().getColor(R.color.nnc_FF8500);
        unSelectedColor = context.getResources().getColor(R.color.nnc_030303);
        selectedBgColor = context.getResources().getColor(R.color.nnc_FFFFFF);
        unSelectedBgColor = context.getResources().getColor(R.color.nnc_F1F1F1);
    }

    @Override
    public void convertView(WNViewHolder holder, RFAreaNames item, int position) {
        TextView areaNameTv = (TextView) holder.getView(R.id.area_item_tv);
        areaNameTv.setText(item.getRegion_display());
        // An empty or null selection highlights nothing. If two regions share a display name, both
        // rows are highlighted.
        if (!TextUtils.isEmpty(selectedItem) && selectedItem.equals(item.getRegion_display())) {
            areaNameTv.setTextColor(selectedColor);
            areaNameTv.setBackgroundColor(selectedBgColor);
        } else {
            areaNameTv.setTextColor(unSelectedColor);
            areaNameTv.setBackgroundColor(unSelectedBgColor);
        }
    }

    public void setSelectItem(String item) {
        selectedItem = item;
        // Forces every visible row to rebind so the highlight moves at once.
        notifyDataSetChanged();
    }

    public String getSelectedItem() {
        return selectedItem;
    }

}
