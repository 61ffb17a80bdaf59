/*
 * Delegate for the empty-list placeholder row: it matches NNCommonListEmpty items and shows their
 * page_empty_text in the text view of the empty layout.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.Common.NNCommonListEmpty;
import com.valvira.niuniuqiche.utils.TUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateEmpty implements ItemViewDelegate<Object> {
    private final Context mContext;

    public NNDelegateEmpty(Context context) {
        this.mContext = context;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NNCommonListEmpty;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Repeats the type test so the cast is guarded; the text goes through TUtils.convertString
        // rather than being set raw.
        if (item instanceof NNCommonListEmpty) {
            NNCommonListEmpty empty = (NNCommonListEmpty) item;
            ((TextView) holder.getView(R.id.text)).setText(TUtils.convertString(empty.page_empty_text));
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_empty;
    }
}
