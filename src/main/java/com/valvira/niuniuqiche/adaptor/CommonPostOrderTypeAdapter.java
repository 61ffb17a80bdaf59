/*
 * Lists ordering options by name and highlights each option whose name matches the checked name.
 * The selection is stored as a name: setCheckItem turns a position into a name, and
 * setCheckItemName sets the name directly.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

/**
 * 排序类型的ListView Adapter
 */
public class CommonPostOrderTypeAdapter extends WNBaseAdapter<RFOba> {
    private String checkItemName;
    private  int checkItemPosition;


    private List<RFOba> obaList;

    public CommonPostOrderTypeAdapter(Context context, List<RFOba> dataArr, int layoutId) {
        super(context, dataArr, layoutId);
        // -1 means no position has been checked.
        checkItemPosition = -1;
        this.obaList = dataArr;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Out-of-range positions, including -1, clear the name so nothing is highlighted. With
        // three options, position 2 takes the third option's name.
        if (obaList == null || position <= -1 || position >= obaList.size()) {
            checkItemName  = "";
        } else {
            checkItemName = obaList.get(position).name;
        }
        notifyDataSetChanged();
    }

    public void setCheckItemName(String itemName) {
        checkItemName = itemName;
        notifyDataSetChanged();
    }

    public void refreshData(List<RFOba> data){
        // Clears and refills the list given to the constructor. A null argument leaves it empty.
        obaList.clear();
        if(data!=null){
            obaList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convertView(WNViewHolder holder, RFOba item, final int position) {

        TextView tv = (TextView) holder.getView(R.id.name);

        tv.setText(convertString(item.name));
        if (!TextUtils.isEmpty(checkItemName) && checkItemName.equals(item.name)){
            tv.setTextColor(0xffff8500);
        } else {
            tv.setTextColor(0xff030303);
        }
    }

}
