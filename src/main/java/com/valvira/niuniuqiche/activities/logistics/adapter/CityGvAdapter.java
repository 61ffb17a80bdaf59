package com.valvira.niuniuqiche.activities.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.util.List;

/**
 * Grid of city names; a tap hands the city to the ItemClickListener.
 */
public class CityGvAdapter extends WNBaseAdapter<CityInfo> {

    /**
     * Selection is matched by name, not position, so it survives reordering. Every city with that
     * name is highlighted.
     */
    private String curSelected;
    private ItemClickListener itemClickListener;

    public CityGvAdapter(Context context, List<CityInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, final CityInfo item, int position) {
        TextView cityTv = (TextView) holder.getView(R.id.hot_city_tv);
        cityTv.setText(convertString(item.getName()));
        // A null or empty curSelected highlights nothing.
        cityTv.setSelected(!TextUtils.isEmpty(curSelected) && curSelected.equals(item.getName()));
        cityTv.setTextColor(cityTv.isSelected() ? 0xffff8500 : 0xff030303);
        // A new listener is set on each bind so a recycled cell reports its current item. Taps are
        // ignored while no ItemClickListener is set.
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.click(item);
                }
            }
        });
    }

    public void setCurSelected(String curSelected) {
        this.curSelected = curSelected;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void click(CityInfo cityInfo);
    }
}
