/*
 * Shows the result screen after an order is launched with payment. It reads the order id from the
 * starting intent, fetches the recommended logistics lines for that order and renders them into a
 * custom logistics view. Both ways out, the finish text and the system back key, go through
 * finishAty. That method posts an EventBus event asking the deposit payment page to close, opens a
 * fixed scheme URL and then finishes this activity.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLogisticsView;
import com.valvira.niuniuqiche.models.NNLogisticsButton;
import com.valvira.niuniuqiche.models.NNLogisticsLine;
import com.valvira.niuniuqiche.models.NNRecomLogistics;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 成功支付发起订单
 */
public class NNLaunchOrderSuccessAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the order id. Callers must put an int, because onCreate reads it with
     * getIntExtra and treats a missing value as -1.
     */
    public static final String ORDER_ID = "ORDER_ID";

    private LinearLayout pub_title_back_btn;
    private TextView mTitle_text;
    private String mPageTitle = "发起结果";
    private TextView finish;
    private LinearLayout progress;

    private NNLogisticsView recommend_logistics_layout;
    private List<NNLogisticsLine> logisticsLines = new ArrayList<>();
    /**
     * A value of -1 means no order was passed. In that case requestRecommendLogistics returns at
     * once and the logistics view stays empty.
     */
    private int orderID = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_sucess);
        initViews();
        orderID = getIntent().getIntExtra(ORDER_ID, -1);
        requestRecommendLogistics(orderID);
    }

    private void initViews() {
        pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        // The shared title back button is hidden. This leaves the finish text and the system back
        // key as the only exits, and both route through finishAty.
        pub_title_back_btn.setVisibility(View.GONE);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        finish = (TextView) findViewById(R.id.finish);
        finish.setVisibility(View.VISIBLE);
        finish.setOnClickListener(this);

        progress = (LinearLayout) findViewById(R.id.progress);

        recommend_logistics_layout = (NNLogisticsView) findViewById(R.id.recommend_logistics_layout);
    }

    /**
     * 通知关闭支付页面，跳转 niuniu://18 并关闭当前页面
     */
    public void finishAty() {
        // Posts a wallet event carrying the close_deposit_pay_aty operation, so subscribers
        // receive it before this activity finishes.
        NNEventType.NNWalletEvent nnWalletEvent = new NNEventType.NNWalletEvent();
        nnWalletEvent.setOperation("close_deposit_pay_aty");
        EventBus.getDefault().post(nnWalletEvent);
        String url = "niuniu://18";
        SchemeUtil.getInstance().initData(this, url).schemeProcessing();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the close event and the scheme jump still
        // happen when the user backs out.
        finishAty();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finishAty();
                break;
        }
    }

    /**
     * 获取推荐物流
     */
    private void requestRecommendLogistics(int order_id) {
        if (order_id == -1) return;
        // The spinner shows while the request runs, and each of the two callbacks hides it as its
        // first step.
        progress.setVisibility(View.VISIBLE);
        String token = AccountUtil.getToken();
        NNRequestParams params = new NNRequestParams();
        params.put("token", token);
        params.put("order_id", String.valueOf(order_id));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_RECOMMEND_LOGISTICS(), params,
                new NNOkHttpResponseHandler<NNRecomLogistics>(new TypeReference<Result<NNRecomLogistics>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNRecomLogistics nnRecomLogistics) {
                        progress.setVisibility(View.GONE);
                        logisticsLines = nnRecomLogistics.getLogistics_lines();
                        NNLogisticsButton logBtn = nnRecomLogistics.getLogistics_button();

                        // The source tag is set before renderDataToView is called. That call
                        // receives the lines, the button and null as its third argument.
                        recommend_logistics_layout.setFrom("order_payed");
                        recommend_logistics_layout.renderDataToView(logisticsLines, logBtn, null);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        progress.setVisibility(View.GONE);
                        // Hides the spinner first and then lets the default error handling of
                        // NNOkHttpResponseHandler run.
                        super.onFailure(statusCode, error, errorCode, msg);
                    }
                });
    }
}
