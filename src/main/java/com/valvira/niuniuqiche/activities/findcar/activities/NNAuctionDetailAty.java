/*
 * Shows one bid on an auction post and lets the owner accept it. onCreate reads the post id and
 * bid id from the intent and calls requestInfo. requestInfo fetches the bid detail, and
 * setDataToViews fills the avatar, texts and mismatch rows from it. setDataToViews shows the deal
 * button only when the detail allows a deal. Tapping the button opens a confirm dialog, and
 * confirming calls requestClinch. requestClinch posts the deal; on success it may open a returned
 * scheme URL, then broadcasts an EventBus refresh and closes. The activity is registered with
 * EventBus for its whole lifetime.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcardetail.AuctionDetail;
import com.valvira.niuniuqiche.models.findcardetail.Mismatch;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NNAuctionDetailAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * These are the intent keys for the two ids. A missing extra stays at -1, and that blocks both
     * network requests.
     */
    public static final String POST_ID = "POST_ID";
    public static final String BID_ID = "BID_ID";

    private LinearLayout mFci_title_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;

    private int mPostId = -1;
    private int mBidId = -1;

    private String mPageTitle = "竞价详情";

    private LayoutInflater mLayoutInflater;

    private RoundedImageView user_icon; //用户头像

    private TextView user_detail_tv; //用户昵称 + 竞拍次数

    private TextView auction_price; //当前竞价

    private TextView auction_base_price;

    private TextView mismatch_text;//不相符描述

    private LinearLayout mismatch_layout;// 不相符 item 容器

    private Button ok_auction_deal;//确认成交

    private List<Mismatch> mismatches;

    private View view;

    private TextView name;
    private TextView value;

    /**
     * The dialog is rebuilt on each showDealDialog call. isShowDialog is the guard that keeps a
     * second one from opening while one is up.
     */
    private SweetAlertDialog sweetAlertDialog;//选择是否成交

    private boolean isShowDialog = false;//是否显示成交提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_auction_detail);
        mPostId = getIntent().getIntExtra(POST_ID, -1);
        mBidId = getIntent().getIntExtra(BID_ID, -1);
        initViews();
        requestInfo();
    }

    private void initViews() {
        mFci_title_layout = (LinearLayout) findViewById(R.id.fci_title_layout);
        mBackbtn = (LinearLayout) mFci_title_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mFci_title_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        user_icon = (RoundedImageView) findViewById(R.id.user_icon);
        user_detail_tv = (TextView) findViewById(R.id.user_detail_tv);
        auction_price = (TextView) findViewById(R.id.auction_price);
        auction_base_price = (TextView) findViewById(R.id.auction_base_price);
        mismatch_text = (TextView) findViewById(R.id.mismatch_text);
        mismatch_layout = (LinearLayout) findViewById(R.id.mismatch_layout);
        ok_auction_deal = (Button) findViewById(R.id.ok_auction_deal);
        ok_auction_deal.setOnClickListener(this);
        // The deal button starts hidden and only appears once a fetched detail reports isCan_deal.
        ok_auction_deal.setVisibility(View.GONE);
    }

    private void setDataToViews(AuctionDetail auctionDetail) {
        // A null result leaves every view as the layout defined it.
        if (auctionDetail == null) return;
        ImageUtils.getInstance().loadAvatar(this, auctionDetail.getUser_avatar(), user_icon);
        // Each field goes through convertString and then Html.fromHtml, so HTML tags in the server
        // text render as styling instead of literal markup.
        user_detail_tv.setText(Html.fromHtml(convertString(auctionDetail.getUser_name()) + convertString(auctionDetail.getBid_count())));
        auction_price.setText(Html.fromHtml(convertString(auctionDetail.getBid_price())));
        auction_base_price.setText(Html.fromHtml(convertString(auctionDetail.getBid_info_price())));
        mismatch_text.setText(Html.fromHtml(convertString(auctionDetail.getMismatch_text())));
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        mismatches = auctionDetail.getMismatch_items();
        // When the list is null or empty, the container's visibility and any earlier rows are left
        // untouched.
        if (mismatches != null && mismatches.size() > 0) {
            mismatch_layout.setVisibility(View.VISIBLE);
            // Old rows are cleared before adding new ones, so a repeated call does not duplicate
            // them.
            mismatch_layout.removeAllViews();
            for (Mismatch mismatch : mismatches) {
                // The fields view, name and value are reused on every pass; after the loop they
                // point at the last row only.
                view = mLayoutInflater.inflate(R.layout.view_afcd_mismatch_item, null);
                name = (TextView) view.findViewById(R.id.name);
                value = (TextView) view.findViewById(R.id.value);
                name.setText(TUtils.convertString(mismatch.getName()));
                value.setText(TUtils.convertString(mismatch.getValue()));
                mismatch_layout.addView(view);
            }
        }
        if (auctionDetail.isCan_deal()) {
            ok_auction_deal.setVisibility(View.VISIBLE);
        } else {
            ok_auction_deal.setVisibility(View.GONE);
        }
    }

    private void requestInfo() {
        // Without a bid id there is nothing to fetch, so no request is sent.
        if(mBidId == -1) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("bid_id", mBidId);
        // This GET uses a typed handler that parses the body as Result<AuctionDetail> and passes
        // the payload to onSuccess.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BIDS_DETAIL(),
                params, new NNOkHttpResponseHandler<AuctionDetail>(new TypeReference<Result<AuctionDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, AuctionDetail s) {
                        setDataToViews(s);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int code, String msg) {
                        // Failure is left to the base handler, and the screen keeps its initial
                        // views, with the deal button hidden.
                        super.onFailure(statusCode, error, code, msg);
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.ok_auction_deal:
                showDealDialog();
                break;
        }
    }

    public void showDealDialog() {
        // This guard stops quick repeated taps from stacking several confirm dialogs.
        if (isShowDialog) return;
        isShowDialog = true;
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示").setContentText("成交后不可再选择其他竞价方成交，确定吗？")
                .setCancelText("取消").setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The flag is cleared before the request, so after a failed deal the user
                        // can open the dialog again.
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();
                        requestClinch();
                    }
                });
        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event, with repeat count 0, clears the flag. Returning
                // false lets the dialog still handle back and close itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    isShowDialog = false;
                }
                return false;
            }
        });
        sweetAlertDialog.show();
    }

    private void requestClinch() {
        // Both ids are required because the deal request sends post_id and bid_id together.
        if (mBidId == -1) return;
        if (mPostId == -1) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", mPostId);
        params.put("bid_id", mBidId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_AUCTIONS_DEAL(),
                params, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Success is judged by the "status" field in the JSON body, not the HTTP
                        // statusCode. Any other value does nothing, and the screen stays open.
                        int code = response.getIntValue("status");
                        if(code == 200) {
                            JSONObject data = response.getJSONObject("data");
                            if(data != null) {
                                // scheme_url is optional; an empty or missing value just skips the
                                // scheme handling.
                                String scheme = data.getString("scheme_url");
                                if(!TextUtils.isEmpty(scheme)) {
                                    SchemeUtil.getInstance().initData(NNAuctionDetailAty.this, scheme).schemeProcessing();
                                }
                            }
                            // The event is posted before finish so that listeners can refresh
                            // their auction views with the "DEAL" tag.
                            EventBus.getDefault().post(new NNEventType.NNRefreshAuctionFcEvent("DEAL"));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, Throwable error) {
                        super.onFailure(statusCode, msg, error);
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
