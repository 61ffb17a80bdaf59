/*
 * Shows a six-digit payment password dialog and checks the entry with the server before running a
 * callback. Each verify call builds its own helper, which inflates the dialog, and the input's
 * textCompleted posts the password with the account token. When the body's status is 200, the
 * dialog closes and the listener runs. Other outcomes show a toast and clear the input, except
 * status 407 with dialog_info, which closes the input and shows a CommonDialog. isVerifying blocks
 * a second submission while a request is outstanding.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.edittext.SeparatedEditText;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 支付密码校验 Helper
 */
public class PaymentPasswordHelper {

    private final Activity activity;
    private AlertDialog inputDialog;
    private SeparatedEditText paymentPasswordInput;
    private CommonDialog serviceDialog;
    /**
     * True from sending a password until a response arrives or the dialog is dismissed.
     */
    private boolean isVerifying;

    public interface OnPaymentPasswordVerifiedListener {
        void onVerified();
    }

    private PaymentPasswordHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 校验支付密码
     *
     * @param activity 当前 Activity
     * @param listener 校验完成回调（成功时执行）
     */
    public static void verify(Activity activity, OnPaymentPasswordVerifiedListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PaymentPasswordHelper helper = new PaymentPasswordHelper(activity);
        helper.show(listener);
    }

    /**
     * 校验支付密码
     */
    public static void verify(Activity activity, String caller, OnPaymentPasswordVerifiedListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PaymentPasswordHelper helper = new PaymentPasswordHelper(activity);
        helper.show(listener);
    }

    private void show(OnPaymentPasswordVerifiedListener listener) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_password, null);
        paymentPasswordInput = dialogView.findViewById(R.id.payment_password_input);
        paymentPasswordInput.setText("");

        // The numeric password type masks the digits, and the key listener accepts only 0 to 9.
        paymentPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        paymentPasswordInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        paymentPasswordInput.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence text) {
            }

            @Override
            public void textCompleted(CharSequence text) {
                if (isVerifying) {
                    return;
                }
                String password = text != null ? text.toString() : "";
                validatePaymentPassword(password, listener);
            }
        });

        dialogView.findViewById(R.id.payment_password_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInputDialog();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // Cancelable, so back or an outside touch dismisses it, and the dismiss listener then
        // clears isVerifying.
        builder.setCancelable(true);
        inputDialog = builder.create();
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isVerifying = false;
            }
        });
        inputDialog.show();

        // Asks for the soft keyboard 200 ms after showing the dialog.
        paymentPasswordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtil.showSoftInputFromWindow(activity, paymentPasswordInput);
            }
        }, 200);
    }

    private void validatePaymentPassword(String password, final OnPaymentPasswordVerifiedListener listener) {
        // Any length other than exactly six clears the field without a request; five digits just
        // resets the input.
        if (TextUtils.isEmpty(password) || password.length() != 6) {
            resetInput();
            return;
        }

        isVerifying = true;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("payment_password", password);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_VALIDATE_PAYMENT_PASSWORD(), params, new NNOkHttpResponseJsonHandler(true) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                isVerifying = false;
                int status = response.getIntValue("status");
                // Success is decided by status in the JSON body, and the dialog is closed before
                // the listener runs.
                if (status == 200) {
                    dismissInputDialog();
                    if (listener != null) {
                        listener.onVerified();
                    }
                } else {
                    handleValidationFailure(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                isVerifying = false;
                handleValidationFailure(errorResponse);
            }
        });
    }

    private void handleValidationFailure(JSONObject response) {
        // A null body falls back to status 0 and a default message, so it ends in a toast and a
        // reset.
        int status = response != null ? response.getIntValue("status") : 0;
        String message = response != null ? response.getString("message") : "支付密码验证失败";

        // 407 always closes the input dialog; without dialog_info the toast and reset still
        // follow.
        if (status == 407) {
            dismissInputDialog();
            JSONObject dialogObj = response.getJSONObject("dialog_info");
            if (dialogObj != null) {
                CommonDialogInfo dialogInfo = JSON.parseObject(dialogObj.toJSONString(), CommonDialogInfo.class);
                showServiceDialog(dialogInfo);
                return;
            }
        }
        ToastUtil.show(activity, TextUtils.isEmpty(message) ? "支付密码验证失败" : message, 0);
        resetInput();
    }

    private void showServiceDialog(CommonDialogInfo dialogInfo) {
        if (!activity.isFinishing() && dialogInfo != null) {
            serviceDialog = new CommonDialog(activity)
                    .setDialogContent(dialogInfo);
            serviceDialog.show();
        }
    }

    /**
     * Clears the digits and reopens the keyboard 150 ms later so the user can type again.
     */
    private void resetInput() {
        if (paymentPasswordInput == null) {
            return;
        }
        paymentPasswordInput.clearText();
        paymentPasswordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtil.showSoftInputFromWindow(activity, paymentPasswordInput);
            }
        }, 150);
    }

    private void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }
}
