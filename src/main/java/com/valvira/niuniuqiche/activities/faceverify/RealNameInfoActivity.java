/*
 * Shows the signed-in user's verified real name and ID number in masked form and offers a way to
 * redo verification. onCreate builds the views first, then starts one GET request. Its callbacks
 * hide the loading layout, pick the payload or a message out of the JSON body, and pass the result
 * to bindIdentityInfo. On any failure, both fields fall back to "--" and a short toast is shown.
 */
package com.valvira.niuniuqiche.activities.faceverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

public class RealNameInfoActivity extends NNBaseActivity {

    private static final String TOP_TIP_TEXT = "您所提交的身份信息及证件图片等信息仅用于认证审核，我们将严格保密";

    private LinearLayout titleLayout;
    private TextView titleText;
    private LinearLayout backBtn;
    private TextView tipText;
    private TextView realNameText;
    private TextView idNumberText;
    private View loadingLayout;
    private TextView loadingText;
    private Button reverifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_info);
        initViews();
        requestRealNameInfo();
    }

    /**
     * The title bar views are looked up inside title_layout, so a layout without it still works.
     * reverifyButton, realNameText and idNumberText are used without null checks and must exist in
     * the layout.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        if (titleLayout != null) {
            backBtn = titleLayout.findViewById(R.id.pub_title_back_btn);
            titleText = titleLayout.findViewById(R.id.pub_title_text);
            if (titleText != null) {
                titleText.setText("实名信息");
            }
            if (backBtn != null) {
                backBtn.setOnClickListener(v -> finish());
            }
        }

        tipText = findViewById(R.id.text_tip);
        if (tipText != null) {
            tipText.setText(TOP_TIP_TEXT);
        }

        realNameText = findViewById(R.id.tv_real_name);
        idNumberText = findViewById(R.id.tv_id_number);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingText = findViewById(R.id.tv_loading_text);

        reverifyButton = findViewById(R.id.btn_reverify);
        reverifyButton.setOnClickListener(v -> {
            // 重新认证
            SchemeUtil schemeUtil = SchemeUtil.getInstance();
            // Re-verification is handed off as a scheme URI to SchemeUtil. This screen stays open
            // underneath it.
            schemeUtil.initData(this, "niuniu://2001?verify_type=3").schemeProcessing();
        });
    }

    private void requestRealNameInfo() {
        // The loading layout is shown before the request is sent. Both callbacks hide it before
        // doing anything else.
        showLoading("加载中...");
        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_PERSONALS_IDENTITY_INFO(), params, new NNOkHttpResponseJsonHandler(true) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideLoading();
                if (isSuccessResponse(response)) {
                    bindIdentityInfo(extractPayload(response));
                } else {
                    // Clearing the fields on a rejected response puts "--" in both, so nothing is
                    // left half-filled.
                    bindIdentityInfo(null);
                    String message = getResponseMessage(response, "加载失败");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(RealNameInfoActivity.this, message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                hideLoading();
                bindIdentityInfo(null);
                // A message from the response body wins over the exception's message. "加载失败" is
                // used only when there is no error object.
                String message = getResponseMessage(response, error != null ? error.getMessage() : "加载失败");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(RealNameInfoActivity.this, message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Prefers a nested "data" object and otherwise treats the whole body as the payload, so both
     * nested and flat response shapes bind the same way.
     */
    private JSONObject extractPayload(JSONObject response) {
        if (response == null) {
            return null;
        }
        JSONObject data = response.getJSONObject("data");
        return data != null ? data : response;
    }

    private boolean isSuccessResponse(JSONObject response) {
        if (response == null) {
            return false;
        }
        // A body with "status" and no "code" is judged by its status alone.
        int code = response.containsKey("code") || !response.containsKey("status") ? response.getIntValue("code") : -1;
        int status = response.getIntValue("status");
        // Either test passes the body. For example, {"status":500} gives code -1 and status 500,
        // so it fails, while {"code":0} passes whatever status says.
        return code == 0 || status == 200;
    }

    /**
     * Checks "message" before "msg". An empty string counts as missing, so the next candidate or
     * the fallback is used.
     */
    private String getResponseMessage(JSONObject response, String fallback) {
        if (response == null) {
            return fallback;
        }
        String message = response.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = response.getString("msg");
        }
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    /**
     * The tip text is set again here, so it shows whether or not initViews found the tip view
     * first.
     */
    private void bindIdentityInfo(JSONObject info) {
        String realName = info != null ? info.getString("id_card_name") : null;
        String idNumber = info != null ? info.getString("id_card_no") : null;

        if (tipText != null) {
            tipText.setText(TOP_TIP_TEXT);
        }
        realNameText.setText(TextUtils.isEmpty(realName) ? "--" : maskName(realName));
        idNumberText.setText(TextUtils.isEmpty(idNumber) ? "--" : maskIdNumber(idNumber));
    }

    /**
     * Keeps the first and last characters and stars the rest. For example, "AB" becomes "A*",
     * "ABC" becomes "A*C" and "ABCD" becomes "A**D". A single character is shown unmasked.
     */
    private String maskName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        int length = realName.length();
        if (length == 1) {
            return realName;
        }
        if (length == 2) {
            return realName.substring(0, 1) + "*";
        }
        if (length == 3) {
            return realName.substring(0, 1) + "*" + realName.substring(2);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(realName.substring(0, 1));
        for (int i = 1; i < length - 1; i++) {
            builder.append("*");
        }
        builder.append(realName.substring(length - 1));
        return builder.toString();
    }

    /**
     * IDs of up to 8 characters keep only their first and last characters, so "12345678" becomes
     * "1******8". IDs of 2 characters or fewer are returned as they are.
     */
    private String maskIdNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return "";
        }
        int length = idNumber.length();
        if (length <= 2) {
            return idNumber;
        }
        if (length <= 8) {
            return idNumber.substring(0, 1) + repeatMask(length - 2) + idNumber.substring(length - 1);
        }
        // For an 18-character ID, the first 6 and last 4 characters stay visible, with 8 stars
        // between them.
        int prefixLength = 6;
        int suffixLength = 4;
        return idNumber.substring(0, prefixLength) + repeatMask(length - prefixLength - suffixLength)
                + idNumber.substring(length - suffixLength);
    }

    /**
     * A zero or negative count gives an empty string, so callers never pass a negative length on
     * to the loop.
     */
    private String repeatMask(int count) {
        if (count <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * Both views are null-checked, so a layout without a loading area only skips the indicator.
     * The request still runs.
     */
    private void showLoading(String text) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setText(text);
        }
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
