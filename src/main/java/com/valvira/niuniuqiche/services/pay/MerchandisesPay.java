/*
 * Drives the merchandise payment flow through three server calls. requestPayInfo fetches a PayInfo
 * and shows a bottom sheet of payment channels, and requestPayOrder creates an order for the
 * chosen channel. requestPay then fetches payment data that is handed to Ping++ to start the
 * external payment. Balance payments take another route: the paid case launches BalanceDialog for
 * a result, while the free case orders directly and shows a success dialog built from the texts
 * saved by savePayDialogInfo.
 */
package com.valvira.niuniuqiche.services.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.BottomLayoutDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.merchandises.PayInfo;
import com.valvira.niuniuqiche.models.merchandises.PayOrder;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchandisesPay {

    /**
     * volatile is required for the double-checked locking below, so no thread sees a partly built
     * instance.
     */
    private volatile static MerchandisesPay single;

    /**
     * Holds only the most recently shown sheet, since each showPayDialog replaces it; every
     * channel click dismisses it through this field.
     */
    private BottomLayoutDialog payDialog;

    /**
     * Rebuilt on each order request to hold the comma-joined ids.
     */
    private StringBuffer stringBuffer;

    private MerchandisesPay() {}

    /**
     * The lock is taken only while the instance is still null, so later calls skip
     * synchronization.
     */
    public static MerchandisesPay getInstance() {
        if (single == null) {
            synchronized (MerchandisesPay.class) {
                if (single == null) {
                    single = new MerchandisesPay();
                }
            }
        }
        return single;
    }

    /**
     * 请求支付信息
     */
    public void requestPayInfo(final Context context, HashMap<String, StringBuffer> map) {

        // Each of the three requests checks connectivity first and shows a toast instead of
        // sending anything.
        if (!NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            ToastUtil.show(context, "网络错误，请检查您的网络!", Toast.LENGTH_SHORT);
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // A null map sends only the token; values must not be null, because toString is called on
        // each one.
        if (map != null) {
            Set<Map.Entry<String, StringBuffer>> set = map.entrySet();
            for (Iterator<Map.Entry<String, StringBuffer>> it = set.iterator(); it.hasNext();) {
                Map.Entry<String, StringBuffer> entry = (Map.Entry<String, StringBuffer>) it.next();
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_MERCHANDISES_INFO(), params, new NNOkHttpResponseHandler<PayInfo>(new TypeReference<Result<PayInfo>>() {}) {

            @Override
            public void onSuccess(int status, PayInfo response, boolean cache) {
                // A null body ends the flow silently: nothing is saved and no sheet is shown.
                if (response == null)
                    return;

                // 保存MPay 消息
                savePayDialogInfo(response);

                showPayDialog(context, response);
            }

            @Override
            public void onFailure(int status, String errorDesc, Throwable error) {
                super.onFailure(status, errorDesc, error);
            }
        });
    }

    /**
     * 保存Pay Dialog 信息 {@link #requestPayInfo}
     */
    private void savePayDialogInfo(PayInfo response) {
        // Stored so the free balance path can later build its success dialog from these values
        // without the PayInfo.
        NNApplication.asp.write("M_TYPE", response.getM_type());
        NNApplication.asp.write("B_TYPE", response.getB_type());
        NNApplication.asp.write("payment_success_message", response.getPayment_success_message());
        NNApplication.asp.write("payment_success_button_title", response.getPayment_success_button_title());
        NNApplication.asp.write("payment_success_button_schema_url", response.getPayment_success_button_schema_url());
    }

    /**
     * 清除pay dialog 信息 {@link #requestPayInfo}
     */
    public void clearPayDialogInfo() {
        // Runs when the success dialog is confirmed, blanking every value written by
        // savePayDialogInfo.
        NNApplication.asp.write("M_TYPE", "");
        NNApplication.asp.write("B_TYPE", "");
        NNApplication.asp.write("payment_success_message", "");
        NNApplication.asp.write("payment_success_button_title", "");
        NNApplication.asp.write("payment_success_button_schema_url", "");
    }

    /**
     * 显示支付对话框
     */
    private void showPayDialog(Context context, PayInfo response) {

        // Only an activity that is not finishing can host the sheet; any other context skips it
        // without a message.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {

            payDialog = new BottomLayoutDialog(context);
            payDialog.builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setContentView(getPayMenu(context, response));
            payDialog.show();
        }
    }

    /**
     * 获取支付对话框
     */
    private View getPayMenu(Context context, PayInfo response) {

        View layout = View.inflate(context, R.layout.nn_pay_dialog, null);
        TextView textInfo = (TextView) layout.findViewById(R.id.text_info);
        TextView textAmount = (TextView) layout.findViewById(R.id.text_amount);
        TextView textSubtitle = (TextView) layout.findViewById(R.id.text_subtitle);
        LinearLayout layoutAlipay = (LinearLayout) layout.findViewById(R.id.layout_alipay);
        LinearLayout layoutWechat = (LinearLayout) layout.findViewById(R.id.layout_wechat);
        LinearLayout layoutBalance = (LinearLayout) layout.findViewById(R.id.layout_balance);
        LinearLayout layoutBalanceWithDivider = (LinearLayout) layout.findViewById(R.id.layout_balance_with_divder);
        TextView textCancel = (TextView) layout.findViewById(R.id.text_cancel);
        LinearLayout layoutNotFree = (LinearLayout) layout.findViewById(R.id.layout_not_free);
        LinearLayout layoutFreeWithDivider = (LinearLayout) layout.findViewById(R.id.layout_free_with_divder);

        // In the paid case, up to three channel rows appear, each controlled by its own server
        // flag. In the free case, only the free balance row shows, and it orders without the
        // confirmation activity.
        if (!response.is_free()) {
            layoutNotFree.setVisibility(View.VISIBLE);
            layoutFreeWithDivider.setVisibility(View.GONE);
            // 支付宝
            layoutAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    // A null listener makes requestPayOrder go straight on to requestPay with this
                    // channel.
                    requestPayOrder(context, response, "alipay", null);
                }
            });
            layoutAlipay.setVisibility(response.show_alipay ? View.VISIBLE : View.GONE);
            // 微信
            layoutWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    requestPayOrder(context, response, "wx", null);
                }
            });
            layoutWechat.setVisibility(response.show_wx_pay ? View.VISIBLE : View.GONE);
            // 余额
            layoutBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }

                    //调用余额
                    balanceDialog(context, response, true);
                }
            });
            // The visibility is set on the container with the divider, while the click listener is
            // on the inner row.
            layoutBalanceWithDivider.setVisibility(response.show_nn_pay ? View.VISIBLE : View.GONE);
        } else {
            layoutNotFree.setVisibility(View.GONE);
            layoutFreeWithDivider.setVisibility(View.VISIBLE);
            // 余额
            layoutFreeWithDivider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }

                    //调用余额
                    balanceDialog(context, response, false);
                }
            });
        }

        // 取消
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
            }
        });
        textAmount.setText(response.getTitle());
        // The subtitle is rendered as HTML markup; a null or empty value hides the view.
        if (!TextUtils.isEmpty(response.getSubtitle_html())) {
            textSubtitle.setVisibility(View.VISIBLE);
            textSubtitle.setText(Html.fromHtml(response.getSubtitle_html()));
        } else {
            textSubtitle.setVisibility(View.GONE);
        }

        textInfo.setText(response.getContent());

        return layout;
    }

    /**
     * 余额支付对话框
     */
    private void balanceDialog(Context context, PayInfo response, boolean flag) {

        // Same host check as showPayDialog.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {

            if (flag) {
                // Started with Pingpp.REQUEST_CODE_PAYMENT, so its result arrives under the same
                // request code as a Ping++ payment result.
                Intent intent = new Intent(context, BalanceDialog.class);
                intent.putExtra(BalanceDialog.PAY_INFO, response);
                ((Activity) context).startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
            } else {
                MerchandisesPay.getInstance().requestPayOrder(context, response, "balance", new IPayOrderListener() {
                    @Override
                    public void onSuccess(PayOrder response) {
                        try {
                            // Reads the texts saved by requestPayInfo, with local defaults passed
                            // for each key.
                            String message = NNApplication.asp.read("payment_success_message", "支付成功");
                            String title = NNApplication.asp.read("payment_success_button_title", "确定");
                            String schemaUrl = NNApplication.asp.read("payment_success_button_schema_url", "");
                            showPaySucDialog(context, message, title, schemaUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }

    /**
     * 支付结果提示对话框
     */
    public void showPaySucDialog(final Context context, String content, String title, final String btnSchemaUrl) {
        // Unlike the sheet, a context that is not an activity still shows the dialog here; only a
        // finishing activity is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        PaySuccessDialog mSweetAlertDialog = new PaySuccessDialog(context);
        mSweetAlertDialog
                .setTitleText("提示")
                .setContentText(content)
                .setConfirmText(title)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetAlertDialog) {
                        // On confirm, the dialog is dismissed, a refresh event is posted on the
                        // event bus, the saved texts are blanked, and the scheme URL is followed
                        // if one is set.
                        sweetAlertDialog.dismiss();

                        // 支付成功刷新页面
                        NNEventType.NNMerchandisesPayEvent nnRefreshEvent = new NNEventType.NNMerchandisesPayEvent();
                        nnRefreshEvent.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        EventBus.getDefault().post(nnRefreshEvent);

                        MerchandisesPay.getInstance().clearPayDialogInfo();

                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(context, btnSchemaUrl).schemeProcessing();
                        }

                    }
                });
        mSweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                }

                // Returning false leaves key handling to the dialog's default behaviour.
                return false;
            }
        });
        mSweetAlertDialog.show();
    }


    /**
     * 支付订单
     *
     * @param channel  {wx|alipay|balance}
     */
    public void requestPayOrder(final Context context, PayInfo response, final String channel, final IPayOrderListener iPayOrderListener) {
        // Same connectivity check as requestPayInfo.
        if (!NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            ToastUtil.show(context, "网络错误，请检查您的网络!", Toast.LENGTH_SHORT);
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        if (response != null) {
            params.put("m_type", response.getM_type());
            params.put("b_type", response.getB_type());
            // The ids are joined with commas and no trailing comma, so [7, 9, 12] becomes "7,9,12"
            // under "array{m_ids}"; a null or empty list adds no id parameter.
            List<String> m_ids = response.getM_ids();
            if (m_ids != null && !m_ids.isEmpty()) {
                stringBuffer = new StringBuffer();
                int size = m_ids.size();
                for (int i = 0; i < size; i++) {
                    stringBuffer.append(m_ids.get(i)).append(i == size - 1 ? "" : ",");
                }
                params.put("array{m_ids}", stringBuffer.toString());
            }

            // Extra is parsed as a JSON object and each non-empty key becomes a bracketed
            // parameter, so {"a":"5"} adds extra[a]=5. Text that is not valid JSON is logged, and
            // no extras are sent.
            if (!TextUtils.isEmpty(response.getExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getExtra());
                    Iterator<String> iterator = jsonObject.keys();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            params.put(String.format("extra[%s]", key), jsonObject.opt(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Added in every case, even when response is null.
        params.put("channel", channel);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_MERCHANDISES_ORDER(), params, new NNOkHttpResponseHandler<PayOrder>(new TypeReference<Result<PayOrder>>() {}) {

            @Override
            public void onSuccess(int status, PayOrder response, boolean cache) {
                // With a listener, the caller decides the next step, as the balance paths do;
                // without one, the flow continues to requestPay for the external channel.
                if (iPayOrderListener != null) {
                    iPayOrderListener.onSuccess(response);
                } else {
                    requestPay(context, channel, response, null);
                }
            }

            @Override
            public void onFailure(int status, String errorDesc, Throwable error) {
                // Only the listener hears about the failure; with no listener, nothing happens
                // beyond the base handler's own handling.
                super.onFailure(status, errorDesc, error);

                if (iPayOrderListener != null) {
                    iPayOrderListener.onFailure();
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param channel "wx|alipay|balance"
     */
    public static void requestPay(final Context context, String channel, PayOrder response, final IChargeListener iChargeListener) {
        if (!NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            ToastUtil.show(context, "网络错误，请检查您的网络!", Toast.LENGTH_SHORT);
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("channel", channel);
        // A null order sends only the token and the channel.
        if (response != null) {
            params.put("order_id", response.getOrder_id());
            params.put("order_type", response.getOrder_type());
        }

        NNOkHttpClient.instance().post(NNOkHttpClient.API_MERCHANDISES_PAY(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject response) {
                super.onSuccess(statusCode, response);
                // The status comes from the response body, separate from the HTTP statusCode. Only
                // 200 passes the data string to Pingpp.createPayment, which needs an Activity, so
                // other statuses and contexts that are not activities stop here.
                int status = response.getIntValue("status");
                String data = response.getString("data");
                switch (status) {
                    case 200:
                        if (context instanceof Activity) {
                            Pingpp.createPayment((Activity) context, data);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Throwable error) {
                super.onFailure(statusCode, errorMessage, error);
            }
        });
    }
}
