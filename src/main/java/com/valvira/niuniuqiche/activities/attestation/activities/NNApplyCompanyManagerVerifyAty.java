/*
 * Drives an SMS-verified screen that either applies for company manager or cancels that role, with
 * the mode taken from the manager action value read at startup ("cancel" selects cancel mode,
 * anything else apply mode). Startup reads fallback name and mobile from intent extras or URI
 * query parameters, builds the mode-specific texts, then fetches the legal person's info. In apply
 * mode the legal name and mobile come from that fetch with the prefilled values as fallback, and a
 * blocking dialog leaves for the enterprise edit screen if either is missing. In cancel mode the
 * mobile is resolved from the account, or else fetched once from the network. Sending a code and
 * submitting both check the resolved mobile, and one loading overlay plus updateSubmitButtonState
 * keep the two buttons consistent around every async call.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.EnterpriseVerificationUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

/**
 * <p>Title: NNApplyCompanyManagerVerifyAty</p>
 * <p>Description: 申请企业管理员与取消企业管理员短信验证页</p>
 */
public class NNApplyCompanyManagerVerifyAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Keys shared by createIntent and readIntent; the same values can also arrive as the URI query
     * parameters legal_name, legal_mobile and manager_action.
     */
    public static final String EXTRA_LEGAL_NAME = "extra_legal_name";
    public static final String EXTRA_LEGAL_MOBILE = "extra_legal_mobile";
    public static final String EXTRA_MANAGER_ACTION = "extra_manager_action";

    private LinearLayout mTitleLayout;
    private TextView mTitleText;
    private LinearLayout mBackBtn;

    private TextView tvLegalName;
    private TextView tvLegalMobile;
    private TextView tvMobileTitle;
    private TextView tvTipText;
    private TextView tvBottomMessage;
    private EditText etValidCode;
    private TextView tvGetValidCode;
    private Button btnSubmit;
    private View loadingLayout;
    private TextView tvLoadingText;
    private View legalNameRow;
    private View legalNameDivider;

    /**
     * Created lazily on the first successful code send and then reused, so later sends restart the
     * same countdown on the get-code view.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Prefilled values are only fallbacks; legalName and legalMobile hold what is rendered and
     * validated, chosen from server data first.
     */
    private String prefilledLegalName = "";
    private String prefilledLegalMobile = "";
    private String legalName = "";
    private String legalMobile = "";
    private String managerAction = "";
    /**
     * Ensures the personal mobile network lookup in cancel mode runs at most once per screen
     * instance, even if resolution is triggered again.
     */
    private boolean hasRequestedPersonalMobile;
    /**
     * Set before the missing-info dialog is shown so it can appear at most once.
     */
    private boolean missingInfoHandled;

    /**
     * Sets only name and mobile, so the screen opens in apply mode unless the intent's data URI
     * supplies manager_action=cancel.
     */
    public static Intent createIntent(Context context, String legalName, String legalMobile) {
        Intent intent = new Intent(context, NNApplyCompanyManagerVerifyAty.class);
        intent.putExtra(EXTRA_LEGAL_NAME, legalName);
        intent.putExtra(EXTRA_LEGAL_MOBILE, legalMobile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_company_manager_verify);
        // Must run before initViews, because every mode-dependent text and visibility there
        // depends on managerAction.
        readIntent();
        initViews();
        // Runs after initViews because its callbacks write into the views and toggle the buttons.
        requestLegalInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Extras take priority; a query parameter is used only when the matching extra is null or
        // empty.
        prefilledLegalName = safeString(intent.getStringExtra(EXTRA_LEGAL_NAME));
        prefilledLegalMobile = safeString(intent.getStringExtra(EXTRA_LEGAL_MOBILE));
        managerAction = safeString(intent.getStringExtra(EXTRA_MANAGER_ACTION));
        Uri data = intent.getData();
        if (data != null) {
            if (TextUtils.isEmpty(prefilledLegalName)) {
                prefilledLegalName = safeString(data.getQueryParameter("legal_name"));
            }
            if (TextUtils.isEmpty(prefilledLegalMobile)) {
                prefilledLegalMobile = safeString(data.getQueryParameter("legal_mobile"));
            }
            if (TextUtils.isEmpty(managerAction)) {
                managerAction = safeString(data.getQueryParameter("manager_action"));
            }
        }
    }

    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.vq_title_layout);
        if (mTitleLayout != null) {
            mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
            mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
            if (mTitleText != null) {
                mTitleText.setText(isCancelManagerMode() ? "取消管理员" : "申请管理员");
            }
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(v -> finish());
            }
        }

        tvLegalName = (TextView) findViewById(R.id.tv_legal_name);
        legalNameRow = findViewById(R.id.layout_legal_name_row);
        legalNameDivider = findViewById(R.id.view_legal_name_divider);
        tvMobileTitle = (TextView) findViewById(R.id.tv_mobile_title);
        tvLegalMobile = (TextView) findViewById(R.id.tv_legal_mobile);
        tvTipText = (TextView) findViewById(R.id.tv_tip_text);
        tvBottomMessage = (TextView) findViewById(R.id.tv_bottom_message);
        etValidCode = (EditText) findViewById(R.id.et_valid_code);
        tvGetValidCode = (TextView) findViewById(R.id.tv_get_valid_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        loadingLayout = findViewById(R.id.layout_loading);
        tvLoadingText = (TextView) findViewById(R.id.tv_loading_text);

        // The activity is the single click handler, and onClick routes by view id.
        tvGetValidCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etValidCode.addTextChangedListener(new SimpleTextWatcher());
        if (tvTipText != null) {
            tvTipText.setText(isCancelManagerMode()
                    ? "验证码将发送至您的手机号，仅用于取消管理员验证。"
                    : "验证码将发送至企业法人手机号，仅用于申请管理员验证。");
        }
        if (tvMobileTitle != null) {
            tvMobileTitle.setText(isCancelManagerMode() ? "本人手机号" : "法人手机号");
        }
        if (legalNameRow != null) {
            legalNameRow.setVisibility(isCancelManagerMode() ? View.GONE : View.VISIBLE);
        }
        if (legalNameDivider != null) {
            legalNameDivider.setVisibility(isCancelManagerMode() ? View.GONE : View.VISIBLE);
        }
        if (tvBottomMessage != null) {
            tvBottomMessage.setText(isCancelManagerMode()
                    ? "取消管理员后，您将失去：\n1、审批员工加入公司的权限\n2、后续推出的更多管理功能"
                    : "成为管理员，您可以：\n1、审批员工加入公司的申请\n2、使用后续推出的更多管理功能");
        }
        // Called before any data arrives, so both labels show "--" and both buttons start disabled
        // until a valid mobile is known.
        btnSubmit.setText(isCancelManagerMode() ? "确认取消" : "提交");

        renderLegalInfo();
        updateSubmitButtonState();
    }

    private void requestLegalInfo() {
        showLoading("正在获取法人信息...");
        EnterpriseVerificationUtil.fetchApplyCompanyManagerLegalInfo(this, new EnterpriseVerificationUtil.LegalPersonInfoCallback() {
            @Override
            public void onSuccess(EnterpriseVerificationUtil.LegalPersonInfo legalPersonInfo) {
                hideLoading();
                // A non-empty server value wins; otherwise the prefilled value is used, which may
                // itself be empty.
                legalName = !TextUtils.isEmpty(legalPersonInfo.getLegalName())
                        ? legalPersonInfo.getLegalName()
                        : prefilledLegalName;
                // In cancel mode the mobile is never taken from the legal person info, because the
                // code goes to the user's own number, resolved separately.
                if (!isCancelManagerMode()) {
                    legalMobile = !TextUtils.isEmpty(legalPersonInfo.getLegalMobile())
                            ? legalPersonInfo.getLegalMobile()
                            : prefilledLegalMobile;
                }
                renderLegalInfo();
                updateSubmitButtonState();
                if (isCancelManagerMode()) {
                    resolveCancelManagerMobileIfNeeded();
                } else {
                    promptToEnterpriseModifyIfNeeded();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                // On failure only the prefilled values are used, and the same mode-specific
                // follow-up runs as on success, so a missing value still triggers the dialog or
                // the mobile lookup.
                legalName = prefilledLegalName;
                if (!isCancelManagerMode()) {
                    legalMobile = prefilledLegalMobile;
                }
                renderLegalInfo();
                updateSubmitButtonState();
                if (isCancelManagerMode()) {
                    resolveCancelManagerMobileIfNeeded();
                } else {
                    promptToEnterpriseModifyIfNeeded();
                }
            }
        });
    }

    /**
     * Resolves the cancel-mode mobile in order: keep an already valid legalMobile, else the
     * account mobile, else a one-time network fetch.
     */
    private void resolveCancelManagerMobileIfNeeded() {
        if (!isCancelManagerMode()) {
            return;
        }
        if (InputUtil.isMobileValid(legalMobile)) {
            renderLegalInfo();
            updateSubmitButtonState();
            return;
        }
        String accountMobile = safeString(AccountUtil.getMobile());
        if (InputUtil.isMobileValid(accountMobile)) {
            legalMobile = accountMobile;
            renderLegalInfo();
            updateSubmitButtonState();
            return;
        }
        // After one fetch attempt, later calls leave an invalid mobile as is, and the buttons stay
        // disabled.
        if (hasRequestedPersonalMobile) {
            return;
        }
        hasRequestedPersonalMobile = true;
        showLoading("正在获取本人手机号...");
        EnterpriseVerificationUtil.fetchPersonalMobile(this, new EnterpriseVerificationUtil.MobileCallback() {
            @Override
            public void onSuccess(String mobile) {
                hideLoading();
                // A fetched but invalid number is still stored and shown masked; the toast tells
                // the user it cannot be used.
                legalMobile = safeString(mobile);
                renderLegalInfo();
                updateSubmitButtonState();
                if (!InputUtil.isMobileValid(legalMobile)) {
                    ToastUtil.show(NNApplyCompanyManagerVerifyAty.this, "本人手机号获取失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                renderLegalInfo();
                updateSubmitButtonState();
                ToastUtil.show(NNApplyCompanyManagerVerifyAty.this,
                        TextUtils.isEmpty(errorMessage) ? "本人手机号获取失败" : errorMessage,
                        Toast.LENGTH_SHORT);
            }
        });
    }

    private void promptToEnterpriseModifyIfNeeded() {
        if (missingInfoHandled) {
            return;
        }
        // Either value empty counts as missing; a non-empty but malformed mobile passes here and
        // is caught only by isMobileValid later.
        if (TextUtils.isEmpty(legalName) || TextUtils.isEmpty(legalMobile)) {
            missingInfoHandled = true;
            // Both buttons finish this screen, and back or outside touches are disabled, so the
            // user cannot stay here without complete legal info.
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText("法人姓名或法人手机号缺失，请补全企业信息")
                    .setCancelText("取消")
                    .setConfirmText("去修改")
                    .showCancelButton(true)
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();
                        finish();
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        startActivity(NNEnterpriseModifyAty.createIntent(this));
                        finish();
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Empty values render as "--"; everything else is masked before display.
     */
    private void renderLegalInfo() {
        if (tvLegalName != null) {
            tvLegalName.setText(TextUtils.isEmpty(legalName) ? "--" : maskName(legalName));
        }
        tvLegalMobile.setText(TextUtils.isEmpty(legalMobile) ? "--" : maskMobile(legalMobile));
    }

    private void requestVerifyCode() {
        // Validated again here even though the button's clickability already depends on it,
        // because clickability is restored asynchronously by hideLoading.
        String finalMobile = safeString(legalMobile);
        if (!InputUtil.isMobileValid(finalMobile)) {
            ToastUtil.show(this, isCancelManagerMode() ? "本人手机号无效" : "法人手机号无效", Toast.LENGTH_SHORT);
            return;
        }
        showLoading("正在获取验证码...");
        // The third argument is a mode-specific code: "19" in cancel mode, "18" in apply mode.
        EnterpriseVerificationUtil.sendVerifyCode(this, finalMobile, isCancelManagerMode() ? "19" : "18",
                new EnterpriseVerificationUtil.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        hideLoading();
                        ToastUtil.show(NNApplyCompanyManagerVerifyAty.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                        if (countDownTimerUtils == null) {
                            // 60 000 ms total with 1 000 ms ticks, so the get-code view counts
                            // down for 60 seconds.
                            countDownTimerUtils = new CountDownTimerUtils(tvGetValidCode, 60 * 1000, 1000);
                        }
                        countDownTimerUtils.start();
                        // Focus moves to the code field so the user can type the received code
                        // straight away.
                        etValidCode.requestFocus();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoading();
                        ToastUtil.show(NNApplyCompanyManagerVerifyAty.this,
                                TextUtils.isEmpty(errorMessage) ? "验证码发送失败" : errorMessage,
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * The button is already disabled when input is invalid, but the checks repeat here with a
     * toast for each failure reason.
     */
    private void submitApplyManager() {
        String validCode = etValidCode.getText().toString().trim();
        if (!InputUtil.isMobileValid(safeString(legalMobile))) {
            ToastUtil.show(this, isCancelManagerMode() ? "本人手机号无效" : "法人手机号无效", Toast.LENGTH_SHORT);
            return;
        }
        if (!InputUtil.isSMSCodeFormatValid(validCode)) {
            ToastUtil.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }

        showLoading(isCancelManagerMode() ? "正在取消管理员..." : "正在提交申请...");
        EnterpriseVerificationUtil.RequestCallback callback = new EnterpriseVerificationUtil.RequestCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                // Uses the server's "message" field when present and non-empty; otherwise a
                // mode-specific default, e.g. "取消管理员成功" in cancel mode.
                String message = data == null
                        ? (isCancelManagerMode() ? "取消管理员成功" : "申请提交成功")
                        : safeString(data.getString("message"));
                ToastUtil.show(NNApplyCompanyManagerVerifyAty.this,
                        TextUtils.isEmpty(message)
                                ? (isCancelManagerMode() ? "取消管理员成功" : "申请提交成功")
                                : message,
                        Toast.LENGTH_SHORT);
                // The screen closes only on success; on failure it stays so the user can retry
                // with the same or a new code.
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                ToastUtil.show(NNApplyCompanyManagerVerifyAty.this,
                        TextUtils.isEmpty(errorMessage) ? "提交失败" : errorMessage,
                        Toast.LENGTH_SHORT);
            }
        };

        // Both calls send only the code; the mobile was used when the code was requested.
        if (isCancelManagerMode()) {
            EnterpriseVerificationUtil.cancelCompanyManager(this, validCode, callback);
        } else {
            EnterpriseVerificationUtil.submitApplyCompanyManager(this, validCode, callback);
        }
    }

    /**
     * Exact, case-sensitive match, so an empty or any other action value means apply mode.
     */
    private boolean isCancelManagerMode() {
        return "cancel".equals(managerAction);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_get_valid_code) {
            requestVerifyCode();
        } else if (viewId == R.id.btn_submit) {
            submitApplyManager();
        }
    }

    /**
     * Submit needs a valid mobile and a code that passes InputUtil's SMS code format check.
     * Get-code needs a valid mobile and no running countdown.
     */
    private void updateSubmitButtonState() {
        String validCode = etValidCode == null ? "" : etValidCode.getText().toString().trim();
        boolean canSubmit = InputUtil.isMobileValid(legalMobile) && InputUtil.isSMSCodeFormatValid(validCode);
        if (btnSubmit != null) {
            btnSubmit.setEnabled(canSubmit);
            // The background is swapped along with the enabled state, so the look tracks the rule
            // even when the call comes from the text watcher.
            btnSubmit.setBackgroundResource(canSubmit ? R.drawable.nn_btn_1_ff8500 : R.drawable.nn_btn_5_c3c3c3);
        }
        if (tvGetValidCode != null) {
            boolean enabled = InputUtil.isMobileValid(legalMobile) && !(countDownTimerUtils != null && countDownTimerUtils.isRunning());
            tvGetValidCode.setClickable(enabled);
        }
    }

    /**
     * Disables both actions while a request is in flight, to avoid duplicate sends or submits.
     */
    private void showLoading(String text) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoadingText != null) {
            tvLoadingText.setText(text);
        }
        if (btnSubmit != null) {
            btnSubmit.setEnabled(false);
        }
        if (tvGetValidCode != null) {
            tvGetValidCode.setClickable(false);
        }
    }

    /**
     * Re-derives button states instead of simply re-enabling them, so an invalid mobile or running
     * countdown still keeps them disabled.
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        updateSubmitButtonState();
    }

    /**
     * Keeps the first and last characters and stars the middle: "AB" gives "A*", "ABCD" gives
     * "A**D", and a single character is shown unchanged.
     */
    private String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            return name;
        }
        if (name.length() == 2) {
            return name.substring(0, 1) + "*";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(name.substring(0, 1));
        for (int i = 1; i < name.length() - 1; i++) {
            builder.append("*");
        }
        builder.append(name.substring(name.length() - 1));
        return builder.toString();
    }

    /**
     * For 11 or more characters, keeps the first three and last four, e.g. "12345678901" gives
     * "123****8901". For shorter inputs over two characters, keeps first and last, e.g. "12345"
     * gives "1***5".
     */
    private String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() >= 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        if (mobile.length() <= 2) {
            return mobile;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mobile.charAt(0));
        for (int i = 1; i < mobile.length() - 1; i++) {
            builder.append("*");
        }
        builder.append(mobile.charAt(mobile.length() - 1));
        return builder.toString();
    }

    /**
     * Normalizes null to "", so later emptiness checks and string concatenation never see null.
     */
    private String safeString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the view after the activity is
        // destroyed.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }

    /**
     * Re-checks the button states on every edit, so submit becomes enabled as soon as the typed
     * code passes the format check.
     */
    private class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    }
}
