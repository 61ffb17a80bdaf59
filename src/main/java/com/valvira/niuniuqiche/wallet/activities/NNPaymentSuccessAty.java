/*
 * Shows the result screen after a payment. It reads the paid order id from the launching intent
 * and, when one is present, fetches recommended logistics for that order and hands the lines and
 * button to the logistics view. Leaving through the finish text or the back key goes through
 * finishAty. That method posts a wallet event with operation "close_deposit_pay_aty" on the shared
 * EventBus before finishing, so subscribers elsewhere can react to this screen closing.
 */
package com.valvira.niuniuqiche.wallet.activities;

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
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNPaymentSuccessAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the paid order id. It is read with getIntExtra, so callers must put an
     * int; an absent extra, or one of another type, reads as -1.
     */
    public static final String ORDER_ID = "ORDER_ID";

    private LinearLayout pub_title_back_btn;
    private TextView mTitle_text;
    private TextView finish;
    private LinearLayout progress;
    private String mPageTitle = "支付结果";

    private List<NNLogisticsLine> logisticsLines = new ArrayList<>();
    /**
     * -1 means no order to look up; requestRecommendLogistics skips the request for this value.
     */
    private int orderID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initViews();
        // initViews must run before the request, because the request and its callbacks use
        // progress and recommend_logistics_layout, which are only assigned there.
        orderID = getIntent().getIntExtra(ORDER_ID, -1);
        requestRecommendLogistics(orderID);
    }

    private void initViews() {


        pub_title_back_btn = (LinearLayout) this.findViewById(R.id.pub_title_back_btn);
        // The back arrow is hidden, so the finish text and the hardware back key are the ways out
        // of this screen.
        pub_title_back_btn.setVisibility(View.GONE);

        mTitle_text = (TextView) this.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        finish = (TextView) this.findViewById(R.id.finish);
        finish.setVisibility(View.VISIBLE);
        finish.setOnClickListener(this);
        progress = (LinearLayout) findViewById(R.id.progress);

        recommend_logistics_layout = (NNLogisticsView) findViewById(R.id.recommend_logistics_layout);

    }

    /**
     * Every exit routed through here posts the close event first and then finishes, so the event
     * goes out before this activity is torn down.
     */
    public void finishAty() {
        NNEventType.NNWalletEvent event = new NNEventType.NNWalletEvent();
        event.setOperation("close_deposit_pay_aty");
        EventBus.getDefault().post(event);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAty();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finishAty();
                break;
            default:
                break;
        }
    }

    /**
     * 加载推荐物流信息
     */
    private NNLogisticsView recommend_logistics_layout;

    /**
     * Sends the user token and the order id (as a string) and parses the reply as
     * Result<NNRecomLogistics>. The spinner is shown before the call, and each callback shown here
     * hides it again.
     */
    private void requestRecommendLogistics(int order_id) {
        if (order_id == -1) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("order_id", String.valueOf(order_id));
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_RECOMMEND_LOGISTICS(), params, new NNOkHttpResponseHandler<NNRecomLogistics>(new TypeReference<Result<NNRecomLogistics>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNRecomLogistics object) {
                progress.setVisibility(View.GONE);
                // Replaces the field with the server's list rather than merging into it.
                logisticsLines = object.getLogistics_lines();
                NNLogisticsButton button = object.getLogistics_button();
                // The origin tag is set before renderDataToView, so the view already carries it
                // while rendering this data.
                recommend_logistics_layout.setFrom("order_payed");
                recommend_logistics_layout.renderDataToView(logisticsLines, button, null);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorResponseCode, String errorMessage) {
                // The spinner is hidden before the base handler's failure handling runs.
                progress.setVisibility(View.GONE);
                super.onFailure(statusCode, error, errorResponseCode, errorMessage);
            }
        });

    }

}
