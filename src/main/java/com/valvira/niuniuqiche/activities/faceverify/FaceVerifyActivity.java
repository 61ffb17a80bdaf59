/*
 * Runs a face verification screen: it collects a name, ID number, verify type, payload and
 * redirect target from intent extras or deeplink query parameters, shows them, and enables the
 * start button only when all are present. A tap validates the identity data, reads device meta
 * info from the face SDK and asks FaceVerifyUtil for a verification token. The token is passed to
 * ZIMFacade.verify. A success callback stores the video path and hands everything to
 * FaceVerifyResultActivity. Any other result code is turned into a readable toast by
 * buildFaceVerifyErrorMessage.
 */
package com.valvira.niuniuqiche.activities.faceverify;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.faceverify.FaceVerifyQueryResponse;
import com.valvira.niuniuqiche.utils.FaceVerifyUtil;
import com.valvira.niuniuqiche.utils.IdCardOcrUtil;
import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 刷脸认证页面
 */
public class FaceVerifyActivity extends AppCompatActivity {

    /**
     * These keys are read both as intent extras and as deeplink query parameter names in
     * parseIntent.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID_NUMBER = "number";
    public static final String EXTRA_VERIFY_TYPE = "verify_type";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_REDIRECT_TO = "redirect_to";

    private TextView tvName;
    private TextView tvIdNumber;
    private TextView tvTip;
    private TextView tvLoading;
    private View loadingLayout;
    private Button btnStartVerify;

    /**
     * Filled by parseIntent and read by bindInfo, startFaceVerify and goToResultPage. Null or 0
     * means the value was not supplied.
     */
    private String name;
    private String idNumber;
    private int verifyType;
    private String payload;
    private String redirectTo;

    // 刷脸结果
    private String verificationToken;
    /**
     * verificationToken is set in onInitSuccess before the SDK starts, and faceFilePath is set
     * only on a 1000 result; goToResultPage forwards both.
     */
    private String faceFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);

        // 初始化阿里人脸SDK
        ZIMFacade.install(this);

        // Order matters: parseIntent fills the fields and initViews binds the views, and bindInfo
        // needs both before it can show values and set the button state.
        parseIntent();
        initViews();
        bindInfo();
    }

    /**
     * 解析传入参数
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // Without an intent every field keeps its default (null or 0), so bindInfo reports missing
        // info and disables the button.
        if (intent == null) {
            return;
        }
        name = intent.getStringExtra(EXTRA_NAME);
        idNumber = intent.getStringExtra(EXTRA_ID_NUMBER);
        verifyType = intent.getIntExtra(EXTRA_VERIFY_TYPE, 0);
        payload = intent.getStringExtra(EXTRA_PAYLOAD);
        redirectTo = intent.getStringExtra(EXTRA_REDIRECT_TO);

        // Deeplink query values override extras, but only when non-empty, so an empty parameter
        // keeps the extra's value.
        Uri data = intent.getData();
        if (data != null) {
            String queryName = data.getQueryParameter(EXTRA_NAME);
            if (!TextUtils.isEmpty(queryName)) {
                name = queryName;
            }
            String queryIdNumber = data.getQueryParameter(EXTRA_ID_NUMBER);
            if (!TextUtils.isEmpty(queryIdNumber)) {
                idNumber = queryIdNumber;
            }
            String queryVerifyType = data.getQueryParameter(EXTRA_VERIFY_TYPE);
            if (!TextUtils.isEmpty(queryVerifyType)) {
                try {
                    // A non-numeric verify_type such as "abc" falls to 0, which
                    // updateTipAndButtonStatus treats as missing and disables the button.
                    verifyType = Integer.parseInt(queryVerifyType);
                } catch (NumberFormatException ignored) {
                    verifyType = 0;
                }
            }
            String queryPayload = data.getQueryParameter(EXTRA_PAYLOAD);
            if (!TextUtils.isEmpty(queryPayload)) {
                payload = queryPayload;
            }
            String queryRedirectTo = data.getQueryParameter(EXTRA_REDIRECT_TO);
            if (!TextUtils.isEmpty(queryRedirectTo)) {
                redirectTo = queryRedirectTo;
            }
            // Runs only if neither the extra nor a plain payload parameter gave a value;
            // buildPayloadFromUri may still return null.
            if (TextUtils.isEmpty(payload)) {
                payload = buildPayloadFromUri(data);
            }
        }
    }

    /**
     * 从deeplink的payload[xxx]参数构建JSON
     */
    private String buildPayloadFromUri(Uri uri) {
        // Collects every payload[field]=value query pair into one JSON object string.
        if (uri == null) {
            return null;
        }
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (names == null || names.isEmpty()) {
                return null;
            }
            JSONObject json = new JSONObject();
            for (String key : names) {
                if (key == null) {
                    continue;
                }
                String prefix = "payload[";
                String suffix = "]";
                // For ?payload[orderId]=7&payload[note]=&x=1, only payload[orderId] and
                // payload[note] pass this check.
                if (!key.startsWith(prefix) || !key.endsWith(suffix)) {
                    continue;
                }
                // Strips the prefix and bracket, so payload[orderId] becomes orderId; payload[]
                // gives an empty field and is skipped.
                String field = key.substring(prefix.length(), key.length() - suffix.length());
                if (TextUtils.isEmpty(field)) {
                    continue;
                }
                String value = uri.getQueryParameter(key);
                // Empty values are dropped, so the example above yields {"orderId":"7"}.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                json.put(field, value);
            }
            // Returns null rather than "{}" when no pair survived, so payload stays empty.
            return json.isEmpty() ? null : json.toJSONString();
        } catch (Exception ignored) {
            // Any parsing error also yields null, leaving payload unset.
            return null;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tvName = findViewById(R.id.tv_verify_name);
        tvIdNumber = findViewById(R.id.tv_verify_id_number);
        tvTip = findViewById(R.id.tv_verify_tip);
        tvLoading = findViewById(R.id.tv_loading_text);
        loadingLayout = findViewById(R.id.layout_loading);
        btnStartVerify = findViewById(R.id.btn_start_verify);

        // 返回按钮
        View pubBack = findViewById(R.id.pub_title_back_btn);
        if (pubBack != null) {
            // The back button may be absent from the layout, hence the null check.
            pubBack.setOnClickListener(v -> finish());
        }

        // The listener is wired here, but the button's enabled state is decided later in
        // updateTipAndButtonStatus.
        btnStartVerify.setOnClickListener(v -> startFaceVerify());
    }

    /**
     * 绑定信息
     */
    private void bindInfo() {
        tvName.setText(!TextUtils.isEmpty(name) ? name : "未提供");
        tvIdNumber.setText(!TextUtils.isEmpty(idNumber) ? idNumber : "未提供");
        updateTipAndButtonStatus();
    }

    /**
     * 更新提示文案与按钮可用状态
     */
    private void updateTipAndButtonStatus() {
        // Missing means an empty name, an empty ID number, or a verifyType of 0 or below.
        boolean hasMissing = TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber) || verifyType <= 0;
        if (tvTip != null) {
            if (hasMissing) {
                tvTip.setText("身份信息不完整，请返回补充");
                tvTip.setTextColor(Color.parseColor("#F44336"));
            } else {
                tvTip.setText("请正对屏幕，保持光线充足");
                tvTip.setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
            }
        }
        if (btnStartVerify != null) {
            // Keeps the start button disabled while any required value is missing.
            btnStartVerify.setEnabled(!hasMissing);
        }
    }

    /**
     * 开始刷脸认证
     */
    private void startFaceVerify() {
        // 校验身份信息
        if (!IdCardOcrUtil.validateIdCardInfo(name, idNumber)) {
            // Unlike the emptiness check that gates the button, this also checks the name and
            // number content through IdCardOcrUtil.
            Toast.makeText(this, "缺少或身份证信息不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取MetaInfo
        String metaInfo = getMetaInfoFromSDK();
        // The token request needs the SDK meta info, so an empty result stops before any network
        // call.
        if (TextUtils.isEmpty(metaInfo)) {
            Toast.makeText(this, "获取设备信息失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示加载中
        showLoading("正在初始化认证...");

        // 调用API初始化
        FaceVerifyUtil.initFaceVerify(this, name, idNumber, metaInfo, verifyType, new FaceVerifyUtil.FaceVerifyCallback() {
            @Override
            public void onInitSuccess(String token) {
                hideLoading();
                // Stored before starting the SDK because the verify callback's goToResultPage
                // rejects an empty token.
                verificationToken = token;
                startAlibabaFaceSDK(token);
            }

            @Override
            public void onInitFailure(String error) {
                hideLoading();
                // Shows the message as supplied by FaceVerifyUtil; no token is stored, so the user
                // can tap again.
                Toast.makeText(FaceVerifyActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            // This screen only starts verification, so the query callbacks do nothing here.
            @Override
            public void onQuerySuccess(FaceVerifyQueryResponse response) {
                // no-op here
            }

            @Override
            public void onQueryFailure(String error) {
                // no-op here
            }
        });
    }

    /**
     * 启动阿里人脸SDK
     */
    private void startAlibabaFaceSDK(String token) {
        try {
            // A new facade is created per attempt; exceptions from creation or verify are caught
            // below.
            ZIMFacade facade = ZIMFacadeBuilder.create(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("ext_params_key_use_video", "true");
            params.put(facade.ZIM_EXT_PARAMS_KEY_LANGUAGE, "zh-CN");

            // The callback receives the SDK result; only code 1000 is treated as success here.
            facade.verify(token, true, params, response -> {
                if (response.code == 1000) {
                    // 认证成功
                    faceFilePath = response.videoFilePath;
                    goToResultPage();
                } else {
                    // Every non-1000 code, including user cancellation, becomes a toast and the
                    // user stays on this screen.
                    String userMessage = buildFaceVerifyErrorMessage(response.code, response.reason);
                    Toast.makeText(FaceVerifyActivity.this, userMessage, Toast.LENGTH_SHORT).show();
                }
                // The callback returns true for both branches.
                return true;
            });
        } catch (Exception e) {
            // Shows the exception message in the toast after a "启动人脸识别失败：" prefix.
            Toast.makeText(this, "启动人脸识别失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据SDK返回码与reason映射为用户可读的提示文案
     */
    private String buildFaceVerifyErrorMessage(int code, String reason) {
        // The Z code is extracted up front but is only used when none of the fixed codes below
        // match.
        String zCode = extractZCode(reason);

        // The fixed codes 1003, 2002, 2003 and 2006 win over any Z code found in the reason.
        if (code == 1003) {
            return "验证已中断，请重新进行刷脸";
        }
        if (code == 2002) {
            return "网络错误，请检查网络后重试";
        }
        if (code == 2003) {
            return "设备时间不正确，请校准系统时间";
        }
        if (code == 2006) {
            return "刷脸验证失败，请重试";
        }

        // For example, code 1001 with reason "... Z1005 ..." maps to the timeout message.
        if (!TextUtils.isEmpty(zCode)) {
            String mapped = mapUserActionableZCode(zCode);
            if (!TextUtils.isEmpty(mapped)) {
                return mapped;
            }
        }

        // An unmapped Z code such as Z9999 with code 1001 gives "系统错误[1001-Z9999]"; without any Z
        // code it gives "系统错误[1001]".
        if (!TextUtils.isEmpty(zCode)) {
            return "系统错误[" + code + "-" + zCode + "]";
        }
        return "系统错误[" + code + "]";
    }

    private String extractZCode(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return "";
        }
        // Takes the first "Z" followed by four digits; a longer run like Z12345 yields Z1234.
        Matcher matcher = Pattern.compile("Z\\d{4}").matcher(reason);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    private String mapUserActionableZCode(String zCode) {
        // Returns "" for unlisted codes, which sends the caller on to the generic system-error
        // text.
        switch (zCode) {
            case "Z1003":
                return "设备不支持该功能";
            case "Z1005":
                return "刷脸超时，请重试";
            case "Z1006":
                return "多次刷脸超时，请稍后再试";
            case "Z1018":
                return "未检测到摄像头，请检查设备";
            case "Z1019":
                return "摄像头权限未开启，请在系统设置中开启权限";
            case "Z1020":
                return "打开摄像头失败，请重试";
            case "Z1024":
                return "认证流程进行中，请稍候重试";
            case "Z1004":
                return "系统版本过低，请升级系统";
            case "Z6001":
                return "识别次数已达上限，请稍后再试";
            case "Z6002":
                return "网络超时，请检查网络后重试";
            default:
                return "";
        }
    }

    /**
     * 跳转结果页面
     */
    private void goToResultPage() {
        // Guards the handoff, since the result page needs the token for its follow-up step.
        if (TextUtils.isEmpty(verificationToken)) {
            Toast.makeText(this, "认证Token为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Forwards everything gathered here, including payload and redirectTo, under the key names
        // written below.
        Intent intent = new Intent(this, FaceVerifyResultActivity.class);
        intent.putExtra("extra_verification_token", verificationToken);
        intent.putExtra("extra_name", name);
        intent.putExtra("extra_id_number", idNumber);
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("payload", payload);
        intent.putExtra("face_file_path", faceFilePath);
        intent.putExtra("redirect_to", redirectTo);
        startActivity(intent);
        // Finishing removes this screen, so going back from the result page does not return here.
        finish();
    }

    /**
     * 获取MetaInfo
     */
    private String getMetaInfoFromSDK() {
        try {
            // Any SDK exception turns into "", which startFaceVerify reports as a device-info
            // failure.
            return ZIMFacade.getMetaInfos(this);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 显示加载中
     */
    private void showLoading(String message) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoading != null) {
            tvLoading.setText(message);
        }
        // Disabling the button during the token request stops a second tap from sending a
        // duplicate init.
        btnStartVerify.setEnabled(false);
    }

    /**
     * 隐藏加载中
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Re-enables the button once the init request answers, on success or failure, so the user
        // can retry.
        btnStartVerify.setEnabled(true);
    }
}
