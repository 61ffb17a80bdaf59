/*
 * Renders the user-review section type as rows of NNHomeAdUserView, one for each HomeAdUserInfo
 * item parsed by the base class. Each bind clears the rows, rebuilds at most 50 of them, and
 * routes a row's success callback to that item's scheme URL. Failure callbacks do nothing.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.home.NNHomeAdUserView;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.HomeAdUserInfo;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class NNDelegateHomeAdUser extends NNDelegateHomeSection {
    public NNDelegateHomeAdUser(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item != null && item instanceof HomePageBean.Section){
            HomePageBean.Section section = (HomePageBean.Section)item;
            if(this.SECTION_TYEP_AD_USER.equals(section.section_type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderItems(ViewHolder holder, List<Object> sectionItems,int position) {
        LinearLayout layoutContent = (LinearLayout)holder.getView(R.id.layout_content);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.layout_items);
        // A null or empty list only hides the content area; rows are cleared only on the non-empty
        // path.
        if(sectionItems != null && sectionItems.size() != 0){
            layoutContent.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            // Only the first 50 items are read: a list of 60 renders rows for indexes 0 to 49.
            int maxSize = 50;
            int size = maxSize;
            if(sectionItems.size() <= maxSize){
                size = sectionItems.size();
            }
            for(int i = 0; i < size; i++){
                Object sectionItem = sectionItems.get(i);
                // Entries of any other type are skipped.
                if(sectionItem instanceof HomeAdUserInfo){
                    HomeAdUserInfo userInfo = (HomeAdUserInfo) sectionItem;
                    LinearLayout layout = (LinearLayout)View.inflate(mContext, R.layout.view_home_ad_user_item, null);
                    NNHomeAdUserView viewContent = (NNHomeAdUserView)layout.findViewById(R.id.v_content);
                    // The scheme URL comes from the item the view passes back to onSuccess, not
                    // from the loop variable. A null item or an empty URL leads to no navigation.
                    viewContent.setCallBackListener(new ICallBackListener<HomeAdUserInfo>() {
                        @Override
                        public void onSuccess(HomeAdUserInfo userInfo) {
                            if(userInfo != null){
                                if(!TextUtils.isEmpty(userInfo.scheme_url)){
                                    SchemeUtil.getInstance().initData(mContext, userInfo.scheme_url).schemeProcessing();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                    viewContent.renderDataToView(userInfo, null);

                    // Each row is appended in item order after the container was emptied above.
                    if (layout != null) {
                        linearLayout.addView(layout);
                    }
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
