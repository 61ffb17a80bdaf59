/*
 * Lists quote-type filter options as rows showing only each option's name, with a no-filter
 * placeholder when the list is empty.
 */
package com.valvira.niuniuqiche.activities.quote.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.quote.TenderFilters;
import com.valvira.niuniuqiche.utils.DisplayUtil;

import java.util.List;

public class TenderFiltrateAdapter extends WNBaseAdapter<TenderFilters.QuoteTypeBean> {

    public TenderFiltrateAdapter(Context context, List<Object> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public View getEmptyView() {
        // Uses the small no-data style with a 30dp bottom padding.
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_S);

        //设置paddingBottom
        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyStateView.setTip("暂无筛选条件");
        emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyStateView;

    }

    @Override
    public void convertView(WNViewHolder holder, TenderFilters.QuoteTypeBean data, int position) {

        View section_line = holder.getView(R.id.section_line);
        TextView section_title = (TextView) holder.getView(R.id.section_title);
        TextView filtrate_item_text = (TextView) holder.getView(R.id.filtrate_item_text);
        // The row layout also has a section line and a title. Everything is hidden first, and then
        // only the item text is shown, so this adapter never shows section headers.
        section_line.setVisibility(View.GONE);
        section_title.setVisibility(View.GONE);
        filtrate_item_text.setVisibility(View.GONE);

        filtrate_item_text.setVisibility(View.VISIBLE);
        filtrate_item_text.setText(data.getName());
    }
}
