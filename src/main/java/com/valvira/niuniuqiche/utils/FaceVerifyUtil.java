/*
 * Runs a two-step face-verification flow against the server through the shared NNOkHttpClient.
 * initFaceVerify checks the name, ID number and device meta JSON, posts them as a JSON body and
 * hands back a verification token. queryFaceVerifyResult later posts that token, optional
 * flattened payload fields, the login token and an optional face file as a form request, and hands
 * back the parsed result. Both methods report through the same FaceVerifyCallback: init uses only
 * the init pair and query only the query pair. Each returns early, with no network call, when an
 * input check or the connectivity check fails. A null callback is allowed, and results are then
 * dropped.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.faceverify.FaceVerifyInitResponse;
import com.valvira.niuniuqiche.models.faceverify.FaceVerifyQueryResponse;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 人脸认证工具类
 * 提供人脸认证初始化和查询功能
 */
public class FaceVerifyUtil {

    /**
     * 人脸认证回调接口
     */
    public interface FaceVerifyCallback {
        /**
         * 初始化成功回调
         * @param verificationToken 认证token
         */
        void onInitSuccess(String verificationToken);

        /**
         * 初始化失败回调
         * @param errorMsg 错误信息
         */
        void onInitFailure(String errorMsg);

        /**
         * 查询认证结果成功回调
         * @param response 认证结果响应
         */
        void onQuerySuccess(FaceVerifyQueryResponse response);

        /**
         * 查询认证结果失败回调
         * @param errorMsg 错误信息
         */
        void onQueryFailure(String errorMsg);
    }

    /**
     * 初始化人脸认证
     * @param context 上下文
     * @param realName 真实姓名
     * @param idCardNumber 身份证号
     * @param metaInfo 设备信息（JSON字符串）
     * @param verifyType 认证类型
     * @param callback 回调接口
     */
    public static void initFaceVerify(Context context, String realName, String idCardNumber,
                                     String metaInfo, int verifyType, FaceVerifyCallback callback) {
        // Delegates with a null scene ID, so the request carries no scene_id field.
        initFaceVerify(context, realName, idCardNumber, metaInfo, verifyType, null, callback);
    }

    /**
     * 初始化人脸认证（带场景ID）
     * @param context 上下文
     * @param realName 真实姓名
     * @param idCardNumber 身份证号
     * @param metaInfo 设备信息（JSON字符串）
     * @param verifyType 认证类型
     * @param sceneId 场景ID（可选）
     * @param callback 回调接口
     */
    public static void initFaceVerify(Context context, String realName, String idCardNumber,
                                     String metaInfo, int verifyType, String sceneId,
                                     FaceVerifyCallback callback) {
        // 参数校验
        if (TextUtils.isEmpty(realName)) {
            // Checks run in the order name, ID number, meta info, network. Only the first failing
            // check is reported, and it returns before any request is made.
            if (callback != null) {
                callback.onInitFailure("请输入真实姓名");
            }
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            if (callback != null) {
                callback.onInitFailure("请输入身份证号");
            }
            return;
        }
        if (TextUtils.isEmpty(metaInfo)) {
            if (callback != null) {
                callback.onInitFailure("获取设备信息失败");
            }
            return;
        }

        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onInitFailure("网络连接失败，请检查网络设置");
            }
            return;
        }

        // 解析metaInfo为JSONObject
        JSONObject metaInfoJson = null;
        // A parse exception leaves metaInfoJson null. Malformed text and input that parses to null
        // both end at the single format-error report below.
        try {
            metaInfoJson = com.alibaba.fastjson.JSON.parseObject(metaInfo);
        } catch (Exception e) {
            // 解析失败时由下方的空值判断处理
        }
        if (metaInfoJson == null) {
            if (callback != null) {
                callback.onInitFailure("设备信息格式错误");
            }
            return;
        }

        // 构建请求参数
        org.json.JSONObject requestParams = new org.json.JSONObject();
        try {
            requestParams.put("name", realName);
            requestParams.put("number", idCardNumber);
            // The request body is built with org.json, so the fastjson object is written back to
            // text and re-parsed to nest it as an org.json object under meta_info.
            requestParams.put("meta_info", new org.json.JSONObject(metaInfoJson.toJSONString()));
            // verify_type is sent only for positive types; 0 or a negative value leaves the field
            // out of the body.
            if (verifyType > 0) {
                requestParams.put("verify_type", verifyType);
            }
            // scene_id is likewise added only when non-empty, which the shorter overload never
            // supplies.
            if (!TextUtils.isEmpty(sceneId)) {
                requestParams.put("scene_id", sceneId);
            }
        } catch (Exception e) {
            if (callback != null) {
                // Any exception while filling the body is reported with its message and stops
                // before the request is sent.
                callback.onInitFailure("构建请求参数失败: " + e.getMessage());
            }
            return;
        }

        // 发起网络请求（POST，JSON格式）
        String apiUrl = NNOkHttpClient.API_FACE_VERIFY_INIT();
        NNOkHttpClient.instance().postJson(apiUrl, requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onInitFailure("获取认证Token失败：响应对象为空");
                    }
                    return;
                }

                // 检查响应码
                Integer code = response.getInteger("code");
                // A missing code counts as success here, as do 0 and any value from 200 to 299;
                // for example, code 200 passes while 401 fails. The failure text prefers msg, then
                // message, then a generic text with the code.
                if (code != null && code != 0 && (code < 200 || code >= 300)) {
                    // 错误码不为0且不在200-300范围内，表示失败
                    String msg = response.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        msg = response.getString("message");
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = "系统错误[" + code + "]";
                    }
                    if (callback != null) {
                        callback.onInitFailure(msg);
                    }
                    return;
                }

                // 解析响应数据
                // 检查是否有data字段，如果有则从data中解析，否则直接从根对象解析
                FaceVerifyInitResponse initResponse = null;
                try {
                    // The token object is read from the data field when that key exists. Otherwise
                    // the root is used only if it carries the token under the snake-case or
                    // camel-case key, so an unrelated root body yields no response object. A data
                    // key holding null also yields none.
                    if (response.containsKey("data")) {
                        JSONObject dataObject = response.getJSONObject("data");
                        if (dataObject != null) {
                            String dataJson = dataObject.toJSONString();
                            initResponse = com.alibaba.fastjson.JSON.parseObject(dataJson, FaceVerifyInitResponse.class);
                        }
                    } else {
                        // 没有data字段，直接从根对象解析
                        if (response.containsKey("verification_token") || response.containsKey("verificationToken")) {
                            String responseJson = response.toJSONString();
                            initResponse = com.alibaba.fastjson.JSON.parseObject(responseJson, FaceVerifyInitResponse.class);
                        }
                    }
                } catch (Exception e) {
                    // 解析失败
                }

                // Success needs a non-empty token. A parse exception, missing data or an empty
                // token all fall to the failure branch, which prefers message over msg, the
                // reverse of the code check above.
                if (initResponse != null && !TextUtils.isEmpty(initResponse.getVerificationToken())) {
                    // 成功获取Token
                    if (callback != null) {
                        callback.onInitSuccess(initResponse.getVerificationToken());
                    }
                } else {
                    // Token为空
                    String message = response.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        message = response.getString("msg");
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "获取认证Token失败：响应中verificationToken为空";
                    }
                    if (callback != null) {
                        callback.onInitFailure(message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    String errorMsg = "人脸认证初始化失败";
                    
                    // With status 0 the default text stays; otherwise the status is appended, so
                    // 500 gives a text ending in "(状态码:500)".
                    if (statusCode == 0) {
                        errorMsg = "人脸认证初始化失败";
                    } else {
                        errorMsg = "人脸认证初始化失败(状态码:" + statusCode + ")";
                    }
                    
                    // 尝试从errorResponse中获取错误信息
                    if (errorResponse != null) {
                        // A server msg or message replaces the whole text, status included. Only
                        // when neither exists does a code produce the generic system-error text.
                        String message = errorResponse.getString("msg");
                        if (TextUtils.isEmpty(message)) {
                            message = errorResponse.getString("message");
                        }
                        Integer code = errorResponse.getInteger("code");
                        
                        if (!TextUtils.isEmpty(message)) {
                            errorMsg = message;
                        } else if (code != null) {
                            errorMsg = "系统错误[" + code + "]";
                        }
                    }
                    
                    // 如果有异常信息，添加到错误消息中
                    if (throwable != null) {
                        // The throwable's message is appended after whichever text was chosen
                        // above.
                        errorMsg += ", 异常: " + throwable.getMessage();
                    }
                    
                    callback.onInitFailure(errorMsg);
                }
            }
        });
    }

    /**
     * 查询人脸认证结果
     * @param context 上下文
     * @param verificationToken 认证token
     * @param verifyType 认证类型
     * @param payload 附加数据（URL编码的JSON字符串）
     * @param videoFilePath 人脸文件路径（可选）
     * @param callback 回调接口
     */
    public static void queryFaceVerifyResult(Context context, String verificationToken,
                                            int verifyType, String payload,
                                            String videoFilePath, FaceVerifyCallback callback) {
        // 参数校验
        if (TextUtils.isEmpty(verificationToken)) {
            // Only the token is validated; verifyType and payload are passed on as given.
            if (callback != null) {
                callback.onQueryFailure("认证Token不能为空");
            }
            return;
        }

        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onQueryFailure("网络连接失败，请检查网络设置");
            }
            return;
        }

        // 构建请求参数
        NNRequestParams requestParams = new NNRequestParams();
        // Unlike init, this is a form request whose values are strings, so verify_type is always
        // sent, even when it is 0.
        requestParams.put("verification_token", verificationToken);
        requestParams.put("verify_type", String.valueOf(verifyType));
        
        // 处理payload参数（需要解析JSON字符串）
        if (!TextUtils.isEmpty(payload)) {
            try {
                // The payload is URL-decoded as UTF-8 and parsed as a JSON object. Each non-null
                // top-level entry becomes a form field named payload[key] holding the value's
                // string form; for example, %7B%22a%22%3A1%7D decodes to {"a":1} and adds
                // payload[a]=1. Nested objects are sent as their JSON text. Any decode or parse
                // error drops the whole payload without a report.
                String decodedPayload = java.net.URLDecoder.decode(payload, "UTF-8");
                com.alibaba.fastjson.JSONObject payloadJson = com.alibaba.fastjson.JSON.parseObject(decodedPayload);
                if (payloadJson != null && !payloadJson.isEmpty()) {
                    // 将payload参数添加到请求中
                    for (String key : payloadJson.keySet()) {
                        Object value = payloadJson.get(key);
                        if (value != null) {
                            requestParams.put("payload[" + key + "]", value.toString());
                        }
                    }
                }
            } catch (Exception e) {
                // 如果payload解析失败，忽略
            }
        }

        // 添加token参数（如果已登录）
        String token = AccountUtil.getToken();
        // The login token is attached only when non-empty, so a query without a login still goes
        // out.
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("token", token);
        }

        // 发起网络请求（POST）
        String apiUrl = NNOkHttpClient.API_FACE_VERIFY_QUERY();
        
        // 准备文件参数
        HashMap<String, Object> filesParams = new HashMap<>();
        // The face file is attached under face_file only when the path is non-empty and the file
        // exists. A missing file is skipped silently, and the query is sent without it.
        if (!TextUtils.isEmpty(videoFilePath)) {
            File videoFile = new File(videoFilePath);
            if (videoFile.exists()) {
                filesParams.put("face_file", videoFile);
            }
        }
        
        // The string fields and the file map go out in one POST; filesParams may be empty.
        NNOkHttpClient.instance().postWithoutEncode(apiUrl, requestParams, filesParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryFailure("查询失败：响应对象为空");
                    }
                    return;
                }

                // 检查响应码（code或status字段）
                // A body with "status" and no "code" is judged by its status alone. Either code 0
                // or status 200 is enough.
                int code = response.containsKey("code") || !response.containsKey("status") ? response.getIntValue("code") : -1;
                // getIntValue returns 0 for an absent key, so a body with neither code nor status
                // yields code 0 and passes. {"status":200} passes through its status, while
                // {"status":500} gives code -1 and fails.
                int status = response.getIntValue("status");
                boolean success = (code == 0 || status == 200);

                if (!success) {
                    // 失败
                    String message = response.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        message = response.getString("msg");
                    }
                    if (callback != null) {
                        // The failure text prefers message, then msg, then a generic text.
                        callback.onQueryFailure(TextUtils.isEmpty(message) ? "查询失败" : message);
                    }
                    return;
                }

                // 解析响应数据
                FaceVerifyQueryResponse queryResponse = null;
                try {
                    // The result is parsed from data. When data is absent or null, the root is
                    // used only if it has a passed key.
                    JSONObject dataObject = response.getJSONObject("data");
                    if (dataObject != null) {
                        String dataJson = dataObject.toJSONString();
                        queryResponse = com.alibaba.fastjson.JSON.parseObject(dataJson, FaceVerifyQueryResponse.class);
                    } else {
                        // 如果data为空，尝试直接从根对象解析
                        if (response.containsKey("passed")) {
                            queryResponse = com.alibaba.fastjson.JSON.parseObject(response.toJSONString(), FaceVerifyQueryResponse.class);
                        }
                    }
                } catch (Exception e) {
                    // 解析失败
                }
                
                // Any parsed object is reported as success whatever it contains; the caller reads
                // the verification outcome from the response itself.
                if (queryResponse != null) {
                    // 成功
                    if (callback != null) {
                        callback.onQuerySuccess(queryResponse);
                    }
                } else {
                    // 数据解析失败
                    if (callback != null) {
                        callback.onQueryFailure("查询失败：响应数据为空");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    String errorMsg = "查询失败";
                    
                    // Uses the same status-code text as init, but here a server message is
                    // appended after it rather than replacing it. The throwable text is added only
                    // when it is non-empty.
                    if (statusCode == 0) {
                        errorMsg = "查询失败";
                    } else {
                        errorMsg = "查询失败(状态码:" + statusCode + ")";
                    }
                    
                    // 尝试从errorResponse中获取错误信息
                    if (errorResponse != null) {
                        String message = errorResponse.getString("message");
                        if (TextUtils.isEmpty(message)) {
                            message = errorResponse.getString("msg");
                        }
                        if (!TextUtils.isEmpty(message)) {
                            errorMsg = errorMsg + ": " + message;
                        }
                    }
                    
                    // 如果有异常信息，添加到错误消息中
                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                        errorMsg += ", 异常: " + throwable.getMessage();
                    }
                    
                    callback.onQueryFailure(errorMsg);
                }
            }
        });
    }
}
