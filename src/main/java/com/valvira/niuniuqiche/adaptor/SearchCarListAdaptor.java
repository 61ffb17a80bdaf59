/*
 * Shows search result cars in a list, one row per SearchCarItem, built from search_car_list_item
 * with text fields and a brand image. setDataSet swaps in a new list and triggers a redraw.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, so findViewById runs
 * only once per inflated row.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCarListAdaptor extends BaseAdapter {
	private List<SearchCarItem> mDataSet = new ArrayList<SearchCarItem>();
	private Context mContext;

	public SearchCarListAdaptor(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list itself rather than a copy, then tells the attached view to query the
	 * count and rows again.
	 */
	public void setDataSet(List<SearchCarItem> dataSet) {
		mDataSet = dataSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up and cached in a holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_car_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			holder.licenseArea = (TextView) convertView.findViewById(R.id.license_area);
			holder.nameWithCity = (TextView) convertView.findViewById(R.id.name_with_city);
			holder.innerOuter = (TextView) convertView.findViewById(R.id.inner_outer);
			holder.updateAt = (TextView) convertView.findViewById(R.id.update_at);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchCarItem item = mDataSet.get(position);
		holder.innerOuter.setText(item.outer_color + "/" + item.inner_color);
		holder.summary.setText(item.detail_title);
		holder.licenseArea.setText(item.license_area);
		holder.nameWithCity.setText(item.user_name_area);
		// Shows only the last four characters of updated_at, so updated_at must be non-null and at
		// least four characters long; a value ending in 1530 shows 1530.
		holder.updateAt.setText(item.updated_at.substring(item.updated_at.length() - 4));

		// Concatenating with a string literal always yields a String, even when brand_image is
		// null, in which case the text reads null.
		String cutImageUrl = "" + item.brand_image;
		ImageUtils.getInstance().loadAvatar(mContext, cutImageUrl, holder.icon);

		return convertView;
	}

	private static final class ViewHolder {
		public ImageView icon;
		public TextView summary;
		public TextView licenseArea;
		public TextView nameWithCity;
		public TextView innerOuter;
		public TextView updateAt;
	}
}
