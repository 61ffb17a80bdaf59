/*
 * Binds a HomeAdPackageRes item to an NNHomeAdPackageResView. The view first renders the item. A
 * tap anywhere on the view opens the item's scheme_url through SchemeUtil, and the row's bottom
 * spacer is resized from the item's dp height.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.home.NNHomeAdPackageResView;
import com.valvira.niuniuqiche.models.home.HomeAdPackageRes;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePackageRes implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePackageRes(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_package_res;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HomeAdPackageRes;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        if (o instanceof HomeAdPackageRes) {
            final HomeAdPackageRes sectionBean = (HomeAdPackageRes) o;
            NNHomeAdPackageResView ad = holder.getView(R.id.list_package_res_view);
            ad.renderDataToView(sectionBean);
            // Set on every bind, so a recycled view's listener always holds the item currently
            // shown.
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sectionBean cannot be null here because the instanceof test already passed;
                    // the empty check means a tap on an item without scheme_url does nothing.
                    if (sectionBean != null && !TextUtils.isEmpty(sectionBean.scheme_url)) {
                        SchemeUtil.getInstance().initData(mContext, sectionBean.scheme_url).schemeProcessing();
                    }
                }
            });
            //set bottom height
            ViewGroup.LayoutParams bottomSpaceLayoutParams = holder.getView(R.id.bottom_space).getLayoutParams();
            // The dp value from the item is converted to pixels for the spacer's layout height.
            bottomSpaceLayoutParams.height = ViewUtils.dip2px(mContext, sectionBean.bottom_space_height);
        }
    }
}
