/*
 * Renders a mixed list of CityInfo rows and Section header rows in one item layout, showing either
 * the city block or the header text. setCurSelected stores a name and rebinds the list so the
 * matching city is drawn in 0xFFFF8500. getPositionForSection finds the first header whose title
 * starts with a given character.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.io.Serializable;
import java.util.List;

public class ProvinceAdapter extends WNBaseAdapter<Object> {

    private String curSelected;
    private CityInfo cityInfo;
    private Section section;

    public ProvinceAdapter(Context context, List<Object> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {

        LinearLayout layoutProCity = holder.getView(R.id.pro_city_tv_layout);
        TextView textPy = holder.getView(R.id.py_item_text);
        TextView textProCity = holder.getView(R.id.pro_city_tv);
        // Both parts are hidden first, so a recycled row shows only what this item needs; an item
        // of neither type shows nothing.
        textPy.setVisibility(View.GONE);
        layoutProCity.setVisibility(View.GONE);

        if (item instanceof CityInfo){

            cityInfo = (CityInfo) item;
            layoutProCity.setVisibility(View.VISIBLE);

            // Resetting the color on every bind stops a recycled highlighted row from keeping the
            // highlight.
            textProCity.setTextColor(-16579837);
            // Matching is an exact, case-sensitive comparison of names, and it only runs once a
            // non-empty selection has been stored.
            if (!TextUtils.isEmpty(curSelected) && curSelected.equals(cityInfo.getName())){
                textProCity.setTextColor(0xFFFF8500);
            }

            textProCity.setText(cityInfo.getName());
        }

        if (item instanceof Section){

            section = (Section) item;
            textPy.setVisibility(View.VISIBLE);
            textPy.setText(convertString(section.title));
        }
    }

    public int getPositionForSection(char sec) {

        int length = getCount();
        for (int i = 0; i < length; i++) {
            // The character comparison is exact and case-sensitive, and it needs a non-empty title
            // on every header it checks. The method returns -1 when no header matches.
            if (mDatas.get(i) instanceof Section && ((Section) mDatas.get(i)).title.charAt(0) == sec) {
                return i;
            }

        }
        return -1;
    }

    public void setCurSelected(String selected){

        this.curSelected = selected;

        // Rebinds every visible row so the old and new selections are both redrawn.
        this.notifyDataSetChanged();
    }

    public static class Section implements Serializable{

        public String title;
    }
}
