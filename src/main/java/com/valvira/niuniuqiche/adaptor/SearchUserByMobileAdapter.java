/*
 * Lists NNUserInfo entries, each drawn by the TradeUserInfoCard inside its row, and supplies its
 * own empty-state view.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.TradeUserInfoCard;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class SearchUserByMobileAdapter extends WNBaseAdapter<NNUserInfo> {

	private Context mContext;

	public SearchUserByMobileAdapter(Context context, List<?> datas, int layoutId) {
		super(context, datas, layoutId);
		mContext = context;
	}

	/**
	 * Builds a new no-data state view of the VIP type that fills the list's width and height, sets
	 * its tip text to 暂无推荐用户 and hides its VIP button through hintVipBtn; AbsListView layout
	 * params are used so the view can be placed as a list child.
	 */
	@Override
	public View getEmptyView() {
		NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_VIP);
		emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		emptyStateView.setVipTip("暂无推荐用户");
		emptyStateView.hintVipBtn();
		return emptyStateView;
	}

	/**
	 * All drawing is handed to the card, with false passed as the second argument of
	 * renderDataToView.
	 */
	@Override
	public void convertView(WNViewHolder holder, NNUserInfo obj, int position) {
		TradeUserInfoCard userCard = (TradeUserInfoCard) holder.getView(R.id.user_card);
		userCard.renderDataToView(obj, false);
	}
}
