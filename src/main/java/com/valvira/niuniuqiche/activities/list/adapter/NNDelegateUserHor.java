/*
 * Adapter delegate that claims any row whose data object is a List and draws that list into the
 * horizontal user view in its layout, handing the click listener given at construction straight to
 * that view.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.user.NNViewUserHorizontal;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

public class NNDelegateUserHor implements ItemViewDelegate<Object> {

    private Context mContext;
    private NNCommonAdapter.IButtonClickListener iButtonClickListener;

    public NNDelegateUserHor(Context mContext, NNCommonAdapter.IButtonClickListener iButtonClickListener) {
        this.mContext = mContext;
        this.iButtonClickListener = iButtonClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_root_user_hor;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Any List matches, whatever its element type, so the raw list reaches renderDataToView
        // unchecked.
        if (item instanceof List) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof List) {
            List adUsers = (List) o;
            NNViewUserHorizontal userHorizontal = holder.getView(R.id.user_horizontal_cell);
            userHorizontal.renderDataToView(adUsers, iButtonClickListener);
        }
    }
}
