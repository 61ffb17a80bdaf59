/*
 * Lets the user top up a deposit online. onCreate requests the page texts and balances through
 * WalletUtil and reveals the form only when they arrive. The amount field filters its own input,
 * and checkStatus attaches the confirm listener only for a non-empty amount other than "0".
 * Confirming first verifies the payment password, then asks PingjjPay for a deposit charge and
 * opens the returned URL through SchemeUtil. Payment results that come back through
 * onActivityResult with the Pingpp request code turn into a success dialog plus an
 * NNVipOpenedEvent, or into a toast for the other outcomes.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.models.wallet.NNCashInStart;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.services.pay.IChargeListener;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.services.pay.PingjjPay;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.PaymentPasswordHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.valvira.niuniuqiche.wallet.utils.WalletUtil;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

public class NNRechargeOnlineAty extends NNBaseActivity implements View.OnClickListener {

    private TextView mTitle_text;
    private EditText deposit_amount;
    private TextView confirm_deposit;
    private LinearLayout mTitle_layout, mBackbtn;
    /**
     * Filled from the server's string fields when the cash-in info arrives; stays 0 until then.
     */
    private float mAvailableAmount = 0;
    private float mFrozenAmount = 0;
    private TextView cash_in_title, bottom_info;

    private NNLoading loading;
    private LinearLayout cash_in_start_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_online);
        initViews();
        // The spinner shows while the request runs. The form was hidden in initViews, so on
        // failure or a null result the page keeps only its title bar.
        loading.setVisibility(View.VISIBLE);
        WalletUtil.getInstance().requestCashInStart(new WalletUtil.CashInStartListener() {
            @Override
            public void onRequestMyAccountSuccess(NNCashInStart info) {
                loading.setVisibility(View.GONE);
                if (info != null) {
                    cash_in_start_layout.setVisibility(View.VISIBLE);
                    mTitle_text.setText(TUtils.convertString(info.getPage_title()));
                    cash_in_title.setText(TUtils.convertString(info.getCash_in_title()));
                    deposit_amount.setHint(TUtils.convertString(info.getCash_in_placeholder()));
                    // The bottom text is parsed as HTML, so the server can send simple markup for
                    // it.
                    bottom_info.setText(Html.fromHtml(TUtils.convertString(info.getBottom_info())));
                    confirm_deposit.setText(TUtils.convertString(info.getSubmit_button_title()));

                    try {
                        // Both values are parsed inside one try; if the available amount fails to
                        // parse, the frozen amount is skipped and both keep their previous values.
                        mAvailableAmount = Float.parseFloat(info.getAvailable_amount());
                        mFrozenAmount = Float.parseFloat(info.getFrozen_amount());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Uses the handler field, which is created with the activity. The 200 ms delay
                    // lets the form become visible before focus is requested and the keyboard is
                    // forced open.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 启动即弹出软键盘
                            showSoftInputFromWindow(NNRechargeOnlineAty.this, deposit_amount);
                        }
                    }, 200);

                }
            }

            @Override
            public void onRequestMyAccountFailure() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) this.findViewById(R.id.cu_title_layout);

        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);

        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        cash_in_start_layout = (LinearLayout) findViewById(R.id.cash_in_start_layout);
        cash_in_start_layout.setVisibility(View.GONE);
        cash_in_title = (TextView) findViewById(R.id.cash_in_title);
        bottom_info = (TextView) findViewById(R.id.bottom_info);
        deposit_amount = (EditText) findViewById(R.id.deposit_amount);
        deposit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text starting with "0" is cleared, so "0" or "05" leave an empty field. Text
                // longer than 5 characters is cut to its first 5; for example, typing "123456"
                // leaves "12345". Each setText re-enters this watcher, but the trimmed text passes
                // both checks. The selection is then moved to the end so the user keeps typing
                // after the last digit.
                if (!TextUtils.isEmpty(s)) {
                    if (s.toString().startsWith("0")) {
                        deposit_amount.setText("");
                    }
                    if (s.length() > 5) {
                        deposit_amount.setText(s.subSequence(0, 5));
                    }
                    Editable editable = deposit_amount.getText();
                    //光标移到末尾
                    int cursor_position = editable.length();
                    Selection.setSelection(editable, cursor_position);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the confirm button after every change, including the changes made
                // by onTextChanged above.
                checkStatus();
            }
        });

        confirm_deposit = (TextView) findViewById(R.id.confirm_deposit);
        // The confirm button starts with no listener; only checkStatus attaches one, once valid
        // text is present.
        confirm_deposit.setOnClickListener(null);

    }

    /**
     * Makes the field focusable, focuses it, then forces the soft keyboard through the input
     * method service.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }


    /**
     * An empty field and a lone "0" both get no listener and the gray background. Any other text
     * makes this activity the click listener and switches to the active background. The watcher
     * already clears leading zeros, so the "0" case is a second guard.
     */
    private void checkStatus() {
        String amountString = deposit_amount.getText().toString();
        if (!TextUtils.isEmpty(amountString)) {
            if (TextUtils.equals(amountString, "0")) {
                confirm_deposit.setOnClickListener(null);
                confirm_deposit.setBackgroundResource(R.drawable.btn_radius_gray_bg);
            } else {
                confirm_deposit.setOnClickListener(this);
                confirm_deposit.setBackgroundResource(R.drawable.btn_radius_register);
            }
        } else {
            confirm_deposit.setOnClickListener(null);
            confirm_deposit.setBackgroundResource(R.drawable.btn_radius_gray_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_deposit:

                BaiDuEvent.getInstance().onEvent(this, "E_V1_RECHARGE", "充值-确认充值");
                // The amount is parsed as a whole number. Because the field keeps at most 5
                // characters, the largest value is 99999. Text that does not parse becomes 0 and
                // ends in the error toast below.
                long amount;
                try {
                    amount = Long.parseLong(deposit_amount.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                    e.printStackTrace();
                }

                if (amount == 0) {
                    toast("输入错误");
                } else {
                    // A final copy is needed because the anonymous listeners below capture it.
                    final long finalAmount = amount;
                    // The charge is requested only from onVerified, so it never starts unless the
                    // password check for the "wallet_deposit_transfer_in" scene succeeds.
                    PaymentPasswordHelper.verify(NNRechargeOnlineAty.this, "wallet_deposit_transfer_in", new PaymentPasswordHelper.OnPaymentPasswordVerifiedListener() {
                        @Override
                        public void onVerified() {
                            PingjjPay.requestDepositCharge(finalAmount, new IChargeListener() {
                                @Override
                                public void Success(String url) {
                                    // The charge URL is handed to SchemeUtil, which starts the
                                    // next step of the payment.
                                    SchemeUtil.getInstance().initData(NNRechargeOnlineAty.this, url).schemeProcessing();
                                }

                                @Override
                                public void Fail(String message) {
                                    // Re-attaches the click listener so the user can retry, and
                                    // shows the server's message.
                                    confirm_deposit.setOnClickListener(NNRechargeOnlineAty.this);
                                    ToastUtil.show(NNRechargeOnlineAty.this, message, 0);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data and its extras are expected to be present and to carry
                // "pay_result".
                String result = data.getExtras().getString("pay_result");
                // The dialog texts and the follow-up URL come from NNApplication.asp, with
                // built-in defaults. The URL defaults to empty, which makes the dialog button only
                // dismiss it.
                String paySuccessMessage = NNApplication.asp.read("payment_success_message", "支付成功");
                String paySuccessBtnTitle = NNApplication.asp.read("payment_success_button_title", "确定");
                String paySuccessBtnUrl = NNApplication.asp.read("payment_success_button_schema_url", "");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装
                 */
                if (result.equals("success")) {
                    // 支付成功弹框
                    showDialog(paySuccessMessage, paySuccessBtnTitle, paySuccessBtnUrl);
                    // Posted right after the dialog is shown, so subscribers learn of the success
                    // without waiting for the user to press its button.
                    EventBus.getDefault().post(new NNEventType.NNVipOpenedEvent());
                } else if (result.equals("fail")) {
                    toast("支付失败");
                } else if (result.equals("cancel")) {
                    toast("您已取消支付");
                } else if (result.equals("invalid")) {
                    // For "invalid", the toast appends the plugin's error_msg and extra_msg extras
                    // to the install prompt.
                    toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
                }
            }
        }
    }

    /**
     * Does nothing while the activity is finishing, which avoids showing a dialog on a window that
     * is going away. Pressing confirm dismisses the dialog, clears the pay dialog info held by
     * MerchandisesPay, and then opens confirmScheme only when it is non-empty.
     */
    public void showDialog(String context, String DialogBtn, final String confirmScheme) {
        if (!isFinishing()) {
            PaySuccessDialog dialog = new PaySuccessDialog(this);
            dialog.setTitleText("提示");
            dialog.setContentText(context);
            dialog.setConfirmText(DialogBtn);
            dialog.setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                @Override
                public void onClick(PaySuccessDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    MerchandisesPay.getInstance().clearPayDialogInfo();
                    if (!TextUtils.isEmpty(confirmScheme)) {
                        SchemeUtil.getInstance().initData(NNRechargeOnlineAty.this, confirmScheme).schemeProcessing();
                    }
                }
            });
            // The key listener always returns false, so the back key is never consumed here and
            // the dialog's default key handling still applies.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        keyEvent.getRepeatCount();
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper, and the
     * delayed runnable in onCreate runs there.
     */
    private Handler handler = new Handler();
}
