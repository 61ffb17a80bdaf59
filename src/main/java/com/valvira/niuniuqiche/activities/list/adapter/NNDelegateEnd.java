/*
 * Delegate for the end-of-list footer row: it matches NNListEnd items and writes their title into
 * the end_title view.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateEnd implements ItemViewDelegate<Object> {
    private Context mContext;

    public NNDelegateEnd(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_list_end;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNListEnd;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        if (item instanceof NNListEnd) {
            NNListEnd end = (NNListEnd) item;
            // Set through the holder as-is; unlike the empty row, the title does not go through
            // convertString.
            holder.setText(R.id.end_title, end.title);
        }
    }
}
