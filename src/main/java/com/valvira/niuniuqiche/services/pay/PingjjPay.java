/*
 * Requests payment data from the server for three kinds of charge: a VIP level purchase, a deposit
 * top-up and payment of a notice. Each method first checks the network, then posts the session
 * token plus its own fields through the shared NNOkHttpClient instance, each to its own endpoint.
 * A non-empty payment string in the reply goes to the listener's Success. An empty string, a
 * failed request or no network all end in Fail. The methods share no state between calls.
 */
package com.valvira.niuniuqiche.services.pay;

import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.alibaba.fastjson.JSONObject;

public class PingjjPay {

    /**
     * Channel codes sent as the "channel" field; requestCharge and requestPayCharge take one of
     * these, while requestDepositCharge sends no channel at all.
     */
    public static final String CHANNEL_ALIPAY = "alipay"; //支付宝
    public static final String CHANNEL_BFB = "bfb"; //百度钱包
    public static final String CHANNEL_BALANCE = "balance"; //余额支付
    public static final String CHANNEL_WECHAT = "wx"; //微信支付
    public static final String CHANNEL_JDPAY_WAP = "jdpay_wap"; //京东支付
    public static final String CHANNEL_UPACP = "upacp"; //银联 App

    /**
     * 1.进行VIP充值请求.
     */
    public static void requestCharge(String channel, int type, final IChargeListener listener) {
        // Without a network no request is made, and the listener fails at once with the
        // network-error text from the else branch.
        if (NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("channel", channel);
            params.put("vip_level", type);

            NNOkHttpClient.instance().post(NNOkHttpClient.API_ORDERS(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int status, JSONObject data) {
                    super.onSuccess(status, data);

                    // The order reply carries the payment parameter as a plain string under
                    // "data". An absent or empty value is reported through Fail with an empty
                    // message, so callers cannot tell it apart by text from other causes.
                    String parameter = data.getString("data");
                    if (!TextUtils.isEmpty(parameter)) {
                        listener.Success(parameter);
                    } else {
                        listener.Fail("");
                    }
                }

                @Override
                public void onFailure(int code, String message, Throwable throwable) {
                    super.onFailure(code, message, throwable);
                    // The server's code and message are not passed on; every request failure
                    // becomes this one fixed text.
                    listener.Fail("支付数据请求失败!");
                }
            });
        } else {
            listener.Fail("网络错误，请检查您的网络!");
        }
    }

    /**
     * 2.进行押金充值请求.
     */
    public static void requestDepositCharge(long amount, final IChargeListener listener) {
        if (NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("amount", amount);

            NNOkHttpClient.instance().post(NNOkHttpClient.API_ACCOUNTS_CASH_IN(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int status, JSONObject data) {
                    super.onSuccess(status, data);

                    // Unlike the other two calls, the deposit reply nests the value one level
                    // deeper, reading "scheme_url" from the "data" object.
                    JSONObject dataObj = data.getJSONObject("data");
                    String parameter = dataObj.getString("scheme_url");
                    if (!TextUtils.isEmpty(parameter)) {
                        listener.Success(parameter);
                    } else {
                        listener.Fail("");
                    }
                }

                @Override
                public void onFailure(int code, String message, Throwable throwable) {
                    super.onFailure(code, message, throwable);
                    listener.Fail("支付数据请求失败!");
                }
            });
        } else {
            listener.Fail("网络错误，请检查您的网络!");
        }
    }

    /**
     * 3.进行支付类型订单的支付请求.
     */
    public static void requestPayCharge(String channel, String noticeId, String noticeType, final IChargeListener listener) {
        if (NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());

            params.put("channel", channel);
            // The notice id and type together identify which notice is being paid; both are sent
            // as given.
            params.put("notice_id", noticeId);
            params.put("notice_type", noticeType);

            NNOkHttpClient.instance().post(NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int status, JSONObject data) {
                    super.onSuccess(status, data);

                    String parameter = data.getString("data");
                    if (!TextUtils.isEmpty(parameter)) {
                        listener.Success(parameter);
                    } else {
                        listener.Fail("");
                    }
                }

                @Override
                public void onFailure(int code, String message, Throwable throwable) {
                    super.onFailure(code, message, throwable);
                    listener.Fail("支付数据请求失败!");
                }
            });
        } else {
            listener.Fail("网络错误，请检查您的网络!");
        }
    }

}
