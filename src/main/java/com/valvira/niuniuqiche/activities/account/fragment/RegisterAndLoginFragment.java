/*
 * Runs a phone-number login screen with two modes, SMS code and password, and curLoginWay chooses
 * between them. Clicks and text edits go through checkDataIsLegal and checkMobile. After that,
 * requestValidCodes asks for a code and starts a 60-second countdown, or requestLogin posts
 * credentials to the endpoint that matches the mode. Login results go through sendMessages into
 * LoginHandler, which hides the host's loading view and, on success, either switches to profile
 * completion or calls AccountUtil.closeAllActivity. The host RegisterAndLoginAty is captured in
 * onCreate and supplies the loading indicator and the from/type values used by both onResume and
 * requestLogin.
 */
package com.valvira.niuniuqiche.activities.account.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.account.RegisterAndLoginAty;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.customview.edittext.SeparatedEditText;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.Animations.MoveAnimation;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick handles every view whose listener initView sets to this, dispatching on the view id.
 */
public class RegisterAndLoginFragment extends NNBaseFragment implements View.OnClickListener {
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * These two values only pick a branch and are never sent to the server; curLoginWay starts in
     * SMS mode, which matches initView hiding pwd_view.
     */
    private final String LOGIN_WAY_SMS = "code"; //验证码登录
    private final String LOGIN_WAY_PWD = "password"; //密码登录
    private String curLoginWay = LOGIN_WAY_SMS;
    private EditTextField mobile_et;

    private FrameLayout pwd_view;
    private EditText pwd_et;
    private CountDownTimerUtils countDownTimerUtils;
    private TextView valid_code_time;
    private SeparatedEditText code_et;

    private RegisterAndLoginAty registerAndLoginAty;
    private static Handler timeHandler = new Handler();
    private boolean runAnimation;

    private TextView mobile_title_tv;
    private TextView login_tv;
    private TextView login_title;
    private TextView login_sub_title;

    private TextView switch_login_pwd;
    private TextView switch_login_sms;
    private LinearLayout for_sms_layout;
    private LinearLayout for_pwd_layout;
    private View mobile_et_shade;
    private TextView version_name;

    private static final int MSG_LOGIN_SUCCESS = 0;
    private static final int MSG_LOGIN_FAILED = 1;
    /**
     * Built in the field initializer, so it binds to the looper of the thread that constructs the
     * fragment and holds the fragment only weakly.
     */
    private final LoginHandler mHandler = new LoginHandler(this);

    /**
     * A queued message keeps only a weak reference to the fragment, so a destroyed fragment can
     * still be collected; the message is then dropped when get() returns null.
     */
    static class LoginHandler extends Handler {
        private final WeakReference<RegisterAndLoginFragment> registerAndLoginFragment;

        public LoginHandler(RegisterAndLoginFragment fragment) {
            registerAndLoginFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The cast happens before the null check, and a failed login carries a null obj, but
            // token is only read in the success branch.
            Token token = (Token) msg.obj;
            final RegisterAndLoginFragment f = registerAndLoginFragment.get();
            if (f == null) {
                return;
            }
            // The loading overlay is hidden for both outcomes before the switch, so a failed login
            // needs no further handling.
            if (f.registerAndLoginAty != null) {
                f.registerAndLoginAty.setLoadingVisibility(View.GONE, "");
            }
            switch (what) {
                case MSG_LOGIN_SUCCESS:
                    // Only the exact status "unapproved" goes to the profile-completion step; any
                    // other value, null included, takes the closeAllActivity branch.
                    if ("unapproved".equals(token.user_status)) {//UnApproved
                        if (f.registerAndLoginAty != null) {
                            f.registerAndLoginAty.switchToPerfectUserInfo();
                        }
                    } else {
                        AccountUtil.closeAllActivity(f.registerAndLoginAty, false);
                    }
                    break;
                case MSG_LOGIN_FAILED:
                    break;
                default:
                    // sendMessages is only called with the two codes above, so reaching this means
                    // a caller passed an unknown code.
                    throw new IllegalArgumentException("error msg?");
            }
        }
    }

    /**
     * The flag is kept in the arguments Bundle rather than a field so it survives fragment
     * recreation; onCreate copies it back into runAnimation.
     */
    public static RegisterAndLoginFragment newInstance(boolean runAnimation) {
        RegisterAndLoginFragment fragment = new RegisterAndLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("runAnimation", runAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment is built through newInstance, so
        // creating it any other way fails here.
        runAnimation = getArguments().getBoolean("runAnimation");
        // Precondition: the host activity must be a RegisterAndLoginAty, otherwise this cast
        // throws ClassCastException.
        registerAndLoginAty = (RegisterAndLoginAty) getActivity();
    }

    /**
     * onCreateAnimation reads the field on every transition, so the host can turn the slide on or
     * off before the next enter or exit.
     */
    public void setRunAnimation(boolean runAnimation) {
        this.runAnimation = runAnimation;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When enabled, enter and exit both use a 500 ms slide from MoveAnimation.LEFT; otherwise
        // the framework default applies.
        if (runAnimation) {
            return MoveAnimation.create(MoveAnimation.LEFT, enter, 500);
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_login, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initData() {

    }

    private void initView(View view) {
        login_title = (TextView) view.findViewById(R.id.login_title);
        login_sub_title = (TextView) view.findViewById(R.id.login_sub_title);
        mobile_et_shade = view.findViewById(R.id.mobile_et_shade);
        mobile_et_shade.setOnClickListener(null);

        mobile_title_tv = (TextView) view.findViewById(R.id.mobile_title_tv);
        mobile_title_tv.setVisibility(View.GONE);
        mobile_et = view.findViewById(R.id.mobile_et);
        // Each edit re-runs validation with showTipDialog false, so typing never raises toasts or
        // moves focus.
        mobile_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobileString = s.toString().trim();
                setValidCodeView(mobileString);
                checkDataIsLegal(false);
            }
        });

        valid_code_time = view.findViewById(R.id.valid_code_time);
        valid_code_time.setOnClickListener(this);
        // The countdown lasts 60000 ms and ticks every 1000 ms, which gives 60 updates of
        // valid_code_time.
        countDownTimerUtils = new CountDownTimerUtils(valid_code_time, 60000, 1000);

        code_et = view.findViewById(R.id.code_view);

        pwd_view = view.findViewById(R.id.pwd_view);
        pwd_view.setVisibility(View.GONE);
        pwd_et = view.findViewById(R.id.pwd_et);

        // successful logins write this key, so the next visit pre-fills the last number; a stored
        // value that is empty or fails InputUtil.isMobileValid is ignored.
        String mobile_188 = NNApplication.asp.read("ACCOUNT_MOBILE", "");
        if (!TextUtils.isEmpty(mobile_188) && InputUtil.isMobileValid(mobile_188)) {//存在并且合法
            // setText fires the watcher registered above, so the pre-filled number is validated
            // silently at once.
            mobile_et.setText(mobile_188);
        }
        setValidCodeView(mobile_et.getText().toString().trim());

        switch_login_pwd = view.findViewById(R.id.switch_login_pwd);
        switch_login_pwd.setOnClickListener(this);
        switch_login_sms = view.findViewById(R.id.switch_login_sms);
        switch_login_sms.setOnClickListener(this);
        for_sms_layout = view.findViewById(R.id.for_sms_layout);
        for_pwd_layout = view.findViewById(R.id.for_pwd_layout);
        View forget_pwd_tv = view.findViewById(R.id.forget_pwd_tv);
        forget_pwd_tv.setOnClickListener(this);

        login_tv = view.findViewById(R.id.login_tv);
        login_tv.setOnClickListener(this);

        // The same condition as the pre-fill picks where the keyboard opens: the code field if a
        // number was restored, the mobile field otherwise, in both cases 150 ms later through a
        // posted Runnable.
        if (!TextUtils.isEmpty(mobile_188) && InputUtil.isMobileValid(mobile_188)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputUtil.showSoftInputFromWindow(getActivity(), code_et);
                }
            }, 150);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputUtil.showSoftInputFromWindow(getActivity(), mobile_et);
                }
            }, 150);
        }

        // Any failure in the version lookup is only printed, and the label keeps its layout text;
        // the package name is fixed and not taken from the context.
        try {
            version_name = view.findViewById(R.id.version_name);
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo("com.valvira.niuniuqiche", 0);
            String versionName = packageInfo.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                version_name.setText("示例应用 V" + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测数据
     *
     * @param showTipDialog 是否展示输入错误的提示语
     */
    private boolean checkDataIsLegal(boolean showTipDialog) {
        String mobile = "";
        String password = "";

        if (mobile_et != null) {
            mobile = mobile_et.getText().toString().trim();
            if (!checkMobile(mobile, showTipDialog)) {
                return false;
            }
        }
        if (LOGIN_WAY_PWD.equals(curLoginWay)) {
            if (pwd_et != null) {
                password = pwd_et.getText().toString();
                // A password of only spaces counts as empty, but a non-blank password is checked
                // and later sent without trimming.
                if (TextUtils.isEmpty(password.trim())) {
                    if (showTipDialog) {
                        ToastUtil.show(getActivity(), "密码不能为空", 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputUtil.showSoftInputFromWindow(getActivity(), pwd_et);
                            }
                        }, 150);
                    }
                    return false;
                }
                // The password length rule lives in InputUtil.isPasswordValid; its failure toast
                // reads "too short".
                if (!InputUtil.isPasswordValid(password)) {
                    if (showTipDialog) {
                        ToastUtil.show(getActivity(), "密码太短", 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputUtil.showSoftInputFromWindow(getActivity(), pwd_et);
                            }
                        }, 150);
                    }
                    return false;
                }
            }
        } else {
            // curLoginWay only ever holds the two constants, so this inner test always matches
            // when the outer one fails.
            if (LOGIN_WAY_SMS.equals(curLoginWay)) {
                if (code_et != null) {
                    String code = code_et.getText().toString();
                    // The code must pass InputUtil.isSMSCodeFormatValidLimit4; on failure, focus
                    // goes back to code_et.
                    if (!InputUtil.isSMSCodeFormatValidLimit4(code)) {
                        if (showTipDialog) {
                            ToastUtil.show(getActivity(), "请输入有效的验证码", 0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputUtil.showSoftInputFromWindow(getActivity(), code_et);
                                }
                            }, 150);
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void setValidCodeView(String mobile) {
        if (countDownTimerUtils != null) {
            countDownTimerUtils.isRunning();
        }
    }

    /**
     * Returns false for an empty number or one that TUtils.isMobileLength rejects. Each failure
     * shows its own toast and refocuses mobile_et after 150 ms, but only when showTipDialog is
     * true.
     */
    private boolean checkMobile(String mobile, boolean showTipDialog) {
        if (TextUtils.isEmpty(mobile)) {
            if (showTipDialog) {
                ToastUtil.show(getActivity(), "请输入手机号", 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputUtil.showSoftInputFromWindow(getActivity(), mobile_et);
                    }
                }, 150);
            }
            return false;
        } else {
            if (!TUtils.isMobileLength(mobile)) {//手机号非11位
                if (showTipDialog) {
                    ToastUtil.show(getActivity(), "请输入11位合法手机号码", 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputUtil.showSoftInputFromWindow(getActivity(), mobile_et);
                        }
                    }, 150);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a page-view event each time the screen resumes. The from and type keys are left out
     * instead of being sent empty when the host has no value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (registerAndLoginAty != null) {
            Map<String, Object> params = new HashMap<>();
            String fromActionKey = registerAndLoginAty.getFromActionKey();
            if (!TextUtils.isEmpty(fromActionKey)) {
                params.put("from", fromActionKey);
            }
            String type = registerAndLoginAty.getType();
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
            }
            ZhugeIOHelper.track("快捷登录页PV", params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valid_code_time:
                // Only the code and login buttons have the fast double-click guard; mode switches
                // and forgot-password react to every tap.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // Requesting a code validates only the mobile number, showing tips, so it works in
                // either mode.
                String mobile = mobile_et.getText().toString().trim();
                if (!checkMobile(mobile, true)) {
                    return;
                }
                requestValidCodes(mobile);
                break;
            case R.id.login_tv:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                if (!checkDataIsLegal(true)) {
                    return;
                }
                String mobile2 = mobile_et.getText().toString().trim();
                // Both the code and the password are read in every mode; requestLogin decides from
                // curLoginWay which one is sent.
                String code2 = code_et.getText().toString();
                requestLogin(mobile2, pwd_et.getText().toString(), code2);
                break;
            case R.id.forget_pwd_tv:
                // Opens the forgot-password route through SchemeUtil with a fixed from marker,
                // EXTRA_TYPE "1" and the trimmed mobile, which may be empty or invalid since no
                // check runs here.
                HashMap<String, Object> params = new HashMap<>();
                params.put("from", "from_login_aty");

                if (mobile_et != null) {
                    String etNumberText = mobile_et.getText().toString().trim();
                    params.put("mobile", etNumberText);
                }
                params.put(EXTRA_TYPE, "1");
                SchemeUtil.getInstance().initData(getActivity(), "niuniu://85", params).schemeProcessing();
                break;
            case R.id.switch_login_pwd:
                // Switching to password mode hides all SMS-only views and clears the code, so a
                // leftover code never stays in the hidden field.
                curLoginWay = LOGIN_WAY_PWD;
                mobile_title_tv.setVisibility(View.VISIBLE);
                login_title.setText("帐号密码登录");
                login_sub_title.setVisibility(View.INVISIBLE);
                valid_code_time.setVisibility(View.GONE);

                for_sms_layout.setVisibility(View.GONE);
                for_pwd_layout.setVisibility(View.VISIBLE);
                code_et.setVisibility(View.GONE);
                code_et.setText("");
                pwd_view.setVisibility(View.VISIBLE);
                // Focus goes to the mobile field unless its raw text already has a valid length;
                // then it goes to the password field.
                if (!TUtils.isMobileLength(mobile_et.getText().toString())) {
                    InputUtil.showSoftInputFromWindow(getActivity(), mobile_et);
                } else {
                    InputUtil.showSoftInputFromWindow(getActivity(), pwd_et);
                }
                break;
            case R.id.switch_login_sms:
                // Mirrors the password switch and clears pwd_et, so after this the password passed
                // on to account saving is an empty string.
                curLoginWay = LOGIN_WAY_SMS;
                mobile_title_tv.setVisibility(View.GONE);
                login_title.setText("手机快捷登录");
                login_sub_title.setVisibility(View.VISIBLE);
                valid_code_time.setVisibility(View.VISIBLE);
                for_sms_layout.setVisibility(View.VISIBLE);
                for_pwd_layout.setVisibility(View.GONE);
                code_et.setVisibility(View.VISIBLE);

                pwd_view.setVisibility(View.GONE);
                pwd_et.setText("");
                if (!TUtils.isMobileLength(mobile_et.getText().toString())) {
                    InputUtil.showSoftInputFromWindow(getActivity(), mobile_et);
                } else {
                    InputUtil.showSoftInputFromWindow(getActivity(), code_et);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes the result through mHandler, so LoginHandler runs later on the handler's looper, not
     * inside the HTTP callback.
     */
    private void sendMessages(int what, Token token) {
        Message message = mHandler.obtainMessage(what);
        message.obj = token;
        mHandler.sendMessage(message);
    }

    private void requestLogin(final String mobile, String password, String code) {
        // Returns before the loading overlay appears whenever checkNetAndTip returns true, so no
        // spinner is left showing.
        if (NetworkUtils.checkNetAndTip(getActivity())) {
            return;
        }
        if (registerAndLoginAty != null) {
            registerAndLoginAty.setLoadingVisibility(View.VISIBLE, "正在登录");
        }
        NNRequestParams params = new NNRequestParams();
        String url;
        // SMS mode posts flat token, mobile and code fields to the auth-code sessions URL.
        // Password mode nests mobile and password in a JSON object under "user" and posts it to
        // the sessions URL.
        if (LOGIN_WAY_SMS.equals(curLoginWay)) {
            url = NNOkHttpClient.API_SESSIONS_AUTH_CODE();
            params.add("token", AccountUtil.getToken());
            params.add("mobile", mobile);
            params.add("code", code);
        } else {
            url = NNOkHttpClient.API_SESSIONS();
            com.alibaba.fastjson.JSONObject p_jsonObject = new JSONObject();
            p_jsonObject.put("mobile", mobile);
            p_jsonObject.put("password", password);
            params.add("user", p_jsonObject);
        }
        // The same from/type values that onResume tracks are attached to the login request.
        if (registerAndLoginAty != null) {
            String fromActionKey = registerAndLoginAty.getFromActionKey();
            if (!TextUtils.isEmpty(fromActionKey)) {
                params.add("from", fromActionKey);
            }
            String type = registerAndLoginAty.getType();
            if (!TextUtils.isEmpty(type)) {
                params.add("type", type);
            }
        }

        // The TypeReference tells the response handler to parse a Result envelope and pass its
        // Token to onSuccess.
        NNOkHttpClient.instance().post(url, params, new NNOkHttpResponseHandler<Token>(new TypeReference<Result<Token>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Token token, boolean isCache) {
                // A null token is reported as a failure, and the account is saved only when a
                // token arrives.
                super.onSuccess(statusCode, token, isCache);
                if (token != null) {
                    // The login event is posted, then the token value, mobile, user id and online
                    // status are stored, and the mobile is remembered under the key that initView
                    // reads.
                    EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_LOGIN"));
                    AccountUtil.setToken(token.token.value);
                    AccountUtil.setMobile(mobile);
                    AccountUtil.setUserId(token.token.user_id);
                    AccountUtil.setOnlineStatus(NNContract.USER_ONLINE);
                    NNApplication.asp.write("ACCOUNT_MOBILE", mobile);
                    // The success message is queued after all account state is stored, so
                    // LoginHandler's navigation sees the new login.
                    sendMessages(MSG_LOGIN_SUCCESS, token);
                } else {
                    sendMessages(MSG_LOGIN_FAILED, token);
                }
                if (token != null) {
                    // The account is saved only after the success message is queued. The mobile
                    // captured for this request and the password argument are passed along with
                    // the token.
                    NNAccountControl.getInstance(getActivity()).saveAccount(mobile, "com.valvira.niuniuqiche", password, token, new NNAccountControl.ISaveAccountControl() {
                        @Override
                        public void saveAccountSuccess() {

                        }

                        @Override
                        public void saveAccountFailure() {

                        }
                    });
                }
            }

            // A transport or server failure sends a failed message with a null token; LoginHandler
            // then only hides the loading overlay.
            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                //请求失败处理
                sendMessages(MSG_LOGIN_FAILED, null);
            }
        });
    }

    /**
     * Unlike requestLogin, this returns early when isNetworkAvailableToast reports no network.
     */
    private void requestValidCodes(String mobile) {
        if (!NetworkUtils.isNetworkAvailableToast(getActivity())) {
            return;
        }
        if (registerAndLoginAty != null) {
            registerAndLoginAty.setLoadingVisibility(View.VISIBLE, "正在获取验证码");
        }
        NNRequestParams params = new NNRequestParams();
        // Sends the mobile together with a fixed type value as query parameters of a GET request.
        params.put("mobile", mobile);
        params.put("type", "7");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject jsonObject) {
                if (registerAndLoginAty != null) {
                    registerAndLoginAty.setLoadingVisibility(View.GONE, "");
                }
                // With a null body the overlay is already hidden, and no toast or countdown
                // follows.
                if (jsonObject == null) {
                    return;
                }
                // fastjson's getIntValue yields 0 when status is missing, so such a response never
                // counts as 200.
                int status = jsonObject.getIntValue("status");
                String message = jsonObject.getString("message");
                // The handler already shows a server message; the default "sent" toast appears
                // only when there is none, and only on status 200.
                if (TextUtils.isEmpty(message) && status == 200) {
                    ToastUtil.show(getActivity(), "验证码已发送到手机，请注意查收", 0);
                }
                // Only status 200 starts the 60-second countdown and resets the code field. The
                // field is cleared and focused only when it is visible, which leaves it untouched
                // in password mode.
                if (status == 200) {
                    if (countDownTimerUtils != null) {
                        countDownTimerUtils.start();
                    }
                    if (code_et != null) {
                        if (code_et.getVisibility() == View.VISIBLE) {
                            code_et.setText("");
                            code_et.selfRequestFocus();
                        }
                    }

                }
            }

            // On failure the loading overlay is hidden and the countdown is not started, so the
            // code button stays as it was.
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                super.onFailure(statusCode, message, throwable);
                if (registerAndLoginAty != null) {
                    registerAndLoginAty.setLoadingVisibility(View.GONE, "");
                }
            }
        });

    }

    /**
     * Reports whether the code button is currently clickable; CountDownTimerUtils is the only
     * other code given this view.
     */
    public boolean getIsFinish() {
        return valid_code_time.isClickable();
    }
}
