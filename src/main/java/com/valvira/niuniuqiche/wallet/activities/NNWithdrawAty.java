/*
 * Shows a cash-out form, loads the user's withdrawable balance, saved accounts and notice HTML
 * from the server, and submits a withdrawal after an SMS code check and payment-password
 * verification. It has two modes. When the launching URI carries type "task_bonus", the task
 * endpoints and the preset amount field are used. Otherwise the normal form offers alipay,
 * personal bank and company bank options. requestCashOutInfo passes its response to
 * renderNavAndTopTip and then to renderNormal or renderTask, which fill the fields and store the
 * notices that setRbSelected later shows for each option. Text watchers enable the submit button
 * only when the fields for curRbIndex are non-empty, and a submit tap runs checkMoney, then
 * password verification, then requestCashOut.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.PaymentPasswordHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the single onClick below serves every view registered
 * with this in initViews.
 */
public class NNWithdrawAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Countdown length for the verification-code button in milliseconds (60 × 1000 = 60 000). With
     * INTERVAL at 1 000 ms, the timer ticks once per second for a minute.
     */
    private static final long DURATION = 60 * 1000;
    private static final long INTERVAL = 1000;
    private TextView tv_avaliable_amount;
    private EditText alipay_account,bank_account,bank_open,company_bank_account,company_bank_open,verify_code,money,name,amount;
    private TextView company_name;
    private TextView mGetValidCode;
    private TextView mobile;
    private Button btn_submit;
    /**
     * Holds a field's text just before its latest edit. Every watcher in this class writes it in
     * beforeTextChanged, but only the money watcher reads it back, to restore the previous amount
     * when a new one is out of range.
     */
    private String lastStr = "";
    /**
     * Withdrawable balance parsed from available_amount in the info response. It stays 0 if that
     * value is missing or not a number, and checkMoney then refuses any withdrawal. The money
     * watcher also caps typed input against it.
     */
    private float _available_amount = 0;
    private NNLoading progress;
    /**
     * Notice HTML for each cash-out option and section, filled by renderNormal or renderTask.
     * setRbSelected picks the three strings of the chosen option and hides any section whose
     * string is null or empty.
     */
    private String task_bonus_alipay_section3_notice_html,alipay_section2_notice_html,alipay_section3_notice_html;
    private String alipay_section1_notice_html, personal_section1_notice_html, personal_section2_notice_html, company_section1_notice_html, personal_section3_notice_html;
    private String company_section2_notice_html, company_section3_notice_html;
    /**
     * Mode read from the launching URI's type query parameter. Only the value "task_bonus" changes
     * behaviour: it switches the endpoints, the amount field and the SMS code type. Null or any
     * other value means the normal form.
     */
    private String type;
    /**
     * Preset amount from the URI's draw_amount parameter, sent only in task_bonus mode when
     * fetching the page data.
     */
    private String draw_amount;
    /**
     * Unmasked mobile number from the server response. The code button prefers it over the
     * account's stored number whenever it passes the mobile check.
     */
    private String withdrawMobile;

    private LinearLayout section_1_tip_layout,section_2_tip_layout,section_3_tip_layout;
    private TextView section_1_tip,section_2_tip,section_3_tip;
    private LinearLayout layout_alipay_notice;
    private TextView text_alipay_notice;

    private TextView common_title_text;
    private TextView common_right_title2;
    private TextView common_right_title1;
    private LinearLayout common_right_layout;
    private LinearLayout common_back_layout;
    private TextView name_title;
    private TextView amount_title;

    private LinearLayout layout_top_tip;
    private TextView text_top_tip;

    /**
     * Holds one of the four status constants below, as returned by the server, and decides whether
     * the company option can be selected. refreshCompanyVerifyStatus updates it on its own after
     * the user returns from verification.
     */
    private String company_verify_status;
    /**
     * Server text shown in the dialog when the company option is tapped but the company is not
     * approved.
     */
    private String company_bank_disabled_reason;

    private LinearLayout cash_out_layout;
    private LinearLayout rb_alipay_layout;
    private LinearLayout rb_bank_layout;
    private LinearLayout rb_company_layout;
    private ImageView rb_alipay,rb_bank,rb_company;
    private LinearLayout name_layout,amount_layout;
    private LinearLayout alipay_layout,bank_account_layout,bank_open_layout,company_bank_account_layout,company_bank_open_layout,company_name_layout;
    private LinearLayout layout_head_normal;
    /**
     * Value sent as cash_out[_type]. It starts as the server's choice and is then overwritten by
     * setRbSelected with "alipay", "bank" or "company_bank". requestCashOut sends nothing for any
     * value it does not list.
     */
    private String cash_out_type;
    private CountDownTimerUtils countDownTimerUtils;
    private CommonDialog serviceDialog;
    /**
     * Radio images in index order: 0 alipay, 1 bank, 2 company. setRbSelected indexes by this
     * order, so any new option must be added here at the matching position.
     */
    private List<ImageView> rbList;

    /**
     * Status values compared against company_verify_status. Any value outside these four makes a
     * tap on the company option do nothing.
     */
    private final String NOT_STARTED = "not_started", PENDING = "pending", REJECTED = "rejected", APPROVED = "approved";
    /**
     * Set when the user leaves to start company verification. onResume clears it and refetches the
     * status once.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Deep-link parameters are read before initViews and requestCashOutInfo because the
        // request picks its endpoint from type. Uri.getQueryParameter throws for non-hierarchical
        // URIs; the catch then leaves both values null and the normal form is used.
        if (uri != null) {
            try {
                if (TextUtils.isEmpty(type)) {
                    type = uri.getQueryParameter("type");
                }
                if (TextUtils.isEmpty(draw_amount)) {
                    draw_amount = uri.getQueryParameter("draw_amount");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Views must exist before the request starts, since its callbacks write straight into
        // them.
        initViews();

        requestCashOutInfo();
    }

    /**
     * Binds every view and wires the listeners. It must finish before any response arrives:
     * checkoutBtnSubmitStatus, which every text watcher calls, dereferences all the input fields,
     * so no watcher may fire while a field is still unassigned.
     */
    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        // The shared onClick has no case for this view, so tapping the top tip does nothing until
        // renderNavAndTopTip installs its own listener for a tip that carries a scheme_url.
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);

        cash_out_layout = (LinearLayout) findViewById(R.id.cash_out_layout);
        // The whole form stays hidden until renderNormal or renderTask shows it, so a failed info
        // request leaves only the bar and tips.
        cash_out_layout.setVisibility(View.GONE);
        rb_alipay_layout = (LinearLayout) findViewById(R.id.rb_alipay_layout);
        rb_alipay_layout.setOnClickListener(this);
        rb_bank_layout = (LinearLayout) findViewById(R.id.rb_bank_layout);
        rb_bank_layout.setOnClickListener(this);
        rb_company_layout = (LinearLayout) findViewById(R.id.rb_company_layout);
        rb_company_layout.setOnClickListener(this);
        rb_alipay = (ImageView) findViewById(R.id.rb_alipay);
        rb_bank = (ImageView) findViewById(R.id.rb_bank);
        rb_company = (ImageView) findViewById(R.id.rb_company);
        rbList = new ArrayList<>();
        rbList.add(rb_alipay);
        rbList.add(rb_bank);
        rbList.add(rb_company);

        layout_head_normal = (LinearLayout) findViewById(R.id.layout_head_normal);
        name_layout = (LinearLayout) findViewById(R.id.name_layout);
        alipay_layout = (LinearLayout) findViewById(R.id.alipay_layout);
        bank_account_layout = (LinearLayout) findViewById(R.id.bank_account_layout);
        bank_open_layout = (LinearLayout) findViewById(R.id.bank_open_layout);
        company_bank_account_layout = (LinearLayout) findViewById(R.id.company_bank_account_layout);
        company_bank_open_layout = (LinearLayout) findViewById(R.id.company_bank_open_layout);
        company_name_layout = (LinearLayout) findViewById(R.id.company_name_layout);

        tv_avaliable_amount = (TextView) findViewById(R.id.avaliable_amount);
        name_title = (TextView) findViewById(R.id.name_title);
        name = (EditText) findViewById(R.id.name);
        amount_layout = (LinearLayout) findViewById(R.id.amount_layout);
        amount_title = (TextView) findViewById(R.id.amount_title);
        amount = (EditText) findViewById(R.id.amount);
        // In task mode this field holds the amount instead of money. Its watcher only refreshes
        // the submit state and does no range check against the balance.
        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                lastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkoutBtnSubmitStatus();
            }
        });
        alipay_account = (EditText) findViewById(R.id.alipay_account);
        // editWatcher is a field initialised when the activity is constructed, so it is already
        // non-null here even though it is declared further down.
        alipay_account.addTextChangedListener(editWatcher);
        bank_account = (EditText) findViewById(R.id.bank_account);
        bank_account.addTextChangedListener(editWatcher);
        bank_open = (EditText) findViewById(R.id.bank_open);
        bank_open.addTextChangedListener(editWatcher);
        company_bank_open = (EditText) findViewById(R.id.company_bank_open);
        company_bank_open.addTextChangedListener(editWatcher);
        company_bank_account = (EditText) findViewById(R.id.company_bank_account);
        company_bank_account.addTextChangedListener(editWatcher);
        company_name = (TextView) findViewById(R.id.company_name);
        company_name.addTextChangedListener(editWatcher);
        mobile = (TextView) findViewById(R.id.mobile);
        verify_code = (EditText) findViewById(R.id.verify_code);
        verify_code.addTextChangedListener(editWatcher);
        money = (EditText) findViewById(R.id.money);
        // Checks typed amounts against the balance, then styles the field. Example with
        // _available_amount 100: typing "150" after "15" parses 150, Float.compare returns a
        // positive result, and the text is set back to "15". That setText re-enters this watcher
        // with the restored value.
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                lastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Revert to the previous text when the amount is negative or above the available balance
                    if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                        float value = Float.parseFloat(editable.toString());
                        int result = Float.compare(value, _available_amount);
                        if (value < 0  || result > 0) {
                            money.setText(lastStr);
                            Selection.setSelection(money.getEditableText(), lastStr.length() - 1);
                        }
                    }
                    // Any text beginning with "0" is cleared, so an entry such as "05" never
                    // stays. Clearing fires this watcher again with empty text.
                    if(!TextUtils.isEmpty(editable.toString()) && editable.toString().startsWith("0")){
                        money.setText("");
                    }
                    // This call sits inside the try, so text that fails to parse, such as "1.2.3",
                    // skips both the leading-zero check and the button update for that edit.
                    checkoutBtnSubmitStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Non-empty text that does not start with "0" is shown bold at 18sp through the
                // shared span. Anything else falls back to 16sp with the span removed.
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && !editable.toString().startsWith("0")) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    try {
                        money.getText().setSpan(span, 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    try {
                        money.getText().removeSpan(span);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mGetValidCode = (TextView) findViewById(R.id.get_valid_code_button);
        mGetValidCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the server-supplied number and falls back to the account's stored number.
                // If neither is valid, a toast appears and no request is sent.
                String _mobile;
                if(InputUtil.isMobileValid(withdrawMobile)) {
                    _mobile = withdrawMobile;
                }else{
                    _mobile = AccountUtil.getMobile();
                }
                if (!InputUtil.isMobileValid(_mobile)) {
                    ToastUtil.show(NNWithdrawAty.this, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT);
                    verify_code.requestFocus();
                    return;
                }
                closeIme();
                // Sends SMS type "14" in task_bonus mode and "3" otherwise, passing both through
                // unchanged.
                requestSMSCode(_mobile, "task_bonus".equals(type)?"14":"3");
            }
        });
        // The timer drives mGetValidCode's text during the countdown. requestSMSCode starts it
        // only after the server confirms the code was sent.
        countDownTimerUtils = new CountDownTimerUtils(mGetValidCode, DURATION, INTERVAL);
        countDownTimerUtils.setDefaultTip("获取验证码");

        progress = (NNLoading) findViewById(R.id.progress);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // All tip sections start hidden. setRbSelected or renderTask reveals the ones with
        // non-empty notice HTML.
        section_1_tip_layout = (LinearLayout) findViewById(R.id.section_1_tip_layout);
        section_1_tip_layout.setVisibility(View.GONE);
        section_2_tip_layout = (LinearLayout) findViewById(R.id.section_2_tip_layout);
        section_2_tip_layout.setVisibility(View.GONE);
        section_3_tip_layout = (LinearLayout) findViewById(R.id.section_3_tip_layout);
        section_3_tip_layout.setVisibility(View.GONE);
        layout_alipay_notice = (LinearLayout) findViewById(R.id.layout_alipay_notice);
        layout_alipay_notice.setVisibility(View.GONE);

        section_1_tip = (TextView) findViewById(R.id.section_1_tip);
        section_2_tip = (TextView) findViewById(R.id.section_2_tip);
        section_3_tip = (TextView) findViewById(R.id.section_3_tip);
        text_alipay_notice = (TextView) findViewById(R.id.text_alipay_notice);
    }

    /**
     * Applies the server nav: the title plus at most the first two buttons. Each button's
     * scheme_url is stored as the view tag that onClick reads back. A null nav leaves the bar
     * untouched, and a missing second button hides the second slot.
     */
    private void renderNav(NNCommonNav nav) {
        if(nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean buttonBean1 = null;
            NNCommonNav.ButtonBean buttonBean2 = null;
            if(nav.buttons != null && !nav.buttons.isEmpty()) {
                buttonBean1 = nav.buttons.get(0);
                if(nav.buttons.size() > 1) {
                    buttonBean2 = nav.buttons.get(1);
                }
            }
            if(buttonBean1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(buttonBean1.text));
                common_right_title1.setTag(buttonBean1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if(buttonBean2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(buttonBean2.text));
                common_right_title2.setTag(buttonBean2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            // Runs after both right buttons have their final visibility and text, because the
            // title width is computed from the measured width of that layout.
            resetNavigationBarTitle();
        }
    }

    /**
     * Centres the title by giving it the screen width minus twice the wider side. Example: a 1080
     * px screen, a 120 px back layout and a 200 px right layout give 1080 − 2 × 200 = 680 px. The
     * text size is then fitted between 17 and 14 into that width.
     */
    private void resetNavigationBarTitle(){
        int back_width = 0;
        int right_width = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the layout's
            // natural width, whatever its current layout params are.
            common_back_layout.measure(0, 0);
            back_width = common_back_layout.getMeasuredWidth();
        }

        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right_width = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int max_contant_width = back_width > right_width ? back_width : right_width;
            int title_width = ViewUtils.getScreenWidthPixels(this) - max_contant_width * 2;
            common_title_text.getLayoutParams().width = title_width;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, title_width);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提现
                // Analytics are logged only for the alipay and bank types. A null cash_out_type
                // throws here and is caught, so the submission still goes on to checkMoney.
                try{
                    if(cash_out_type.equals("alipay")){//支付宝
                        BaiDuEvent.getInstance().onEvent(this, "E_V1_WITHDRAWAL", "确认提交-支付宝");
                    }else if(cash_out_type.equals("bank")){
                        BaiDuEvent.getInstance().onEvent(this, "E_V1_WITHDRAWAL", "确认提交-银行账号");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the verified callback calls requestCashOut, so a failed or cancelled
                // password check sends nothing.
                if(checkMoney()) {
                    PaymentPasswordHelper.verify(NNWithdrawAty.this, new PaymentPasswordHelper.OnPaymentPasswordVerifiedListener() {
                        @Override
                        public void onVerified() {
                            requestCashOut();
                        }
                    });
                }
                break;
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is the scheme_url that renderNav stored. A missing or malformed
                    // value is swallowed by the catch.
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url).schemeProcessing();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String scheme_url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, scheme_url).schemeProcessing();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rb_alipay_layout:
                setRbSelected(0);
                break;
            case R.id.rb_bank_layout:
                setRbSelected(1);
                break;
            case R.id.rb_company_layout:
                // The company option is selectable only when the status is approved. A pending
                // status shows the server reason. Not started or rejected offers to start
                // verification, which opens a scheme and sets needRefresh so that onResume
                // refetches the status. Nothing selects the option automatically afterwards; the
                // user must tap it again.
                if(APPROVED.equals(company_verify_status)) {
                    setRbSelected(2);
                }else if(PENDING.equals(company_verify_status)){
                    SweetAlertDialog dialog = new SweetAlertDialog(NNWithdrawAty.this, SweetAlertDialog.NORMAL_TYPE);
                    dialog.setTitleText("提示").setContentText(company_bank_disabled_reason).setConfirmText("知道了").show();
                }else if(NOT_STARTED.equals(company_verify_status) || REJECTED.equals(company_verify_status)){
                    SweetAlertDialog dialog = new SweetAlertDialog(NNWithdrawAty.this, 5);
                    dialog.setTitleText("提示").setContentText(company_bank_disabled_reason)
                            .setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).setConfirmText("立即认证").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            SchemeUtil.getInstance().initData(NNWithdrawAty.this, "niuniu://11").schemeProcessing();
                            sDialog.dismiss();
                            needRefresh = true;
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Index of the selected option, read by checkoutBtnSubmitStatus. It starts at 0, so the alipay
     * rule applies until setRbSelected changes it; task mode never changes it.
     */
    private int curRbIndex = 0;
    /**
     * Selects a cash-out option by index into rbList. It marks the radio image, records
     * curRbIndex, sets cash_out_type, shows that option's inputs and fills the three notice
     * sections. An index outside the list leaves curRbIndex, the images and cash_out_type
     * unchanged; because no branch below matches it, all three notice sections are then hidden.
     */
    protected void setRbSelected(int index) {
        if(rbList != null && index < rbList.size()) {
            curRbIndex = index;
            ImageView iv;
            for (int i = 0, size = rbList.size(); i < size; i++) {
                iv = rbList.get(i);
                if (i == index) {
                    iv.setImageResource(R.drawable.btn_receive_s);
                } else {
                    iv.setImageResource(R.drawable.btn_receive_d);
                }
            }
        }
        // This runs before the layouts change, but it reads only curRbIndex and field text, so its
        // result does not depend on that order.
        checkoutBtnSubmitStatus();

        String _section1_notice = "";
        String _section2_notice = "";
        String _section3_notice = "";
        // Each branch shows only the inputs that requestCashOut sends for that type. The company
        // option hides the name row and shows the company name instead.
        if(index == 0){
            cash_out_type = "alipay";
            name_layout.setVisibility(View.VISIBLE);
            alipay_layout.setVisibility(View.VISIBLE);
            bank_account_layout.setVisibility(View.GONE);
            bank_open_layout.setVisibility(View.GONE);
            company_bank_account_layout.setVisibility(View.GONE);
            company_bank_open_layout.setVisibility(View.GONE);
            company_name_layout.setVisibility(View.GONE);
            _section1_notice = alipay_section1_notice_html;
            _section2_notice = alipay_section2_notice_html;
            _section3_notice = alipay_section3_notice_html;
            name_title.setText("支付宝姓名");
        }else if(index == 1){
            cash_out_type = "bank";
            name_layout.setVisibility(View.VISIBLE);
            alipay_layout.setVisibility(View.GONE);
            company_name_layout.setVisibility(View.GONE);
            bank_account_layout.setVisibility(View.VISIBLE);
            bank_open_layout.setVisibility(View.VISIBLE);
            company_bank_account_layout.setVisibility(View.GONE);
            company_bank_open_layout.setVisibility(View.GONE);
            _section1_notice = personal_section1_notice_html;
            _section2_notice = personal_section2_notice_html;
            _section3_notice = personal_section3_notice_html;
            name_title.setText("开户名");
        }else if(index == 2){
            cash_out_type = "company_bank";
            name_layout.setVisibility(View.GONE);
            company_name_layout.setVisibility(View.VISIBLE);
            alipay_layout.setVisibility(View.GONE);
            bank_account_layout.setVisibility(View.GONE);
            bank_open_layout.setVisibility(View.GONE);
            company_bank_account_layout.setVisibility(View.VISIBLE);
            company_bank_open_layout.setVisibility(View.VISIBLE);
            _section1_notice = company_section1_notice_html;
            _section2_notice = company_section2_notice_html;
            _section3_notice = company_section3_notice_html;
        }

        // Html.fromHtml renders the server markup. A null or empty notice hides its whole section
        // and clears any text left from a previously selected option.
        if(!TextUtils.isEmpty(_section1_notice)) {
            section_1_tip_layout.setVisibility(View.VISIBLE);
            section_1_tip.setText(Html.fromHtml(_section1_notice));
        } else {
            section_1_tip_layout.setVisibility(View.GONE);
            section_1_tip.setText("");
        }
        if(!TextUtils.isEmpty(_section2_notice)) {
            section_2_tip_layout.setVisibility(View.VISIBLE);
            section_2_tip.setText(Html.fromHtml(_section2_notice));
        } else {
            section_2_tip_layout.setVisibility(View.GONE);
            section_2_tip.setText("");
        }
        if(!TextUtils.isEmpty(_section3_notice)) {
            section_3_tip_layout.setVisibility(View.VISIBLE);
            section_3_tip.setText(Html.fromHtml(_section3_notice));
        } else {
            section_3_tip_layout.setVisibility(View.GONE);
            section_3_tip.setText("");
        }
    }

    /**
     * Loads the page data. Task mode adds draw_amount and uses the task endpoint. On success the
     * nav and top tip are rendered first, then the mode-specific form. On failure only the spinner
     * is hidden, so the form stays hidden.
     */
    private void requestCashOutInfo() {
        progress.setVisibility(View.VISIBLE, true);
        progress.setTip("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        String url = NNOkHttpClient.API_CASH_OUT_INFO();
        if("task_bonus".equals(type)){
            params.put("amount", draw_amount);
            url = NNOkHttpClient.API_TASK_CASH_OUT_INFO();
        }
        NNOkHttpClient.instance().get(url, params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                progress.setVisibility(View.GONE);
                renderNavAndTopTip(response);
                if("task_bonus".equals(type)){
                    renderTask(response);
                }else {
                    renderNormal(response);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads data.nav and data.top_tip_info from the response. A missing data object returns before
     * anything changes, while a missing nav still calls renderNav with null, which leaves the bar
     * as it is.
     */
    private void renderNavAndTopTip(JSONObject jsonRoot) {
        if(jsonRoot == null) {
            return;
        }
        JSONObject jsonData = jsonRoot.getJSONObject("data");
        if(jsonData == null) {
            return;
        }
        JSONObject navObj = jsonData.getJSONObject("nav");
        NNCommonNav nav = null;
        if(navObj != null) {
            nav = JSON.parseObject(navObj.toString(), NNCommonNav.class);
        }
        renderNav(nav);

        JSONObject topTipObj = jsonData.getJSONObject("top_tip_info");
        NNDealer.TopTipInfo topTipInfo = null;
        if(topTipObj != null) {
            topTipInfo = JSON.parseObject(topTipObj.toString(), NNDealer.TopTipInfo.class);
        }
        if(topTipInfo != null && !TextUtils.isEmpty(topTipInfo.text)){
            layout_top_tip.setVisibility(View.VISIBLE);
            text_top_tip.setText(convertString(topTipInfo.text));
            // The tip may be at most the screen width minus 36 dp wide, and its text size is
            // reduced from 14 toward 12 to fit.
            final int MAX_WIDTH = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 36);
            final int MAX_SIZE = 14;
            final int MIN_SIZE = 12;
            ViewUtils.resetTvSizeByMaxWidth(text_top_tip, MAX_SIZE, MIN_SIZE, MAX_WIDTH);
            // Without a scheme_url, the listener from initViews stays in place, and it ignores
            // taps on this view.
            if(!TextUtils.isEmpty(topTipInfo.scheme_url)) {
                final NNDealer.TopTipInfo finalTopTipInfo = topTipInfo;
                layout_top_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNWithdrawAty.this, finalTopTipInfo.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the normal form from data: balance, saved account numbers, company status, labels and
     * the notice HTML for each option, then selects the server's cash-out type. The whole body
     * sits in one try, so an exception partway through skips every later step. For example, a null
     * cash_out_type throws at the type checks, and the name and mobile are then never filled.
     */
    private void renderNormal(JSONObject response) {
        cash_out_layout.setVisibility(View.VISIBLE);
        layout_head_normal.setVisibility(View.VISIBLE);
        amount_layout.setVisibility(View.GONE);
        try {
            JSONObject data = response.getJSONObject("data");

            cash_out_type = data.getString("cash_out_type");
            try {
                // A missing or non-numeric available_amount leaves _available_amount at its
                // previous value, which is 0 on the first load. The balance display is then not
                // set either, since both lines share this try.
                _available_amount = Float.parseFloat(data.getString("available_amount"));
                tv_avaliable_amount.setText(convertString(data.getString("available_amount_display"), "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String _alipay_no = data.getString("alipay_no");
            // Skips null, empty and the literal string "null", leaving the field empty with its
            // hint. Filling a field fires editWatcher and re-evaluates the submit button.
            if(!TextUtils.isEmpty(_alipay_no) && !_alipay_no.equals("null")) {
                alipay_account.setText(_alipay_no);
            }
            String _bank_no = data.getString("bank_no");
            String _bank_name = data.getString("bank_name");
            String _company_name = data.getString("company_name");
            String _company_bank_no = data.getString("company_bank_no");
            String _company_bank_name = data.getString("company_bank_name");
            if(!TextUtils.isEmpty(_company_name) && !_company_name.equals("null")) {
                company_name.setText(_company_name);
            }
            if(!TextUtils.isEmpty(_bank_no) && !_bank_no.equals("null")) {
                bank_account.setText(_bank_no);
            }
            if(!TextUtils.isEmpty(_bank_name) && !_bank_name.equals("null")) {
                bank_open.setText(_bank_name);
            }
            if(!TextUtils.isEmpty(_company_bank_no) && !_company_bank_no.equals("null")) {
                company_bank_account.setText(_company_bank_no);
            }
            if(!TextUtils.isEmpty(_company_bank_name) && !_company_bank_name.equals("null")) {
                company_bank_open.setText(_company_bank_name);
            }

            // Must be stored before the type selection below, which checks it for the company
            // option.
            company_verify_status = data.getString("company_verify_status");
            company_bank_disabled_reason = data.getString("company_bank_disabled_reason");

            String page_title = data.getString("page_title");
            String available_amount_label = data.getString("available_amount_label");
            String cash_out_type_label = data.getString("cash_out_type_label");
            String amount_placeholder = data.getString("amount_placeholder");

            ((TextView)findViewById(R.id.cash_out_title)).setText(TUtils.convertString(available_amount_label));
            ((TextView)findViewById(R.id.cash_out_type)).setText(TUtils.convertString(cash_out_type_label));
            if(money != null) {
                money.setHint(TUtils.convertString(amount_placeholder));
            }

            // Must be set before setRbSelected runs below, because setRbSelected copies these
            // strings into the tip views at that moment.
            alipay_section1_notice_html = data.getString("alipay_section1_notice_html");
            alipay_section2_notice_html = data.getString("alipay_section2_notice_html");
            alipay_section3_notice_html = data.getString("alipay_section3_notice_html");
            company_section1_notice_html = data.getString("company_section1_notice_html");
            company_section2_notice_html = data.getString("company_section2_notice_html");
            company_section3_notice_html = data.getString("company_section3_notice_html");
            personal_section1_notice_html = data.getString("personal_section1_notice_html");
            personal_section2_notice_html = data.getString("personal_section2_notice_html");
            personal_section3_notice_html = data.getString("personal_section3_notice_html");

            // A server type of "company_bank" is applied only when the company is approved.
            // Otherwise no option is selected here and the notice sections stay hidden.
            if (cash_out_type.equals("alipay")) {//支付宝
                setRbSelected(0);
            } else if (cash_out_type.equals("bank")) {
                setRbSelected(1);
            } else if (cash_out_type.equals("company_bank")) {
                if(APPROVED.equals(company_verify_status)) {
                    setRbSelected(2);
                }
            }

            String _user_name = data.getString("user_name");
            if(!TextUtils.isEmpty(_user_name) && !_user_name.equals("null")) {
                name.setText(_user_name);
            }
            // In the normal form the holder name comes from the server and cannot be edited.
            // renderTask makes it editable again.
            name.setEnabled(false);
            name_layout.setBackgroundColor(getResources().getColor(R.color.nnc_F9F8F6));
            String _user_mobile = data.getString("user_mobile");
            if(!TextUtils.isEmpty(_user_mobile) && !_user_mobile.equals("null")) {
                withdrawMobile = _user_mobile;
                // Mask the middle digits of the mobile number
                try {
                    // Keeps the first three characters and everything from index 7 on. Example:
                    // "12345678901" becomes "123****8901". A value shorter than seven characters
                    // throws, and the catch leaves it shown unmasked.
                    _user_mobile = _user_mobile.substring(0, 3) + "****" + _user_mobile.substring(7);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mobile.setText(_user_mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the task-bonus form. The amount row replaces the normal header and the name is
     * editable. setRbSelected is not called here, so curRbIndex stays 0 and the submit button
     * follows the alipay rule. requestCashOut accepts the server's cash_out_type here only if it
     * is "alipay" or "task_bonus_alipay".
     */
    private void renderTask(JSONObject response){
        cash_out_layout.setVisibility(View.VISIBLE);
        layout_head_normal.setVisibility(View.GONE);
        amount_layout.setVisibility(View.VISIBLE);
        try {
            JSONObject data = response.getJSONObject("data");

            cash_out_type = data.getString("cash_out_type");
            try {
                // Only the numeric balance is read in this mode; no balance display is set.
                _available_amount = Float.parseFloat(data.getString("available_amount"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String page_title = data.getString("page_title");
            String withdraw_amount_label = data.getString("withdraw_amount_label");
            amount_title.setText(convertString(withdraw_amount_label));
            String amount_placeholder = data.getString("amount_placeholder");
            String withdraw_amount_display = data.getString("withdraw_amount_display");
            if(amount != null) {
                amount.setHint(TUtils.convertString(amount_placeholder));
                amount.setText(convertString(withdraw_amount_display));
                // getBooleanValue yields false when the key is missing, so the amount stays locked
                // unless the server allows editing. A locked field gets the same tint as the
                // read-only name row of the normal form.
                boolean canEdit = data.getBooleanValue("withdraw_amount_editable");
                if(canEdit) {
                    amount.setEnabled(true);
                    amount_layout.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                }else {
                    amount.setEnabled(false);
                    amount_layout.setBackgroundColor(getResources().getColor(R.color.nnc_F9F8F6));
                }
            }

            name_title.setText("支付宝姓名");
            String _user_name = data.getString("user_name");
            if(!TextUtils.isEmpty(_user_name) && !_user_name.equals("null")) {
                name.setText(_user_name);
            }
            name.setEnabled(true);
            name_layout.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));

            String _alipay_no = data.getString("alipay_no");
            if(!TextUtils.isEmpty(_alipay_no) && !_alipay_no.equals("null")) {
                alipay_account.setText(_alipay_no);
            }
            String _user_mobile = data.getString("user_mobile");
            if(!TextUtils.isEmpty(_user_mobile) && !_user_mobile.equals("null")) {
                withdrawMobile = _user_mobile;
                // Mask the middle digits of the mobile number
                try {
                    _user_mobile = _user_mobile.substring(0, 3) + "****" + _user_mobile.substring(7);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mobile.setText(_user_mobile);
            }

            // Section 1 is never shown in this mode and stays hidden from initViews. The
            // task-specific section 3 notice goes to the separate alipay notice block, while the
            // alipay section 2 and 3 notices use the ordinary tip sections.
            task_bonus_alipay_section3_notice_html = data.getString("task_bonus_alipay_section3_notice_html");
            alipay_section2_notice_html = data.getString("alipay_section2_notice_html");
            alipay_section3_notice_html = data.getString("alipay_section3_notice_html");
            if(!TextUtils.isEmpty(task_bonus_alipay_section3_notice_html)) {
                layout_alipay_notice.setVisibility(View.VISIBLE);
                text_alipay_notice.setText(Html.fromHtml(convertString(task_bonus_alipay_section3_notice_html)));
            } else {
                layout_alipay_notice.setVisibility(View.GONE);
                text_alipay_notice.setText("");
            }
            if(!TextUtils.isEmpty(alipay_section2_notice_html)) {
                section_2_tip_layout.setVisibility(View.VISIBLE);
                section_2_tip.setText(Html.fromHtml(alipay_section2_notice_html));
            } else {
                section_2_tip_layout.setVisibility(View.GONE);
                section_2_tip.setText("");
            }
            if(!TextUtils.isEmpty(alipay_section3_notice_html)) {
                section_3_tip_layout.setVisibility(View.VISIBLE);
                section_3_tip.setText(Html.fromHtml(alipay_section3_notice_html));
            } else {
                section_3_tip_layout.setVisibility(View.GONE);
                section_3_tip.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a verification code. The countdown starts and focus moves to the
     * code field only when status is 200 and notice is exactly "success". A missing notice throws
     * and is caught. Transport failures only run the base onFailure, and the button stays free for
     * another attempt.
     */
    private void requestSMSCode(String mobileNo, String type) {
        NNRequestParams params = new NNRequestParams();
        params.put("mobile", mobileNo);
        params.put("type", type);
        String url = NNOkHttpClient.API_GET_CODE_V2();
        NNOkHttpClient.instance().get(url, params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int status = response.getIntValue("status");
                    String notice = response.getString("notice");
                    if (status == 200 && notice.equals("success")) {
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        verify_code.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
            }
        });
    }

    /**
     * Builds the post for the current cash_out_type: the account number for the alipay types, the
     * number and bank name for bank, and the company number and bank name for company_bank. Any
     * other type returns before the spinner appears, so nothing is sent and no message is shown.
     * The amount and the endpoint both follow the mode: amount and the task endpoint in task mode,
     * money and the normal endpoint otherwise.
     */
    private void requestCashOut() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("cash_out[_type]", cash_out_type);
        if ("alipay".equals(cash_out_type) || "task_bonus_alipay".equals(cash_out_type)) {
            params.put("cash_out[alipay_no]", alipay_account.getText() != null ? alipay_account.getText().toString() : "");
        } else if ("bank".equals(cash_out_type)) {
            String _bank_account = bank_account.getText()!=null ?bank_account.getText().toString():"";
            String _bank_open = bank_open.getText()!=null ?bank_open.getText().toString():"";
            params.put("cash_out[bank_no]", _bank_account);
            params.put("cash_out[bank_name]", _bank_open);
        } else if ("company_bank".equals(cash_out_type)) {
            String _bank_account = company_bank_account.getText()!=null ?company_bank_account.getText().toString():"";
            String _bank_open = company_bank_open.getText()!=null ?company_bank_open.getText().toString():"";
            params.put("cash_out[company_bank_no]", _bank_account);
            params.put("cash_out[company_bank_name]", _bank_open);
        }else{
            return;
        }
        String sms_code = verify_code.getText()!=null?verify_code.getText().toString():"";
        String transfer_amount = money.getText()!=null?money.getText().toString():"";
        params.put("cash_out[amount]", "task_bonus".equals(type)?(amount.getText() != null ? amount.getText().toString() : ""):transfer_amount);
        params.put("valid_code", sms_code);
        progress.setVisibility(View.VISIBLE, false);
        progress.setTip("正在提交...");
        String withdrawUrl = NNOkHttpClient.API_CASH_OUT();
        if("task_bonus".equals(type)){
            withdrawUrl = NNOkHttpClient.API_TASK_CASH_OUT();
        }
        NNOkHttpClient.instance().post(withdrawUrl, params, new NNOkHttpResponseHandler<Post<NNResource>>(true, new TypeReference<Result<Post<NNResource>>>() {}) {
            @Override
            public void onSuccess(int statusCode, Post<NNResource> resultData, String errorMsg) {
                // The spinner is hidden on every outcome, success or failure.
                progress.setVisibility(View.GONE);
                // A 200 posts a wallet event with operation "withdraw" to EventBus before any UI
                // change, so subscribers hear of it whether the page then finishes or shows a
                // dialog. When the result carries dialog_info, the page stays open behind the
                // dialog. Otherwise it toasts the server message, or the default text when that is
                // empty, and finishes.
                if(statusCode == 200) {
                    NNEventType.NNWalletEvent event=new NNEventType.NNWalletEvent();
                    event.setOperation("withdraw");
                    EventBus.getDefault().post(event);

                    if(resultData != null) {
                        if(resultData.dialog_info != null) {
                            showServiceDialog(resultData.dialog_info);
                        } else {
                            ToastUtil.show(NNWithdrawAty.this, TextUtils.isEmpty(errorMsg) ? "提交成功" : errorMsg, Toast.LENGTH_LONG);
                            finish();
                        }
                    }else {
                        ToastUtil.show(NNWithdrawAty.this, TextUtils.isEmpty(errorMsg) ? "提交成功" : errorMsg, Toast.LENGTH_LONG);
                        finish();
                    }
                } else {
                    toast("提交失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorDesc) {
                super.onFailure(statusCode, error, errorCode, errorDesc);
                // The handler's errorDesc is shown as-is, before the spinner is hidden.
                toast(errorDesc);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the server dialog, one at a time. serviceDialog is non-null while a dialog is showing
     * and reset on dismiss, so a second call during that time does nothing. A finishing activity
     * or null info also returns without showing anything.
     */
    private void showServiceDialog(CommonDialogInfo dialog_info) {
        if (isFinishing()) {
            return;
        }
        if (serviceDialog == null && dialog_info != null) {
            serviceDialog = new CommonDialog(NNWithdrawAty.this).setDialogContent(dialog_info);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            // Swallow the back key so the dialog cannot be dismissed with it
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first event of a press, with repeat count 0, is consumed. Repeated
                    // events fall through to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Validates before password verification, in this order: SMS code format, non-zero balance,
     * non-empty amount, parseable amount, amount not above the balance. The first failure toasts
     * and returns false. Example with a balance of 50: "50" passes, "50.01" fails the last check,
     * and "abc" fails parsing with the same over-limit message.
     */
    private boolean checkMoney() {
        if (!InputUtil.isSMSCodeFormatValid(verify_code.getText().toString())) {
            ToastUtil.show(this, getString(R.string.error_invalid_sms_code), Toast.LENGTH_SHORT);
            verify_code.requestFocus();
            return false;
        }

        String moneyStr = money.getText()!=null?money.getText().toString():"";
        // Task mode validates the amount field instead of money, matching what requestCashOut
        // sends.
        if ("task_bonus".equals(type)) {
            moneyStr = amount.getText() != null ? amount.getText().toString() : "";
        }
        Float money = 0f;
        // Compares exactly with 0, the value left when the balance never parsed.
        if (_available_amount == 0) {
            ToastUtil.show(this, "无可提金额!", Toast.LENGTH_SHORT);
            return false;
        }
        if (moneyStr.length() == 0) {
            ToastUtil.show(this, "转出金额不能空!", Toast.LENGTH_SHORT);
            return false;
        }
        try {
            money = Float.parseFloat(moneyStr);
        } catch (Exception e) {
            ToastUtil.show(this, "转出金额超过可提部分!", Toast.LENGTH_SHORT);
            return false;
        }
        if(money > _available_amount){
            ToastUtil.show(this, "转出金额超过可提部分!", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Shared by the account, code and company-name fields. Like the other watchers it records
     * lastStr, and after each change it recomputes the submit button, ignoring any exception from
     * that call.
     */
    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            lastStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                checkoutBtnSubmitStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Enables submit only when the fields needed by the option at curRbIndex are non-empty. Index
     * 0 needs code, amount and alipay account. Index 1 needs code, amount, bank number and bank
     * name. Index 2 needs code, amount, company bank number, company bank name and company name.
     * Only presence is checked here; formats and limits are left to checkMoney.
     */
    private void checkoutBtnSubmitStatus() {
        String sms_code = verify_code.getText()!=null?verify_code.getText().toString():"";
        String transfer_amount = money.getText()!=null?money.getText().toString():"";
        // In task mode the amount field is checked instead of money.
        if ("task_bonus".equals(type)) {
            transfer_amount = amount.getText() != null ? amount.getText().toString() : "";
        }
        String alipay_account_text = alipay_account.getText()!=null ?alipay_account.getText().toString():"";
        String bank_account_text = bank_account.getText()!=null ?bank_account.getText().toString():"";
        String bank_open_text = bank_open.getText()!=null ?bank_open.getText().toString():"";
        String company_name_text = company_name.getText()!=null ?company_name.getText().toString():"";
        String company_bank_account_text = company_bank_account.getText()!=null ?company_bank_account.getText().toString():"";
        String company_bank_open_text = company_bank_open.getText()!=null ?company_bank_open.getText().toString():"";
        if(curRbIndex == 0){
            if (!TextUtils.isEmpty(sms_code) && !TextUtils.isEmpty(transfer_amount) && !TextUtils.isEmpty(alipay_account_text)) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }else if(curRbIndex == 1){
            if (!TextUtils.isEmpty(sms_code) && !TextUtils.isEmpty(transfer_amount) && !TextUtils.isEmpty(bank_account_text) && !TextUtils.isEmpty(bank_open_text)) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }else if(curRbIndex == 2){
            if (!TextUtils.isEmpty(sms_code) && !TextUtils.isEmpty(transfer_amount) &&
                    !TextUtils.isEmpty(company_bank_account_text) && !TextUtils.isEmpty(company_bank_open_text) && !TextUtils.isEmpty(company_name_text)) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("提现PV");
        if(needRefresh){
            needRefresh = false;
            refreshCompanyVerifyStatus();
        }
    }

    /**
     * Refetches the normal info endpoint, even in task mode, but keeps only company_verify_status
     * and company_bank_disabled_reason. Nothing is re-rendered and the current selection stays, so
     * the new status takes effect on the next tap of the company option.
     */
    private void refreshCompanyVerifyStatus(){
        progress.setVisibility(View.VISIBLE, true);
        progress.setTip("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CASH_OUT_INFO(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                progress.setVisibility(View.GONE);
                try {
                    JSONObject data = response.getJSONObject("data");
                    company_verify_status = data.getString("company_verify_status");
                    company_bank_disabled_reason = data.getString("company_bank_disabled_reason");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Bold span reused across edits by the money watcher. As a field initialiser it exists before
     * onCreate, so the watcher never sees it null. Calling setSpan with an object that is already
     * attached moves that span rather than adding a second one.
     */
    StyleSpan span = new StyleSpan(Typeface.BOLD);
}
