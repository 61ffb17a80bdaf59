/*
 * Renders selectable evaluation tags, switching each tag's background and text color between a
 * selected and an unselected look based on its selected flag; nothing here changes the flag, so
 * toggling it and refreshing the list is up to the caller.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import java.util.List;

public class EvaluationAdapter extends WNBaseAdapter<EvaluationAdapter.EvaluationTag>{

	private Context context;

	public EvaluationAdapter(Context context, List<EvaluationTag> datas, int layoutResId) {
		super(context, datas, layoutResId);
		this.context = context;
	}

	private int newIndex = -1;
	private int numHomeOptions = 3;

	@Override
	public void convertView(WNViewHolder holder, EvaluationTag item, int position) {

		TextView tag = holder.getView(R.id.tag);
		tag.setText(item.title);

		if (item.selected) {
			tag.setBackgroundResource(R.drawable.bg_evaluation_selected_selector);
			tag.setTextColor(context.getResources().getColor(R.color.colorWhite));
		} else {
			tag.setBackgroundResource(R.drawable.bg_evaluation_unselected_selector);
			tag.setTextColor(context.getResources().getColor(R.color.nnc_4A4A4A));
		}
	}



	/**
	 * Plain holder for one tag; a new tag always starts unselected, and title and selected are
	 * public so callers can flip selection directly.
	 */
	public static class EvaluationTag{
		public EvaluationTag(String title) {
			this.title = title;
			this.selected = false;
		}
		public String title;
		public boolean selected;
	}
}
