/*
 * Shows the options of a standards setting, one row each with a selection image, a title and a
 * subtitle, all styled by the option's selected flag.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.findcar.FcSettings;

import java.util.List;

public class SetStandardsAdapter extends WNBaseAdapter<FcSettings.StandardsBean.OptionsBeanXX> {

	public SetStandardsAdapter(Context context, List<FcSettings.StandardsBean.OptionsBeanXX> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convertView(WNViewHolder holder, FcSettings.StandardsBean.OptionsBeanXX obj, int position) {
		ImageView selectImg = (ImageView) holder.getView(R.id.select_img);
		TextView title = (TextView) holder.getView(R.id.text_title);
		TextView subTitle = (TextView) holder.getView(R.id.text_sub_title);

		// A selected row colours both texts with nnc_FF8500. An unselected row uses nnc_030303 for
		// the title and nnc_9B9B9B for the subtitle. Both branches set every colour because a
		// recycled row may still carry the other state's colours.
		if (obj.isSelected()) {
			title.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
			subTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
		} else {
			title.setTextColor(mContext.getResources().getColor(R.color.nnc_030303));
			subTitle.setTextColor(mContext.getResources().getColor(R.color.nnc_9B9B9B));
		}
		selectImg.setImageResource(obj.isSelected() ? R.drawable.btn_receive_s : R.drawable.btn_receive_p);

		// Title and subtitle pass through the inherited convertString before display.
		title.setText(convertString(obj.getTitle()));
		subTitle.setText(convertString(obj.getSub_title()));
	}
}
