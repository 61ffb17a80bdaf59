/*
 * Lists options with a name and a count text, painting the name orange when it equals the selected
 * name and near-black otherwise. The selection is held as a name. setCheckItem turns a position
 * into a name through the list passed to the constructor, setCheckItemName sets the name directly,
 * and both redraw. refreshData clears and refills that same list object in place, then redraws.
 */
package com.valvira.niuniuqiche.adaptor.resAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.ArrayList;
import java.util.List;

public class ResFilterObaAdapter extends WNBaseAdapter<RFOba> {
    private int checkItemPosition = -1;
    private String checkItemName;
    private List<RFOba> obaList;

    public ResFilterObaAdapter(Context context, List<RFOba> datas, int layoutId) {
        super(context, datas, layoutId);
        this.obaList = datas;
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param position 位置
     */
    public void setCheckItem(int position) {
        this.checkItemPosition = position;
        // A position that is negative or not below the list size clears the name to "", so no row
        // matches in convertView. For example, with size 3, position 3 gives "".
        if (obaList != null && position > -1 && position < obaList.size()) {
            this.checkItemName = obaList.get(position).name;
        } else {
            this.checkItemName = "";
        }
        notifyDataSetChanged();
    }

    /**
     * 修改选中位置，用于改变文字显示颜色
     *
     * @param name name
     */
    public void setCheckItemName(String name) {
        this.checkItemName = name;
        notifyDataSetChanged();
    }

    /**
     * 刷数据
     */
    public void refreshData(ArrayList<RFOba> datas) {
        obaList.clear();
        if (datas != null) {
            obaList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convertView(WNViewHolder holder, RFOba rfOba, int position) {
        TextView name = holder.getView(R.id.name);
        TextView count = holder.getView(R.id.count);

        name.setText(convertString(rfOba.name));
        count.setText(convertString(rfOba.count_display));

        // Matching is by name rather than position, so after refreshData the highlight follows the
        // entry wherever it now sits, and every row with an equal name is highlighted. A null or
        // empty name never matches, and unmatched rows are reset so recycled views lose an old
        // highlight.
        if (!TextUtils.isEmpty(checkItemName) && checkItemName.equals(rfOba.name)) {
            name.setTextColor(0xFFFF8500);
        } else {
            name.setTextColor(0xFF030303);
        }

    }
}
