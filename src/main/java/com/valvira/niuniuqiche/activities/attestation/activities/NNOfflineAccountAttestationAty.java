/*
 * Reuses the attestation screen from NNAttestationAty for receiving-account verification: it sets
 * its page title, loads the offline verification data, and fills the base class's shared views.
 * refreshLevelState updates the top tip, the list data set and the bottom banner from one
 * response. It then notifies cAdapter and ends the pull-to-refresh on both success and failure.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.verifications.NNVerifications;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.picasso.Picasso;

public class NNOfflineAccountAttestationAty extends NNAttestationAty {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        mPageTitle = "收款账户认证";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshLevelState(boolean showLoading, final PullToRefreshBase.Mode refreshType) {
        if (showLoading) {
            progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_OFFLINE_VERIFICATIONS(), params,
                new NNOkHttpResponseHandler<NNVerifications>(new TypeReference<Result<NNVerifications>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, final NNVerifications result) {
                        progress.setVisibility(View.GONE);
                        if (result != null) {
                            // The tip is hidden first and shown again only when a non-empty title
                            // arrives; its tag carries the schema from the same response.
                            top_tip.setVisibility(View.GONE);
                            if (result.top_info != null) {
                                if (!TextUtils.isEmpty(result.top_info.title)) {
                                    top_tip.setVisibility(View.VISIBLE);
                                    top_tip.setText(result.top_info.title);
                                    top_tip.setTag(result.top_info.schema);
                                }
                            }
                            if (refreshType == PullToRefreshBase.Mode.PULL_FROM_START) {
                                mDataSet.clear();
                                if (result.verifications != null) {
                                    mDataSet.addAll(result.verifications);
                                } else {
                                    // When the response has no verifications, a single ItemStatus
                                    // entry becomes the only row instead of leaving the list
                                    // empty.
                                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                    mDataSet.add(itemStatus);
                                }
                            }
                            // The banner follows the same pattern as the tip: it is hidden unless
                            // an image URL is present, and its tag holds the ad's schema.
                            bottomBannerIv.setVisibility(View.GONE);
                            if (result.bottom_ad != null) {
                                String imgUrl = result.bottom_ad.image_url;
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    bottomBannerIv.setVisibility(View.VISIBLE);
                                    bottomBannerIv.setTag(result.bottom_ad.schema);
                                    Picasso.with(NNOfflineAccountAttestationAty.this)
                                            .load(imgUrl)
                                            .config(Bitmap.Config.RGB_565)
                                            .into(bottomBannerIv);
                                }
                            }
                        }
                        // Runs even for a null result, so the pull indicator always stops.
                        cAdapter.notifyDataSetChanged();
                        mcuListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        super.onFailure(statusCode, e, code, msg);
                        progress.setVisibility(View.GONE);
                        // A failure keeps the current rows and only stops the loading view and the
                        // refresh indicator.
                        cAdapter.notifyDataSetChanged();
                        mcuListView.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void GA() {
        // Sends the page-view tracking event, tagged with the from value.
        ZhugeIOHelper.track("收款账户认证PV", "from", from);
    }
}
