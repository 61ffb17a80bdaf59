package com.valvira.niuniuqiche.activities.logistics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Mixed list of CityInfo rows and Section headers; the checked row is highlighted.
 */
public class CityLvAdapter extends WNBaseAdapter<Object> {

    /**
     * A position in the mixed list, headers included. -1 highlights nothing.
     */
    private int checkItemPosition = -1;

    public CityLvAdapter(Context context, List<Object> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {
        LinearLayout layoutProCity = (LinearLayout) holder.getView(R.id.pro_city_tv_layout);
        TextView textPy = (TextView) holder.getView(R.id.py_item_text);
        TextView textProCity = (TextView) holder.getView(R.id.pro_city_tv);
        // Both parts are hidden first because holders are reused, so a recycled row would
        // otherwise keep the part its previous item showed.
        textPy.setVisibility(View.GONE);
        layoutProCity.setVisibility(View.GONE);

        if (item instanceof CityInfo) {
            layoutProCity.setVisibility(View.VISIBLE);
            textProCity.setText(convertString(((CityInfo) item).getName()));
            // The colour is set on every city row so a recycled row loses an old highlight. A
            // Section at the checked position looks no different.
            textProCity.setTextColor(position == checkItemPosition ? 0xFFFF8500 : 0xFF030303);
        }

        if (item instanceof Section) {
            textPy.setVisibility(View.VISIBLE);
            textPy.setText(convertString(((Section) item).title));
        }
    }

    /**
     * Index of the first Section whose title starts with sec, or -1.
     */
    public int getPositionForSection(char sec) {
        // Scans in order and compares only the first character of each title, case as given.
        // Returns the first match or -1.
        int length = getCount();
        for (int i = 0; i < length; i++) {
            if (mDatas.get(i) instanceof Section) {
                String title = ((Section) mDatas.get(i)).title;
                if (title != null && title.length() > 0 && title.charAt(0) == sec) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setCheckItem(int checkPosition) {
        this.checkItemPosition = checkPosition;
        notifyDataSetChanged();
    }

    /**
     * A header row. A null or empty title never matches in getPositionForSection.
     */
    public static class Section implements Serializable {

        public String title;
    }
}
