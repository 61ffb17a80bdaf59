/*
 * Adapter for the list of self-run resource filter options. It shows each Filter item's name in a
 * text row and an empty-state view when there are no options.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.SelfRunResFilter;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.TUtils;

import java.util.List;

public class SelfRunResFilterAdapter extends WNBaseAdapter<Object> {

    public SelfRunResFilterAdapter(Context context, List<Object> datas,
            int emptyStateId) {
        super(context, datas, emptyStateId);
    }

    /**
     * Empty state for when there are no filter options, with the tip "no filter conditions" and
     * 30dp bottom padding.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_NET_PUB_S);
        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyStateView.setTip("暂无筛选条件");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyStateView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object o, int position) {
        View sectionView = holder.getView(R.id.section_line);
        TextView titleView = holder.getView(R.id.section_title);
        TextView contentView = holder.getView(R.id.filtrate_item_text);
        // All three views are hidden on every bind, so a reused row stays blank unless the item is
        // a Filter. The section line and title are never shown by this adapter.
        sectionView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        if (o instanceof SelfRunResFilter.Filter) {
            SelfRunResFilter.Filter item = (SelfRunResFilter.Filter) o;
            contentView.setVisibility(View.VISIBLE);
            // Only the content text is made visible and filled, with the filter name passed
            // through convertString.
            contentView.setText(TUtils.convertString(item.filter_name));
        }
    }
}
