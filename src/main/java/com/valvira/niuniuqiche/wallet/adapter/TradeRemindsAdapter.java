/*
 * Binds trade reminder rows, filling a title, a content subtitle and a creation time from each
 * NNTradeMsgs.NNTradeMessage. It also supplies an empty-state placeholder and an end-of-list
 * footer. Items of any other type leave the row's views as they were.
 */
package com.valvira.niuniuqiche.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.wallet.NNTradeMsgs;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.List;

public class TradeRemindsAdapter extends WNBaseAdapter<Object> {
    public TradeRemindsAdapter(Context ct, List<?> objects, int layoutId) {
        super(ct, objects, layoutId);
    }

    /**
     * Placeholder filling the parent, with a tip saying there are no trade reminders yet.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("暂无交易提醒");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Centred grey footer text saying everything has loaded, drawn on the default activity
     * background colour.
     */
    @Override
    public View getEndView() {
        TextView emptyView = new TextView(mContext);
        emptyView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("已经全部加载完毕");
        emptyView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        emptyView.setBackgroundColor(mContext.getResources().getColor(R.color.default_activity_bg));
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object object, int i) {
        TextView title = (TextView) holder.getView(R.id.title);
        TextView subTitle = (TextView) holder.getView(R.id.sub_title);
        TextView time = (TextView) holder.getView(R.id.time);
        // Only reminder messages are bound; other items fall through with no change to the row.
        if (object instanceof NNTradeMsgs.NNTradeMessage) {
            NNTradeMsgs.NNTradeMessage message = (NNTradeMsgs.NNTradeMessage) object;
            if (message != null) {
                // Each field is written only when it is non-empty, so an empty field keeps
                // whatever text the recycled view last showed.
                if (!TextUtils.isEmpty(message.getCreated_at())) {
                    time.setText(message.getCreated_at());
                }
                if (!TextUtils.isEmpty(message.getTitle())) {
                    title.setText(message.getTitle());
                }
                if (!TextUtils.isEmpty(message.getContent())) {
                    subTitle.setText(message.getContent());
                }
            }
        }
    }
}
