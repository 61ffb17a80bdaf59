/*
 * Renders the package-recommendation section type as NNHomeAdPackageResView rows built from the
 * HomeAdPackageRes items parsed by the base class. Each bind empties the container and renders up
 * to 50 rows. Each row's view opens its own item's scheme URL when tapped.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.home.NNHomeAdPackageResView;
import com.valvira.niuniuqiche.models.home.HomeAdPackageRes;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class NNDelegateHomePagkageRes extends NNDelegateHomeSection{
    public NNDelegateHomePagkageRes(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item != null && item instanceof HomePageBean.Section){
            HomePageBean.Section section = (HomePageBean.Section)item;
            if(this.SECTION_TYEP_AD_PKG_RES.equals(section.section_type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderItems(ViewHolder holder, List<Object> sectionItems,int position) {
        LinearLayout layoutContent = (LinearLayout)holder.getView(R.id.layout_content);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.layout_items);
        // A null or empty list hides the content area instead of rendering rows.
        if(sectionItems != null && sectionItems.size() != 0){
            layoutContent.setVisibility(View.VISIBLE);
            // The ViewHolder is reused, so old rows must be removed or new ones would pile up
            // after them.
            linearLayout.removeAllViews();
            // Caps rendering at 50 items: 70 items give size 50, 4 give size 4.
            int maxSize = 50;
            int size = maxSize;
            if(sectionItems.size() <= maxSize){
                size = sectionItems.size();
            }
            for(int i = 0; i < size; i++){
                Object sectionItem = sectionItems.get(i);
                // Items of any other type are skipped.
                if(sectionItem instanceof HomeAdPackageRes){
                    final HomeAdPackageRes homeAdPackageRes = (HomeAdPackageRes)sectionItem;
                    LinearLayout layout = (LinearLayout)View.inflate(mContext, R.layout.view_home_ad_package_res_item, null);
                    NNHomeAdPackageResView item = (NNHomeAdPackageResView)layout.findViewById(R.id.v_content);

                    // Data is bound to the row view first. The listener then captures the final
                    // local, so each row opens its own item's URL, and an empty URL makes the tap
                    // do nothing.
                    item.renderDataToView(homeAdPackageRes);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(homeAdPackageRes != null){
                                if(!TextUtils.isEmpty(homeAdPackageRes.scheme_url)){
                                    SchemeUtil.getInstance().initData(mContext, homeAdPackageRes.scheme_url).schemeProcessing();
                                }
                            }
                        }
                    });

                    // Rows are appended in the same order as the parsed items.
                    linearLayout.addView(layout);
                }
            }
        }else{
            layoutContent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }
}
