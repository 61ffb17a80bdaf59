/*
 * Home-area list activity that loads from the home-area endpoint and logs a page-view event on
 * every resume. The inherited type picks the event: one for the batch-package zone, one for the
 * special-offer zone, and any other type logs nothing.
 */
package com.valvira.niuniuqiche.activities.list.activities;

import android.text.TextUtils;

import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;

import java.util.HashMap;
import java.util.Map;

public class NNHomeAreaListAty extends NNCommonActivity {
    private final String TYPE_AD_PACKAGE_RES = "ad_package_res";
    private final String TYPE_AD_RES = "ad_res";
    /**
     * Reused across resumes and cleared first, so a from value from an earlier resume never leaks
     * into a later event.
     */
    private Map<String, Object> map=new HashMap<>();
    @Override
    protected String requestUrl() {
        return NNOkHttpClient.API_APP_HOME_AREA();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.clear();
        if(!TextUtils.isEmpty(from)){
            map.put("from",from);
        }
        if(TYPE_AD_PACKAGE_RES.equals(type)){
            ZhugeIOHelper.track("批量包运专区PV", map);
        }else if(TYPE_AD_RES.equals(type)){
            ZhugeIOHelper.track("特价专区PV", map);
        }
    }
}
