/*
 * Turns the recommended-user list into a per-area list. It reads the area id and name from the
 * launching intent, and the name doubles as the page title. It adds area_id to the request only
 * when an id was supplied, puts the adapter in its by-area mode, and records both follow actions
 * under area-specific event labels. The guide view is left empty.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.view.View;

import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;

public class NNRecommendUserbyAreaActivity extends NNRecommendUserActivity implements View.OnClickListener {

    private int mAreaId;
    private String mAreaName;

    @Override
    protected void setByActivityToAdapter() {
        mRecommendUserAdapter.setByActivity(mRecommendUserAdapter.byArea);
    }

    @Override
    protected void getIntentData() {
        // -1 is the fallback when the extra is absent, and setParamsBranch checks for it to leave
        // area_id out of the request.
        mAreaId = this.getIntent().getIntExtra("area_id", -1);
        mAreaName = mPageTitle = this.getIntent().getStringExtra("area_name");
    }

    @Override
    protected void setGuideView() {
    }

    @Override
    protected void setParamsBranch(NNRequestParams params) {
        if (mAreaId != -1){
            params.put("area_id", mAreaId);
        }
    }

    @Override
    protected void followAllBdBranch() {
        BaiDuEvent.getInstance().onEvent(this, "E_V1_ADD_FOLLOW", "按区域关注-全部关注");
    }

    @Override
    protected void oneFollowBdBranch() {
        BaiDuEvent.getInstance().onEvent(this, "E_V1_ADD_FOLLOW", "按区域关注-一键关注");
    }

}
