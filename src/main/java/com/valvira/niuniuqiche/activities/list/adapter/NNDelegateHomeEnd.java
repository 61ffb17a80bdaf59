/*
 * Supplies the list's end-of-page row: any NNListEnd item is shown with a fixed layout. convert
 * binds no data, so the row's look comes entirely from that layout.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateHomeEnd implements ItemViewDelegate<Object> {
    private Context mContext;

    public NNDelegateHomeEnd(Context context){
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // instanceof yields false for null, so null items never match this delegate.
        return item instanceof NNListEnd;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if(o instanceof NNListEnd){

        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_home_page_end;
    }
}
