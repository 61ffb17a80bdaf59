package com.valvira.niuniuqiche.activities.filter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.HashMap;

public class NNFilterByGroupActivity extends NNFilterListActivity {
    private String mViewType;

    private Intent mJumpIntent;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Read after super.getIntentData so the parent's intent handling runs first. The value is
        // null when the extra is absent and is passed on unchanged.
        mViewType = getIntent().getStringExtra("view_type");
    }

    @Override
    protected void setPinYin() {
        sideBar.setPinyinIndex(0);
    }

    @Override
    protected void initActionBarTitles() {
        mPub_title_text.setText("筛选");
        tip_layout.setVisibility(View.GONE);
    }


    @Override
    protected void grBrandItemClickListener(AdapterView<?> parent, int position) {
        Object sortObj = parent.getItemAtPosition(position);
        // The instanceof test already rejects null, so any item that is not a SortModel is
        // ignored.
        if (sortObj != null && sortObj instanceof SortModel) {
            SortModel pSortModel = (SortModel) sortObj;
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("view_type", mViewType);
            obj.put("filter_id", pSortModel.getId());
            obj.put("filter_name", pSortModel.getName());
            SchemeUtil.getInstance().initData(this, "niuniu://56", obj).schemeProcessing();
        }
    }


    @Override
    protected void listSetOnItemClickListener(AdapterView<?> parent, View view, int position,
                                              long id) {
        Object sortObj = parent.getItemAtPosition(position);
        if (sortObj != null && sortObj instanceof SortModel) {
            SortModel itemSortModel = (SortModel) sortObj;
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("view_type", mViewType);
            obj.put("filter_id", itemSortModel.getId());
            obj.put("filter_name", itemSortModel.getName());
            SchemeUtil.getInstance().initData(this, "niuniu://56", obj).schemeProcessing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void addHeaderView() {
        // Sets outIndex to 0 and adds no header view.
        outIndex = 0;
    }

    @Override
    protected void addRandomView() {

    }
}
