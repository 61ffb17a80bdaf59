/*
 * Runs a screen where the user confirms a phone number with an SMS code and then sets either a new
 * login password or a six-digit payment password. onCreate reads the caller, mobile and navigation
 * title from the intent or its URI query. Those values decide payment mode, whether the mobile
 * field is masked and locked, and the page title. The code button requests an SMS and starts a
 * 60-second countdown. The reset button validates every field and then either patches the login
 * password or posts the payment password, and login-reset results pass through sendMessages into
 * mHandler for toasts, an event broadcast and a possible logout.
 */
package com.valvira.niuniuqiche.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DeviceUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

/**
 * Acts as the click listener for the back button, the SMS-code button and the reset button,
 * dispatching on view id in onClick.
 */
public class NNForgetPwdActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Keys for intent extras and URI query parameters; FROM_ACTIVITY values are only ever compared
     * against FROM_LOGIN_ATY.
     */
    public final static String FROM_ACTIVITY = "from";
    public final static String FROM_LOGIN_ATY = "from_login_aty";
    public final static String FROM_SETTINGS = "from_settings";
    public final static String FROM_CHANGE_PWD_ATY = "from_change_pwd_aty";
    public final static String NAV_TITLE = "nav_title";

    /**
     * Countdown length and tick period in milliseconds for the resend button, giving one label
     * update per second over 60 seconds.
     */
    private final static long DURATION = 60000L;
    private final static long INTERVAL = 1000L;

    /**
     * Message codes posted through sendMessages and handled by mHandler.
     */
    private static final int MSG_RESET_PASSWORD_SUCCESS = 0x2;
    private static final int MSG_RESET_PASSWORD_FAILED = 0x3;

    private EditText mMobileEditText;
    private EditText mCodeEditText;
    /**
     * mNewPasswordEdit holds the first password entry and mNewPasswordEditText the confirmation
     * entry.
     */
    private EditText mNewPasswordEdit;
    private EditText mNewPasswordEditText;

    /**
     * Holds the unmasked number; in read-only mode it is never re-read from the edit text, because
     * the field then shows a masked copy.
     */
    private String mMobile;
    private String mCode;
    private String mNewPassword;
    /**
     * mNewPassword0 is the first entry and mNewPassword the confirmation; only mNewPassword is
     * sent to the server, after the two are checked as equal.
     */
    private String mNewPassword0;

    private TextView mGetValidCodeButton;
    private Button mResetPasswordButton;
    private CountDownTimer mTimer;
    private NNLoading reset_progress;
    /**
     * Starts as the login value, but onCreate overwrites it with the extra or query value, which
     * can be null.
     */
    private String mFromAty = FROM_LOGIN_ATY;
    private String mNavTitle;
    private String mPageTitle = "设置密码";
    private boolean isPaymentPasswordMode;
    private boolean isMobileReadonlyMode;
    private TextView mPasswordLabel;
    private TextView mConfirmPasswordLabel;


    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;

    private TextView pub_right_title;
    /**
     * Cached customer-service info, passed into each new lookup and replaced when a lookup
     * succeeds.
     */
    private CustomerService serviceUserInfo;

    /**
     * 活动周期开始
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        // Must run before the intent block, which writes to mTitle_text and mMobileEditText.
        setupUI();

        Intent intent = getIntent();
        if (intent != null) {
            mFromAty = intent.getStringExtra(FROM_ACTIVITY);
            mMobile = intent.getStringExtra("mobile");
            mNavTitle = intent.getStringExtra(NAV_TITLE);
            if (intent.getData() != null) {
                // When the intent carries a URI, its query parameters replace all three extras,
                // and a missing parameter leaves null.
                mFromAty = intent.getData().getQueryParameter(FROM_ACTIVITY);
                mMobile = intent.getData().getQueryParameter("mobile");
                mNavTitle = intent.getData().getQueryParameter(NAV_TITLE);
            }
            if (TextUtils.isEmpty(mMobile)) {
                // Falls back to the mobile stored for the current account.
                mMobile = AccountUtil.getMobile();
            }
            // Payment mode needs a non-empty title containing the phrase for payment password; a
            // title such as "设置支付密码" turns it on.
            isPaymentPasswordMode = !TextUtils.isEmpty(mNavTitle) && mNavTitle.contains("支付密码");
            // The mobile is locked in payment mode and whenever the caller is not the login
            // screen, including when mFromAty is null.
            isMobileReadonlyMode = isPaymentPasswordMode
                    || !FROM_LOGIN_ATY.equals(mFromAty);
            // Payment mode uses the passed title; otherwise the login caller gets the
            // forgot-password title and every other caller gets the set-password title.
            mPageTitle = isPaymentPasswordMode
                    ? (TextUtils.isEmpty(mNavTitle) ? "设置支付密码" : mNavTitle)
                    : (FROM_LOGIN_ATY.equals(mFromAty) ? "忘记密码" : "设置密码");

            mTitle_text.setText(mPageTitle);
            updatePageMode();
            if (!TextUtils.isEmpty(mMobile)) {
                if (isMobileReadonlyMode) {
                    // Shows a masked number such as 138****5678, while mMobile keeps the full
                    // digits for requests.
                    String maskedMobile = maskMobile(mMobile);
                    mMobileEditText.setText(maskedMobile);
                    mMobileEditText.setSelection(maskedMobile.length());
                } else {
                    mMobileEditText.setText(mMobile);
                    mMobileEditText.setSelection(mMobile.length());
                }
                if (isMobileReadonlyMode) {
                    // Clearing the key listener stops typing into the field; this only happens
                    // when a mobile is known.
                    mMobileEditText.setKeyListener(null);
                }
            }
        }
    }

    /** 初始化布局 */
    private void setupUI() {
        reset_progress = findViewById(R.id.reset_progress);
        mTitle_layout = findViewById(R.id.rp_title_layout);
        mBackbtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        pub_right_title = (TextView)mTitle_layout.findViewById(R.id.pub_right_title);
        pub_right_title.setText("联系客服");
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取客服
                AccountUtil.requestGetUserCustomerService(NNForgetPwdActivity.this,serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNForgetPwdActivity.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                // Records the click event whether or not the lookup succeeds.
                ZhugeIOHelper.track("联系客服点击Click","点击","忘记密码页");
            }
        });
        mMobileEditText = (EditText) findViewById(R.id.input_mobile_edit_text);
        mCodeEditText = (EditText) findViewById(R.id.input_sms_code_edit_text);
        mNewPasswordEdit = (EditText) findViewById(R.id.input_new_password_edit);
        mNewPasswordEditText = (EditText) findViewById(R.id.input_new_password_edit_text);
        mPasswordLabel = (TextView) findViewById(R.id.input_password_label);
        mConfirmPasswordLabel = (TextView) findViewById(R.id.input_confirm_password_label);

        mGetValidCodeButton = (TextView) findViewById(R.id.get_valid_code_button);
        mGetValidCodeButton.setOnClickListener(this);

        mResetPasswordButton = (Button) findViewById(R.id.action_reset);
        mResetPasswordButton.setOnClickListener(this);

        // Counts down from DURATION in INTERVAL steps; it is only started after a successful SMS
        // request.
        mTimer = new CountDownTimer(DURATION, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, so 42000 ms remaining gives
                // "42s后重发".
                mGetValidCodeButton.setText(String.valueOf(millisUntilFinished / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its text and background so a new code can be
                // requested.
                mGetValidCodeButton.setEnabled(true);
                mGetValidCodeButton.setText("验证码");
                mGetValidCodeButton.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
            }
        };
    }

    /**
     * Receives results from sendMessages, so the toasts, finish calls and logout run on the thread
     * that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            switch (what) {
                case MSG_RESET_PASSWORD_FAILED:
                    //显示提示
                    if (msg.obj != null && obj instanceof String){
                        ToastUtil.show(NNForgetPwdActivity.this, (String)obj, Toast.LENGTH_SHORT);
                    }
                    break;
                case MSG_RESET_PASSWORD_SUCCESS:
                    // Every success marks the visitor session source and posts a user-operation
                    // event before choosing how to leave the page.
                    AccountUtil.setVisitorSessionsFrom("pwd_reset_app");
                    EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_FIX_PWD"));
                    if (isPaymentPasswordMode) {
                        ToastUtil.show(NNForgetPwdActivity.this, "支付密码设置成功", Toast.LENGTH_SHORT);
                        finish();
                        break;
                    }
                    // When opened from login, the activity only toasts and closes, with no logout.
                    if (FROM_LOGIN_ATY.equals(mFromAty)) {
                        ToastUtil.show(NNForgetPwdActivity.this, "密码设置成功", Toast.LENGTH_SHORT);
                        finish();
                        break;
                    }
                    ToastUtil.show(NNForgetPwdActivity.this, "密码设置成功，请重新登录", Toast.LENGTH_SHORT);
                    // From any other caller, it logs out and jumps to login; once that succeeds,
                    // the Token returned by the reset becomes the new session.
                    AccountUtil.removeAccountJumpLogin(NNForgetPwdActivity.this, true, new ICallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            // 使用重置密码返回的 Token
                            if (obj != null && obj instanceof Token) {
                                Token token = (Token) obj;
                                // 设置账号
                                AccountUtil.setToken(token.token.value);
                                // Clears the stored mobile and takes the user id from the returned
                                // token.
                                AccountUtil.setMobile("");
                                AccountUtil.setUserId(token.token.user_id);
                                // 保存账号
                                NNAccountControl.getInstance(NNForgetPwdActivity.this).saveAccount("GUEST_MODE",
                                        "com.valvira.niuniuqiche", "", token, new NNAccountControl.ISaveAccountControl() {
                                            @Override
                                            public void saveAccountSuccess() {
                                            }

                                            @Override
                                            public void saveAccountFailure() {
                                            }
                                        });

                            }
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });

                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.get_valid_code_button:
                // Read-only mode uses the stored unmasked mobile, because the edit text holds the
                // masked form.
                mMobile = isMobileReadonlyMode ? mMobile : mMobileEditText.getText().toString();
                if (InputUtil.isMobileValid(mMobile)) {
                    // Payment mode requests the code with type "15", and the login flow uses "1".
                    requestSMSCode(mMobile, isPaymentPasswordMode ? "15" : "1");
                } else {
                    ToastUtil.show(this, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT);
                    mMobileEditText.requestFocus();
                }
                break;
            case R.id.action_reset:
                // preCheckSMSCode runs first so an empty code gets its own message; both checks
                // re-read the fields before the request is chosen.
                if (!preCheckSMSCode()) {
                    return;
                }
                if (preResetPassword()) {
                    if (isPaymentPasswordMode) {
                        // Payment mode sends only the code and the confirmed password; the mobile
                        // is not part of this request.
                        requestSetPaymentPassword(mCode, mNewPassword);
                    } else {
                        requestResetPassword(mMobile, mNewPassword, mCode);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Checks the mobile, a non-empty code, then the code format; the first failure toasts, focuses
     * the bad field and returns false.
     */
    private boolean preCheckSMSCode() {
        mMobile = isMobileReadonlyMode ? mMobile : mMobileEditText.getText().toString();
        mCode = mCodeEditText.getText().toString();

        if (!InputUtil.isMobileValid(mMobile)) {
            ToastUtil.show(this, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT);
            mMobileEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mCode)) {
            ToastUtil.show(this, "验证码不能为空！", Toast.LENGTH_SHORT);
            mCodeEditText.requestFocus();
            return false;
        } else if (!InputUtil.isSMSCodeFormatValid(mCode)) {
            ToastUtil.show(this, getString(R.string.error_invalid_sms_code), Toast.LENGTH_SHORT);
            mCodeEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Checks in a fixed order: mobile, first entry, confirmation, code format, then equality. In
     * payment mode, "123456" then "12345" stops at the confirmation check and focuses the second
     * field, while "123456" then "654321" passes the format checks and fails only on equality.
     */
    private boolean preResetPassword() {
        mMobile = isMobileReadonlyMode ? mMobile : mMobileEditText.getText().toString();
        mCode = mCodeEditText.getText().toString();
        mNewPassword0 = mNewPasswordEdit.getText().toString();
        mNewPassword = mNewPasswordEditText.getText().toString();

        if (!InputUtil.isMobileValid(mMobile)) {
            ToastUtil.show(this, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT);
            mMobileEditText.requestFocus();
            return false;
        } else if (isPaymentPasswordMode && !isPaymentPasswordValid(mNewPassword0)) {
            ToastUtil.show(this, "请输入6位数字支付密码", Toast.LENGTH_SHORT);
            mNewPasswordEdit.requestFocus();
            return false;
        } else if (isPaymentPasswordMode && !isPaymentPasswordValid(mNewPassword)) {
            ToastUtil.show(this, "请输入6位数字支付密码", Toast.LENGTH_SHORT);
            mNewPasswordEditText.requestFocus();
            return false;
        } else if (!isPaymentPasswordMode && !InputUtil.isPasswordValid(mNewPassword0)) {
            ToastUtil.show(this, getString(R.string.error_invalid_password), Toast.LENGTH_SHORT);
            mNewPasswordEdit.requestFocus();
            return false;
        } else if (!isPaymentPasswordMode && !InputUtil.isPasswordValid(mNewPassword)) {
            ToastUtil.show(this, getString(R.string.error_invalid_password), Toast.LENGTH_SHORT);
            mNewPasswordEditText.requestFocus();
            return false;
        } else if (!InputUtil.isSMSCodeFormatValid(mCode)) {
            ToastUtil.show(this, getString(R.string.error_invalid_sms_code), Toast.LENGTH_SHORT);
            mCodeEditText.requestFocus();
            return false;
        } else if (!mNewPassword0.equals(mNewPassword)) {
            toast(isPaymentPasswordMode ? "两次支付密码不一致" : "两次密码不一致");
            return false;
        }

        return true;
    }

    /**
     * Login mode keeps the layout's labels, hints and input types, so nothing changes there.
     */
    private void updatePageMode() {
        if (!isPaymentPasswordMode) {
            return;
        }
        mPasswordLabel.setText("支付密码");
        mConfirmPasswordLabel.setText("确认支付密码");
        mNewPasswordEdit.setHint("请输入6位数字支付密码");
        mNewPasswordEditText.setHint("请再次输入支付密码");
        // Uses a numeric keypad with masked digits for both password fields.
        mNewPasswordEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mNewPasswordEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // One shared length filter caps typed input at six characters in both fields.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(6)};
        mNewPasswordEdit.setFilters(filters);
        mNewPasswordEditText.setFilters(filters);
    }

    private boolean isPaymentPasswordValid(String password) {
        // Accepts exactly six digits: "012345" passes, while "12345" and "12a456" fail.
        return !TextUtils.isEmpty(password) && password.matches("\\d{6}");
    }

    private String maskMobile(String mobile) {
        // Numbers shorter than seven characters come back unchanged, since there is no middle part
        // to hide.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 根据手机号码请求验证短信
     * @param mobile
     */
    private void requestSMSCode(final String mobile, String stype) {
        // A true result from the network check stops the method before any request is sent.
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("mobile", mobile);
        params.put("type", stype);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonBolbo) {
                int status = jsonBolbo.getIntValue("status");
                String notice = jsonBolbo.getString("notice");

                // The button locks and the countdown starts only on status 200 with notice
                // "success"; any other reply or a failure leaves the button usable and shows
                // nothing.
                if (status == 200 && notice.equals("success")) {
                    mGetValidCodeButton.setEnabled(false);
                    mGetValidCodeButton.setBackgroundResource(R.drawable.nn_btn_5_c3c3c3);
                    mTimer.start();
                    mCodeEditText.requestFocus();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * 密码重置
     * @param mobile
     * @param password
     * @param verifyCode
     */
    private void requestResetPassword(final String mobile, final String password, final String verifyCode) {
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        // Shows the loading view, which both callbacks hide again.
        reset_progress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.add("mobile", mobile);
        params.add("password", password);
        params.add("valid_code", verifyCode);
        params.put("device_id", DeviceUtil.getDeviceId(this));

        // Sends a PATCH whose response is parsed as Result<Token>, so onSuccess receives the Token
        // used later for re-login.
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_RESET_PASSWORD_V2(), params,
                new NNOkHttpResponseHandler<Token>(new TypeReference<Result<Token>>(){}) {
                    @Override
                    public void onSuccess(int code, Token model) {
                        reset_progress.setVisibility(View.GONE);
                        // Both outcomes hide the loading view and hand the result to mHandler: a
                        // Token on success, the error text on failure.
                        sendMessages(MSG_RESET_PASSWORD_SUCCESS, model);
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable, int statusCode, String message) {
                        reset_progress.setVisibility(View.GONE);
                        sendMessages(MSG_RESET_PASSWORD_FAILED, message);
                    }
                });
    }

    private void requestSetPaymentPassword(String verifyCode, String paymentPassword) {
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        reset_progress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        // Identifies the user by the stored session token instead of a mobile number.
        params.put("token", AccountUtil.getToken());
        params.put("valid_code", verifyCode);
        params.put("payment_password", paymentPassword);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_PAYMENT_PASSWORD(), params,
                new NNOkHttpResponseJsonHandler(true) {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject) {
                        reset_progress.setVisibility(View.GONE);
                        int status = jsonObject.getIntValue("status");
                        String message = jsonObject.getString("message");
                        // Status 200 toasts the server message, or a default, and closes; any
                        // other status toasts the message or a failure default and keeps the page
                        // open.
                        if (status == 200) {
                            ToastUtil.show(NNForgetPwdActivity.this,
                                    TextUtils.isEmpty(message) ? "支付密码设置成功" : message, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            ToastUtil.show(NNForgetPwdActivity.this,
                                    TextUtils.isEmpty(message) ? "支付密码设置失败" : message, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable, JSONObject response) {
                        reset_progress.setVisibility(View.GONE);
                        // A null error body falls back to the default failure text.
                        String message = response != null ? response.getString("message") : "支付密码设置失败";
                        ToastUtil.show(NNForgetPwdActivity.this,
                                TextUtils.isEmpty(message) ? "支付密码设置失败" : message, Toast.LENGTH_SHORT);
                    }
                });
    }

    private void sendMessages(int what, Object obj) {
        // Takes a pooled Message for the code and attaches the Token or error String as obj for
        // handleMessage.
        Message message = mHandler.obtainMessage(what);
        message.obj = obj;
        mHandler.sendMessage(message);
    }

}
