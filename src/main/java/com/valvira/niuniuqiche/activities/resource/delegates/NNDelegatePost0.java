/*
 * Catch-all delegate for SearchCarItem rows, drawn with view_nn_post_0 and rendered by
 * NNViewResource0.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.posts.NNViewResource0;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePost0 implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePost0(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof SearchCarItem) {
            SearchCarItem searchCarItem = (SearchCarItem) item;
            // An item with no cell_display_type uses this layout.
            if (TextUtils.isEmpty(searchCarItem.cell_display_type)) return true;
            // The three types claimed by NNDelegatePost1, NNDelegatePost2 and NNDelegatePost3 are
            // refused here. Every other value falls back to this layout, so each SearchCarItem
            // matches exactly one of these four delegates.
            if ("cell_type_1".equals(searchCarItem.cell_display_type) ||
                    "cell_type_2".equals(searchCarItem.cell_display_type) ||
                    "cell_type_3".equals(searchCarItem.cell_display_type)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof SearchCarItem) {
            // All field binding happens inside NNViewResource0.renderDataToView.
            SearchCarItem searchCarItem = (SearchCarItem) data;
            NNViewResource0 viewResource0 = (NNViewResource0) holder.getView(R.id.post_cell);
            viewResource0.renderDataToView(searchCarItem);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_post_0;
    }
}
