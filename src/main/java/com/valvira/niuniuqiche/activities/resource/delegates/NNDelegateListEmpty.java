/*
 * Shows an empty-state row for an NNListEmpty item, so a list with no results can still render
 * through the same delegate-based adapter. The item supplies only the tip text.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateListEmpty implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateListEmpty(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof NNListEmpty) return true;
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof NNListEmpty) {
            NNListEmpty listEmpty = (NNListEmpty) data;
            NNEmptyStateView emptyStateView = (NNEmptyStateView) holder.getView(R.id.empty_view);
            // The item's tip is handed to the NNEmptyStateView declared as empty_view in
            // view_list_empty.
            emptyStateView.setTip(listEmpty.tip);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_list_empty;
    }
}
