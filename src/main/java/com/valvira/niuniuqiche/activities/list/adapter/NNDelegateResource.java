/*
 * Binds a SearchCarItem to one of two cells that share a row layout, one variant with user info
 * and one without. Both cells are hidden first and both get the same navigation callback.
 * item_type then decides which single cell is shown and rendered. On success the callback opens
 * the reported item's scheme_url. When that is empty, it opens a fixed scheme with the item's id
 * passed as post_id.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.posts.NNViewResource0;
import com.valvira.niuniuqiche.customview.posts.NNViewResourceNoUser;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;

public class NNDelegateResource implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateResource(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_resource;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SearchCarItem;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof SearchCarItem) {
            final SearchCarItem searchCarItem = (SearchCarItem) o;
            NNViewResource0 viewResource0 = holder.getView(R.id.resource_cell); // 有身份
            NNViewResourceNoUser viewResourceNoUser = holder.getView(R.id.resource_nouser_cell);
            // Both cells are hidden first because the row view is recycled; without this, a cell
            // shown for an earlier item could stay visible next to, or instead of, the right one.
            viewResource0.setVisibility(View.GONE);
            viewResourceNoUser.setVisibility(View.GONE);
            // Callbacks are attached to both cells on each bind, even the one that stays hidden,
            // so the visible cell has one whichever type wins.
            viewResource0.setCallBackListener(new ICallBackListener<SearchCarItem>() {
                @Override
                public void onSuccess(SearchCarItem model) {
                    if (!TextUtils.isEmpty(model.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, model.scheme_url).schemeProcessing();
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("post_id", model.id);
                        SchemeUtil.getInstance().initData(mContext, "niuniu://1", params).schemeProcessing();
                    }
                }

                @Override
                public void onFailure(String e) {
                }
            });
            // Behaves the same as the callback on the user-info cell.
            viewResourceNoUser.setCallBackListener(new ICallBackListener<SearchCarItem>() {
                @Override
                public void onSuccess(SearchCarItem model) {
                    if (!TextUtils.isEmpty(model.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, model.scheme_url).schemeProcessing();
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("post_id", model.id);
                        SchemeUtil.getInstance().initData(mContext, "niuniu://1", params).schemeProcessing();
                    }
                }

                @Override
                public void onFailure(String e) {
                }
            });

            // A null item_type matches neither case, so the row stays blank.
            switch (searchCarItem.item_type == null ? "" : searchCarItem.item_type) {
                // Matching is exact and case-sensitive; any value other than these two strings
                // leaves both cells hidden, just as null does.
                case "resource_type_with_userinfo":
                    viewResource0.setVisibility(View.VISIBLE);
                    viewResource0.renderDataToView(searchCarItem);
                    break;
                case "resource_type_without_userinfo":
                    viewResourceNoUser.setVisibility(View.VISIBLE);
                    viewResourceNoUser.renderDataToView(searchCarItem);
                    break;
            }
        }
    }

}
