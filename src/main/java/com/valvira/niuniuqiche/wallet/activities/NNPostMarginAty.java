/*
 * Lets the user raise a margin amount in fixed steps of 100, 500, 1000 or 5000, capped at 10000
 * and by the available balance, then returns the chosen amount to the calling screen through
 * setResult. onCreate reads the base and starting amounts from Intent extras and shows the web
 * explanation layout by default. It then asks the server for eligibility, and that response
 * decides whether the stepper layout or the web and certification layout is shown, and supplies
 * the balance. Add clicks raise the target at once, while a CountDownTimer animates the displayed
 * figure up towards it. Wallet events arriving through EventBus set flags that onResume consumes
 * to reload the balance or eligibility.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.CheckPostMargin;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNMyWallet;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.valvira.niuniuqiche.wallet.utils.WalletUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NNPostMarginAty extends NNBaseCTActivity implements View.OnClickListener{
    /**
     * Intent extra key for the label of the page that opened this screen; the label is also
     * attached to every analytics event sent from here.
     */
    public static final String FROM="from";
    /**
     * Extra key for the base amount, which is read on entry and echoed back unchanged in the
     * result.
     */
    public static final String POST_MARGIN = "POST_MARGIN";
    /**
     * Extra key for the starting target on entry and for the chosen target in the result.
     */
    public static final String CURRENT_POST_MARGIN = "CURRENT_POST_MARGIN";
    //资源下架或删除参数
    public static final String POST_ID = "POST_ID";
    /**
     * Read on entry with a default of -1 and passed back in the result unchanged, as is POST_ID.
     */
    public static final String INDEX = "INDEX";
    /**
     * Extra key for whether confirming must first show a freeze confirmation dialog.
     */
    public static final String NEED_SHOW_DIALOG = "NEED_SHOW_DIALOG";
    public static final String MY_RESOURES="我的资源列表";
    public static final String EDIT_RES="编辑资源";
    public static final String RELEASE_RES="发布资源";

    /**
     * Enabled or disabled by checkAddButton according to how much room is left below the 10000
     * ceiling.
     */
    private Button add_100, add_500, add_1000, add_5000, reset;
    private TextView tv_post_margin;
    private WebView web_layout;
    private LinearLayout certification_layout;
    private TextView post_margin_detail;
    /**
     * 调顶价至
     */
    private LinearLayout post_margin_layout;
    private TextView pub_title_help;
    private CheckBox mAgreementCheckBox;
    /**
     * Mirrors the agreement check box; confirm refuses to raise the amount while this is false.
     */
    private boolean mIsAcceptAgreement;
    /**
     * 可用金额
     */
    private TextView available_amount_display;
    private TextView deposit;
    /**
     * 当前标刊底价
     */
    private int post_margin;
    /**
     * Target amount being edited. It starts from the CURRENT_POST_MARGIN extra, grows with each
     * accepted add click and is reset to post_margin; its excess over post_margin is what gets
     * checked against the balance.
     */
    private int current_post_margin;
    /**
     * 资源下架或删除之后相对于父类需要改变的参数
     */
    private int post_id;
    private int index;
    /**
     * 资源下架或删除 确认操作前是否需要弹窗确认
     */
    private boolean needShowDialog;
    /**
     * Balance parsed from the server string. It stays 0 until the first successful parse, so until
     * then any add that leaves the target above post_margin is refused.
     */
    private float _available_amount;
    private LinearLayout confirm;
    private LinearLayout mobile;
    private View pub_title_back_btn;
    private TextView pub_title_text;
    private TextView post_margin_best;
    /**
     * Set by a deposit wallet event and consumed in onResume to reload the balance.
     */
    private boolean isRefresh;
    /**
     * Set by a verification wallet event and consumed in onResume to rerun the eligibility
     * request.
     */
    private boolean isRefresh_verification;
    /**
     * Kept so that a second insufficient-balance dialog is not stacked while one is still showing.
     */
    SweetAlertDialog dialog;
    /**
     * Value currently shown while the count-up animation runs; each timer tick moves it towards
     * current_post_margin.
     */
    private int start_amount;
    private final int INC_AMOUNT_DEFAULT = 7;
    /**
     * Step added to start_amount on each timer tick; onTick recomputes it from the remaining gap
     * before each use.
     */
    private int inc_amount = INC_AMOUNT_DEFAULT;
    /**
     * Runs for at most 60 seconds with a 10 ms tick, animating the displayed amount up to the
     * target.
     */
    private CountDownTimer mTimer;
    /**
     * Eligibility flag from the server. It selects the visible layout and which analytics event
     * name the contact click reports.
     */
    private boolean can_add_post_margin = false;
    private String fromPage="";
    /**
     * True while the animation runs, so that further add clicks only raise the target instead of
     * restarting the timer from the shown value.
     */
    private boolean isTiming = false;
    /**
     * Cached customer service info, passed back into each request so a later call can reuse what
     * the last one returned.
     */
    private CustomerService serviceUserInfo;

    /**
     * Views are bound before the extras are read because the initial text is written straight into
     * tv_post_margin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.color_post_margin_title);
        setContentView(R.layout.activity_post_margin);
        // Registers for wallet events; this is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        Intent intent = getIntent();
        fromPage = getIntent().getStringExtra(FROM);
        // Both amounts default to 0 when the extra is absent.
        post_margin = intent.getIntExtra(POST_MARGIN, 0);
        current_post_margin = intent.getIntExtra(CURRENT_POST_MARGIN, 0);
        //资源下架或删除相关
        post_id = getIntent().getIntExtra(POST_ID, -1);
        index = getIntent().getIntExtra(INDEX, -1);
        needShowDialog = getIntent().getBooleanExtra(NEED_SHOW_DIALOG, false);
        tv_post_margin.setText(current_post_margin+"");

        fromPage = getIntent().getStringExtra(FROM);

        // Shows the web layout until the eligibility response decides which layout should stay
        // visible.
        showWeb();

        requestCheckPostMargin();
        //调顶价
        mTimer = new CountDownTimer(60 * 1000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Chooses the step from the gap between the target and the shown value. For
                // example, shown 1000 with target 2000 gives a gap of 1000, which is not above
                // 1000 but is above 500, so the step is 70 and the display moves to 1070.
                if (current_post_margin - start_amount > 5000) {
                    inc_amount = 1050;
                } else if (current_post_margin - start_amount > 1000) {
                    inc_amount = 350;
                } else if (current_post_margin - start_amount > 500) {
                    inc_amount = 70;
                } else if (current_post_margin - start_amount > 100) {
                    inc_amount = 35;
                } else {
                    inc_amount = INC_AMOUNT_DEFAULT;
                }
                start_amount += inc_amount;
                // Once a step would pass the target, the timer stops and the display snaps to the
                // exact target. For example, shown 1995 with target 2000 uses step 7, 2002 exceeds
                // 2000, so 2000 is shown.
                if (start_amount <= current_post_margin) {
                    tv_post_margin.setText(postMarginDisplayer(start_amount));
                    isTiming = true;
                } else {
                    mTimer.cancel();
                    tv_post_margin.setText(postMarginDisplayer(current_post_margin));
                    isTiming = false;
                    //重置数量
                    inc_amount = INC_AMOUNT_DEFAULT;
                }
            }
            @Override
            public void onFinish() {
                // If the 60 seconds run out before the count reaches the target, the exact target
                // is shown anyway.
                isTiming = false;
                tv_post_margin.setText(postMarginDisplayer(current_post_margin));
            }
        };

    }

    /**
     * Finds every view and attaches this activity as the click listener. This must run before any
     * other method touches these fields.
     */
    private void initViews() {
        tv_post_margin = (TextView) findViewById(R.id.post_margin);
        add_100 = (Button) findViewById(R.id.add_100);
        add_100.setOnClickListener(this);
        add_500=(Button)findViewById(R.id.add_500);
        add_500.setOnClickListener(this);
        add_1000=(Button)findViewById(R.id.add_1000);
        add_1000.setOnClickListener(this);
        add_5000=(Button)findViewById(R.id.add_5000);
        add_5000.setOnClickListener(this);
        reset=(Button)findViewById(R.id.reset);
        reset.setOnClickListener(this);
        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("添加靠谱金");

        post_margin_layout = (LinearLayout) findViewById(R.id.post_margin_layout);
        web_layout = (WebView) findViewById(R.id.web_layout);
        available_amount_display=(TextView)findViewById(R.id.available_amount_display);
        confirm = (LinearLayout) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        mobile = (LinearLayout) findViewById(R.id.mobile);
        mobile.setOnClickListener(this);
        certification_layout=(LinearLayout)findViewById(R.id.certification_layout);
        certification_layout.setVisibility(View.GONE);
        certification_layout.setOnClickListener(this);
        pub_title_help = (TextView) findViewById(R.id.pub_title_help);
        pub_title_help.setOnClickListener(this);

        deposit=(TextView)findViewById(R.id.deposit);
        deposit.setOnClickListener(this);

        mAgreementCheckBox = (CheckBox)findViewById(R.id.agreement_check_box);
        // Keeps mIsAcceptAgreement in sync with the box; the listener is attached before
        // setChecked so that the initial check also sets the flag.
        mAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAcceptAgreement = isChecked;
            }
        });
        // Starts with the agreement accepted, so the flag is true unless the user unticks the box.
        mAgreementCheckBox.setChecked(true);


        post_margin_detail =(TextView)findViewById(R.id.post_margin_detail);
        post_margin_detail.setOnClickListener(this);

        post_margin_best =(TextView)findViewById(R.id.post_margin_best);
        // Renders the label underlined so it reads as a link.
        post_margin_best.setText(android.text.Html.fromHtml("<u>靠谱金好处</u>"));
        post_margin_best.setOnClickListener(this);
    }

    /**
     * Dispatches every click on this screen. Most branches first send an analytics event tagged
     * with the source page and the button label.
     */
    @Override
    public void onClick(View view) {
        HashMap<String, Object> map = null;
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.add_100:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","加100");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                // The balance check already includes this click's increment; when it fails, a
                // recharge dialog appears and nothing changes.
                if (checkAvailableAmout(100)) {
                    // Only a click made while no animation is running starts the timer from the
                    // current target. Later clicks just move the target and the running ticks
                    // catch up.
                    if(!isTiming) {
                        start_amount = current_post_margin;
                        inc_amount = INC_AMOUNT_DEFAULT;
                        isTiming=true;
                        mTimer.start();
                    }
                    current_post_margin += 100;
                    tv_post_margin.setText(postMarginDisplayer(current_post_margin));
                    // Passing true lets checkAddButton warn the user once even the 100 step no
                    // longer fits under 10000.
                    checkAddButton(true);
                }
                break;
            case R.id.add_1000:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","加1000");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                if (checkAvailableAmout(1000)) {
                    if(!isTiming) {
                        start_amount = current_post_margin;
                        inc_amount = INC_AMOUNT_DEFAULT * 10;
                        isTiming=true;
                        mTimer.start();
                    }
                    current_post_margin += 1000;
                    tv_post_margin.setText(postMarginDisplayer(current_post_margin));
                    checkAddButton(true);
                }
                break;
            case R.id.add_500:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","加500");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                if (checkAvailableAmout(500)) {
                    if(!isTiming) {
                        start_amount = current_post_margin;
                        inc_amount = INC_AMOUNT_DEFAULT * 5;
                        isTiming=true;
                        mTimer.start();
                    }
                    current_post_margin += 500;
                    tv_post_margin.setText(postMarginDisplayer(current_post_margin));
                    checkAddButton(true);
                }
                break;
            case R.id.add_5000:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","加5000");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                if (checkAvailableAmout(5000)) {
                    if(!isTiming) {
                        start_amount = current_post_margin;
                        inc_amount = INC_AMOUNT_DEFAULT * 50;
                        isTiming=true;
                        mTimer.start();
                    }
                    current_post_margin += 5000;
                    tv_post_margin.setText(postMarginDisplayer(current_post_margin));
                    checkAddButton(true);
                }
                break;

            case R.id.confirm:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","确定");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                // The agreement is only required when the amount is being raised above the base;
                // confirming at or below the base skips this check.
                if(!mIsAcceptAgreement && (current_post_margin - post_margin)>0){
                    ToastUtil.show(this,"请同意《在线交易协议》",1);
                }else{
                    //extra数据处理
                    if (needShowDialog) {
                        //判断是否需要做操作,如果调顶价大于底价则需要操作
                        if (current_post_margin - post_margin > 0) {
                            // The dialog states the amount to be frozen as the target minus the
                            // base, e.g. base 200 and target 700 gives 500. When needShowDialog is
                            // set and the amount was not raised, the click ends here without a
                            // result.
                            new SweetAlertDialog(this, 5)
                                    .setTitleText("提示")
                                    .setContentText((post_margin <= 0 ? "靠谱金" : "增加靠谱金") + (current_post_margin - post_margin) + "元，将直接从您的牛保宝中冻结。")
                                    .setCancelText("取消").showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Returns the target, the base and the pass-through id
                                            // and index, then closes this screen.
                                            Intent intent = new Intent();
                                            intent.putExtra(CURRENT_POST_MARGIN, current_post_margin);
                                            intent.putExtra(POST_MARGIN, post_margin);
                                            intent.putExtra(POST_ID, post_id);
                                            intent.putExtra(INDEX, index);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // Without the dialog requirement the same four extras are returned
                        // immediately, even when the amount was not raised.
                        Intent intent = new Intent();
                        intent.putExtra(CURRENT_POST_MARGIN, current_post_margin);
                        intent.putExtra(POST_MARGIN, post_margin);
                        intent.putExtra(POST_ID, post_id);
                        intent.putExtra(INDEX, index);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.post_margin_detail:
                Intent detailIntent = new Intent(this, NNWebViewActivity.class);
                detailIntent.putExtra("weburlpath", NNOkHttpClient.API_CONTRACT_AGREEMENT);
                startActivity(detailIntent);
                break;
            case R.id.post_margin_best:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","靠谱金介绍下方");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                //百度埋点:
                BaiDuEvent.getInstance().onEvent(this,"E_V1_ADD_KOP","靠谱金好处");

                Intent descIntent=new Intent(this,NNWebViewActivity.class);
                descIntent.putExtra("webtitletext","靠谱金介绍");
                // The account token is appended directly to the description URL.
                descIntent.putExtra("weburlpath", NNOkHttpClient.SERVICES_POST_MARGIN_DESC+AccountUtil.getToken());
                startActivity(descIntent);

                break;
            case R.id.reset:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","重置");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                // Restores the base amount. If the animation is running, its next tick finds the
                // shown value above the new target, cancels and snaps to it.
                current_post_margin = post_margin;
                tv_post_margin.setText(current_post_margin+ "");
                // Passing false re-enables the buttons that fit without showing a toast.
                checkAddButton(false);
                break;
            case R.id.pub_title_help:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","靠谱金介绍右上角");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                BaiDuEvent.getInstance().onEvent(this,"E_V1_ADD_KOP","靠谱金介绍");

                Intent intent=new Intent(this,NNWebViewActivity.class);
                intent.putExtra("webtitletext","靠谱金介绍");
                intent.putExtra("weburlpath",NNOkHttpClient.SERVICES_POST_MARGIN_DESC+AccountUtil.getToken());
                startActivity(intent);

                break;
            case R.id.deposit:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","去充值");
                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                BaiDuEvent.getInstance().onEvent(this,"E_V1_ADD_KOP","去充值");

                // Navigation goes through SchemeUtil; if a deposit wallet event arrives while
                // away, onResume reloads the balance on return.
                SchemeUtil.getInstance().initData(NNPostMarginAty.this, "niuniu://71").schemeProcessing();
                break;
            case R.id.certification_layout:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                map.put("点击","升级公司认证");
                ZhugeIOHelper.track("添加靠谱金等级不足Click", map);
                //百度埋点:
                BaiDuEvent.getInstance().onEvent(this,"E_V1_ADD_KOP","认证升级");
                SchemeUtil.getInstance().initData(NNPostMarginAty.this, "niuniu://11").schemeProcessing();
                break;
            case R.id.mobile:
                map = new HashMap<>();
                map.put(FROM, fromPage);
                // Both branches send the same label; only the event name differs by eligibility.
                if(can_add_post_margin==false) {
                    map.put("点击","联系客服");
                    ZhugeIOHelper.track("添加靠谱金等级不足Click", map);
                }else{
                    map.put("点击","联系客服");
                    ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                }

                // The cached info is passed in, and a successful reply replaces the cache for the
                // next click; a failure leaves it unchanged.
                AccountUtil.requestGetUserCustomerService(this, serviceUserInfo,new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNPostMarginAty.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Fetches eligibility and balance with the account token. A 200 response stores both and
     * switches to the stepper or the web layout, while a failure forces the web layout.
     */
    private void requestCheckPostMargin(){
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHECK_POST_MARGIN(), params,
                new NNOkHttpResponseHandler<CheckPostMargin>(new TypeReference<Result<CheckPostMargin>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, CheckPostMargin entity) {
                        // A response that is not 200 leaves the current layout and values
                        // untouched.
                        if (statusCode == 200) {
                            can_add_post_margin = entity.can_add_post_margin;
                            // If the balance string cannot be parsed, the old balance stays and
                            // the button states are not refreshed, but the display text and layout
                            // are still updated.
                            try {
                                _available_amount = Float.parseFloat(entity.available_amount);
                                checkAddButton(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        available_amount_display.setText(entity.available_amount_display);
                        // Ineligible users get the web explanation plus the certification entry,
                        // with confirm and the stepper hidden.
                        if(!can_add_post_margin) {
                            web_layout.setVisibility(View.VISIBLE);
                            initWebView();
                            certification_layout.setVisibility(View.VISIBLE);
                            confirm.setVisibility(View.GONE);
                            pub_title_help.setVisibility(View.GONE);
                            post_margin_layout.setVisibility(View.GONE);
                            ZhugeIOHelper.track("添加靠谱金等级不足PV",FROM, fromPage);
                        }else{
                            web_layout.setVisibility(View.GONE);
                            post_margin_layout.setVisibility(View.VISIBLE);
                            pub_title_help.setVisibility(View.VISIBLE);
                            certification_layout.setVisibility(View.GONE);
                            confirm.setVisibility(View.VISIBLE);
                            ZhugeIOHelper.track("添加靠谱金等级满足PV",FROM, fromPage);
                        }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String m) {
                        // Any failure falls back to the same layout as showWeb, so confirm is
                        // never reachable after a failed check.
                        super.onFailure(statusCode, error, errorCode, m);
                        web_layout.setVisibility(View.VISIBLE);
                        initWebView();
                        certification_layout.setVisibility(View.VISIBLE);
                        pub_title_help.setVisibility(View.GONE);
                        confirm.setVisibility(View.GONE);
                        post_margin_layout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the stepper and help link and hides the web view; certification and confirm visibility
     * are left as they are.
     */
    private void showPostMargin(){
        web_layout.setVisibility(View.GONE);
        post_margin_layout.setVisibility(View.VISIBLE);
        pub_title_help.setVisibility(View.VISIBLE);
    }

    /**
     * Default layout that holds until the eligibility response arrives: the web explanation and
     * certification entry are shown, and confirm, help and the stepper are hidden.
     */
    private void showWeb(){
        web_layout.setVisibility(View.VISIBLE);
        initWebView();
        certification_layout.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.GONE);
        pub_title_help.setVisibility(View.GONE);
        post_margin_layout.setVisibility(View.GONE);

    }

    /**
     * Configures the web view with JavaScript and a wide viewport, then loads the description page
     * with the token appended; each call reloads the page.
     */
    private void initWebView() {
        web_layout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = this.web_layout.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.web_layout.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        web_layout.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        this.web_layout.loadUrl(NNOkHttpClient.SERVICES_POST_MARGIN_DESC+AccountUtil.getToken());

    }

    /**
     * Called through EventBus for wallet events. It only sets flags, so the actual reload waits
     * until onResume; null events and events without an operation are ignored.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getOperation())) {
            return;
        }
        // Only the deposit and verification operations have any effect; any other value is
        // ignored.
        if ("deposit".equals(event.getOperation())) {
            isRefresh=true;
        }  else if ("verification".equals(event.getOperation())) {
            isRefresh_verification=true;
        }

    }


    /**
     * 检测可用余额
     */
    private boolean checkAvailableAmout(int addBtnAmount) {
        // Refuses an add when the new excess over the base would exceed the balance. Example: base
        // 200, target 700, balance 1000 and add 500 gives 1000, which is not above 1000, so it is
        // allowed; add 1000 gives 1500, so the dialog shows and false is returned.
        if (current_post_margin + addBtnAmount - post_margin > _available_amount) {
            // A new dialog is built only when none is currently showing, so repeated clicks do not
            // stack dialogs.
            if(dialog == null || !dialog.isShowing()) {
                dialog = new SweetAlertDialog(this, 5)
                        .setTitleText("提示")
                        .setContentText("您的牛保宝余额不足，请先充值。")
                        .setCancelText("取消").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmText("立即充值")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put(FROM, fromPage);
                                map.put("点击","弹窗-立即充值");
                                ZhugeIOHelper.track("添加靠谱金等级满足Click", map);
                                //百度埋点:
                                BaiDuEvent.getInstance().onEvent(NNPostMarginAty.this,"E_V1_ADD_KOP","弹窗-立即充值");

                                SchemeUtil.getInstance().initData(NNPostMarginAty.this, "niuniu://71").schemeProcessing();
                                sweetAlertDialog.dismiss();
                            }
                        });
                dialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Sets all four add buttons to the same enabled state.
     */
    private void enableOrDisableAddButs(boolean enableOrDisable) {
        add_100.setEnabled(enableOrDisable);
        add_500.setEnabled(enableOrDisable);
        add_1000.setEnabled(enableOrDisable);
        add_5000.setEnabled(enableOrDisable);
    }

    /**
     * 剩余相加数值小于按钮数额则不可点击
     *
     * @param toastDisplajy 是否toast提醒
     */
    private void checkAddButton(boolean toastDisplajy) {
        // The room left below the fixed 10000 ceiling decides each button independently; the
        // balance is not considered here. Example: target 9200 leaves 800, so 5000 and 1000 are
        // disabled while 500 and 100 stay enabled.
        float remainVal = (10000 - current_post_margin);
        if(5000 <= remainVal){
            add_5000.setEnabled(true);
        }else{
            add_5000.setEnabled(false);
        }
        if(1000 <= remainVal){
            add_1000.setEnabled(true);
        }else{
            add_1000.setEnabled(false);
        }
        if(500 <= remainVal){
            add_500.setEnabled(true);
        }else{
            add_500.setEnabled(false);
        }
        if(100 <= remainVal){
            add_100.setEnabled(true);
        }else{
            add_100.setEnabled(false);
            // The range toast only appears for add clicks, since the other callers pass false.
            if(toastDisplajy){
                ToastUtil.show(this,"靠谱金需在100-10000范围内",1);
            }
        }
    }

    /**
     * Consumes the flags set by wallet events, clearing each one before the request so that a
     * later resume does not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            WalletUtil.getInstance().requestMyAccount(new WalletUtil.MyAccountListener() {
                @Override
                public void onRequestMyAccountSuccess(NNMyWallet nNMyWallet) {
                    available_amount_display.setText(convertString(nNMyWallet.getAvailable_amount_display(), "0.0"));
                    try {
                        // A successful parse replaces the balance used by checkAvailableAmout; a
                        // failed parse keeps the old value.
                        _available_amount = Float.parseFloat(nNMyWallet.getAvailable_amount());
                        checkAddButton(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkAddButton(false);
                }

                @Override
                public void onRequestMyAccountFailure() {

                }
            });

        }
        if (isRefresh_verification) {
            isRefresh_verification = false;
            // Reruns the eligibility request, which can switch between the stepper and web
            // layouts.
            requestCheckPostMargin();
        }

    }

    /**
     * 靠谱金显示方式
     */
    private String postMarginDisplayer(int contributionNum) {

        // Formats the amount as a plain decimal string; the animation and the add clicks both
        // write the display through this method.
        return contributionNum + "";
    }

    /**
     * Unregisters the EventBus subscription made in onCreate so that no further events reach this
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
