/*
 * Shows the user's verification items in a pull-to-refresh list, with an optional tappable tip
 * above it and a tappable banner in the list footer. Each resume and each pull from the top calls
 * refreshLevelState, which fetches the verifications with the account token, refills mDataSet in
 * place and then notifies the adapter built on it. The tip and the banner keep their navigation
 * scheme string in the view tag, and a click hands that string to SchemeUtil. The title's right
 * button asks AccountUtil for customer service and caches the answer in serviceUserInfo for the
 * next request.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.attestation.adapter.NNAttestationAdapter;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.verifications.NNVerifications;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNAttestationAty extends NNBaseActivity implements View.OnClickListener {
    protected LinearLayout mTitle_layout, mBackBtn;
    protected String mPageTitle = "认证升级";
    protected TextView mTitle_text;
    protected TextView pub_right_tv;

    protected PullToRefreshListView mcuListView = null;

    protected NNLoading progress;
    protected TextView top_tip;

    protected NNAttestationAdapter cAdapter = null;
    /**
     * refreshLevelState clears and refills this list in place and then notifies cAdapter, which
     * was built with it; it holds verification items, or one placeholder ItemStatus when a
     * response has no list.
     */
    protected List<Object> mDataSet = new ArrayList<>();

    protected CustomerService serviceUserInfo;
    /**
     * True until the first onResume has run, so only that first load shows the progress view.
     */
    private boolean isFirst = true;
    /**
     * The 'from' query parameter of the launching URI, sent with the page-view event; it stays
     * null when the activity was started without a data URI.
     */
    protected String from;
    protected ImageView bottomBannerIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation);
        // This registers with the bus. The override of onDestroy below unregisters it.
        EventBus.getDefault().register(this);

        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null) {
                from = intent.getData().getQueryParameter("from");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the inherited mTargetParam keyed by this class's canonical name.
        AtyStateUtil.getInstance().saveTargetData(getClass().getCanonicalName(), mTargetParam, true);
    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(NNAttestationAty.this);
        mTitle_text.setText(mPageTitle);

        pub_right_tv = ((TextView) mTitle_layout.findViewById(R.id.pub_right_title));
        pub_right_tv.setVisibility(View.VISIBLE);
        pub_right_tv.setText("联系客服");
        pub_right_tv.setOnClickListener(NNAttestationAty.this);

        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        top_tip = (TextView) findViewById(R.id.top_tip);
        top_tip.setVisibility(View.GONE);
        top_tip.setOnClickListener(this);

        cAdapter = new NNAttestationAdapter(NNAttestationAty.this, mDataSet, R.layout.view_cu_item);
        mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
        // Only pulling from the top is enabled, so a pull reports PULL_FROM_START and rebuilds the
        // whole list.
        mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time, abbreviated, before
                // refetching; passing false keeps the progress view hidden during a pull.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshLevelState(false, refreshView.getCurrentMode());
            }
        });
        ListView actualListView = mcuListView.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A divider height of 0 hides the divider, so the color set above does not show.
        actualListView.setDividerHeight(0);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        actualListView.addFooterView(getFooterView());
        actualListView.setAdapter(cAdapter);
    }

    private View getFooterView() {
        View view = View.inflate(this, R.layout.layout_verification_banner, null);
        LinearLayout.LayoutParams params = ViewUtils.getLayoutParams(this, 100, 375);

        bottomBannerIv = (ImageView) view.findViewById(R.id.banner);
        bottomBannerIv.setLayoutParams(params);
        // The banner stays hidden until a response carries a bottom_ad image; its tag, the scheme
        // string, is set at the same moment.
        bottomBannerIv.setVisibility(View.GONE);
        bottomBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // Only a String tag is routed; a null tag, as before the first banner load, makes
                // the click do nothing.
                if (tag != null && tag instanceof String) {
                    SchemeUtil.getInstance().initData(NNAttestationAty.this, (String) tag).schemeProcessing();
                }
            }
        });
        return view;
    }

    /**
     * isFirst here is the parameter, not the field: it shows the progress view for the initial
     * load only. currentMode decides whether the list is rebuilt; only PULL_FROM_START clears and
     * refills mDataSet.
     */
    protected void refreshLevelState(boolean isFirst, final PullToRefreshBase.Mode currentMode) {
        if (isFirst)
            progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_VERIFICATIONS(), params, new NNOkHttpResponseHandler<NNVerifications>(new TypeReference<Result<NNVerifications>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNVerifications verifications) {
                progress.setVisibility(View.GONE);
                // A null body skips all updates but still notifies the adapter and ends the
                // refresh, so the previous items, tip and banner stay as they were.
                if (verifications != null) {
                    // Hidden first so that a response without a title clears a tip left by an
                    // earlier load; the schema goes into the tag for the click handler.
                    top_tip.setVisibility(View.GONE);
                    if (verifications.top_info != null && !TextUtils.isEmpty(verifications.top_info.title)) {
                        top_tip.setVisibility(View.VISIBLE);
                        top_tip.setText(verifications.top_info.title);
                        top_tip.setTag(verifications.top_info.schema);
                    }
                    if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        mDataSet.clear();
                        if (verifications.verifications != null)
                            mDataSet.addAll(verifications.verifications);
                        else {
                            // With no list in the response, this placeholder is the only entry,
                            // giving the adapter a single row instead of an empty list.
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            mDataSet.add(itemStatus);
                        }
                    }

                    // The banner is hidden first for the same reason. A bottom_ad whose image_url
                    // is empty leaves it hidden.
                    bottomBannerIv.setVisibility(View.GONE);
                    if (verifications.bottom_ad != null) {
                        String imgUrl = verifications.bottom_ad.image_url;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            bottomBannerIv.setVisibility(View.VISIBLE);
                            bottomBannerIv.setTag(verifications.bottom_ad.schema);
                            Picasso.with(NNAttestationAty.this).load(imgUrl).config(Bitmap.Config.RGB_565).into(bottomBannerIv);
                        }
                    }
                }

                cAdapter.notifyDataSetChanged();
                // Ends the pull header's loading state; the failure path calls it too, so both
                // outcomes close the refresh.
                mcuListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                super.onFailure(statusCode, error, errorCode, message);
                // On failure the old items stay in mDataSet; notifying only redraws them, and the
                // tip and banner keep their last state.
                progress.setVisibility(View.GONE);
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                // The cached serviceUserInfo, null on the first tap, goes into the request and a
                // returned value replaces it; a failure leaves the cache unchanged.
                AccountUtil.requestGetUserCustomerService(NNAttestationAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService obj) {
                        serviceUserInfo = obj;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            case R.id.top_tip:
                // The tag holds top_info.schema from the last response that had a non-empty title.
                Object tag = v.getTag();
                if (tag != null && tag instanceof String) {
                    SchemeUtil.getInstance().initData(NNAttestationAty.this, (String) tag).schemeProcessing();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GA();
        // Reloads on every resume so the list reflects the current server state; isFirst is
        // cleared right after, so later resumes refresh without the progress view.
        refreshLevelState(isFirst, PullToRefreshBase.Mode.PULL_FROM_START);
        isFirst = false;
    }

    protected void GA() {
        // Logs the page view with the launch source; from is null when no data URI was given.
        ZhugeIOHelper.track("认证升级PV", "from", from);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Clears the item list after super.onDestroy, dropping the references the adapter shares.
        if (mDataSet != null) mDataSet.clear();
    }
}
