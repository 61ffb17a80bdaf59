package com.valvira.niuniuqiche.activities.logistics.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.logistics.CarType;

import java.util.List;

/**
 * Single-choice list of car types; the row at the selected position shows the check mark.
 */
public class CarTypeChooseAdapter extends WNBaseAdapter<CarType> {

    /**
     * -1 means nothing is selected. The value is a position, so it no longer fits if the data is
     * reordered or replaced.
     */
    private int selected = -1;

    public CarTypeChooseAdapter(Context context, List<CarType> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, CarType item, int position) {
        TextView nameTv = (TextView) holder.getView(R.id.car_type_tv);
        ImageView checkIv = (ImageView) holder.getView(R.id.car_type_check);
        nameTv.setText(convertString(item.getName()));
        // Colour and check mark are set for every row, because a recycled row would keep its old
        // state. INVISIBLE keeps the check mark's space, so names do not shift.
        boolean isSelected = position == selected;
        nameTv.setTextColor(isSelected ? 0xFFFF8500 : 0xFF030303);
        checkIv.setVisibility(isSelected ? ImageView.VISIBLE : ImageView.INVISIBLE);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
