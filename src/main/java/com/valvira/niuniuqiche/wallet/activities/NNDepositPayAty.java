/*
 * Loads the payment data for one order and lets the user pay it in one of two ways. The first is a
 * confirm button that debits the balance after a payment-password check. The second is a
 * third-party channel, where the server returns a Ping++ charge that is handed to Pingpp. The
 * order id and type come from intent extras, with missing ones filled from the launch Uri query.
 * Bid and Auction orders load through the pay-detail endpoint; every other type loads through the
 * order-pay endpoint, whose countdown decides whether paying is still allowed. State shared across
 * callbacks includes depositPay, isShowDialog, tip and isRefreshData, and the EventBus
 * registration made in onCreate is released in onDestroy.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.TimerView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.CalcCommission;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNDepositPay;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.IChargeListener;
import com.valvira.niuniuqiche.services.pay.PingjjPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.PaymentPasswordHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

public class NNDepositPayAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * These keys are read both as intent extra names and as Uri query parameter names in onCreate.
     */
    public static String ORDER_ID = "order_id";
    public static String ORDER_TYPE = "order_type";
    public static String NEED_JUMP_ORDER_PAGE = "NEED_JUMP_ORDER_PAGE";

    private TextView mBack_title;
    private LinearLayout mTitle_layout, mBackBtn;
    private TextView mTitle_text;
    private FrameLayout time_layout;
    private ImageView dp_tip_img;
    private TimerView residue_time;
    private TextView time_out_view;

    private LinearLayout method_of_payment, pay_zfb_layout, pay_wx_layout, pay_ye_layout;
    private TextView available_balance, contact_service;
    private Button confirm_deposit;

    /**
     * Holds the last successful detail response and stays null until one arrives; it is cleared in
     * onDestroy, and payByChannel and showPayDialog check it before use.
     */
    private NNDepositPay depositPay;
    private boolean needJumpOrderPage;

    private SweetAlertDialog sweetAlertDialog;

    /**
     * orderType is compared against these to pick the pay-detail path in requestDetail and the
     * release events in onActivityResult.
     */
    private final String TYPE_BID = "Bid", TYPE_AUCTION = "Auction";

    private LinearLayout layout_price_bottom, layout_price_content, layout_price_summary;
    private TextView text_price_summary_title, text_price_summary_detail;

    /**
     * Set by a "deposit" or "evidence" wallet event and consumed once in onResume, so a reload
     * happens when the user comes back to this screen.
     */
    private boolean isRefreshData = false;

    /**
     * mPaySucTip is a format string with one %1$s slot for the amount. It stays empty for non-Bid,
     * non-Auction orders, which makes a successful channel payment open NNPaymentSuccessAty
     * instead of a dialog.
     */
    private String mPageTitle = "支付定金", mPaySucTip = "";
    /**
     * Built once when the activity object is constructed, so it captures the service number
     * returned by NNContract.getNn400() at that moment.
     */
    private String tipText = "如有问题请联系客服：<font color='#FF8500'>" + NNContract.getNn400() + "</font>";

    /**
     * -1 means no usable order id; onCreate and onResume refuse to request data while it holds.
     */
    private int orderId = -1;
    private String orderType = "";

    /**
     * Guards against stacking the finish and pay dialogs; it is reset by their cancel or confirm
     * buttons or by a back key on the dialog.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_pay);

        // Registered before any request is made, so a wallet event posted while data loads still
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);

        orderId = getIntent().getIntExtra(ORDER_ID, -1);
        orderType = getIntent().getStringExtra(ORDER_TYPE);
        initViews();
        // Read after initViews; the Uri block below may still change it.
        needJumpOrderPage = getIntent().getBooleanExtra(NEED_JUMP_ORDER_PAGE, false);

        //Intent 中缺少的订单参数从 Uri 中补取
        try {
            // The Uri only fills values the extras lacked. For example, with no order_id extra and
            // a Uri of ?order_id=123&order_type=Bid, orderId becomes 123 and orderType becomes
            // Bid. needJumpOrderPage is first cleared and then taken from the query, defaulting to
            // false.
            Uri packageData = getIntent().getData();
            if (packageData != null) {
                if (orderId == -1) {
                    String orderIdStr = packageData.getQueryParameter(ORDER_ID);
                    // isDigitsOnly rejects signs and other characters. A digit string too large
                    // for int makes parseInt throw; the catch absorbs it and orderId stays -1.
                    if (!TextUtils.isEmpty(orderIdStr) && TextUtils.isDigitsOnly(orderIdStr)) {
                        orderId = Integer.parseInt(orderIdStr);
                        needJumpOrderPage = false;
                    }
                }
                if (TextUtils.isEmpty(orderType)) {
                    orderType = packageData.getQueryParameter(ORDER_TYPE);
                }
                if (!needJumpOrderPage) {
                    needJumpOrderPage = packageData.getBooleanQueryParameter(NEED_JUMP_ORDER_PAGE, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (orderId != -1) {
            requestDetail();
        } else {
            toast("订单号错误！无法获取支付数据");
        }
    }

    /**
     * EventBus delivers this on the main thread. The refresh operations only set a flag for the
     * next onResume, while "close_deposit_pay_aty" goes through doFinish so the order-page jump
     * still applies.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if (event == null || TextUtils.isEmpty(event.getOperation())) return;
        switch (event.getOperation()) {
            case "deposit":
            case "evidence":
                isRefreshData = true;
                break;
            case "close_deposit_pay_aty":
                doFinish();
                break;
        }
    }

    /**
     * A null, empty or unrecognised orderType falls through to getOrderDetail. mPaySucTip is
     * assigned right after setViewStatus has sent its asynchronous request.
     */
    private void requestDetail() {
        if (!TextUtils.isEmpty(orderType)) {
            if (TYPE_BID.equals(orderType)) {
                setViewStatus();
                mPaySucTip = "竞价成功提交，已冻结靠谱金 %1$s 元。";
            } else if (TYPE_AUCTION.equals(orderType)) {
                setViewStatus();
                mPaySucTip = "靠谱寻车发布成功，已冻结靠谱金 %1$s 元";
            } else {
                getOrderDetail();
            }
        } else {
            getOrderDetail();
        }
    }

    /**
     * Hides the countdown and the balance-pay item and retitles the page, so this path has no
     * expiry handling; clearing needJumpOrderPage makes doFinish a plain finish.
     */
    private void setViewStatus() {
        needJumpOrderPage = false;
        time_layout.setVisibility(View.GONE);
        pay_ye_layout.setVisibility(View.GONE);
        mTitle_text.setText("支付靠谱金");
        ImageUtils.getInstance().displayFromDrawable(R.drawable.img_pay_deposit_tip_auction, dp_tip_img);

        getPayDetail();
    }

    /**
     * Sends orderId and orderType as pay_id and pay_type. This path never calls setTimeOutView, so
     * the confirm button is enabled here, and only when a non-null body arrives; failures are left
     * to the base handler.
     */
    private void getPayDetail() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("pay_id", orderId);
        params.put("pay_type", orderType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ACCOUNTS_PAY(), params, new NNOkHttpResponseHandler<NNDepositPay>(new TypeReference<Result<NNDepositPay>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNDepositPay data) {
                depositPay = data;
                if (depositPay != null) {
                    confirm_deposit.setBackgroundResource(R.drawable.btn_radius_orange_bg);
                    confirm_deposit.setOnClickListener(NNDepositPayAty.this);
                }
                setViewsByStatus();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorInfo) {
                super.onFailure(statusCode, error, errorCode, errorInfo);
            }
        });
    }

    /**
     * On success, setTimeOutView runs before setViewsByStatus. It judges the countdown (enabling
     * the button, or showing the expired state for zero or less) before the timer is started.
     */
    private void getOrderDetail() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("order_id", orderId);
        params.put("order_type", orderType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_PAY(), params, new NNOkHttpResponseHandler<NNDepositPay>(new TypeReference<Result<NNDepositPay>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNDepositPay data) {
                depositPay = data;
                setTimeOutView(depositPay.getCountdown());
                setViewsByStatus();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorInfo) {
                super.onFailure(statusCode, error, errorCode, errorInfo);
            }
        });

    }

    /**
     * The button listener is removed while the post is in flight, which stops repeat taps, and is
     * put back in both callbacks. Success also needs status 200 in the body. In that case
     * completePaymentSetViews runs after the listener is restored and detaches it again, leaving
     * the button inert.
     */
    private void requestConfirmPay() {
        confirm_deposit.setOnClickListener(null);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("order_id", orderId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_ORDERS_CONFIRM_PAY(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                super.onSuccess(statusCode, result);
                confirm_deposit.setOnClickListener(NNDepositPayAty.this);
                if (result.getIntValue("status") == 200) {
                    completePaymentSetViews();
                    Intent intent = new Intent(NNDepositPayAty.this, NNPaymentSuccessAty.class);
                    // The extra key here is "ORDER_ID", the same key onActivityResult uses when
                    // opening the success page.
                    intent.putExtra("ORDER_ID", orderId);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable error) {
                super.onFailure(statusCode, error_msg, error);
                confirm_deposit.setOnClickListener(NNDepositPayAty.this);
                toast("支付失败");
            }
        });
    }

    /**
     * Every exit except the finish dialog's confirm button goes through here, so the scheme route
     * opens only when needJumpOrderPage survived loading.
     */
    private void doFinish() {
        if (needJumpOrderPage) {
            SchemeUtil.getInstance().initData(this, "niuniu://18").schemeProcessing();
        }
        finish();
    }

    private void initViews() {
        mTitle_layout = findViewById(R.id.cu_title_layout);
        mBackBtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);

        // mPageTitle is shown first; setViewStatus later replaces the title for Bid and Auction
        // orders.
        mTitle_text.setText(mPageTitle);
        mTitle_layout.findViewById(R.id.back_icon).setVisibility(View.GONE);
        mBack_title = mTitle_layout.findViewById(R.id.back_title);
        mBack_title.setText("暂不支付");

        ViewUtils.getLayoutParams(this, 4, 375);

        time_layout = findViewById(R.id.time_layout);
        time_out_view = findViewById(R.id.time_out_view);
        residue_time = findViewById(R.id.residue_time);
        // setShow00 is turned on before the timer is ever started by setViewsByStatus.
        residue_time.setShow00(true);
        // A local countdown reaching zero leads to the same expired state as a server countdown of
        // zero or less.
        residue_time.setOnTimerListener(new TimerView.OnTimerListener() {
            @Override
            public void timeOver() {
                setTimeOutView(0);
            }
        });
        dp_tip_img = findViewById(R.id.dp_tip_img);
        LinearLayout.LayoutParams dp_tip_linear_params = ViewUtils.getLayoutParams(this, 7, 25);
        dp_tip_img.setLayoutParams(dp_tip_linear_params);
        ImageUtils.getInstance().displayFromDrawable(R.drawable.img_pay_deposit_tip, dp_tip_img);

        method_of_payment = findViewById(R.id.method_of_payment);
        pay_zfb_layout = findViewById(R.id.pay_zfb_layout);
        pay_zfb_layout.setOnClickListener(this);
        pay_wx_layout = findViewById(R.id.pay_wx_layout);
        pay_wx_layout.setOnClickListener(this);
        pay_ye_layout = findViewById(R.id.pay_ye_layout);
        pay_ye_layout.setOnClickListener(this);

        available_balance = findViewById(R.id.available_balance);
        contact_service = findViewById(R.id.contact_service);
        // The contact row appears only when a service number exists; tapping it dials that number
        // through MobileTransaction.
        if(TextUtils.isEmpty(NNContract.getNn400())){
            contact_service.setVisibility(View.GONE);
        }else {
            contact_service.setVisibility(View.VISIBLE);
            contact_service.setText(Html.fromHtml(tipText));
            contact_service.setOnClickListener(this);
        }
        confirm_deposit = findViewById(R.id.confirm_deposit);
        confirm_deposit.setBackgroundResource(R.drawable.btn_radius_gray_bg);
        // The button stays inert and gray until setTimeOutView sees a positive countdown, or the
        // Bid and Auction detail loads, and enables it.
        confirm_deposit.setOnClickListener(null);

        layout_price_bottom = findViewById(R.id.layout_price_bottom);
        layout_price_content = findViewById(R.id.layout_price_content);
        layout_price_summary = findViewById(R.id.layout_price_summary);
        text_price_summary_title = findViewById(R.id.text_price_summary_title);
        text_price_summary_detail = findViewById(R.id.text_price_summary_detail);
    }

    /**
     * Runs after either request. When a refresh finds the timer already running, only its seconds
     * are replaced; otherwise it starts from the server countdown, even on the Bid/Auction path
     * where time_layout is hidden.
     */
    private void setViewsByStatus() {

        if (depositPay == null) return;

        if (residue_time.isStart()) {
            residue_time.setSeconds(depositPay.getCountdown());
        } else {
            residue_time.startTiming(depositPay.getCountdown());
        }

        // When balance payment is allowed, only the confirm button shows. Otherwise the channel
        // list shows, with each channel gated by its own flag.
        if (depositPay.isCan_balance_pay()) {
            method_of_payment.setVisibility(View.GONE);
            confirm_deposit.setVisibility(View.VISIBLE);

        } else {
            method_of_payment.setVisibility(View.VISIBLE);
            // For example, an available amount display of "12.50" yields "可用余额(¥12.50)".
            available_balance.setText(String.format("可用余额(¥%1$s)", convertString(depositPay.getAvailable_amount_display())));
            confirm_deposit.setVisibility(View.GONE);

            pay_zfb_layout.setVisibility(depositPay.show_alipay ? View.VISIBLE : View.GONE);
            pay_wx_layout.setVisibility(depositPay.show_wx_pay ? View.VISIBLE : View.GONE);
            pay_ye_layout.setVisibility(depositPay.show_nn_pay ? View.VISIBLE : View.GONE);
        }
        renderPriceInfo();
    }

    /**
     * Zero or a negative countdown counts as expired: a grey banner appears and the button turns
     * gray and inert. A positive value hides the banner and enables the button.
     */
    private void setTimeOutView(int pay_residueTime) {
        if (pay_residueTime <= 0) {
            time_out_view.setVisibility(View.VISIBLE);
            time_out_view.setTextColor(Color.WHITE);
            time_out_view.setBackgroundColor(0xFFABABAB);
            time_out_view.setText("付款超时，请重新下单");
            confirm_deposit.setBackgroundResource(R.drawable.btn_radius_gray_bg);
            confirm_deposit.setOnClickListener(null);

            // The dialog built here sends both its confirm button and a back-key release to
            // doFinish.
            new SweetAlertDialog(this, 0)
                    .setTitleText("提示")
                    .setContentText("付款超时，请重新下单")
                    .setConfirmText("知道了")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            doFinish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Checking ACTION_UP with repeat count 0 makes a single back press act once.
                    // Returning false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                        doFinish();
                    }
                    return false;
                }
            });
        } else {
            time_out_view.setVisibility(View.GONE);
            confirm_deposit.setBackgroundResource(R.drawable.btn_radius_orange_bg);
            confirm_deposit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                showFinishDialog();
                break;
            case R.id.pay_zfb_layout:
                payByChannel("alipay");
                break;
            case R.id.pay_wx_layout:
                payByChannel("wx");
                break;
            case R.id.pay_ye_layout:
                SchemeUtil.getInstance().initData(this, "niuniu://71").schemeProcessing();
                break;
            case R.id.confirm_deposit:
                showPayDialog();
                break;
            case R.id.contact_service:
                try {
                    MobileTransaction.CallMobile(this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "-1", "-1", NNContract.getNn400(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Detaching the channel listeners stops a second charge request while one is pending. They are
     * reattached on charge failure or in onActivityResult.
     */
    private void setPayItemStatus(boolean isClickable) {
        if (isClickable) {
            pay_zfb_layout.setOnClickListener(this);
            pay_wx_layout.setOnClickListener(this);
            pay_ye_layout.setOnClickListener(this);
        } else {
            pay_zfb_layout.setOnClickListener(null);
            pay_wx_layout.setOnClickListener(null);
            pay_ye_layout.setOnClickListener(null);
        }
    }

    /**
     * The confirm button calls finish() directly rather than doFinish, so leaving this way never
     * opens the order-page route.
     */
    public void showFinishDialog() {
        if (isShowDialog) return;
        isShowDialog = true;

        sweetAlertDialog = new SweetAlertDialog(this, 0)
                .setTitleText("提示")
                .setContentText("确定要放弃付款");
        sweetAlertDialog.setCancelText("取消")
                .setConfirmText("确定")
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
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();
                        ZhugeIOHelper.track("支付页Click",
                                "点击",
                                "暂不支付弹窗确定");
                        finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Unlike the expiry dialog, this resets the guard on any back action with
                        // repeat count 0, whether down or up.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            isShowDialog = false;
                        }
                        return false;
                    }
                });
        sweetAlertDialog.show();
    }

    //支付
    public void showPayDialog() {
        if (isShowDialog) return;
        isShowDialog = true;

        String tip;
        if (depositPay != null) {
            tip = "本次应支付" + depositPay.getAmount() + "元 ，将直接从您的牛保宝中扣除。";
        } else {
            tip = "订单信息错误！";

        }

        sweetAlertDialog = new SweetAlertDialog(this, 0)
                .setTitleText("提示")
                .setContentText(tip);
        sweetAlertDialog.setCancelText("取消")
                .setConfirmText("确定")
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
                        isShowDialog = false;
                        sweetAlertDialog.dismiss();
                        PaymentPasswordHelper.verify(NNDepositPayAty.this, new PaymentPasswordHelper.OnPaymentPasswordVerifiedListener() {
                            @Override
                            public void onVerified() {
                                requestConfirmPay();
                            }
                        });
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            isShowDialog = false;
                        }
                        return false;
                    }
                });
        sweetAlertDialog.show();
    }

    /**
     * The charge is requested with the order id and type from the loaded response, not the intent
     * values. On success the charge string goes to Pingpp.createPayment, whose outcome comes back
     * through onActivityResult with REQUEST_CODE_PAYMENT; the channel items stay disabled until
     * then.
     */
    private void payByChannel(String channel) {
        if (depositPay == null) {
            toast("订单信息获取失败！");
            return;
        }

        setPayItemStatus(false);
        PingjjPay.requestPayCharge(channel, depositPay.getOrder_id(), depositPay.getOrder_type(), new IChargeListener() {
            @Override
            public void Success(String charge) {
                Pingpp.createPayment(NNDepositPayAty.this, charge);
            }

            @Override
            public void Fail(String error) {
                setPayItemStatus(true);
                ToastUtil.show(NNDepositPayAty.this, error, 0);
            }
        });
    }

    /**
     * A page-view event is tracked on every resume. The flag is cleared before reloading, so one
     * wallet event causes exactly one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("支付页PV");
        if (isRefreshData) {
            isRefreshData = false;
            if (orderId != -1) {
                requestDetail();
            } else {
                toast("订单号错误！无法获取支付数据");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping the timer here means its timeOver callback cannot touch views after the
        // activity is destroyed.
        residue_time.stopTiming();
        if (depositPay != null) {
            depositPay = null;
        }
    }

    @Override
    public void onBackPressed() {
        showFinishDialog();
    }

    /**
     * The channel items are re-enabled for every request code. Only a Pingpp result with RESULT_OK
     * is examined further, keyed on the pay_result string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setPayItemStatus(true);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if (result.equals("success")) {
                    completePaymentSetViews();
                    // Only Auction orders post the release events, after the "pay_suc" event
                    // already sent by completePaymentSetViews.
                    if (!TextUtils.isEmpty(orderType) && TYPE_AUCTION.equals(orderType)) {
                        NNEventType.NNWalletEvent event = new NNEventType.NNWalletEvent();
                        event.setOperation("release_suc");
                        EventBus.getDefault().post(event);
                        EventBus.getDefault().post(new NNEventType.NNReleaseEvent("RELEASE_AFC_SUC"));
                    }
                    // For a Bid order paid with amount 500, mPaySucTip formats to the bid tip with
                    // 500 in the %1$s slot, and the dialog's confirm button then goes through
                    // doFinish. Other order types, or a missing response, open the success page
                    // instead.
                    if (!TextUtils.isEmpty(mPaySucTip) && depositPay != null) {
                        tip = String.format(mPaySucTip, depositPay.getAmount());
                        showDialog(tip);
                    } else {
                        Intent intent = new Intent(this, NNPaymentSuccessAty.class);
                        intent.putExtra("ORDER_ID", orderId);
                        startActivity(intent);
                    }
                } else if (result.equals("fail")) {
                    tip = "支付失败";
                    toast("支付失败");
                } else if (result.equals("cancel")) {
                    tip = "您已取消支付";
                    toast("您已取消支付");
                } else if (result.equals("invalid")) {
                    // The "invalid" result shows the plugin message joined with the returned error
                    // and extra strings after the #errorMsg: and #extraMsg: markers.
                    tip = "您未安装支付插件，"
                            + "请安装后再试#errorMsg:" + errorMsg
                            + "#extraMsg:" + extraMsg;
                    toast(tip);
                }
            }
        }
    }

    /**
     * Shared by the balance and channel success paths. Stopping the timer first keeps timeOver
     * from later replacing the success banner with the expired state. Posting "pay_suc" tells
     * other screens the payment finished.
     */
    private void completePaymentSetViews() {
        tip = "支付成功，请及时联系卖家发车";
        residue_time.stopTiming();
        time_out_view.setVisibility(View.VISIBLE);
        time_out_view.setText(tip);
        time_out_view.setTextColor(0xFF3B3B3B);
        time_out_view.setBackgroundColor(0xFFF9F8F6);
        confirm_deposit.setBackgroundResource(R.drawable.btn_radius_gray_bg);
        confirm_deposit.setOnClickListener(null);
        NNEventType.NNWalletEvent event = new NNEventType.NNWalletEvent();
        event.setOperation("pay_suc");
        EventBus.getDefault().post(event);
    }

    /**
     * Written by completePaymentSetViews and the onActivityResult branches; showDialog's parameter
     * of the same name shadows it.
     */
    private String tip;

    /**
     * A single-button dialog. Its confirm button or a back release finishes through doFinish, and
     * unlike the other two dialogs it does not use the isShowDialog guard.
     */
    public void showDialog(String tip) {
        sweetAlertDialog = new SweetAlertDialog(this, 0)
                .setTitleText("提示")
                .setContentText(tip);
        sweetAlertDialog.setConfirmText("知道了")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        doFinish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                    doFinish();
                }
                return false;
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Called from setViewsByStatus on every load. removeAllViews clears the previous rows so a
     * refresh does not duplicate price lines.
     */
    private void renderPriceInfo() {
        if (depositPay == null) {
            layout_price_bottom.setVisibility(View.GONE);
            return;
        } else {
            layout_price_bottom.setVisibility(View.VISIBLE);
        }
        if (depositPay.price_items != null && depositPay.price_items.size() > 0) {
            layout_price_content.setVisibility(View.VISIBLE);
            layout_price_content.removeAllViews();
            for (CalcCommission.PriceItem item : depositPay.price_items) {
                // Each row is inflated without a parent and attached only after its title, HTML
                // detail and info icon are set.
                View view = View.inflate(this, R.layout.layout_contract_price_item, null);
                TextView text_title = view.findViewById(R.id.text_title);
                TextView text_detail = view.findViewById(R.id.text_detail);
                ImageView img_desc = view.findViewById(R.id.img_desc);

                text_title.setText(convertString(item.title));
                text_detail.setText(Html.fromHtml(convertString(item.detail_html)));

                // The info icon appears only when the item has a scheme URL, and tapping it opens
                // that scheme route.
                if (TextUtils.isEmpty(item.desc_scheme_url)) {
                    img_desc.setVisibility(View.GONE);
                } else {
                    img_desc.setVisibility(View.VISIBLE);
                    img_desc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeUtil.getInstance().initData(NNDepositPayAty.this, item.desc_scheme_url).schemeProcessing();
                        }
                    });
                }
                layout_price_content.addView(view);
            }
        } else {
            layout_price_content.setVisibility(View.GONE);
        }

        // The summary row is independent of the item list and can show even when there are no
        // price items.
        if (depositPay.price_summary_item != null) {
            layout_price_summary.setVisibility(View.VISIBLE);
            text_price_summary_title.setText(convertString(depositPay.price_summary_item.title));
            text_price_summary_detail.setText(Html.fromHtml(convertString(depositPay.price_summary_item.detail_html)));
        } else {
            layout_price_summary.setVisibility(View.GONE);
        }
    }
}
