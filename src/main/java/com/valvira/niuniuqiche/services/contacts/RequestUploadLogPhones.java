/*
 * Reports a phone contact record to the API_V2_LOG_PHONES endpoint. Each of the three request
 * methods builds NNRequestParams with the token and "[log_phone][...]" fields, then posts it. Two
 * take the fields explicitly; the third copies key-value pairs from UserMobiles.log_phone_info and
 * derives the current and previous page from the titles of the last two activities in the
 * application's list. When the body status is 200 and an evaluation type was requested, a
 * background thread waits one second and then sets the matching AccountUtil flag.
 */
package com.valvira.niuniuqiche.services.contacts;

import android.app.Activity;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

//写访问记录
public class RequestUploadLogPhones {

    private static RequestUploadLogPhones single;

    private RequestUploadLogPhones(){

    }

    /**
     * Creates the instance on first call; the class holds no other state, so the instance only
     * groups the request methods.
     */
    public static RequestUploadLogPhones getInstance(){
        if(single == null){
            single = new RequestUploadLogPhones();
        }
        return single;
    }

    /**
     * Optional fields are added only when non-empty, except tender_id, which is sent whenever
     * target_id is non-empty, and user_id, from, target_id and mobile, which are always sent.
     */
    public void requestUserLogPhones(String user_id, String from, String target_id, String post_id,
                                     String tender_id, String mobile, final boolean needEvaluation, String currentPage, String lastPage){
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("[log_phone][user_id]", user_id);
        params.put("[log_phone][from]", from);
        params.put("[log_phone][target_id]", target_id);
        if (!TextUtils.isEmpty(post_id)) params.put("[log_phone][post_id]", post_id);
        params.put("[log_phone][mobile]", mobile);
        // Marks the record as evaluation type; the same flag also decides whether success sets the
        // evaluation flag.
        if (needEvaluation) params.put("[log_phone][_type]", "evaluation");
        if (!TextUtils.isEmpty(target_id)) params.put("[log_phone][tender_id]", tender_id);
        if (!TextUtils.isEmpty(currentPage)) params.put("[log_phone][current_page]", currentPage);
        if (!TextUtils.isEmpty(lastPage)) params.put("[log_phone][last_page]", lastPage);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_LOG_PHONES(),params,new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode,JSONObject bodyResponseText) {
                if (bodyResponseText == null) return;
                // Checks the status field inside the JSON body, not the HTTP statusCode.
                if (bodyResponseText.getIntValue("status") == 200 && needEvaluation) {
                    // Sleeps 1000 ms off the calling thread; an interrupted sleep is only printed,
                    // so the flag is still set afterwards.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {//需要延时
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AccountUtil.setNeedEvaluation(true);
                        }
                    }.start();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable error) {
                // Defers to the base handler's failure behaviour.
                super.onFailure(statusCode, error_msg, error);
            }
        });
    }

    /**
     * Unlike the first method, post_id is always sent, there is no tender_id, the type is "dealer"
     * and success sets the 4s dealer flag instead.
     */
    public void requestUserLogPhonesFor4sDealer(String user_id, String from, String target_id, String post_id,
                                                String mobile, final boolean needEvaluation4sDealer, String currentPage, String lastPage){
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("[log_phone][user_id]", user_id);
        params.put("[log_phone][from]", from);
        params.put("[log_phone][target_id]", target_id);
        params.put("[log_phone][post_id]", post_id);
        params.put("[log_phone][mobile]", mobile);
        if (!TextUtils.isEmpty(currentPage)) params.put("[log_phone][current_page]", currentPage);
        if (!TextUtils.isEmpty(lastPage)) params.put("[log_phone][last_page]", lastPage);
        if (needEvaluation4sDealer) params.put("[log_phone][_type]", "dealer");
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_LOG_PHONES(),params,new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode,JSONObject bodyResponseText) {
                if (bodyResponseText == null) return;
                if (bodyResponseText.getIntValue("status") == 200 && needEvaluation4sDealer) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {//需要延时
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AccountUtil.setNeedEvaluation4sDealer(true);
                        }
                    }.start();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable error) {
                super.onFailure(statusCode, error_msg, error);
            }
        });
    }

    //按 log_phone_info 中的参数上报
    public void requestUserLogPhones(UserMobiles mobiles, String mobile){
        // Keys from log_phone_info.params are copied verbatim, and entries with an empty key or
        // value are dropped.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        String type = "";
        // Any exception while copying, such as a null params map, is printed and the request still
        // goes out with whatever was copied so far.
        try {
            if (mobiles != null && mobiles.log_phone_info != null) {
                type = mobiles.log_phone_info.type;
                HashMap<String, String> logParams = mobiles.log_phone_info.params;
                for (String key : logParams.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(logParams.get(key)))
                        params.put(key, logParams.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentPage = "", lastPage = "";
        try {
            // The last activity in the list supplies the current page title and the one before it
            // the last page; for [A, B, C] that is C and B. A non-NNBaseActivity leaves the value
            // empty.
            List<Activity> list = NNApplication.getInstance().getActivityList();
            if (list != null) {
                if (list.size() > 0) {
                    Activity activity = list.get(list.size() - 1);
                    if (activity instanceof NNBaseActivity) {
                        currentPage = ((NNBaseActivity) activity).getAtyTitle();
                    }
                }
                if (list.size() > 1) {
                    Activity activity = list.get(list.size() - 2);
                    if (activity instanceof NNBaseActivity) {
                        lastPage = ((NNBaseActivity) activity).getAtyTitle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(currentPage)) params.put("[log_phone][current_page]", currentPage);
        if (!TextUtils.isEmpty(lastPage)) params.put("[log_phone][last_page]", lastPage);

        params.put("[log_phone][mobile]", mobile);
        // Copied into a final local so the anonymous handler can read it.
        final String finalType = type;
        NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_LOG_PHONES(),params,new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode,JSONObject bodyResponseText) {
                if (bodyResponseText == null) return;
                // An empty type, including when log_phone_info was null, means no flag is set
                // after success.
                if (bodyResponseText.getIntValue("status") == 200 && !TextUtils.isEmpty(finalType)) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {//需要延时
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Only "dealer" and "evaluation" map to flags; any other non-empty
                            // type waits the second and sets nothing.
                            if ("dealer".equals(finalType)){
                                AccountUtil.setNeedEvaluation4sDealer(true);
                            } else if ("evaluation".equals(finalType)){
                                AccountUtil.setNeedEvaluation(true);
                            }
                        }
                    }.start();
                }
            }
        });
    }

}
