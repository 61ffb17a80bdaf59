/*
 * Binds each area entry to a list row: its name goes into the text view, and the arrow icon shows
 * only when the entry has a non-empty list of sub-areas.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;

import java.util.List;

public class ChooseAreaAdapter extends WNBaseAdapter<AutoQuoteChooseItem>
{

	public ChooseAreaAdapter(Context context, List<AutoQuoteChooseItem> mDatas, int item_layout)
	{
		super(context, mDatas, item_layout);
	}

	@Override
	public void convertView(WNViewHolder holder, AutoQuoteChooseItem item, int position)
	{
		TextView tv = holder.getView(R.id.area_item_tv);
		tv.setText(item.getName());

		ImageView imageView = holder.getView(R.id.area_arrow);
		// A null list counts as empty. Both branches set visibility because a recycled row may
		// still carry the arrow of another entry, and GONE lets the arrow take no space.
		if (item.getAreas() != null && !item.getAreas().isEmpty())
		{
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView.setVisibility(View.GONE);
		}
	}
}
