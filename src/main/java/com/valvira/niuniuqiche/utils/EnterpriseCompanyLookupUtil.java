/*
 * Asks the server whether a company with the given name and credit code exists, and maps the reply
 * to an EnterpriseCompanyLookupResult. query rejects incomplete input without sending a request,
 * then posts the name, credit code and legal person name. It decides success with isSuccess and
 * parses with parseResult. On failure, the message comes from the reply's "message" or "msg",
 * otherwise from the throwable or a fixed text. parseResult reads several fields from alternative
 * keys and returns a result object even when the payload is missing.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.attestation.EnterpriseCompanyLookupResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息查询工具.
 */
public class EnterpriseCompanyLookupUtil {

    private EnterpriseCompanyLookupUtil() {
    }

    public static void query(Context context, String companyName, String creditCode,
            String legalPersonName, QueryCallback callback) {
        if (callback == null) {
            return;
        }

        // Only the name and credit code are required; the legal person name is sent with whatever
        // value it holds.
        if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(creditCode)) {
            callback.onFailure("企业信息不完整，无法查询");
            return;
        }

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("name", companyName);
        requestParams.put("credit_code", creditCode);
        requestParams.put("legal_name", legalPersonName);

        String url = NNOkHttpClient.API_VERIFICATIONS_COMPANY_EXISTS();
        NNOkHttpClient.instance().postWithoutEncode(url, requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int status, JSONObject data) {
                if (!isSuccess(data)) {
                    callback.onFailure(getErrorMessage(data, "企业信息查询失败"));
                    return;
                }

                callback.onSuccess(parseResult(data));
            }

            @Override
            public void onFailure(int status, Throwable throwable, JSONObject data) {
                // A message in the reply body wins over the throwable's text. With no body and no
                // fallback text, getErrorMessage falls back to "请求失败".
                String errorMessage = getErrorMessage(data, throwable != null ? throwable.getMessage() : "企业信息查询失败");
                callback.onFailure(errorMessage);
            }
        });
    }

    private static EnterpriseCompanyLookupResult parseResult(JSONObject data) {
        EnterpriseCompanyLookupResult result = new EnterpriseCompanyLookupResult();
        if (data == null) {
            return result;
        }

        // Without a "data" object the result keeps its defaults, and no user info or admin list is
        // set on it.
        JSONObject dataObj = data.getJSONObject("data");
        if (dataObj == null) {
            return result;
        }

        // getBooleanValue reads a missing key as false, so an absent "exists" means the company
        // does not exist.
        result.setExists(dataObj.getBooleanValue("exists"));
        result.setLegalPerson(dataObj.getBooleanValue("is_legal_person"));
        String message = dataObj.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = dataObj.getString("msg");
        }
        result.setMsg(message);

        JSONObject userInfoObj = dataObj.getJSONObject("user_info");
        // A UserInfo is attached even when "user_info" is absent; its fields are then left unset.
        EnterpriseCompanyLookupResult.UserInfo userInfo = new EnterpriseCompanyLookupResult.UserInfo();
        if (userInfoObj != null) {
            // The name is tried under three keys and the number under four, in order; if all of
            // them miss, the value stored may be null or empty.
            String idCardName = userInfoObj.getString("name");
            if (TextUtils.isEmpty(idCardName)) {
                idCardName = userInfoObj.getString("legal_name");
            }
            if (TextUtils.isEmpty(idCardName)) {
                idCardName = userInfoObj.getString("id_card_name");
            }

            String idCardNumber = userInfoObj.getString("number");
            if (TextUtils.isEmpty(idCardNumber)) {
                idCardNumber = userInfoObj.getString("legal_number");
            }
            if (TextUtils.isEmpty(idCardNumber)) {
                idCardNumber = userInfoObj.getString("id_card_number");
            }
            if (TextUtils.isEmpty(idCardNumber)) {
                idCardNumber = userInfoObj.getString("id_card_no");
            }

            userInfo.setIdCardName(idCardName);
            userInfo.setIdCardNumber(idCardNumber);
        }
        result.setUserInfo(userInfo);

        JSONArray adminArray = dataObj.getJSONArray("manager_list");
        List<EnterpriseCompanyLookupResult.AdminInfo> admins = new ArrayList<>();
        if (adminArray != null) {
            for (int i = 0; i < adminArray.size(); i++) {
                JSONObject itemObj = adminArray.getJSONObject(i);
                // Null entries in manager_list are skipped, so the admin list can be shorter than
                // the array.
                if (itemObj == null) {
                    continue;
                }
                EnterpriseCompanyLookupResult.AdminInfo adminInfo = new EnterpriseCompanyLookupResult.AdminInfo();
                adminInfo.setName(itemObj.getString("name"));
                adminInfo.setMobile(itemObj.getString("mobile"));
                admins.add(adminInfo);
            }
        }
        result.setAdmins(admins);

        return result;
    }

    private static boolean isSuccess(JSONObject data) {
        if (data == null) {
            return false;
        }
        // A body with "status" and no "code" is judged by its status (or "exists") alone.
        int code = data.containsKey("code") || !data.containsKey("status") ? data.getIntValue("code") : -1;
        int status = data.getIntValue("status");
        return code == 0 || status == 200 || (data.getJSONObject("data") != null
                && data.getJSONObject("data").containsKey("exists"));
    }

    /**
     * Looks up "message", then "msg", then uses the fallback; "请求失败" replaces an empty fallback
     * only when the body is null.
     */
    private static String getErrorMessage(JSONObject data, String fallback) {
        if (data == null) {
            return TextUtils.isEmpty(fallback) ? "请求失败" : fallback;
        }
        String msg = data.getString("message");
        if (TextUtils.isEmpty(msg)) {
            msg = data.getString("msg");
        }
        if (TextUtils.isEmpty(msg)) {
            msg = fallback;
        }
        return msg;
    }

    public interface QueryCallback {
        void onSuccess(EnterpriseCompanyLookupResult result);

        void onFailure(String errorMessage);
    }
}
