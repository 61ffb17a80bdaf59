/*
 * Shows the same letter headers, counts and dividers as GroupMemberAdapter, but each row is an
 * NNUserInfoCellCacheView with no follow button or click handling.
 */
package com.valvira.niuniuqiche.IM.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNUserInfoCellCacheView;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class GroupMemberChooseAdapter extends GroupMemberAdapter{

	public GroupMemberChooseAdapter(Context mContext, List<NNUserInfo> cmts, int layoutId) {
		super(mContext, cmts, layoutId);
	}

	/**
	 * Replaces the parent's convertView without calling it, so any change to the header or divider
	 * logic there must be copied here.
	 */
	@Override
	public void convertView(WNViewHolder holder, final NNUserInfo bean, int position) {
		//设置标题布局的点击事件
		LinearLayout titleLayout = holder.getView(R.id.tv_title_layout);
		titleLayout.setOnClickListener(null);
		TextView tv_title = holder.getView(R.id.tv_titile);
		View tv_user_line = holder.getView(R.id.tv_user_line);

		titleLayout.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);

		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section) && !sortByDate) {

			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.setOrientation(LinearLayout.VERTICAL);
			titleLayout.setLayoutParams(layoutParam31);
			titleLayout.setBackgroundColor(0xfff3fafe);
			tv_title.setVisibility(View.VISIBLE);

			int sectionCount = getPositionForSectionCount(position, section);
			if("群主".equals(bean.getSort_pinyin())){
				tv_title.setText(bean.getSort_pinyin());
			} else {
				tv_title.setText(bean.getSort_pinyin()+"("+sectionCount+")");
			}
			tv_title.setTextColor(mContext.getResources().getColor(R.color.sort_list_title1));
		}

		if (position + 1 < mDatas.size()){
			if (position + 1 == getPositionForSection(getSectionForPosition(position + 1)) && !sortByDate) {
				tv_user_line.setVisibility(View.GONE);
			}
			else{
				tv_user_line.setVisibility(View.VISIBLE);
			}
		}

		// The layout given to this adapter must hold an NNUserInfoCellCacheView at user_cell,
		// where the parent expects NNUserInfoCellFollowView.
		NNUserInfoCellCacheView user_cell = holder.getView(R.id.user_cell);
		if (bean != null) {
			user_cell.renderDataToView(bean);
		}

	}

}
