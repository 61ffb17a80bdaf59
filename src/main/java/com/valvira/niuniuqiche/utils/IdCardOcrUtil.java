/*
 * Uploads a photo of one side of an ID card to the server's recognition endpoint and turns the
 * reply into an IdCardOcrResponse. It also offers offline helpers that check validity dates,
 * format dates, compute an age and check the format of a name and an ID number. Front and back
 * requests go through recognizeIdCard, which checks the callback, the file and the network. They
 * then go to callRecognizeIdCardApi, whose success handler checks code or status and passes the
 * data object to parseNewApiResponse. parseNewApiResponse reads FrontResult or BackResult
 * according to the side. Dates are normalized by removing '.', '-' and '/', so "2020.01.01" and
 * "2020-01-01" both become the 8-character "20200101" that the helpers expect.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.faceverify.IdCardOcrResponse;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 身份证OCR工具类
 */
public class IdCardOcrUtil {

    /**
     * OCR识别回调接口
     */
    public interface OcrCallback {
        void onSuccess(IdCardOcrResponse response);

        void onFailure(String error);
    }


    /**
     * 识别身份证正面
     */
    public static void recognizeIdCardFront(Context context, File imageFile, OcrCallback callback) {
        recognizeIdCard(context, imageFile, "face", callback);
    }

    /**
     * 识别身份证反面
     */
    public static void recognizeIdCardBack(Context context, File imageFile, OcrCallback callback) {
        recognizeIdCard(context, imageFile, "back", callback);
    }

    /**
     * 通用身份证识别方法
     */
    private static void recognizeIdCard(Context context, File imageFile, String side, OcrCallback callback) {
        // With no callback, nothing is uploaded and no error is reported.
        if (callback == null) {
            return; // 没有回调函数，直接返回
        }

        // The file is checked before the network, so a missing file is reported even when offline.
        if (imageFile == null || !imageFile.exists()) {
            callback.onFailure("图片文件不存在");
            return;
        }

        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure("网络连接失败，请检查网络设置");
            return;
        }

        callRecognizeIdCardApi(context, imageFile, side, callback);
    }

    /**
     * 调用身份证识别API
     * 接口路径: common/utils/recognize_identity_card
     */
    private static void callRecognizeIdCardApi(Context context, File imageFile, String side, OcrCallback callback) {
        String url = NNOkHttpClient.API_NEW_HOST + "/common/utils/recognize_identity_card";

        NNRequestParams params = new NNRequestParams();
        // 添加side参数，用于标识识别正反面
        params.put("side", side);

        // The token field is left out when empty, not sent as an empty value.
        String token = AccountUtil.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        // 添加文件参数名为image_binary
        Map<String, Object> files = new HashMap<>();
        // The file is sent as a multipart part named image_binary, next to the side and token
        // fields.
        files.put("image_binary", imageFile);

        // 使用POST上传文件，不进行URL编码
        NNOkHttpClient.instance().postWithoutEncode(url, params, files, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // 检查响应格式：{"code":0,"status":200,"message":"成功","data":{...}}
                if (response == null) {
                    callback.onFailure("识别失败：响应对象为空");
                    return;
                }

                // A response with "status" and no "code" is judged by its status alone.
                int code = response.containsKey("code") || !response.containsKey("status") ? response.getIntValue("code") : -1;
                int status = response.getIntValue("status");

                // 检查code或status是否表示成功
                boolean isSuccess = (code == 0) || (status == 200);

                if (!isSuccess) {
                    // 请求失败，获取错误信息
                    String message = response.getString("message");
                    if (TextUtils.isEmpty(message)) {
                        message = response.getString("msg");
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "识别失败";
                    }
                    callback.onFailure(message);
                    return;
                }

                // A "data" value that is not an object, or any exception while parsing, is
                // reported through onFailure with the exception's message instead of reaching the
                // caller.
                try {
                    // 获取data对象
                    JSONObject data = response.getJSONObject("data");
                    if (data == null) {
                        callback.onFailure("识别失败：响应数据为空");
                        return;
                    }

                    // 解析完整响应格式
                    IdCardOcrResponse ocrResponse = parseNewApiResponse(data, side);
                    callback.onSuccess(ocrResponse);
                } catch (Exception e) {
                    callback.onFailure("解析响应数据失败: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                // Appends whatever is present. Status 500, message "m" and a throwable with
                // message "t" give the default text + "(状态码:500): m, 异常: t".
                String errorMessage = "身份证识别失败";

                if (statusCode != 0) {
                    errorMessage += "(状态码:" + statusCode + ")";
                }

                // 尝试从错误响应中获取错误信息
                if (errorResponse != null) {
                    String message = errorResponse.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        errorMessage += ": " + message;
                    }
                }

                if (throwable != null) {
                    errorMessage += ", 异常: " + throwable.getMessage();
                }

                callback.onFailure(errorMessage);
            }
        });
    }


    /**
     * 解析API响应数据（从data字段开始）
     * 响应格式：
     * - FrontResult: 正面识别结果（包含姓名、性别、民族、出生日期、住址、身份证号）
     * - BackResult: 背面识别结果（包含签发机关、签发日期、截止日期）
     * - image_url: 图片URL
     * - id: 图片ID
     */
    private static IdCardOcrResponse parseNewApiResponse(JSONObject data, String side) {
        IdCardOcrResponse response = new IdCardOcrResponse();

        // If data or the result for the side is missing, the object is returned with no card info
        // and no image URL or id, because those are set only after the side has been parsed.
        if (data == null) {
            return response;
        }

        // 根据side参数判断是正面还是反面
        if ("face".equals(side)) {
            // 解析正面信息（从FrontResult字段获取）
            JSONObject frontResult = data.getJSONObject("FrontResult");
            if (frontResult == null) {
                return response;
            }
            IdCardOcrResponse.FaceInfo faceInfo = new IdCardOcrResponse.FaceInfo();

            // 从FrontResult中提取各字段
            String name = getStringValue(frontResult, "Name");           // 姓名
            String gender = getStringValue(frontResult, "Gender");      // 性别
            String nationality = getStringValue(frontResult, "Nationality"); // 民族
            String birthDate = getStringValue(frontResult, "BirthDate"); // 出生日期
            String address = getStringValue(frontResult, "Address");    // 住址
            String idNumber = getStringValue(frontResult, "IDNumber");  // 身份证号

            faceInfo.setName(name);
            faceInfo.setGender(gender);
            faceInfo.setNationality(nationality);
            // 规范化日期格式（去掉分隔符）
            faceInfo.setBirthDate(normalizeDate(birthDate));
            faceInfo.setAddress(address);
            faceInfo.setIdNumber(idNumber);

            response.setFaceInfo(faceInfo);
        } else {
            // 解析反面信息（从BackResult字段获取）
            JSONObject backResult = data.getJSONObject("BackResult");
            if (backResult == null) {
                return response;
            }
            IdCardOcrResponse.BackInfo backInfo = new IdCardOcrResponse.BackInfo();

            // 从BackResult中提取各字段
            String issue = getStringValue(backResult, "Issue");         // 签发机关
            String startDate = getStringValue(backResult, "StartDate"); // 签发日期
            String endDate = getStringValue(backResult, "EndDate");     // 截止日期

            backInfo.setAuthority(issue);
            // 规范化日期格式（去掉分隔符）
            backInfo.setValidFrom(normalizeDate(startDate));
            backInfo.setValidTo(normalizeDate(endDate));

            response.setBackInfo(backInfo);
        }

        // 解析图片相关信息
        response.setImageUrl(getStringValue(data, "image_url")); // 图片URL
        // 尝试多种可能的字段名来获取图片ID（优先使用 id 字段）
        Long imageId = getLongValue(data, "id", "image_id", "imageId");
        response.setImageId(imageId); // 图片ID

        // 如果在data根级别没找到，尝试从image对象中获取
        if (response.getImageId() <= 0) {
            Long imageIdFromObj = getLongValue(data.getJSONObject("image"), "id", "image_id", "imageId");
            response.setImageId(imageIdFromObj);
        }

        return response;
    }

    /**
     * 安全获取字符串值
     */
    private static String getStringValue(JSONObject data, String key) {
        // Never returns null, so callers and setters always get a string, empty when the field is
        // missing.
        if (data == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = data.getString(key);
        return value != null ? value : "";
    }

    /**
     * 安全获取长整型值，支持多个key的fallback
     */
    private static long getLongValue(JSONObject data, String... keys) {
        if (data == null || keys == null) {
            return 0;
        }
        for (String key : keys) {
            // A key that is present with a null value returns 0 through fastjson's getLongValue
            // and stops the search there.
            if (!TextUtils.isEmpty(key) && data.containsKey(key)) {
                return data.getLongValue(key);
            }
        }
        return 0;
    }

    /**
     * 验证身份证信息有效性
     */
    public static boolean isIdCardValid(String validTo) {
        if (TextUtils.isEmpty(validTo)) {
            return false;
        }

        // 处理"长期"有效身份证的情况
        if ("长期".equals(validTo) || "长期有效".equals(validTo)) {
            return true;
        }

        // 规范化日期格式
        String normalizedDate = normalizeDate(validTo);
        if (normalizedDate.length() != 8) {
            return false;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date validToDate = sdf.parse(normalizedDate);
            if (validToDate == null) {
                return false;
            }

            Date currentDate = new Date();
            // The parsed date is midnight at the start of that day. So "2030.01.01" counts as
            // valid until 2030-01-01 00:00 and becomes invalid later that same day.
            return !validToDate.before(currentDate);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 格式化有效期显示
     */
    public static String formatValidPeriod(String validFrom, String validTo) {
        // "20200101" and "20400101" give "2020.01.01 - 2040.01.01", and "20200101" with "长期" gives
        // "2020.01.01 - 长期". If one end is empty, only the other end is returned.
        String formattedFrom = formatDate(validFrom);
        String formattedTo = formatDate(validTo);

        if (TextUtils.isEmpty(formattedFrom)) {
            return formattedTo;
        }

        if (TextUtils.isEmpty(formattedTo)) {
            return formattedFrom;
        }

        return formattedFrom + " - " + formattedTo;
    }

    /**
     * 计算身份证持有者年龄
     */
    public static int calculateAge(String birthDate) {
        String normalizedDate = normalizeDate(birthDate);
        if (normalizedDate.length() != 8) {
            return 0;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date birth = sdf.parse(normalizedDate);
            if (birth == null) {
                return 0;
            }

            Calendar now = Calendar.getInstance();
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(birth);

            // Starts from the difference in years and takes one off if this year's birthday has
            // not come yet. Born "20000615" and today 2024-06-14: 24 - 1 = 23.
            int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);

            if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH) ||
                    (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) &&
                            now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }

            // Clamps to 0, so a birth date in the future never gives a negative age.
            return Math.max(age, 0);
        } catch (ParseException e) {
            return 0;
        }
    }


    /**
     * 验证身份证信息完整性
     */
    public static boolean validateIdCardInfo(String name, String idNumber) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            return false;
        }

        // 验证姓名格式（允许中文字符和常见符号）
        if (!name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
            return false;
        }

        // 验证身份证号格式（支持18位）
        if (!idNumber.matches("^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")) {
            return false;
        }

        return true;
    }

    /**
     * 规范化日期格式，去掉所有分隔符和前后空格
     */
    private static String normalizeDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Only these three separators are removed, and trim affects only the ends. Inner spaces or
        // other characters stay, so such input fails the 8-character checks used elsewhere.
        return date.replace(".", "").replace("-", "").replace("/", "").trim();
    }

    /**
     * 格式化日期显示（将8位日期转换为YYYY.MM.DD格式）
     * 如果日期不是8位格式，则返回原始字符串
     */
    private static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        // 如果是特殊文本，直接返回
        if ("长期".equals(date) || "长期有效".equals(date)) {
            return date;
        }

        // Only the length is checked, not whether the characters are digits. Anything that does
        // not come to 8 characters is returned in its original form.
        String normalized = normalizeDate(date);
        if (normalized.length() != 8) {
            return date; // 如果不是8位，返回原始日期
        }

        return normalized.substring(0, 4) + "." +
                normalized.substring(4, 6) + "." +
                normalized.substring(6, 8);
    }
}
