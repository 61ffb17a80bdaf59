/*
 * Shows a list of history text entries, each row with its creation time and a shortened content.
 * It also gives the base adapter a full-size empty-state view with a tip, and a centered footer
 * text view. The subStringLimit field caps how much content a row shows.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.groupres.NNGroupHistory;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.List;

/**
 * 群拓客列表
 */
public class GroupResHistoryAdapter extends WNBaseAdapter<NNGroupHistory.BatchTextsBean> {
    /**
     * 限制字符串长度
     */
    private final int subStringLimit = 100;

    public GroupResHistoryAdapter(Context context, List<?> mDatas, int item_layout) {
        super(context, mDatas, item_layout);
    }

    @Override
    public View getEmptyView() {
        // A new view is built on each call. AbsListView.LayoutParams are used because the view
        // sits inside a list, and the 30dp bottom padding lifts the tip.
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);
        emptyView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyView.setTip("oh no,啥也没有...");
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        return emptyView;
    }

    @Override
    public View getEndView() {
        TextView tv = new TextView(mContext);
        // The 20dp padding goes above and below the text. setTextSize(14) is in sp, its default
        // unit.
        tv.setPadding(0, DisplayUtil.dip2px(mContext, 20), 0, DisplayUtil.dip2px(mContext, 20));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(layoutParams);
        tv.setText("只为您显示最近20条历史纪录");
        tv.setTextColor(mContext.getResources().getColor(R.color.nnc_text_9B9B9B));
        return tv;
    }

    @Override
    public void convertView(WNViewHolder holder, NNGroupHistory.BatchTextsBean item, int position) {
        holder.setText(R.id.created_at_tv, convertString(item.getCreated_at()));
        String content = convertString(item.getContent());
        // Content longer than 100 characters is cut to its first 100, and tabs and line breaks in
        // that part become spaces. A 150-character text shows 100 characters. Text of 100
        // characters or fewer is passed on unchanged.
        if (content.length() > subStringLimit) {
            content = content.substring(0, subStringLimit);
            content = content.replaceAll("[\\t\\n\\r]", " ");
        }
        holder.setText(R.id.res_content_tv, convertString(content));
    }
}
