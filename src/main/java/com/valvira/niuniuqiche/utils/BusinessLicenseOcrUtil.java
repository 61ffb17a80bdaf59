/*
 * Uploads a business licence photo for recognition and turns the JSON reply into a
 * BusinessLicenseOcrResponse, passing it on only when it looks complete. recognize checks its
 * inputs and the network, then posts the file as a multipart field along with the token. It then
 * judges the reply, parses it and validates it before calling back. Parsing accepts many reply
 * shapes by trying lists of alternative keys in order, first for a nested result object and then
 * for each field. Every failure path reports the same fixed message.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.attestation.BusinessLicenseOcrResponse;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 营业执照识别工具.
 */
public class BusinessLicenseOcrUtil {
    public static final String OCR_FAILURE_MESSAGE = "识别失败，请确保图片为企业营业执照并且清晰有效";

    public interface OcrCallback {
        void onSuccess(BusinessLicenseOcrResponse response);

        void onFailure(String errorMessage);
    }

    public static void recognize(Context context, File imageFile, OcrCallback callback) {
        // With no callback there is nowhere to report a result, so the call does nothing.
        if (callback == null) {
            return;
        }
        if (imageFile == null || !imageFile.exists()) {
            callback.onFailure(OCR_FAILURE_MESSAGE);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure(OCR_FAILURE_MESSAGE);
            return;
        }

        NNRequestParams requestParams = new NNRequestParams();
        String token = AccountUtil.getToken();
        // An empty token is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }

        Map<String, Object> multipartParams = new HashMap<>();
        // The file goes in as a multipart part named image_binary, kept separate from the form
        // fields in requestParams.
        multipartParams.put("image_binary", imageFile);

        String url = NNOkHttpClient.API_RECOGNIZE_BUSINESS_LICENSE();

        NNOkHttpClient.instance().postWithoutEncode(url, requestParams, multipartParams,
                new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int status, JSONObject data) {
                if (data == null) {
                    callback.onFailure(OCR_FAILURE_MESSAGE);
                    return;
                }

                // For example, {"status":200} gives code -1 and bodyStatus 200 and succeeds, while
                // {"code":1,"status":500} fails on both counts.
                int code = data.containsKey("code") || !data.containsKey("status") ? data.getIntValue("code") : -1;
                int bodyStatus = data.getIntValue("status");
                // Either signal is enough to count as success. A body with neither key yields code
                // 0 from getIntValue, so it passes this check; one with only "status" is judged by
                // its status.
                boolean success = code == 0 || bodyStatus == 200;
                if (!success) {
                    callback.onFailure(OCR_FAILURE_MESSAGE);
                    return;
                }

                // The licence fields may sit under "data" or at the top level; the top level is
                // used when there is no "data" object.
                JSONObject payloadObj = data.getJSONObject("data");
                BusinessLicenseOcrResponse ocrResponse = parseResponse(payloadObj != null ? payloadObj : data);
                // A reply that passes the status check can still fail here if a field is missing
                // or the credit code has the wrong shape.
                if (!isValidOcrResult(ocrResponse)) {
                    callback.onFailure(OCR_FAILURE_MESSAGE);
                    return;
                }

                callback.onSuccess(ocrResponse);
            }

            @Override
            public void onFailure(int code, Throwable throwable, JSONObject data) {
                // Network and HTTP errors ignore the code and body and report the same fixed
                // message.
                callback.onFailure(OCR_FAILURE_MESSAGE);
            }
        });
    }

    /**
     * Never returns null: a null root yields an empty response whose fields keep their defaults,
     * which then fails validation.
     */
    private static BusinessLicenseOcrResponse parseResponse(JSONObject root) {
        BusinessLicenseOcrResponse response = new BusinessLicenseOcrResponse();
        if (root == null) {
            return response;
        }

        // The first of these keys that holds an object supplies the fields; if none does, fields
        // are read from the root itself.
        JSONObject payload = firstObject(root,
                "BusinessLicenseResult",
                "BusinessLicenseInfo",
                "business_license_result",
                "business_license_info",
                "result",
                "license_info");
        if (payload == null) {
            payload = root;
        }

        // Each field takes the value of the first key that is non-empty, trimmed. If no key
        // matches, the field is set to "", which later fails isValidOcrResult.
        response.setCompanyName(firstValue(payload,
                "EnterpriseName",
                "enterprise_name",
                "CompanyName",
                "company_name",
                "Name",
                "name"));

        response.setCreditCode(firstValue(payload,
                "CreditCode",
                "credit_code",
                "SocialCreditCode",
                "social_credit_code",
                "UnifiedSocialCreditCode",
                "unified_social_credit_code",
                "RegisterNumber",
                "register_number",
                "RegistrationNumber",
                "registration_number",
                "RegNum",
                "reg_num"));

        response.setLegalPerson(firstValue(payload,
                "LegalRepresentative",
                "legal_representative",
                "LegalPerson",
                "legal_person",
                "OperName",
                "oper_name",
                "Representative",
                "representative"));

        response.setCompanyBusiness(firstValue(payload,
                "Business",
                "business",
                "BusinessScope",
                "business_scope",
                "Scope",
                "scope"));

        response.setCompanyFoundedOn(firstValue(payload,
                "EstablishDate",
                "establish_date",
                "EstablishedDate",
                "established_date",
                "FoundedOn",
                "founded_on",
                "RegisterDate",
                "register_date"));

        // The image URL is looked up at the root first, then in the payload object, which may
        // itself be the root.
        response.setImageUrl(firstValue(root, "image_url", "imageUrl", "url"));
        if (TextUtils.isEmpty(response.getImageUrl())) {
            response.setImageUrl(firstValue(payload, "image_url", "imageUrl", "url"));
        }

        // A root key that is present wins, even if its value reads as 0. Only a value of 0 or less
        // falls back to an "image" or "license" sub-object, and if that sub-object is missing the
        // id stays 0.
        response.setImageId(firstLongValue(root, "id", "image_id", "imageId"));
        if (response.getImageId() <= 0) {
            JSONObject image = firstObject(root, "image", "license");
            response.setImageId(firstLongValue(image, "id", "image_id", "imageId"));
        }

        return response;
    }

    /**
     * Returns the first non-null object found among the keys, in the given order, or null if there
     * is none.
     */
    private static JSONObject firstObject(JSONObject root, String... keys) {
        if (root == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            JSONObject obj = root.getJSONObject(key);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Null and empty values are skipped. A whitespace-only value is not empty to TextUtils,
     * though, so it stops the search and comes back as "" after trimming.
     */
    private static String firstValue(JSONObject root, String... keys) {
        if (root == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            String value = root.getString(key);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Unlike firstValue, presence decides: the first key present is returned even when its value
     * is null, which getLongValue reads as 0.
     */
    private static long firstLongValue(JSONObject root, String... keys) {
        if (root == null || keys == null) {
            return 0;
        }
        for (String key : keys) {
            if (root.containsKey(key)) {
                return root.getLongValue(key);
            }
        }
        return 0;
    }

    public static boolean isValidOcrResult(BusinessLicenseOcrResponse response) {
        if (response == null) {
            return false;
        }
        // All five text fields must be non-empty; the image URL and image id are not checked.
        if (TextUtils.isEmpty(response.getCompanyName())
                || TextUtils.isEmpty(response.getCreditCode())
                || TextUtils.isEmpty(response.getLegalPerson())
                || TextUtils.isEmpty(response.getCompanyFoundedOn())
                || TextUtils.isEmpty(response.getCompanyBusiness())) {
            return false;
        }

        return validateCreditCode(response.getCreditCode());
    }

    /**
     * Checks only the shape of the code: after trimming and upper-casing it must be exactly 18
     * digits or Latin capitals. For example, a 15-digit value read from RegisterNumber is parsed
     * but rejected here, while lower-case letters pass because of the upper-casing.
     */
    public static boolean validateCreditCode(String creditCode) {
        if (TextUtils.isEmpty(creditCode)) {
            return false;
        }
        String cleaned = creditCode.trim().toUpperCase(Locale.CHINA);
        String regex = "^[0-9A-Z]{18}$";
        return cleaned.matches(regex);
    }
}
