/*
 * Lists city names and highlights every city whose name equals the name set through
 * setCurSelected, which also redraws the list.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.util.List;

public class CityAdapter extends WNBaseAdapter<CityInfo> {
    private String curSelected;

    public CityAdapter(Context context, List<CityInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, CityInfo item, int position) {
        TextView proTvv = (TextView) holder.getView(R.id.pro_city_tv);
        proTvv.setText(item.getName());
        // The default color is set on every bind so a recycled row drops the highlight. A null or
        // empty selection highlights nothing.
        proTvv.setTextColor(0xff030303);
        if (!TextUtils.isEmpty(curSelected) && curSelected.equals(item.getName())) {
            proTvv.setTextColor(0xffff8500);
        }
    }

    public void setCurSelected(String curSelected) {
        this.curSelected = curSelected;
        notifyDataSetChanged();
    }
}
