/*
 * Reuses the inherited coupon list screen for past coupons: it marks the adapter as history after
 * the parent builds its views, and loads from the history endpoint.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;

import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

public class NNCouponsHistoryAty extends NNCouponsAty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        couponsAdapter.setHistory(true);
    }

    @Override
    protected String getUrl() {
        return NNOkHttpClient.API_COUPONS_MY_HISTORY_LIST();
    }
}
