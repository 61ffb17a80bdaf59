package com.valvira.niuniuqiche.activities.citychoose.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.NNCities;

import java.io.Serializable;
import java.util.List;

/**
 * Mixed list of province rows and Section headers; each row shows only the part matching its type.
 */
public class NNProvinceLvAdapter extends WNBaseAdapter<Object> {

    public NNProvinceLvAdapter(Context context, List<Object> datas, int itemLayoutId) {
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

        if (item instanceof NNCities.ProvincesBean) {
            layoutProCity.setVisibility(View.VISIBLE);
            textProCity.setText(convertString(((NNCities.ProvincesBean) item).getName()));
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
        // Scans the whole list in order and compares only the first character of each title, case
        // as given, so sec must match that case exactly.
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

    /**
     * A Section with a null or empty title is still shown but never matches in
     * getPositionForSection.
     */
    public static class Section implements Serializable {

        public String title;
    }
}
