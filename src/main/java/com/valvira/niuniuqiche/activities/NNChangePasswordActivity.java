/*
 * Lets the signed-in user change their password. On creation it takes the app's own account from
 * AccountManager. On submit, judgePassword checks the typed current password against that
 * account's stored one and validates the new one. Only then does requestSearchCarList send a PATCH
 * with the session token and new password; on success it writes the new password back into the
 * account and closes. The forgot-password link opens a scheme route carrying the user's mobile
 * number.
 */
package com.valvira.niuniuqiche.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 密码修改
 */
public class NNChangePasswordActivity extends NNBaseActivity implements View.OnClickListener {
    private Button cp_submit_btn;
    /**
     * cp_password takes the current password; cp_confrim_password takes the new one, which is the
     * value validated and sent to the server.
     */
    private EditText cp_password, cp_confrim_password;
    /**
     * pd and cpd are filled by judgePassword, so cpd is only meaningful after a successful check.
     */
    private String pd, cpd;
    /**
     * Stays empty when no account exists, so a non-empty typed password never matches and the
     * change is refused as a wrong password.
     */
    private String oldPassWord = "";// 原密码
    private LinearLayout mBackbtn, mTitle_layout;
    private TextView mTitle_text;
    private String mPageTitle = "修改密码";
    private TextView cp_forget_pwd;
    private AccountManager accountManager;
    private Account[] accounts;
    private Account myAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getMyAccount();
        initViews();
    }

    private void getMyAccount() {
        accountManager = AccountManager.get(this);
        if (null != accountManager) {
            // Only accounts whose type equals this app's package name are considered, and just the
            // first is kept; with none, myAccount stays null.
            accounts = accountManager.getAccountsByType(getPackageName());
            if (accounts.length > 0) {
                myAccount = accounts[0];
            }
        }
    }

    private void initViews() {
        mTitle_layout = findViewById(R.id.cp_title_layout);
        mBackbtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        cp_submit_btn = findViewById(R.id.cp_submit_btn);
        cp_submit_btn.setOnClickListener(this);
        cp_password = findViewById(R.id.cp_password);
        cp_confrim_password = findViewById(R.id.cp_confirm_password);
        cp_forget_pwd = findViewById(R.id.forget_pwd);
        cp_forget_pwd.setOnClickListener(this);
    }

    /**
     * Submits the password change rather than searching; it relies on cpd having just been set by
     * a judgePassword call that returned true.
     */
    private void requestSearchCarList() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("password", cpd);
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_USER_CHANGE_PASSWORD_V2(),
                params, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        // A transport-level success whose body status is not 200 is rerouted to
                        // onFailure with the server message, so the user sees the failure toast.
                        if (response.getIntValue("status") != 200) {
                            onFailure(statusCode, response.getString("message"), null);
                            return;
                        }
                        // The success toast appears only when the server sends no message.
                        if (TextUtils.isEmpty(response.getString("message"))) {
                            NNChangePasswordActivity.this.toast("密码修改成功，下次登录生效");
                        }
                        cp_password.setText("");
                        cp_confrim_password.setText("");
                        // Storing the new password locally keeps the next judgePassword comparison
                        // in step with the server.
                        if (accountManager != null && myAccount != null) {
                            accountManager.setPassword(myAccount, cpd);
                        }
                        NNChangePasswordActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, Throwable error) {
                        NNChangePasswordActivity.this.toast("密码修改失败");
                        // The failure toast is shown before the base handler runs.
                        super.onFailure(statusCode, errorMsg, error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:// 后退按钮监听
                finish();
                break;
            case R.id.cp_submit_btn: // 提交
                closeIme();

                // The request is sent only after every local check passes.
                if (judgePassword()) {
                    requestSearchCarList();
                }
                break;
            case R.id.forget_pwd:
                String mobile = AccountUtil.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("from", "from_change_pwd_aty");
                    // The "from" value lets the target page know it was opened from this screen.
                    SchemeUtil.getInstance().initData(this, "niuniu://85", params).schemeProcessing();
                } else {
                    // Reached when no mobile number is stored, since the reset flow needs it.
                    toast("帐号信息获取失败！");
                }
                break;
        }

    }

    private boolean judgePassword() {
        if (myAccount != null) {
            // Reloaded on every submit so the comparison uses the account's current password.
            oldPassWord = accountManager.getPassword(myAccount);
        }
        pd = cp_password.getText().toString();
        cpd = cp_confrim_password.getText().toString();
        if (TextUtils.isEmpty(pd)) {
            toast("原密码不能为空~");
            return false;
        } else if (TextUtils.isEmpty(cpd)) {
            toast("新密码不能为空~");
            return false;
        } else if (!InputUtil.isPasswordValid(cpd)) {
            // Focus moves to the new-password field so the user can correct it directly.
            ToastUtil.show(this, getString(R.string.error_invalid_password), 0);
            cp_confrim_password.requestFocus();
            return false;
        } else if (!pd.equals(oldPassWord)) {
            toast("原密码错误~");
            return false;
        } else
            return true;

    }

    /**
     * Both lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


}
