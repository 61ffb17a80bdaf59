/*
 * Changes the account's registered mobile number in two steps, and each step is one run of this
 * activity. The mode comes from the "type" query parameter of the launch URI and is kept in
 * curType, which decides every branch in initView, onResume and onClick. In old-mobile mode the
 * saved number is verified with an SMS code of type "8". On success the activity dispatches a
 * scheme link with type=new_mobile and finishes. In new-mobile mode the user enters a number and a
 * type "9" code, and the switch request runs. On success it stores the number, posts a
 * user-operation event, removes the current account, keeps the returned token, and shows a dialog
 * whose button closes all activities.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.DeviceUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNSwitchMobileAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * TYPE is both the query key read in initData and the map key passed to the scheme link in
     * requestValidateCode, so the two steps agree on it.
     */
    public final String TYPE = "type";
    public final String TYPE_OLD_MOBILE = "old_mobile";
    public final String TYPE_NEW_MOBILE = "new_mobile";

    private Intent mJumpIntent;
    /**
     * Old-mobile is the default. initData replaces it only when the intent carries URI data. A
     * non-empty value that matches neither constant leaves both layouts as inflated, and the code
     * and submit buttons then do nothing.
     */
    private String curType = TYPE_OLD_MOBILE;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    private LinearLayout old_mobile_layout;
    private LinearLayout new_mobile_layout;
    private TextView old_mobile_tv;
    private EditText new_mobile_et;
    private TextView get_valid_code_btn;
    private EditText valid_code_et;
    private TextView commit_switch;
    private TextView online_appeal;

    /**
     * Shown before each request and hidden again in both the success and failure callbacks.
     */
    private NNLoading loading;
    /**
     * Non-null only while the tip dialog exists. The dismiss listener clears it, so showTipDialog
     * never stacks a second dialog.
     */
    private CommonDialog serviceDialog;
    private CommonDialogInfo commonDialogInfo;
    /**
     * Bound to the get-code button and started only after a code request succeeds.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Parsed with Html.fromHtml in initView so that only the appeal phrase is drawn in orange.
     */
    private final String bottomTip = "若当前号码已不用或丢失，请选用<font color='#FF8500'>在线申诉</font>";

    private String mPageTitle = "修改注册号码";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_mobile);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                curType = data.getQueryParameter(TYPE);
                if (TextUtils.isEmpty(curType)) {
                    curType = TYPE_OLD_MOBILE;
                }
            }
        }
    }

    private void initView() {
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);

        old_mobile_layout = (LinearLayout) findViewById(R.id.old_mobile_layout);
        new_mobile_layout = (LinearLayout) findViewById(R.id.new_mobile_layout);
        old_mobile_tv = (TextView) findViewById(R.id.old_mobile_tv);
        new_mobile_et = (EditText) findViewById(R.id.new_mobile_et);
        get_valid_code_btn = (TextView) findViewById(R.id.get_valid_code_btn);
        valid_code_et = (EditText) findViewById(R.id.valid_code_et);
        commit_switch = (TextView) findViewById(R.id.commit_switch);
        online_appeal = (TextView) findViewById(R.id.online_appeal);

        online_appeal.setOnClickListener(this);
        get_valid_code_btn.setOnClickListener(this);
        // Runs for 1000 * 60 = 60000 ms in total and ticks every 1000 ms.
        countDownTimerUtils = new CountDownTimerUtils(get_valid_code_btn, 1000 * 60, 1000);
        commit_switch.setOnClickListener(this);

        // Step one shows the stored number as read-only text together with the appeal link. Step
        // two hides both and offers an editable field.
        if (TYPE_OLD_MOBILE.equals(curType)) {
            old_mobile_tv.setText(AccountUtil.getMobile());
            new_mobile_et.setText("");
            old_mobile_layout.setVisibility(View.VISIBLE);
            new_mobile_layout.setVisibility(View.GONE);
            online_appeal.setVisibility(View.VISIBLE);
            online_appeal.setText(Html.fromHtml(bottomTip));
            commit_switch.setText("验证后绑定新手机号");

        } else if (TYPE_NEW_MOBILE.equals(curType)) {
            old_mobile_tv.setText("");
            new_mobile_et.setText("");
            old_mobile_layout.setVisibility(View.GONE);
            new_mobile_layout.setVisibility(View.VISIBLE);
            online_appeal.setVisibility(View.GONE);
            online_appeal.setText("");
            commit_switch.setText("确认绑定");
            // Posted on a Handler of the current (main) thread, so the keyboard request for
            // new_mobile_et runs 200 ms after view setup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputUtil.showSoftInputFromWindow(NNSwitchMobileAty.this, new_mobile_et);
                }
            }, 200l);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the appeal web page records the page view again.
        if (TYPE_OLD_MOBILE.equals(curType)) {
            ZhugeIOHelper.track("修改注册号-验证原号码PV");
        } else if (TYPE_NEW_MOBILE.equals(curType)) {
            ZhugeIOHelper.track("修改注册号-绑定新号码PV");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                this.finish();
                break;
            case R.id.online_appeal:
                // Opens the web page at the backup-mobile description URL, with the
                // customer_service flag set.
                mJumpIntent = new Intent(NNSwitchMobileAty.this, NNWebViewActivity.class);
                mJumpIntent.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_BACKUP_MOBILE_DESC);
                mJumpIntent.putExtra("customer_service", true);
                this.startActivity(mJumpIntent);
                break;
            case R.id.get_valid_code_btn:
                // Code type "8" goes with the old number and "9" with the new one. The same type
                // string is sent again on submit for that mode.
                String mobile = "";
                String type = "";
                if (TYPE_OLD_MOBILE.equals(curType)) {
                    mobile = old_mobile_tv.getText().toString();
                    type = "8";
                } else if (TYPE_NEW_MOBILE.equals(curType)) {
                    mobile = new_mobile_et.getText().toString();
                    type = "9";
                }
                // checkMobile shows its own toast on failure, so this branch only returns.
                if (!checkMobile(mobile, true)) return;
                requestValidCodes(mobile, type);
                break;
            case R.id.commit_switch:
                if (TYPE_OLD_MOBILE.equals(curType)) {
                    String old_mobile = old_mobile_tv.getText().toString();
                    String old_valid_code = valid_code_et.getText().toString();
                    if (!checkMobile(old_mobile, true)) return;
                    // Only the format is checked locally. The code itself is checked by the
                    // request that follows.
                    if (!InputUtil.isSMSCodeFormatValid(old_valid_code)) {
                        ToastUtil.show(this, "验证码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Step one only proves ownership of the current number; nothing is switched
                    // here.
                    requestValidateCode(old_mobile, "8", old_valid_code);
                } else if (TYPE_NEW_MOBILE.equals(curType)) {
                    String new_mobile = new_mobile_et.getText().toString();
                    String new_valid_code = valid_code_et.getText().toString();
                    if (!checkMobile(new_mobile, true)) return;
                    if (!InputUtil.isSMSCodeFormatValid(new_valid_code)) {
                        ToastUtil.show(this, "验证码不能为空！", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only step two sends the switch request, reusing type "9" from the code
                    // request.
                    requestSwitchMobile(new_mobile, "9", new_valid_code);
                }
                break;
        }
    }

    /**
     * Checks emptiness first, then length via TUtils.isMobileLength. Each failure toasts and
     * focuses new_mobile_et only when isToast is true, and every caller here passes true.
     */
    private boolean checkMobile(String mobile, boolean isToast) {
        if (TextUtils.isEmpty(mobile)) {
            if (isToast) {
                ToastUtil.show(this, "请输入手机号", Toast.LENGTH_SHORT);
                new_mobile_et.requestFocus();
            }
            return false;
        }
        if (!TUtils.isMobileLength(mobile)) {
            if (isToast) {
                ToastUtil.show(this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
                new_mobile_et.requestFocus();
                // Puts the cursor after the last character, so a 10-digit entry gets its cursor at
                // position 10.
                new_mobile_et.setSelection(new_mobile_et.getText().length());
            }
            return false;
        }
        return true;
    }

    private void requestValidCodes(final String mobile, final String type) {
        // A true result stops the request before the loading overlay appears. The same guard opens
        // the other two requests.
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        if (null != loading) {
            loading.setTip("正在获取验证码");
            loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("mobile", mobile);
        params.put("type", type);
        // GET with mobile and type. The response body is typed as Object and is not read.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object response) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
                ToastUtil.show(NNSwitchMobileAty.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                if (countDownTimerUtils != null) {
                    // The countdown on the button starts only here, so a failed request does not
                    // start it.
                    countDownTimerUtils.start();
                }
                if (valid_code_et != null) {
                    // Clears any earlier code and opens the keyboard on the code field for the new
                    // one.
                    valid_code_et.setText("");
                    InputUtil.showSoftInputFromWindow(NNSwitchMobileAty.this, valid_code_et);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorCode, String msg) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void requestValidateCode(final String mobile, String type, String code) {
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        if (null != loading) {
            loading.setTip("正在提交");
            loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        // POSTs the current token with the number, type "8" and the entered code.
        params.put("token", AccountUtil.getToken());
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("valid_code", code);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_VALID_CODES_VALIDATE_CODE(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object response) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
                // Success leads into step two. The map's type=new_mobile is handed with the scheme
                // link to SchemeUtil. This screen then finishes so the old-mobile step is closed.
                HashMap<String, Object> map = new HashMap<>();
                map.put(TYPE, TYPE_NEW_MOBILE);
                SchemeUtil.getInstance().initData(NNSwitchMobileAty.this, "niuniu://87", map).schemeProcessing();
                NNSwitchMobileAty.this.finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorCode, String msg) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void requestSwitchMobile(final String commitMobile, String type, String code) {
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        if (null != loading) {
            loading.setTip("正在提交");
            loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("mobile", commitMobile);
        params.put("type", type);
        params.put("valid_code", code);
        // The switch request carries the device id in addition to the fields of the validate
        // request.
        params.put("device_id", DeviceUtil.getDeviceId(this));
        // This handler is built with the extra true flag and overrides the onSuccess variant that
        // also receives the server message. That message becomes the dialog text below.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_SWITCH_MOBILE(), params, new NNOkHttpResponseHandler<Token>(true, new TypeReference<Result<Token>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final Token response, String msg) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
                // The new number is written under ACCOUNT_MOBILE before the current account is
                // removed.
                NNApplication.asp.write("ACCOUNT_MOBILE", commitMobile);
                // The visitor-session source is set before the current account is removed, along
                // with the ACCOUNT_MOBILE write and the event post below.
                AccountUtil.setVisitorSessionsFrom("mobile_modify_app");
                EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_SWITCH_MOBILE"));
                // Once removal reports success, the callback stores the returned token value and
                // user id and clears the mobile. It then saves the response as a guest account.
                // Nothing happens when the token is absent or removal fails.
                AccountUtil.removeAccountJumpLogin(NNSwitchMobileAty.this, false, false, new ICallBackListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (response != null && response.token != null) {
                            AccountUtil.setToken(response.token.value);
                            // The guest session that follows keeps an empty mobile rather than the
                            // number just bound.
                            AccountUtil.setMobile("");
                            AccountUtil.setUserId(response.token.user_id);
                        }
                        // The guest account is saved only when a token arrives.
                        if (response != null && response.token != null) NNAccountControl.getInstance(NNSwitchMobileAty.this).saveAccount("GUEST_MODE", "com.valvira.niuniuqiche", "", response, new NNAccountControl.ISaveAccountControl() {
                            @Override
                            public void saveAccountSuccess() {

                            }

                            @Override
                            public void saveAccountFailure() {

                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                }, null);
                // Called right after removeAccountJumpLogin returns, not from its callback, so the
                // dialog does not wait for the guest token to be stored.
                showTipDialog(msg);
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorCode, String msg) {
                if (null != loading) {
                    loading.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(NNSwitchMobileAty.this, msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Rebuilds the dialog content on each call but creates and shows a dialog only when none
     * exists. It returns at once if the activity is finishing.
     */
    private void showTipDialog(String msg) {
        if (isFinishing())
            return;
        commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.title = "提示";
        // An empty server message falls back to the default success text.
        commonDialogInfo.content = TextUtils.isEmpty(msg) ? "注册手机号修改成功，请重新登录" : msg;
        List<CommonDialogButton> buttons = new ArrayList<CommonDialogButton>();
        CommonDialogButton sure_btn = new CommonDialogButton();
        sure_btn.name = "确定";
        buttons.add(sure_btn);
        commonDialogInfo.buttons = buttons;
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(this);
            serviceDialog.setDialogContent(commonDialogInfo);
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton recognizer) {
                    // The single confirm button closes every activity through
                    // AccountUtil.closeAllActivity.
                    AccountUtil.closeAllActivity(NNSwitchMobileAty.this, true);
                }
            });

            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both fields lets a later call build a fresh dialog.
                    commonDialogInfo = null;
                    serviceDialog = null;
                }
            });

            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back press is consumed, so back alone cannot dismiss the dialog.
                    // Repeated key events return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // The dialog is shown only while the activity is still active.
            if (!isFinishing()) {
                serviceDialog.show();
            }
        }

    }

}
