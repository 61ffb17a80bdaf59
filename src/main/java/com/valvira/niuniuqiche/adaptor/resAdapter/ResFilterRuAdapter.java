/*
 * Shows single-choice name buttons: the row at the checked position gets an orange background with
 * white text, and the others a white background with dark text. Two positions are kept.
 * checkItemPosition follows setCheckItem and redraws, while okItemPosition only takes its value
 * when setOkItemPosition is called. getCurSelect returns the entry at that confirmed position.
 * Both start at 0, so the first entry counts as checked and confirmed until changed.
 */
package com.valvira.niuniuqiche.adaptor.resAdapter;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFRu;

import java.util.ArrayList;
import java.util.List;

public class ResFilterRuAdapter extends WNBaseAdapter<RFRu> {
    private List<RFRu> ruList;
    private int checkItemPosition = 0;
    private int okItemPosition = 0;

    public ResFilterRuAdapter(Context context, List<RFRu> datas, int layoutId) {
        super(context, datas, layoutId);
        this.ruList = datas;
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param position 位置
     */
    public void setCheckItem(int position) {
        this.checkItemPosition = position;
        notifyDataSetChanged();
    }

    public int getOkItemPosition() {
        return okItemPosition;
    }

    public void setOkItemPosition() {
        // Copies the pending choice into the confirmed one. Until this is called after
        // setCheckItem, getCurSelect keeps returning the earlier entry.
        this.okItemPosition = this.checkItemPosition;
    }

    public int getCheckItemPosition() {
        return checkItemPosition;
    }

    /**
     * 刷数据
     */
    public void refreshData(ArrayList<RFRu> datas) {
        ruList.clear();
        if (datas != null) {
            ruList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public RFRu getCurSelect() {
        // Returns null when the confirmed index is -1 or not below the current size. For example,
        // okItemPosition 5 after refreshData shrinks the list to 3 entries gives null.
        if (ruList != null && okItemPosition != -1 && okItemPosition < ruList.size()) {
            return ruList.get(okItemPosition);
        }
        return null;
    }

    @Override
    public void convertView(WNViewHolder holder, RFRu rfRu, int position) {
        TextView name = holder.getView(R.id.name);

        name.setText(convertString(rfRu.name));

        // With checkItemPosition at -1, no style is applied, so each row keeps the background and
        // colour its recycled view last had.
        if (checkItemPosition != -1) {

            if (checkItemPosition == position) {
                name.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
                name.setTextColor(0xFFFFFFFF);
            } else {
                name.setBackgroundResource(R.drawable.nn_btn_16_ffffff);
                name.setTextColor(0xFF030303);
            }
        }
    }
}
