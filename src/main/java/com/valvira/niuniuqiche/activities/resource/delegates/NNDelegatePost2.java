/*
 * Claims SearchCarItem rows whose cell_display_type is exactly cell_type_2 and renders them with
 * NNViewResource2 in view_nn_post_2. Other types go to the sibling post delegates.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.posts.NNViewResource2;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePost2 implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePost2(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof SearchCarItem) {
            SearchCarItem searchCarItem = (SearchCarItem) item;
            // Calling equals on the constant makes a null cell_display_type a plain false instead
            // of a NullPointerException.
            if ("cell_type_2".equals(searchCarItem.cell_display_type)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof SearchCarItem) {
            SearchCarItem searchCarItem = (SearchCarItem) data;
            // The cast depends on view_nn_post_2 declaring post_cell as an NNViewResource2. All
            // field binding happens in renderDataToView.
            NNViewResource2 viewResource2 = (NNViewResource2) holder.getView(R.id.post_cell);
            viewResource2.renderDataToView(searchCarItem);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_post_2;
    }
}
