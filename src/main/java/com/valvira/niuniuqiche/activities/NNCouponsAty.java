/*
 * Lists the user's coupons in a pull-to-refresh list with paging. Pulling from the start reloads
 * page 1 and replaces mData, while pulling from the end requests currentPage + 1 and appends. A
 * page with fewer than 20 items is treated as the last one: an end marker row is appended and
 * pulling up is turned off. Only first-page responses also set the top tip, the navigation bar and
 * the history button. A pay-success event received through EventBus sets a flag, and onResume then
 * reloads the first page.
 */
package com.valvira.niuniuqiche.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNCouponsAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.MyCoupons;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * getUrl is the only source of the request endpoint, so overriding it changes which list is
 * fetched.
 */
public class NNCouponsAty extends NNBaseActivity
        implements View.OnClickListener {

    private NNLoading common_loading;
    protected NNCouponsAdapter couponsAdapter;
    protected PullToRefreshListView coupons_list;    //优惠券列表
    private LinearLayout common_back_layout,         //活动顶部栏返回按钮
                    common_right_layout;      //右侧按钮容器
    private TextView common_title_text;         //顶部文字
    private TextView common_right_title1,
                    common_right_title2;      //顶部文字

    private LinearLayout layout_history;
    private TextView text_history;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private String from;
    private String view_type;
    /**
     * Title shown until the first page's navigation data renders the bar.
     */
    private final String mPageTitle = "";
    /**
     * Number of the last page loaded successfully; 0 before the first success.
     */
    private int currentPage = 0;
    /**
     * Shared with couponsAdapter; after a response it may end with an ItemStatus row, either the
     * empty placeholder or an end marker.
     */
    private List<Object> mData = new ArrayList<Object>();
    /**
     * Set by the pay event and consumed in onResume.
     */
    private boolean isRefreshAll = false;// 是否需要刷新所有的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        // Guarded against double registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initData();
        initView();
        requestCoupons(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        // With no URI data, getQueryParameter is called on null and throws; the catch leaves from
        // and view_type null, so neither is sent.
        Uri uri = getIntent().getData();
        try {
            from = uri.getQueryParameter("from");
            view_type = uri.getQueryParameter("view_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        common_loading = (NNLoading) findViewById(R.id.common_loading);

        couponsAdapter = new NNCouponsAdapter(this, mData, R.layout.layout_coupons_item);

        coupons_list = (PullToRefreshListView) findViewById(R.id.coupons_list);
        ListView listView = coupons_list.getRefreshableView();
        listView.setDividerHeight(0);
        coupons_list.setAdapter(couponsAdapter);
        // Both directions start enabled; each response narrows this according to the page size.
        coupons_list.setMode(PullToRefreshBase.Mode.BOTH);
        coupons_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // The current mode tells which edge the user pulled, and therefore whether to
                // reload or to append.
                requestCoupons(refreshView.getCurrentMode());
            }
        });
        layout_history = (LinearLayout) findViewById(R.id.layout_history);
        text_history = (TextView) findViewById(R.id.text_history);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
    }

    protected String getUrl() {
        return NNOkHttpClient.API_COUPONS_MY_LIST();
    }

    private void requestCoupons(final PullToRefreshBase.Mode mode) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // For example, with currentPage 2 a pull from the end asks for page 3, and a pull from the
        // start always asks for page 1.
        final int mPage = mode == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : currentPage + 1;
        params.put("page", mPage);
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        if (!TextUtils.isEmpty(view_type)) {
            params.put("view_type", view_type);
        }

        NNOkHttpClient.instance().get(getUrl(), params,
                new NNOkHttpResponseHandler<MyCoupons>(
                        new TypeReference<Result<MyCoupons>>() {
                        }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The full-screen spinner appears only for first-page loads.
                        if (common_loading != null && mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                            common_loading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, final MyCoupons response) {
                        if (response != null) {
                            // A null list leaves mData and the paging untouched, but a first-page
                            // response still updates the tip, the navigation bar and the history
                            // button.
                            if (response.list != null) {
                                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
                                    mData.clear();
                                    if (response.list != null) {
                                        mData.addAll(response.list);
                                    }
                                    currentPage = 1;
                                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                                    mData.addAll(response.list);
                                    // currentPage advances only on a successful append, so a
                                    // failed pull-up retries the same page.
                                    currentPage++;
                                }
                                // An empty result shows only the default placeholder. Otherwise a
                                // short page gets an end marker: 7 items give 7 rows plus the
                                // marker, and pulling up is then disabled, so nothing is appended
                                // after the marker until a reload clears it.
                                if (mData.size() < 1) {
                                    mData.add(new WNBaseAdapter.ItemStatus());
                                } else {
                                    if (response.list.size() < 20) {
                                        WNBaseAdapter.ItemStatus waitloadingStatus = new WNBaseAdapter.ItemStatus();
                                        waitloadingStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                        mData.add(waitloadingStatus);
                                    }
                                }
                                couponsAdapter.notifyDataSetChanged();
                                coupons_list.onRefreshComplete();
                                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                                    // Returns to the top after a reload.
                                    coupons_list.getRefreshableView().setSelection(0);
                                }
                                // A page of exactly 20 keeps pull-up enabled, so a final full page
                                // needs one more request that returns fewer items.
                                if (response.list.size() < 20) {
                                    coupons_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    coupons_list.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                            //顶部提示
                            if (mPage == 1) {
                                NNDealer.TopTipInfo tipInfo = response.top_tip_info;
                                if (tipInfo != null && !TextUtils.isEmpty(tipInfo.text)) {
                                    layout_top_tip.setVisibility(View.VISIBLE);
                                    text_top_tip.setText(convertString(tipInfo.text));
                                    // The tip text is fitted to the screen width minus 36dp.
                                    int maxWidth = ViewUtils.getScreenWidthPixels(NNCouponsAty.this)
                                            - ViewUtils.dip2px(NNCouponsAty.this, 36);
                                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, maxWidth);
                                } else {
                                    layout_top_tip.setVisibility(View.GONE);
                                }
                                //顶部栏信息
                                NNCommonNav nav = response.nav;
                                TUtils.renderNavigationBar(nav, common_title_text, common_right_title1,
                                        common_right_title2, NNCouponsAty.this, common_back_layout, common_right_layout);
                                if (response.history_button != null) {
                                    layout_history.setVisibility(View.VISIBLE);
                                    text_history.setText(convertString(response.history_button.getText()));
                                    // With an empty scheme no click listener is attached here.
                                    if (!TextUtils.isEmpty(convertString(response.history_button.getScheme_url()))) {
                                        layout_history.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Uses the response captured by this callback.
                                                SchemeUtil.getInstance().initData(NNCouponsAty.this,
                                                        response.history_button.getScheme_url()).schemeProcessing();
                                            }
                                        });
                                    }
                                } else {
                                    layout_history.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int failCode, String content) {
                        // A failure keeps the current mData and currentPage, so the rows already
                        // shown stay in place.
                        super.onFailure(statusCode, error, failCode, content);
                        if (couponsAdapter != null) {
                            couponsAdapter.notifyDataSetChanged();
                        }
                        if (coupons_list != null) {
                            coupons_list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears the spinner and ends the refresh indicator; onRefreshComplete may
                        // already have run in onSuccess or onFailure.
                        super.onFinish();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.GONE);
                        }
                        if (coupons_list != null) {
                            coupons_list.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. Only a flag is set here,
     * and the reload waits until onResume.
     */
    public void onEventMainThread(final NNEventType.NNMerchandisesPayEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getOperation())) {
            String operation = event.getOperation();
            if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(operation)) {
                isRefreshAll = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefreshAll) {
            // Reloads from page 1 and clears the flag, so one event triggers one reload.
            requestCoupons(PullToRefreshBase.Mode.PULL_FROM_START);
            isRefreshAll = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1: {
                try {
                    // The scheme is read from the view's tag; a tag that is not a String throws
                    // ClassCastException, which the catch absorbs.
                    String scheme = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNCouponsAty.this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.common_right_title2: {
                try {
                    String scheme = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNCouponsAty.this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }
}
