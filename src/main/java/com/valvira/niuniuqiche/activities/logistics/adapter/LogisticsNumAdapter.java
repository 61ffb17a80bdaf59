package com.valvira.niuniuqiche.activities.logistics.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.util.List;

/**
 * Grid of car counts; the cell whose count equals the selected count is highlighted.
 */
public class LogisticsNumAdapter extends WNBaseAdapter<Integer> {

    /**
     * Holds a count, not a position. It starts at 0, so no cell is highlighted unless the list
     * contains 0.
     */
    private int selected;

    public LogisticsNumAdapter(Context context, List<Integer> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, Integer item, int position) {
        TextView numTv = (TextView) holder.getView(R.id.num_tv);
        numTv.setText(String.valueOf(item));
        // The null check keeps a null item from unboxing. Such a cell shows "null" and is never
        // selected.
        boolean isSelected = item != null && item == selected;
        numTv.setSelected(isSelected);
        numTv.setTextColor(isSelected ? 0xFFFF8500 : 0xFF030303);
    }

    /**
     * Takes the selected count itself, not a position.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
