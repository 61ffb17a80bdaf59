/*
 * Shows the outcome of a face verification. It reads the token, name, ID number, type, payload,
 * face file path and redirect target from intent extras, or from the launching URI, and then asks
 * FaceVerifyUtil for the result. While the reported status is PROCESSING, it reposts the query on
 * a main-thread handler every 2 seconds. Any other answer, or a query failure, stops polling and
 * shows success or failure. The finish button follows the redirect scheme only after a pass and
 * otherwise returns to the main screen; system back does nothing.
 */
package com.valvira.niuniuqiche.activities.faceverify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.models.faceverify.FaceVerifyQueryResponse;
import com.valvira.niuniuqiche.utils.FaceVerifyUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class FaceVerifyResultActivity extends AppCompatActivity {
    public static final String EXTRA_VERIFICATION_TOKEN = "extra_verification_token";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_ID_NUMBER = "extra_id_number";
    public static final String EXTRA_VERIFY_TYPE = "verify_type";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_FACE_FILE_PATH = "face_file_path";
    public static final String EXTRA_REDIRECT_TO = "redirect_to";

    private TextView tvName;
    private TextView tvIdNumber;
    private TextView tvStatus;
    private ImageView ivStatus;
    private TextView tvScore;
    private TextView tvLoading;
    private View loadingLayout;
    private Button btnFinish;

    /**
     * Bound to the main looper, so each polling run and its result handling touch the views on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run issues one more query. updateResult reposts this same instance, so
     * removeCallbacks(pollingRunnable) cancels any pending poll.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            queryResult();
        }
    };

    private String verificationToken;
    private String name;
    private String idNumber;
    private int verifyType;
    private String payload;
    private String faceFilePath;
    private String redirectTo;
    /**
     * Written only by updateResult and read by the finish button. Because it starts false, a press
     * before any result goes to the main screen.
     */
    private boolean verifyPassed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify_result);
        
        // 隐藏返回按钮
        View titleBackBtn = findViewById(R.id.pub_title_back_btn);
        if (titleBackBtn != null) {
            titleBackBtn.setVisibility(View.GONE);
        }
        
        // 隐藏关闭按钮
        View closeBtn = findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
        
        // Order matters: views must be found before bindInfo and queryResult use them. parseIntent
        // must fill the fields they show and send.
        parseIntent();
        initViews();
        bindInfo();
        queryResult();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            verificationToken = intent.getStringExtra(EXTRA_VERIFICATION_TOKEN);
            name = intent.getStringExtra(EXTRA_NAME);
            idNumber = intent.getStringExtra(EXTRA_ID_NUMBER);
            // Defaults to 0 when the extra is absent; the URI may still override it below.
            verifyType = intent.getIntExtra(EXTRA_VERIFY_TYPE, 0);

            payload = intent.getStringExtra(EXTRA_PAYLOAD);
            faceFilePath = intent.getStringExtra(EXTRA_FACE_FILE_PATH);
            redirectTo = intent.getStringExtra(EXTRA_REDIRECT_TO);

            // Token, name and number from the URI only fill values the extras left empty.
            // verify_type, payload, redirect_to and face_file_path replace the extras whenever
            // they are non-empty.
            Uri data = intent.getData();
            if (data != null) {
                if (TextUtils.isEmpty(verificationToken)) {
                    verificationToken = data.getQueryParameter("verification_token");
                }
                if (TextUtils.isEmpty(name)) {
                    name = data.getQueryParameter("name");
                }
                if (TextUtils.isEmpty(idNumber)) {
                    idNumber = data.getQueryParameter("number");
                }

                String verifyTypeStr = data.getQueryParameter("verify_type");
                if (!TextUtils.isEmpty(verifyTypeStr)) {
                    try {
                        // An unparseable value resets the type to 0 even if an extra set it. For
                        // example, verify_type=abc with extra 3 gives 0.
                        verifyType = Integer.parseInt(verifyTypeStr);
                    } catch (NumberFormatException ignored) {
                        verifyType = 0;
                    }
                }

                String payloadParam = data.getQueryParameter("payload");
                if (!TextUtils.isEmpty(payloadParam)) {
                    payload = payloadParam;
                }
                String redirectParam = data.getQueryParameter("redirect_to");
                if (!TextUtils.isEmpty(redirectParam)) {
                    redirectTo = redirectParam;
                }
                String faceFilePathParam = data.getQueryParameter("face_file_path");
                if (!TextUtils.isEmpty(faceFilePathParam)) {
                    faceFilePath = faceFilePathParam;
                }

                // Falls back to payload[...] parameters only when neither an extra nor a plain
                // payload parameter supplied one.
                if (TextUtils.isEmpty(payload)) {
                    payload = buildPayloadFromUri(data);
                }
            }
        }
    }

    private void initViews() {
        tvName = findViewById(R.id.tv_result_name);
        tvIdNumber = findViewById(R.id.tv_result_id_number);
        tvStatus = findViewById(R.id.tv_result_status);
        ivStatus = findViewById(R.id.iv_result_status);
        tvScore = findViewById(R.id.tv_result_score);
        tvLoading = findViewById(R.id.tv_loading_text);
        loadingLayout = findViewById(R.id.layout_loading);
        btnFinish = findViewById(R.id.btn_finish_result);

        btnFinish.setOnClickListener(v -> {
            // Both conditions are needed: a failed or pending result, or an empty target, falls
            // through to the main screen.
            if (verifyPassed && !TextUtils.isEmpty(redirectTo)) {
                SchemeUtil schemeUtil = SchemeUtil.getInstance();
                schemeUtil.initData(FaceVerifyResultActivity.this, redirectTo).schemeProcessing();
                finish();
                return;
            }

            // 返回主页
            Intent intent = new Intent(this, NNMainAty.class);
            // CLEAR_TOP removes the activities above an existing main screen in the task instead
            // of stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    private void bindInfo() {
        tvName.setText(TextUtils.isEmpty(name) ? "未提供" : name);
        tvIdNumber.setText(TextUtils.isEmpty(idNumber) ? "未提供" : idNumber);
    }

    private void queryResult() {
        // With no token, nothing is sent and nothing is scheduled, so the error state is final.
        if (TextUtils.isEmpty(verificationToken)) {
            hideLoading();
            if (ivStatus != null) {
                ivStatus.setImageResource(R.drawable.face_verify_error_icon);
            }
            tvStatus.setText("认证失败：认证Token为空");
            tvStatus.setTextColor(0xFFF44336);
            return;
        }

        // Repeated polls find the layout already visible, so they keep the processing text set by
        // updateResult instead of resetting it.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            showLoading("正在查询认证结果...");
        }

        // Only the two query callbacks react; the init callbacks have empty bodies here.
        FaceVerifyUtil.queryFaceVerifyResult(this, verificationToken, verifyType, payload, faceFilePath, new FaceVerifyUtil.FaceVerifyCallback() {
            @Override
            public void onInitSuccess(String message) {

            }

            @Override
            public void onInitFailure(String message) {

            }

            @Override
            public void onQuerySuccess(FaceVerifyQueryResponse response) {
                updateResult(response);
            }

            @Override
            public void onQueryFailure(String errorMessage) {
                // A failure ends polling even if an earlier answer was PROCESSING.
                handler.removeCallbacks(pollingRunnable);
                hideLoading();
                if (ivStatus != null) {
                    ivStatus.setImageResource(R.drawable.face_verify_error_icon);
                }
                tvStatus.setText("查询失败: " + errorMessage);
                tvStatus.setTextColor(0xFFF44336);
            }
        });
    }

    /**
     * Every path except PROCESSING clears the loading layout and leaves a final status.
     */
    private void updateResult(FaceVerifyQueryResponse response) {
        if (response == null) {
            handler.removeCallbacks(pollingRunnable);
            hideLoading();
            if (ivStatus != null) {
                ivStatus.setImageResource(R.drawable.face_verify_error_icon);
            }
            tvStatus.setText("认证失败：查询结果为空");
            tvStatus.setTextColor(0xFFF44336);
            return;
        }

        // The match ignores case, so "processing" also keeps polling. The loading layout stays
        // visible and the next query is due in 2000 ms.
        if ("PROCESSING".equalsIgnoreCase(response.getStatus())) {
            if (tvLoading != null) {
                tvLoading.setText("认证结果处理中...");
            }
            handler.postDelayed(pollingRunnable, 2000);
            return;
        }

        // Clears any poll still queued before the final state is drawn.
        handler.removeCallbacks(pollingRunnable);
        hideLoading();

        if (response.isPassed()) {
            if (ivStatus != null) {
                ivStatus.setImageResource(R.drawable.face_verify_success_icon);
            }
            tvStatus.setText("认证成功");
            tvStatus.setTextColor(0xFF4CAF50);
            verifyPassed = true;
        } else {
            if (ivStatus != null) {
                ivStatus.setImageResource(R.drawable.face_verify_error_icon);
            }
            String failReason = response.getFailReason();
            if (TextUtils.isEmpty(failReason)) {
                tvStatus.setText("认证失败");
            } else {
                tvStatus.setText("认证失败: " + failReason);
            }
            tvStatus.setTextColor(0xFFF44336);
            verifyPassed = false;
        }

        // The score is shown for both passed and failed results.
        tvScore.setText("分数：" + response.getScore());

    }

    /**
     * Collects parameters named payload[key] into a JSON string. For example,
     * ?payload[order]=12&payload[x]=&id=5 gives {"order":"12"}: empty values and other names are
     * skipped. It returns null when nothing qualifies or anything throws.
     */
    private String buildPayloadFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (names == null || names.isEmpty()) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            boolean hasValue = false;
            for (String param : names) {
                if (param == null || !param.startsWith("payload[") || !param.endsWith("]")) {
                    continue;
                }
                // Strips the 8-character prefix "payload[" and the closing bracket. "payload[ab]"
                // (length 11) gives substring(8, 10) = "ab", and "payload[]" gives an empty key
                // that is skipped.
                String key = param.substring("payload[".length(), param.length() - 1);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = uri.getQueryParameter(param);
                if (!TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                    hasValue = true;
                }
            }
            return hasValue ? jsonObject.toJSONString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The empty body consumes the back press, so the finish button is the only way out of this
     * screen.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回按钮
    }

    private void showLoading(String text) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoading != null) {
            tvLoading.setText(text);
        }
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a poll queued by postDelayed so it cannot run queryResult after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
