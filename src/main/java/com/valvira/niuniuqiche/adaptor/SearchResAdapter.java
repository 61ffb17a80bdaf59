/*
 * Binds each string of its list to a row of the given layout by writing that string into the row's
 * history_text view.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.util.List;

public class SearchResAdapter extends WNBaseAdapter<String> {
    public SearchResAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
	public void convertView(WNViewHolder holder, String obj, int position) {
		holder.setText(R.id.history_text, obj);
	}
}
