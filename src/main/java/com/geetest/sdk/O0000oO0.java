/*
 * Requests data from a remote get.php endpoint and handles the answer. O000000o(O000OOo) builds
 * the URL from the request's config and sends it through the O000O0OO client with an O0000o
 * callback that holds this instance. The static O000000o forwards a result to the instance
 * handler. A result of "OK" marks the shared request O00000o0 with "1", may set the button logo
 * state, and hands the request to O00000Oo.O00000Oo. Any other result marks it "0", stores an
 * O000Ooo0 error on it, and then calls O00000o and O00000o0.
 */
package com.geetest.sdk;

import android.content.Context;

import com.geetest.sdk.views.GT3GeetestButton;

import org.json.JSONObject;

public class O0000oO0 extends O0000o0o {
    public static final String O00000oo = "O0000oO0";

    public static void O000000o(O0000oO0 target, int retryCount, String responseData, JSONObject jsonObject) {
        target.O000000o(retryCount, responseData, jsonObject);
    }

    public final void O000000o(int retryCount, String responseData, JSONObject jsonObject) {
        O000OOo request;
        O000Ooo0 responseError;
        // When O00000oO.O000000o rejects the first argument, the response text alone decides
        // success. When it accepts it, the request always fails with code 207.
        if (!O00000oO.O000000o(retryCount)) {
            if (!"OK".equals(responseData)) {
                O00000o0.O0000Oo.O0000O0o("0");
                O000o0o.O000000o("get接口返回错误，错误码为：207-->" + responseData);
                responseError = new O000Ooo0();
                responseError.O00000Oo = responseData;
                // optString gives an empty string when the JSON has no "error_code".
                responseError.O000000o_3 = jsonObject.optString("error_code");
                // Elapsed milliseconds since the request's start time: a start at 1000 and a
                // current time of 1350 give 350.
                responseError.O00000o0 = System.currentTimeMillis() - O00000o0.O0000O0o;
                responseError.O00000o = O00000o0.O00000oo.O00000o0;
                O00000o0.O00000Oo = responseError;
                // Both failure paths call O00000o and then O00000o0 on the same request, in that
                // order.
                O00000o(O00000o0);
                O00000o0(O00000o0);
                return;
            }
            O00000o0.O0000Oo.O0000O0o("1");
            request = O00000o0;
            // The logo is only changed when O0000Oo0 is 2 and O0000OOo is set. The cast requires
            // O0000OOo to be a GT3GeetestButton.O000000o.
            if (request.O0000Oo0 == 2 && request.O0000OOo != null) {
                if (O000o00.O000000o) {
                    ((GT3GeetestButton.O000000o) request.O0000OOo).button.islogo = true;
                    ((GT3GeetestButton.O000000o) O00000o0.O0000OOo).button.ivGeetestLogo.setClickable(true);
                } else {
                    ((GT3GeetestButton.O000000o) request.O0000OOo).button.islogo = false;
                    ((GT3GeetestButton.O000000o) O00000o0.O0000OOo).button.ivGeetestLogo.setClickable(false);
                }
            }
            O00000Oo.O00000Oo(O00000o0);
            return;
        }
        O00000o0.O0000Oo.O0000O0o("0");
        O000o0o.O000000o("get接口返回错误，错误码为：207-->" + responseData);
        responseError = new O000Ooo0();
        StringBuilder sb = new StringBuilder();
        sb.append(responseData);
        // The appended text lists network causes: connect, timeout, SSL handshake and DNS
        // failures.
        sb.append("  {1.ConnectException 无法连接到主机 （检查网络、清空缓存） 2.SocketTimeOutException 请求超时（检查网络、清空缓存、待会测试）3. SSLHandshakeException 证书异常（检查网络、清空缓存）4.UnknownHostException 域名解析异常 （dns污染，检查网络、清空缓存、联系运维）5. 其他,联系我们 }");
        responseError.O00000Oo = sb.toString();
        // This path uses the fixed code 207 instead of reading error_code.
        responseError.O000000o_3 = "207";
        responseError.O00000o0 = System.currentTimeMillis() - O00000o0.O0000O0o;
        responseError.O00000o = O00000o0.O00000oo.O00000o0;
        O00000o0.O00000Oo = responseError;
        O00000o(O00000o0);
        O00000o0(O00000o0);
    }

    @Override
    public int O000000o() {
        return 10;
    }

    @Override
    public void O000000o(O000OOo request) {
        Context context = request.O00000o0;
        O000Ooo config = request.O00000oo;
        O0000o callback = new O0000o(this);
        O000O0OO client = O000O0OO.O000000o();
        String lang = config.O000000o;
        // A null language becomes "" before the call, so O000o0O0.O000000o never receives null.
        // Its result is appended to the end of the URL.
        String extraParams = O000o0O0.O000000o(lang == null ? "" : lang, 1);
        // The host comes from config.O0000oO. The gt, challenge and lang values are joined as they
        // are.
        String url = String.format("https://%s/get.php?gt=", config.O0000oO) + config.O00000Oo + "&challenge=" + config.O00000o0
                + "&client_type=android&lang=" + config.O000000o + "&client_type=android" + extraParams;
        O000O0oo getRequest = new O000O0oo(url, context);
        getRequest.O000000o(0);
        getRequest.O0000OOo = "GetCoder";
        getRequest.O0000Oo = config;
        client.O000000o(getRequest, O000O0o.O000000o(callback));
    }
}
