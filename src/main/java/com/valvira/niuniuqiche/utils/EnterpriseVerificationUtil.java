/*
 * Wraps the company-verification, company-edit, manager-application and SMS-code HTTP calls in
 * static methods that report back through small callback interfaces. Each public request method
 * first returns silently when its callback is null, then fails at once with a fixed network
 * message when NetworkUtils reports no connection, and only then builds its request. Write calls
 * send org.json bodies with postJson. Read calls are GET requests whose fastjson reply is
 * unwrapped from an optional "data" object and mapped into the value types. Write replies pass
 * through isSuccess, and server-side failure text is chosen by getErrorMessage, which prefers
 * "message", then "msg", then a per-call default.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 企业认证提交工具。
 */
public class EnterpriseVerificationUtil {

    /**
     * 请求结果回调。
     */
    public interface RequestCallback {
        /**
         * Receives the whole response body, not its "data" part, and is called only after
         * isSuccess has accepted that body.
         */
        void onSuccess(JSONObject body);

        /**
         * Receives either a fixed local text (no network, invalid input, request body could not be
         * built) or the text picked by getErrorMessage from the server reply or the exception.
         */
        void onFailure(String message);
    }

    /**
     * 获取本人手机号回调。
     */
    public interface MobileCallback {
        /**
         * The mobile comes from the "mobile" key through safeString, so an absent number or a null
         * body arrives as an empty string, never null.
         */
        void onSuccess(String mobile);

        void onFailure(String message);
    }

    /**
     * 获取申请经理人时的法人信息回调。
     */
    public interface LegalPersonInfoCallback {
        /**
         * The info passed here is never null; when there is no usable object, both of its fields
         * are empty strings.
         */
        void onSuccess(LegalPersonInfo info);

        void onFailure(String message);
    }

    /**
     * 获取企业详情回调。
     */
    public interface CompanyInfoCallback {
        /**
         * Always gets a non-null CompanyInfo, even when the response body was null, but its string
         * fields may be null.
         */
        void onSuccess(CompanyInfo info);

        void onFailure(String message);
    }

    /**
     * 企业详情实体。
     */
    public static class CompanyInfo {
        /**
         * Read with fastjson's getLongValue, so a missing "id" key becomes 0.
         */
        private long id;
        /**
         * The plain string fields hold the raw response values without safeString, so any of them
         * may be null.
         */
        private String name;
        private String creditCode;
        private String foundedOn;
        private String business;
        private String legalName;
        private String legalNumber;
        private String legalMobile;
        /**
         * parseCompanyInfo sets the three attachment fields to non-null objects whenever the
         * response data is non-null. An absent key still gives an empty attachment object, not
         * null.
         */
        private CompanyAttachmentInfo license;
        private CompanyAttachmentInfo legalPortrait;
        private CompanyAttachmentInfo legalNational;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public void setCreditCode(String creditCode) {
            this.creditCode = creditCode;
        }

        public String getFoundedOn() {
            return foundedOn;
        }

        public void setFoundedOn(String foundedOn) {
            this.foundedOn = foundedOn;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getLegalName() {
            return legalName;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public String getLegalNumber() {
            return legalNumber;
        }

        public void setLegalNumber(String legalNumber) {
            this.legalNumber = legalNumber;
        }

        public String getLegalMobile() {
            return legalMobile;
        }

        public void setLegalMobile(String legalMobile) {
            this.legalMobile = legalMobile;
        }

        public CompanyAttachmentInfo getLicense() {
            return license;
        }

        public void setLicense(CompanyAttachmentInfo license) {
            this.license = license;
        }

        public CompanyAttachmentInfo getLegalPortrait() {
            return legalPortrait;
        }

        public void setLegalPortrait(CompanyAttachmentInfo legalPortrait) {
            this.legalPortrait = legalPortrait;
        }

        public CompanyAttachmentInfo getLegalNational() {
            return legalNational;
        }

        public void setLegalNational(CompanyAttachmentInfo legalNational) {
            this.legalNational = legalNational;
        }
    }

    /**
     * 企业附件信息实体。
     */
    public static class CompanyAttachmentInfo {
        /**
         * Read with getLongValue, so a response without "id" leaves 0 here.
         */
        private long id;
        /**
         * Filled from the "image_url" key and may be null when the key is absent.
         */
        private String imageUrl;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * 企业修改时的附件入参。
     */
    public static class CompanyEditAttachment {
        /**
         * A value above zero marks an attachment that already exists. buildAttachmentParams then
         * sends only this id and ignores the url.
         */
        private final long id;
        /**
         * Never null, because the constructor stores an empty string instead.
         */
        private final String url;

        /**
         * Example: new CompanyEditAttachment(0, null) holds id 0 and url "", which
         * buildAttachmentParams turns into {"url":""}.
         */
        public CompanyEditAttachment(long id, String url) {
            this.id = id;
            this.url = safeString(url);
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 申请经理人时的法人信息实体。
     */
    public static class LegalPersonInfo {
        private final String legalName;
        private final String legalMobile;

        /**
         * Both values go through safeString, so a missing name or mobile in the reply becomes ""
         * and the getters never return null.
         */
        public LegalPersonInfo(String legalName, String legalMobile) {
            this.legalName = safeString(legalName);
            this.legalMobile = safeString(legalMobile);
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalMobile() {
            return legalMobile;
        }
    }

    /**
     * 获取企业详情。
     */
    public static void fetchCompanyInfo(Context context, final CompanyInfoCallback callback) {
        // With a null callback the call does nothing: no network check and no request is made.
        if (callback == null) {
            return;
        }

        // This failure is reported synchronously, before any request, so in this case onFailure
        // runs on the caller's own thread.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // The params are empty because this endpoint is called without query arguments.
        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().getWithoutEncode(
                NNOkHttpClient.API_COMPANIES_COMPANY_INFO(),
                params,
                new NNOkHttpResponseJsonHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject body) {
                        // Unwraps an optional envelope. With {"data":{...}} the inner object is
                        // parsed; otherwise the body itself is parsed. A null body reaches
                        // parseCompanyInfo as null, which returns an empty CompanyInfo.
                        JSONObject data = body != null && body.getJSONObject("data") != null
                                ? body.getJSONObject("data")
                                : body;
                        // There is no isSuccess check here, unlike the write calls, so any reply
                        // that reaches onSuccess is parsed and delivered.
                        callback.onSuccess(parseCompanyInfo(data));
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        // A message in the error body wins. Otherwise the exception's message is
                        // used, and the fixed text only when there is no exception.
                        callback.onFailure(getErrorMessage(
                                body,
                                error != null ? error.getMessage() : "获取企业详情失败"));
                    }
                });
    }

    /**
     * 提交企业修改资料。
     */
    public static void submitCompanyEdit(Context context,
                                         String companyName,
                                         String creditCode,
                                         String foundedOn,
                                         String business,
                                         String legalName,
                                         String legalNumber,
                                         String legalMobile,
                                         String validCode,
                                         CompanyEditAttachment license,
                                         CompanyEditAttachment legalPortrait,
                                         CompanyEditAttachment legalNational,
                                         final RequestCallback callback) {
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Same synchronous early failure as in fetchCompanyInfo; no request body is built.
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // The request body uses org.json, fully qualified, while responses use the fastjson
        // JSONObject imported at the top. The two types are not interchangeable.
        org.json.JSONObject requestBody = new org.json.JSONObject();
        try {
            // Every text field goes through safeString, so a null input is sent as an empty string
            // rather than left out. No field is checked locally before sending.
            requestBody.put("name", safeString(companyName));
            requestBody.put("credit_code", safeString(creditCode));
            requestBody.put("founded_on", safeString(foundedOn));
            requestBody.put("business", safeString(business));
            requestBody.put("legal_name", safeString(legalName));
            requestBody.put("legal_number", safeString(legalNumber));
            requestBody.put("legal_mobile", safeString(legalMobile));
            requestBody.put("valid_code", safeString(validCode));
            // Each attachment becomes either {"id":n} for an existing file or {"url":"..."}
            // otherwise, so the key set differs per attachment.
            requestBody.put("license", buildAttachmentParams(license));
            requestBody.put("legal_portrait", buildAttachmentParams(legalPortrait));
            requestBody.put("legal_national", buildAttachmentParams(legalNational));
        } catch (JSONException e) {
            callback.onFailure("企业修改提交失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_COMPANIES_COMPANY_EDIT(),
                requestBody,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject body) {
                        // An HTTP-level success is not enough: the body is checked again, and a
                        // business error is turned into onFailure.
                        if (isSuccess(body)) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(getErrorMessage(body, "企业修改提交失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(
                                body,
                                error != null ? error.getMessage() : "企业修改提交失败"));
                    }
                });
    }

    /**
     * 发送手机验证码，默认验证码类型为 "16"。
     */
    public static void sendVerifyCode(Context context, String mobile, final RequestCallback callback) {
        // This convenience overload fixes the type to "16". All checks and the request itself
        // happen in the four-argument version.
        sendVerifyCode(context, mobile, "16", callback);
    }

    /**
     * 获取申请经理人页默认展示的法人信息。
     */
    public static void fetchApplyCompanyManagerLegalInfo(Context context, final LegalPersonInfoCallback callback) {
        if (callback == null) {
            return;
        }

        // No request is made while offline; the caller gets the network message at once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().getWithoutEncode(
                NNOkHttpClient.API_COMPANIES_LEGAL_INFO(),
                params,
                new NNOkHttpResponseJsonHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject body) {
                        // Uses the same data-or-body unwrapping as fetchCompanyInfo, with the
                        // condition written the other way round.
                        JSONObject data = body == null || body.getJSONObject("data") == null
                                ? body
                                : body.getJSONObject("data");
                        // data can only be null here when body itself was null, because a non-null
                        // body is used as data when it has no "data" object.
                        if (data == null) {
                            callback.onSuccess(new LegalPersonInfo("", ""));
                            return;
                        }
                        // getString returns null for a missing key, and the LegalPersonInfo
                        // constructor turns such nulls into empty strings.
                        String legalName = data.getString("legal_name");
                        String legalMobile = data.getString("legal_mobile");
                        callback.onSuccess(new LegalPersonInfo(legalName, legalMobile));
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(
                                body,
                                error != null ? error.getMessage() : "获取法人信息失败"));
                    }
                });
    }

    /**
     * 获取本人手机号。
     */
    public static void fetchPersonalMobile(Context context, final MobileCallback callback) {
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().getWithoutEncode(
                NNOkHttpClient.API_PERSONALS_INFO(),
                params,
                new NNOkHttpResponseJsonHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject body) {
                        // Same unwrapping as the other GET calls: the inner "data" object if
                        // present, else the body itself.
                        JSONObject data = body == null || body.getJSONObject("data") == null
                                ? body
                                : body.getJSONObject("data");
                        // Example: {"data":{}}, {"mobile":null} and a null body all deliver "" to
                        // the callback.
                        callback.onSuccess(data == null ? "" : safeString(data.getString("mobile")));
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(
                                body,
                                error != null ? error.getMessage() : "获取本人手机号失败"));
                    }
                });
    }

    /**
     * 发送手机验证码。
     *
     * @param context 上下文
     * @param mobile  手机号
     * @param type    验证码类型
     * @param callback 请求回调
     */
    public static void sendVerifyCode(Context context, String mobile, String type, final RequestCallback callback) {
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // The mobile is checked locally before any request, so an invalid number never reaches the
        // server. The value is then sent as is, without safeString.
        if (!InputUtil.isMobileValid(mobile)) {
            callback.onFailure("请输入11位合法手机号码");
            return;
        }

        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("mobile", mobile);
            // type is not validated; a null or empty type is sent as an empty string.
            body.put("type", safeString(type));
        } catch (JSONException e) {
            callback.onFailure("验证码发送失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_COMMON_VERIFICATION_CODES_WITH_LOGIN(),
                body,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The reply body is handed to the caller unchanged only when isSuccess
                        // accepts it; otherwise its message or the default text is reported.
                        if (isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(getErrorMessage(response, "验证码发送失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(body, error != null ? error.getMessage() : "验证码发送失败"));
                    }
                });
    }

    /**
     * 校验手机验证码。
     *
     * @param context  上下文
     * @param mobile   手机号
     * @param type     验证码类型
     * @param code     验证码
     * @param callback 请求回调
     */
    public static void validateVerifyCode(Context context,
                                          String mobile,
                                          String type,
                                          String code,
                                          final RequestCallback callback) {
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // Checks run in a fixed order: callback, network, mobile format, then code. The first
        // failing check decides the message, so an invalid mobile is reported even when the code
        // is also empty.
        if (!InputUtil.isMobileValid(mobile)) {
            callback.onFailure("请输入11位合法手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            callback.onFailure("请输入验证码");
            return;
        }

        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("type", safeString(type));
            // code is known to be non-empty here; safeString changes nothing for it.
            body.put("code", safeString(code));
        } catch (JSONException e) {
            callback.onFailure("验证码校验失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_COMMON_VERIFICATION_CODES_VALIDATE(),
                body,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The caller sees success only when the body passes isSuccess, not merely
                        // when the HTTP call succeeded.
                        if (isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(getErrorMessage(response, "验证码校验失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(body, error != null ? error.getMessage() : "验证码校验失败"));
                    }
                });
    }

    /**
     * 提交申请经理人。
     */
    public static void submitApplyCompanyManager(Context context,
                                                 String code,
                                                 final RequestCallback callback) {
        // Only the code is sent, with no mobile or type, unlike validateVerifyCode.
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // An empty code is rejected locally, so no request is sent.
        if (TextUtils.isEmpty(code)) {
            callback.onFailure("请输入验证码");
            return;
        }

        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("code", safeString(code));
        } catch (JSONException e) {
            callback.onFailure("提交失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_COMPANIES_APPLICATION_MANAGER(),
                body,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Business errors in the body become onFailure with the server text or
                        // "提交失败".
                        if (isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(getErrorMessage(response, "提交失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(body, error != null ? error.getMessage() : "提交失败"));
                    }
                });
    }

    /**
     * 取消经理人。
     */
    public static void cancelCompanyManager(Context context,
                                            String code,
                                            final RequestCallback callback) {
        // Same steps and same body shape as submitApplyCompanyManager; only the endpoint differs.
        if (callback == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // An empty code stops the call before any request.
        if (TextUtils.isEmpty(code)) {
            callback.onFailure("请输入验证码");
            return;
        }

        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("code", safeString(code));
        } catch (JSONException e) {
            callback.onFailure("提交失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_COMPANIES_CANCEL_MANAGER(),
                body,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Success is decided by isSuccess on the body, as in the other write
                        // calls.
                        if (isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(getErrorMessage(response, "提交失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(body, error != null ? error.getMessage() : "提交失败"));
                    }
                });
    }

    /**
     * 提交企业认证。
     *
     * @param context          上下文
     * @param companyName      企业名称
     * @param creditCode       统一社会信用代码
     * @param business         经营范围
     * @param foundedOn        成立日期
     * @param companyType      企业类型
     * @param licenseUrl       营业执照图片
     * @param legalName        法人姓名
     * @param legalNumber      法人身份证号
     * @param legalPortraitUrl 法人人像照片
     * @param legalNationalUrl 法人国徽照片
     * @param legalMobile      法人手机号
     * @param validCode        验证码
     * @param callback         请求回调
     */
    public static void submit(Context context,
                              String companyName,
                              String creditCode,
                              String business,
                              String foundedOn,
                              String companyType,
                              String licenseUrl,
                              String legalName,
                              String legalNumber,
                              String legalPortraitUrl,
                              String legalNationalUrl,
                              String legalMobile,
                              String validCode,
                              final RequestCallback callback) {
        if (callback == null) {
            return;
        }

        // Offline calls fail at once, before the body is built.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        // Company fields here carry a company_ prefix (company_name, company_credit_code and so
        // on), while submitCompanyEdit sends name, credit_code and so on. Each set must match its
        // own endpoint.
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("legal_name", safeString(legalName));
            body.put("legal_mobile", safeString(legalMobile));
            body.put("legal_number", safeString(legalNumber));
            body.put("valid_code", safeString(validCode));
            body.put("company_name", safeString(companyName));
            // normalizeCompanyType may return null. org.json's put removes the key for a null
            // value, so an empty or unrecognised type is left out of the body rather than sent as
            // null.
            body.put("company_type", normalizeCompanyType(companyType));
            body.put("company_credit_code", safeString(creditCode));
            body.put("company_business", safeString(business));
            body.put("company_founded_on", safeString(foundedOn));

            // Attachments here are always sent as {"url":...}, never by id, unlike the edit flow's
            // buildAttachmentParams.
            org.json.JSONObject licenseObject = new org.json.JSONObject();
            licenseObject.put("url", safeString(licenseUrl));
            body.put("license", licenseObject);

            org.json.JSONObject portraitObject = new org.json.JSONObject();
            portraitObject.put("url", safeString(legalPortraitUrl));
            body.put("legal_portrait", portraitObject);

            org.json.JSONObject nationalObject = new org.json.JSONObject();
            nationalObject.put("url", safeString(legalNationalUrl));
            body.put("legal_national", nationalObject);
        } catch (JSONException e) {
            callback.onFailure("企业认证提交失败");
            return;
        }

        NNOkHttpClient.instance().postJson(
                NNOkHttpClient.API_VERIFICATIONS_COMPANY(),
                body,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // As in the other write calls, a reply the server marks as failed is
                        // reported through onFailure.
                        if (isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(getErrorMessage(response, "企业认证提交失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject body) {
                        callback.onFailure(getErrorMessage(body, error != null ? error.getMessage() : "企业认证提交失败"));
                    }
                });
    }

    /**
     * Example: id 15 with url "a.jpg" gives {"id":15}; id 0 or a negative id with the same url
     * gives {"url":"a.jpg"}; a null attachment gives {"url":""}. The result is never null and
     * never holds both keys.
     */
    private static org.json.JSONObject buildAttachmentParams(CompanyEditAttachment attachment) throws JSONException {
        org.json.JSONObject object = new org.json.JSONObject();
        // The null check must come first, because getId is called on the same line and would fail
        // on a null attachment.
        if (attachment != null && attachment.getId() > 0L) {
            object.put("id", attachment.getId());
        } else {
            object.put("url", attachment == null ? "" : safeString(attachment.getUrl()));
        }
        return object;
    }

    /**
     * For null data the result is an empty CompanyInfo whose strings and attachments are all null.
     * Otherwise each snake_case key is copied into its setter without normalisation.
     */
    private static CompanyInfo parseCompanyInfo(JSONObject data) {
        CompanyInfo companyInfo = new CompanyInfo();
        if (data == null) {
            return companyInfo;
        }

        companyInfo.setId(data.getLongValue("id"));
        companyInfo.setName(data.getString("name"));
        companyInfo.setCreditCode(data.getString("credit_code"));
        companyInfo.setFoundedOn(data.getString("founded_on"));
        companyInfo.setBusiness(data.getString("business"));
        companyInfo.setLegalName(data.getString("legal_name"));
        companyInfo.setLegalNumber(data.getString("legal_number"));
        companyInfo.setLegalMobile(data.getString("legal_mobile"));
        // parseAttachment never returns null, so after non-null data the three attachment getters
        // return objects even when the keys are missing.
        companyInfo.setLicense(parseAttachment(data.getJSONObject("license")));
        companyInfo.setLegalPortrait(parseAttachment(data.getJSONObject("legal_portrait")));
        companyInfo.setLegalNational(parseAttachment(data.getJSONObject("legal_national")));
        return companyInfo;
    }

    /**
     * A null object gives an attachment with id 0 and a null image URL, rather than null.
     */
    private static CompanyAttachmentInfo parseAttachment(JSONObject object) {
        CompanyAttachmentInfo info = new CompanyAttachmentInfo();
        if (object == null) {
            return info;
        }
        info.setId(object.getLongValue("id"));
        info.setImageUrl(object.getString("image_url"));
        return info;
    }

    private static boolean isSuccess(JSONObject response) {
        // A null body counts as failure, so write calls report it through onFailure with their
        // default text.
        if (response == null) {
            return false;
        }
        // Either convention counts as success: "code" equal to 0, or "status" equal to 200. A
        // body with "status" and no "code" is judged by its status alone.
        if (!response.containsKey("code") && response.containsKey("status")) {
            return response.getIntValue("status") == 200;
        }
        // Example: {"code":0} and {"code":5,"status":200} count as success, and {"status":404}
        // fails. A body with neither key also passes, because getIntValue reads the absent "code"
        // as 0.
        return response.getIntValue("code") == 0 || response.getIntValue("status") == 200;
    }

    /**
     * Example: {"msg":"busy"} gives "busy", and {"message":"","msg":""} gives defaultMessage. Only
     * when the response is null is an empty default replaced by "请求失败"; otherwise defaultMessage
     * is returned unchanged.
     */
    private static String getErrorMessage(JSONObject response, String defaultMessage) {
        if (response == null) {
            return TextUtils.isEmpty(defaultMessage) ? "请求失败" : defaultMessage;
        }

        // "message" is tried before "msg", and an empty "message" falls through to "msg" just like
        // a missing one.
        String message = response.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = response.getString("msg");
        }

        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    /**
     * Maps display labels to numeric company-type codes by exact match. Two labels share code 4,
     * and any other input, including an empty one, yields null, which submit then leaves out of
     * the body.
     */
    private static Integer normalizeCompanyType(String companyType) {
        if (TextUtils.isEmpty(companyType)) {
            return null;
        }

        if (TextUtils.equals(companyType, "资源公司")) {
            return 2;
        }

        if (TextUtils.equals(companyType, "综合展厅")) {
            return 3;
        }

        if (TextUtils.equals(companyType, "4S认证") || TextUtils.equals(companyType, "4S店")) {
            return 4;
        }

        return null;
    }

    /**
     * Treats null and "" alike, returning "" for both. Any other string, even one of only spaces,
     * is returned as it is.
     */
    private static String safeString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
