/*
 * Binds level names into a filter list and colours the one equal to filterName orange and the rest
 * gray; setFilterName stores the choice and calls notifyDataSetChanged so visible rows rebind.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.utils.TUtils;

import java.util.List;

public class LevelFiltrateAdapter extends WNBaseAdapter<NNLevelName> {
    private String filterName;

    public LevelFiltrateAdapter(Context context, List<NNLevelName> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convertView(WNViewHolder viewHolder, NNLevelName item, int position) {
        TextView textView = viewHolder.getView(R.id.level_Text);
        textView.setText(TUtils.convertString(item.showName));
        // While filterName is null or empty no colour is set, so rows keep whatever colour they
        // already have; the match compares showName exactly.
        if (!TextUtils.isEmpty(filterName)) {
            if (filterName.equals(item.showName))
                textView.setTextColor(mContext.getResources().getColor(R.color.colorOrange1));
            else
                textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        }


    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
        notifyDataSetChanged();
    }
}
