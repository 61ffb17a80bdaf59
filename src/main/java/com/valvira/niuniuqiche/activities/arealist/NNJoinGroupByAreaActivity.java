package com.valvira.niuniuqiche.activities.arealist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.HashMap;

public class NNJoinGroupByAreaActivity extends NNAreaListActivity {
    /**
     * Read from the "view_type" extra of the launching intent; it is null if that extra is absent.
     */
    private String mViewType;
    private Intent mJumpIntent;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Set before initViews copies mPageTitle into the title bar.
        this.mPageTitle = "筛选";
        this.mViewType = getIntent().getStringExtra("view_type");
    }

    @Override
    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.listItemClick(parent, view, position, id);
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof CityInfo) {
            CityInfo choiceCityInfo = (CityInfo) obj;
            HashMap<String, Object> tempMap = new HashMap<>();
            // The list path forwards the view type it received from the launching intent.
            tempMap.put("view_type", this.mViewType);
            tempMap.put("filter_id", choiceCityInfo.getId());
            tempMap.put("filter_name", choiceCityInfo.getName());
            SchemeUtil.getInstance().initData(NNJoinGroupByAreaActivity.this, "niuniu://56", tempMap).schemeProcessing();
            searchHistory.addSearchHistory(choiceCityInfo.getName());
            notifyGridViewAdapter();
        }
    }


    @Override
    protected void gridItemClick(CityInfo cityInfo) {
        if (cityInfo != null) {
            HashMap<String, Object> tempMap = new HashMap<>();
            // The grid path sends the fixed value "area" instead of mViewType, so the two tap
            // paths can send different view types.
            tempMap.put("view_type", "area");
            tempMap.put("filter_id", cityInfo.getId());
            tempMap.put("filter_name", cityInfo.getName());
            SchemeUtil.getInstance().initData(NNJoinGroupByAreaActivity.this, "niuniu://56", tempMap).schemeProcessing();
            // Stores the name and rebuilds the grid, as a list tap does.
            searchHistory.addSearchHistory(cityInfo.getName());
            notifyGridViewAdapter();
        }
    }
}
