/*
 * Activity for the find-car support list. It reads an optional numeric post_id from the launching
 * URI into the inherited id, loads the support endpoint through the inherited list logic, and logs
 * a page-view event on every resume.
 */
package com.valvira.niuniuqiche.activities.list.activities;

import android.text.TextUtils;

import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;

import java.util.HashMap;
import java.util.Map;

public class NNFCSupportListAty extends NNCommonActivity {

    @Override
    protected void initData() {
        super.initData();
        // Assumes the launching intent carries a data URI; only an all-digit post_id replaces id,
        // so an empty value or one like "12a" leaves the inherited value untouched.
        String post_id = getIntent().getData().getQueryParameter("post_id");
        if(!TextUtils.isEmpty(post_id) && TextUtils.isDigitsOnly(post_id)){
            id=Integer.parseInt(post_id);
        }
    }

    @Override
    protected String requestUrl() {
        return NNOkHttpClient.API_APP_FC_SUPPORT();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh map on each resume; from is attached only when non-empty, so the event never
        // carries a blank source.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(from)) {
            map.put("from",from);
        }
        ZhugeIOHelper.track("寻车工作台PV", map);
    }
}
