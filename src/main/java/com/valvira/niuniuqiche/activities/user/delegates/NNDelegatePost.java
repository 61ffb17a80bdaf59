/*
 * Binds SearchCarItem rows in a multi-type list adapter by handing each item to the custom post
 * view in view_nn_post_2, which does all the rendering.
 */
package com.valvira.niuniuqiche.activities.user.delegates;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.posts.NNViewResource2;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePost implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePost(Context context) {
       this.mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_post_2;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return (item instanceof SearchCarItem);
    }

    @Override
    public void convert(ViewHolder holder, final Object item, int position) {
        // The type check is repeated before the cast, so any other item leaves the row untouched.
        if (item instanceof SearchCarItem){
            SearchCarItem searchCarItem = (SearchCarItem) item;
            NNViewResource2 postCell = (NNViewResource2) holder.getView(R.id.post_cell);
            postCell.renderDataToView(searchCarItem);
        }
    }

}
