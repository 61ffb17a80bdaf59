/*
 * Runs a GeeTest GT3 custom verification and reports success to a Callback. GeeTest() saves the
 * context, callback and ip_attack_id, configures the SDK and starts the flow. The SDK's button
 * click triggers requestAPI1, which fetches challenge data with the account token and hands it to
 * the SDK to show the challenge. The SDK's dialog result then goes to requestAPI2, which posts the
 * three geetest values, the token and ip_attack_id to the server and shows a success or failure
 * dialog. onDestroy, and finalize as well, release the SDK helper.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;

import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class NNGeeTestHelper {

    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private Context context;
    private Callback callback;
    private String ip_attack_id;

    public interface Callback {
        void onCheckSuccess();
    }

    /**
     * Builds a new SDK helper and config on each call, replacing the ones held in the fields.
     */
    public void GeeTest(Context context, String ip_attack_id, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.ip_attack_id = ip_attack_id;

        gt3GeetestUtils = new GT3GeetestUtils(context);

        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        // The dialog closes only through the SDK flow, not by touching outside it.
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setListener(new GT3Listener() {
            @Override
            public void onButtonClick() {
                requestAPI1();
            }

            @Override
            public void onDialogReady(String s) {
            }

            @Override
            public void onDialogResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields "" for a missing key, so absent fields are sent as empty
                    // strings; unparsable result text is printed and no request is sent.
                    String geetest_challenge = jsonObject.optString("geetest_challenge");
                    String geetest_validate = jsonObject.optString("geetest_validate");
                    String geetest_seccode = jsonObject.optString("geetest_seccode");
                    requestAPI2(geetest_challenge, geetest_validate, geetest_seccode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatistics(String s) {
            }

            // Close, SDK-level success and failure events are ignored here; outcomes are shown
            // from the two server responses instead.
            @Override
            public void onClosed(int i) {

            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {

            }
        });

        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    private void requestAPI1() {

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_VALID_CONDES_GET_CHALLENGE(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject result) {
                try {
                    // Re-parses the fastjson result text into an org.json object for setApi1Json;
                    // getGeetest below runs even if this conversion throws.
                    gt3ConfigBean.setApi1Json(new JSONObject(result.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gt3GeetestUtils.getGeetest();
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                // A failed challenge request shows the SDK's failure dialog, and the flow goes no
                // further.
                gt3GeetestUtils.showFailedDialog();
            }
        });

    }

    private void requestAPI2(String geetest_challenge, String geetest_validate, String geetest_seccode) {

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("geetest_challenge", geetest_challenge);
        params.put("geetest_validate", geetest_validate);
        params.put("geetest_seccode", geetest_seccode);
        params.put("ip_attack_id", ip_attack_id);

        NNOkHttpClient.instance().postWithoutEncode(NNOkHttpClient.API_VALID_CONDES_CHECK_GEETEST(), params,
                new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject result) {
                // The callback fires before the success dialog is shown, and only when one was
                // supplied.
                if (callback != null) {
                    callback.onCheckSuccess();
                }
                gt3GeetestUtils.showSuccessDialog();
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                gt3GeetestUtils.showFailedDialog();

            }
        });

    }

    /**
     * Releases the SDK helper if GeeTest was ever called; exceptions are printed, not rethrown.
     */
    public void onDestroy(){
        try{
            if(this.gt3GeetestUtils != null){
                this.gt3GeetestUtils.destory();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Calls destory when the helper is collected, whether or not onDestroy already ran; errors are
     * printed.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try{
            if(this.gt3GeetestUtils != null){
                this.gt3GeetestUtils.destory();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
