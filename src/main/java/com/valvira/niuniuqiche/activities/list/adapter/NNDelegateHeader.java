/*
 * Delegate for the list header row: it matches NNListHeaderBean items and hands them to the header
 * view inside the view_list_header layout. All drawing happens in that view; this class only does
 * the type match and the hand-off.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNListViewHeaderView;
import com.valvira.niuniuqiche.models.NNListHeaderBean;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateHeader implements ItemViewDelegate<Object> {
    private Context mContext;

    public NNDelegateHeader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_list_header;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListHeaderBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if (item instanceof NNListHeaderBean) {
            NNListHeaderBean header = (NNListHeaderBean) item;

            // Fetched through the holder on each bind; the holder caches views by id, so repeated
            // lookups are cheap.
            NNListViewHeaderView list_header_view = holder.getView(R.id.list_header_view);
            list_header_view.renderDataToView(header);
        }
    }
}
