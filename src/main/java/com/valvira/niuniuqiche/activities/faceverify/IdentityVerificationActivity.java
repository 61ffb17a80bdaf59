/*
 * Drives an identity check from both sides of an ID card. The user picks and crops a photo for
 * each side. The photo is downscaled and sent to IdCardOcrUtil, and the recognized name, number,
 * validity dates and uploaded image URLs are kept in fields. An SMS code is then sent to and
 * checked for the logged-in mobile through EnterpriseVerificationUtil before FaceVerifyActivity is
 * started with a URL-encoded JSON payload. The confirm button's enabled state is recomputed from
 * that shared state after every OCR result, code edit and loading change. The isNavigatingToFace
 * flag stops a second submit while one is in flight.
 */
package com.valvira.niuniuqiche.activities.faceverify;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.models.faceverify.IdCardOcrResponse;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.EnterpriseVerificationUtil;
import com.valvira.niuniuqiche.utils.IdCardOcrUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IdentityVerificationActivity extends NNBaseActivity {
    /**
     * Request codes for the one combined permission request; checkPermissions uses the camera code
     * whenever the camera permission is among the missing ones.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 101;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private ImageView ivIdCardFront, ivIdCardBack;
    private TextView tvIdCardName, tvIdCardNumber, tvIdCardValidDate;
    private View layoutUploadFront, layoutUploadBack;
    private Button btnConfirm;
    private View layoutIdCardInfo;

    private TextView tvGetValidCode;

    private View loadingLayout;
    private TextView tvLoading;

    private CountDownTimerUtils countDownTimerUtils;
    private EditText etMobile;
    private EditText etValidCode;

    private File frontPhotoFile;
    private File backPhotoFile;
    /**
     * Set by the upload click listeners just before an image is picked, and read when the crop
     * result arrives to send it to the front or back slot.
     */
    private boolean isCurrentFront = true;  // 标识当前操作的是正面还是反面
    /**
     * Non-null only after a front OCR result that had both a name and a number; cleared together
     * with portraitUrl when recognition fails.
     */
    private IdCardOcrResponse.FaceInfo faceInfo;
    /**
     * Non-null only after a back OCR result that is long-term or has both dates; cleared together
     * with nationalUrl when recognition fails.
     */
    private IdCardOcrResponse.BackInfo backInfo;
    private String portraitUrl;
    private String nationalUrl;
    /**
     * Read once from AccountUtil in initViews and used for both sending and checking the SMS code;
     * the mobile field shows it but cannot edit it.
     */
    private String currentMobile;
    /**
     * Set when code checking starts. Cleared on a failed check, on every early return in
     * goToFaceVerifyPage, and in onResume. While set it blocks submits and keeps confirm disabled.
     */
    private boolean isNavigatingToFace = false;
    /**
     * Forwarded to the face page both as an extra and inside the payload; parseIntent keeps it at
     * 1 or above.
     */
    private int verifyType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification);

        // The layout is inflated first, so initViews can find its views; verifyType is settled
        // before any submit can read it.
        parseIntent();
        initViews();
        checkPermissions();
    }

    /**
     * The int extra is read first, and a verify_type query parameter on the intent data overrides
     * it. Example: extra 3 with no data gives 3. Extra 3 with "?verify_type=abc" gives 1, because
     * a parse failure falls back to 1, not to the extra. A query "0" parses to 0 and is then
     * raised to 1.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            verifyType = 1;
            return;
        }
        verifyType = intent.getIntExtra("verify_type", 1);
        Uri data = intent.getData();
        if (data != null) {
            String typeStr = data.getQueryParameter("verify_type");
            if (!TextUtils.isEmpty(typeStr)) {
                try {
                    verifyType = Integer.parseInt(typeStr);
                } catch (NumberFormatException ignored) {
                    verifyType = 1;
                }
            }
        }
        if (verifyType <= 0) {
            verifyType = 1;
        }
    }

    private void initViews() {
        ivIdCardFront = findViewById(R.id.iv_id_card_front);
        ivIdCardBack = findViewById(R.id.iv_id_card_back);
        tvIdCardName = findViewById(R.id.tv_id_card_name);
        tvIdCardNumber = findViewById(R.id.tv_id_card_number);
        tvIdCardValidDate = findViewById(R.id.tv_id_card_valid_date);
        layoutUploadFront = findViewById(R.id.layout_upload_front);
        layoutUploadBack = findViewById(R.id.layout_upload_back);
        btnConfirm = findViewById(R.id.btn_confirm);
        layoutIdCardInfo = findViewById(R.id.layout_id_card_info);
        loadingLayout = findViewById(R.id.layout_loading);
        tvLoading = findViewById(R.id.tv_loading_text);
        etMobile = findViewById(R.id.et_mobile);
        etValidCode = findViewById(R.id.et_valid_code);
        tvGetValidCode = findViewById(R.id.tv_get_valid_code);

        // The title bar and its children are optional, so each is null-checked before its text or
        // back handler is set.
        mTitleLayout = findViewById(R.id.vq_title_layout);
        if (mTitleLayout != null) {
            mBackBtn = (LinearLayout)mTitleLayout.findViewById(R.id.pub_title_back_btn);
            mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
            if (mTitleText != null) {
                mTitleText.setText("身份认证");
            }
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        // 始终显示身份证信息布局
        layoutIdCardInfo.setVisibility(View.VISIBLE);

        currentMobile = AccountUtil.getMobile();
        if (etMobile != null) {
            etMobile.setText(currentMobile);
            // Puts the cursor after the last digit; an empty or null mobile gives position 0.
            etMobile.setSelection(TextUtils.isEmpty(currentMobile) ? 0 : currentMobile.length());
            etMobile.setKeyListener(null); // 禁止编辑
        }

        // 禁用身份证信息字段编辑
        if (tvIdCardName instanceof EditText) {
            EditText editIdName = (EditText) tvIdCardName;
            editIdName.setFocusable(false);
            editIdName.setFocusableInTouchMode(false);
            editIdName.setClickable(false);
            editIdName.setCursorVisible(false);
            editIdName.setLongClickable(false);
            editIdName.setKeyListener(null);
        }
        if (tvIdCardNumber instanceof EditText) {
            EditText editIdNumber = (EditText) tvIdCardNumber;
            editIdNumber.setFocusable(false);
            editIdNumber.setFocusableInTouchMode(false);
            editIdNumber.setClickable(false);
            editIdNumber.setCursorVisible(false);
            editIdNumber.setLongClickable(false);
            editIdNumber.setKeyListener(null);
        }

        if (tvGetValidCode != null) {
            tvGetValidCode.setOnClickListener(v -> requestVerifyCode());
        }
        if (etValidCode != null) {
            // Each edit to the code re-runs the silent validation so the confirm button follows
            // the input.
            etValidCode.addTextChangedListener(new SimpleTextWatcher());
        }
        // With no OCR results yet, this leaves confirm disabled.
        updateConfirmButtonState();

        // 设置点击事件
        View uploadFront = layoutUploadFront != null ? layoutUploadFront : ivIdCardFront;
        if (uploadFront != null) {
            uploadFront.setOnClickListener(v -> {
                isCurrentFront = true;
                // isCurrentFront must be set before the picker opens, since onPhotoCropped reads
                // it to decide which slot the image fills.
                selectImg();
            });
        }

        View uploadBack = layoutUploadBack != null ? layoutUploadBack : ivIdCardBack;
        if (uploadBack != null) {
            uploadBack.setOnClickListener(v -> {
                isCurrentFront = false;
                selectImg();
            });
        }

        // Submitting first checks the SMS code on the server and only opens the face page after it
        // passes.
        btnConfirm.setOnClickListener(v -> submitIdentityVerification());
    }

    /**
     * All missing permissions are requested together in one request. Its code is the camera code
     * when the camera is among them, otherwise the storage code.
     */
    private void checkPermissions() {
        // Each missing permission is collected so the user sees a single request instead of one
        // per permission.
        List<String> missing = new ArrayList<>();
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }

        // 检查存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Android 13+ 需要读取媒体图片权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // When everything is already granted, no request is made.
        if (!missing.isEmpty()) {
            // Example: camera granted but both storage permissions missing gives code 101; camera
            // missing with anything else gives 100.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                    missing.contains(Manifest.permission.CAMERA) ? REQUEST_CAMERA_PERMISSION : REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public CropParams getCropParams() {
        // Built on first use and reused for every later pick in this activity.
        if (mCropParams == null) {
            // 设置裁剪参数：压缩比例600，宽高比3:2
            mCropParams = new CropParams(600, 3, 2);
        }
        return mCropParams;
    }

    /**
     * The crop result is looked up first by CropHelper.currentFileName, then by the URI path. Any
     * exception, including from the lookup, is shown as a toast rather than thrown.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            // 获取真实的文件路径
            String filePath = CropHelper.getSavePathFromName(CropHelper.currentFileName);
            File photoFile = new File(filePath);

            // 如果通过获取的路径找不到文件，尝试直接使用URI
            if (!photoFile.exists() && uri != null) {
                photoFile = new File(uri.getPath());
            }

            if (photoFile.exists()) {
                handleImageFile(photoFile, isCurrentFront);
            } else {
                Toast.makeText(this, "图片文件不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "处理图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preview shows the full-size crop, and that file is recorded as the side's photo. OCR
     * receives the downscaled copy. A failed OCR later clears the recorded file and the preview.
     */
    private void handleImageFile(File photoFile, boolean isFront) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());

        if (isFront) {
            frontPhotoFile = photoFile;
            ivIdCardFront.setImageBitmap(bitmap);
        } else {
            backPhotoFile = photoFile;
            ivIdCardBack.setImageBitmap(bitmap);
        }

        File compressedFile = compressImage(photoFile);
        performOcr(compressedFile, isFront);
    }

    /**
     * Scales down so the image fits within 1920x1080 with the aspect ratio kept, then writes a
     * JPEG at quality 85 named "compressed_" plus the original name in the same folder. Example:
     * 4000x3000 gives scale min(0.48, 0.36) = 0.36, so 1440x1080. 1000x2000 gives min(1.92, 0.54)
     * = 0.54, so 540x1080. Smaller images are re-encoded at their own size. An IOException returns
     * the original file.
     */
    private File compressImage(File file) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            int maxWidth = 1920;
            int maxHeight = 1080;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > maxWidth || height > maxHeight) {
                float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
                width = (int) (width * scale);
                height = (int) (height * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            File compressedFile = new File(file.getParent(), "compressed_" + file.getName());
            FileOutputStream fos = new FileOutputStream(compressedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();

            return compressedFile;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
    }

    private void performOcr(File imageFile, boolean isFront) {
        // The loading overlay disables uploads and confirm until a callback calls hideLoading.
        showLoading(isFront ? "正在识别身份证正面..." : "正在识别身份证反面...");

        if (isFront) {
            IdCardOcrUtil.recognizeIdCardFront(this, imageFile,
                new IdCardOcrUtil.OcrCallback() {
                    @Override
                    public void onSuccess(IdCardOcrResponse response) {
                        hideLoading();
                        // A success response still counts as a failure without both a name and an
                        // ID number. In that case the slot goes back to the upload placeholder and
                        // all front state is cleared, as in onFailure.
                        if (response.getFaceInfo() == null ||
                            TextUtils.isEmpty(response.getFaceInfo().getName()) ||
                            TextUtils.isEmpty(response.getFaceInfo().getIdNumber())) {
                            frontPhotoFile = null;
                            ivIdCardFront.setImageBitmap(null);
                            ivIdCardFront.setImageResource(R.drawable.btn_upload);
                            faceInfo = null;
                            portraitUrl = null;
                            showOcrTip("识别失败，请确保图片为身份证人像面并且图片清晰有效");
                            return;
                        }
                        faceInfo = response.getFaceInfo();
                        portraitUrl = response.getImageUrl();
                        updateIdCardInfo();
                        showOcrTip("识别成功");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        frontPhotoFile = null;
                        ivIdCardFront.setImageBitmap(null);
                        ivIdCardFront.setImageResource(R.drawable.btn_upload);
                        faceInfo = null;
                        portraitUrl = null;
                        showOcrTip("识别失败，请确保图片为身份证人像面并且图片清晰有效");
                    }
                });
        } else {
            IdCardOcrUtil.recognizeIdCardBack(this, imageFile,
                new IdCardOcrUtil.OcrCallback() {
                    @Override
                    public void onSuccess(IdCardOcrResponse response) {
                        hideLoading();
                        // Accepted only when the back info exists and is either long-term or has
                        // both a start and an end date. Example: not long-term with validTo empty,
                        // so rejected.
                        if (response.getBackInfo() == null ||
                            (!response.getBackInfo().isLongTerm() &&
                             (TextUtils.isEmpty(response.getBackInfo().getValidFrom()) ||
                              TextUtils.isEmpty(response.getBackInfo().getValidTo())))) {
                            backPhotoFile = null;
                            ivIdCardBack.setImageBitmap(null);
                            ivIdCardBack.setImageResource(R.drawable.btn_upload);
                            backInfo = null;
                            nationalUrl = null;
                            showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
                            return;
                        }
                        backInfo = response.getBackInfo();
                        nationalUrl = response.getImageUrl();
                        updateIdCardInfo();
                        showOcrTip("识别成功");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        backPhotoFile = null;
                        ivIdCardBack.setImageBitmap(null);
                        ivIdCardBack.setImageResource(R.drawable.btn_upload);
                        backInfo = null;
                        nationalUrl = null;
                        showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
                    }
                });
        }
    }

    private void showOcrTip(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each side fills its own fields, so the first side recognized shows while the other stays
     * blank. The expiry dialog is only considered once both sides exist and the card is not
     * long-term.
     */
    private void updateIdCardInfo() {
        // 始终显示布局
        layoutIdCardInfo.setVisibility(View.VISIBLE);

        if (faceInfo != null) {
            String name = faceInfo.getName();
            String idNumber = faceInfo.getIdNumber();
            // 确保不显示 "null" 字符串
            tvIdCardName.setText(TextUtils.isEmpty(name) ? "" : name);
            tvIdCardNumber.setText(TextUtils.isEmpty(idNumber) ? "" : idNumber);
        }

        if (backInfo != null) {
            // 判断是否为长期有效
            if (backInfo.isLongTerm()) {
                tvIdCardValidDate.setText("长期有效");
            } else {
                String validFrom = backInfo.getValidFrom();
                String validTo = backInfo.getValidTo();
                if (!TextUtils.isEmpty(validFrom) && !TextUtils.isEmpty(validTo)) {
                    // 格式化日期，包含开始和结束日期
                    String formattedFrom = formatDate(validFrom);
                    String formattedTo = formatDate(validTo);
                    tvIdCardValidDate.setText(formattedFrom + " - " + formattedTo);
                } else {
                    tvIdCardValidDate.setText("");
                }
            }
        }

        // validateIdCardDate also returns false for a validTo that does not parse as yyyyMMdd, so
        // such a date shows the expiry dialog too.
        if (faceInfo != null && backInfo != null && !backInfo.isLongTerm() && !TextUtils.isEmpty(backInfo.getValidTo()) && !validateIdCardDate()) {
            showExpiredDialog();
        }

        updateConfirmButtonState();
    }

    /**
     * Normalizes separators to dots and splits an eight-digit date. Example: "2020-01-15" or
     * "2020/01/15" gives "2020.01.15"; "20300115" gives "2030.01.15"; other text comes back with
     * only its separators changed.
     */
    private String formatDate(String dateStr) {
        // 将日期字符串格式化为 YYYY.MM.DD 格式
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        String formatted = dateStr.replace("-", ".").replace("/", ".");
        // 如果格式是 yyyyMMdd，转换为 yyyy.MM.dd
        if (formatted.matches("\\d{8}")) {
            return formatted.substring(0, 4) + "." + formatted.substring(4, 6) + "." + formatted.substring(6, 8);
        }
        return formatted;
    }

    /**
     * Parses validTo as yyyyMMdd at local midnight and requires it to be after now. Example:
     * "20300115" is valid until 2030-01-15 00:00 and invalid from that moment on. A parse failure
     * returns false.
     */
    private boolean validateIdCardDate() {
        if (backInfo == null || TextUtils.isEmpty(backInfo.getValidTo())) {
            return false;
        }
        if (backInfo.isLongTerm()) {
            return true;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date expireDate = sdf.parse(backInfo.getValidTo());
            Date now = new Date();
            return expireDate != null && expireDate.after(now);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Informational only; the null button listener just dismisses it, and the caller has already
     * stopped the flow.
     */
    private void showExpiredDialog() {
        new AlertDialog.Builder(this)
                .setTitle("身份证已过期")
                .setMessage("您的身份证已过有效期，无法继续认证。请使用有效的身份证件。")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The flag is set before the async call so repeated taps are ignored. On success it stays set
     * until onResume or an early return in goToFaceVerifyPage clears it.
     */
    private void submitIdentityVerification() {
        if (isNavigatingToFace) {
            return;
        }
        if (!validateBeforeSubmit(true)) {
            return;
        }

        isNavigatingToFace = true;
        showLoading("正在验证短信验证码...");
        // The code is checked for the same mobile and the same scene value "17" that
        // requestVerifyCode sent it with.
        EnterpriseVerificationUtil.validateVerifyCode(this, currentMobile, "17", etValidCode.getText().toString().trim(), new EnterpriseVerificationUtil.RequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                goToFaceVerifyPage();
            }

            @Override
            public void onFailure(String errorMsg) {
                isNavigatingToFace = false;
                hideLoading();
                ToastUtil.show(IdentityVerificationActivity.this, TextUtils.isEmpty(errorMsg) ? "验证码校验失败" : errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Repeats the ID card checks from validateIdCardInfo after the code check passes. Each early
     * return clears isNavigatingToFace so the user can submit again.
     */
    private void goToFaceVerifyPage() {
        if (faceInfo == null || backInfo == null) {
            Toast.makeText(this, "请先完成身份证识别", Toast.LENGTH_SHORT).show();
            isNavigatingToFace = false;
            return;
        }

        if (!IdCardOcrUtil.validateIdCardInfo(faceInfo.getName(), faceInfo.getIdNumber())) {
            Toast.makeText(this, "身份证信息不正确，请重新拍摄", Toast.LENGTH_SHORT).show();
            isNavigatingToFace = false;
            return;
        }

        // 判断是否为长期有效
        if (!backInfo.isLongTerm()) {
            if (TextUtils.isEmpty(backInfo.getValidTo())) {
                showOcrTip("识别失败，请重新上传");
                isNavigatingToFace = false;
                return;
            }
            if (!IdCardOcrUtil.isIdCardValid(backInfo.getValidTo())) {
                showExpiredDialog();
                isNavigatingToFace = false;
                return;
            }
        }
        // 长期有效不需要检查过期

        updateConfirmButtonState();

        // Built with org.json, which differs from the fastjson JSONObject used in the request
        // callbacks. It carries the OCR identity, both uploaded image URLs and the verify type.
        org.json.JSONObject payload = new org.json.JSONObject();
        try {
            payload.put("name", faceInfo.getName());
            payload.put("number", faceInfo.getIdNumber());
            payload.put("portrait_url", portraitUrl);
            payload.put("national_url", nationalUrl);
            payload.put("verify_type", verifyType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty if serializing or encoding fails, and the face page is still started with
        // that empty payload.
        String payloadString = "";
        try {
            payloadString = URLEncoder.encode(payload.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Name, number and verify type go both as separate extras and inside the encoded payload.
        Intent intent = new Intent(this, FaceVerifyActivity.class);
        intent.putExtra("name", faceInfo.getName());
        intent.putExtra("number", faceInfo.getIdNumber());
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("payload", payloadString);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the face page clears the in-flight flag so confirm can be enabled again.
        isNavigatingToFace = false;
        updateConfirmButtonState();
    }

    /**
     * bringToFront raises the overlay above its sibling views. Upload areas, confirm and the code
     * link are all locked so no second request starts while one is pending.
     */
    private void showLoading(String message) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
            loadingLayout.requestLayout();
            loadingLayout.invalidate();
        }
        if (tvLoading != null) {
            tvLoading.setText(message);
        }
        // 禁用上传按钮，防止重复操作
        if (layoutUploadFront != null) {
            layoutUploadFront.setEnabled(false);
        }
        if (layoutUploadBack != null) {
            layoutUploadBack.setEnabled(false);
        }
        if (btnConfirm != null) {
            btnConfirm.setEnabled(false);
        }
        if (tvGetValidCode != null) {
            tvGetValidCode.setClickable(false);
        }
    }

    /**
     * Confirm is re-evaluated instead of simply enabled. The code link stays unclickable while the
     * resend countdown runs.
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // 恢复上传按钮
        if (layoutUploadFront != null) {
            layoutUploadFront.setEnabled(true);
        }
        if (layoutUploadBack != null) {
            layoutUploadBack.setEnabled(true);
        }
        if (tvGetValidCode != null) {
            tvGetValidCode.setClickable(countDownTimerUtils == null || !countDownTimerUtils.isRunning());
        }
        updateConfirmButtonState();
    }

    /**
     * A code can only be requested once both sides are recognized and the card passes the number
     * and expiry checks, then only for a valid logged-in mobile.
     */
    private void requestVerifyCode() {
        if (!validateIdCardInfo(true)) {
            return;
        }
        if (!InputUtil.isMobileValid(currentMobile)) {
            ToastUtil.show(this, "当前登录手机号无效，请重新登录后重试", Toast.LENGTH_SHORT);
            return;
        }
        showLoading("正在获取验证码...");
        EnterpriseVerificationUtil.sendVerifyCode(this, currentMobile, "17", new EnterpriseVerificationUtil.RequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                ToastUtil.show(IdentityVerificationActivity.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                if (countDownTimerUtils == null) {
                    // A 60-second countdown ticking every second on the code link; it is created
                    // once and restarted for each later send.
                    countDownTimerUtils = new CountDownTimerUtils(tvGetValidCode, 60000, 1000);
                }
                countDownTimerUtils.start();
                if (etValidCode != null) {
                    etValidCode.requestFocus();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                ToastUtil.show(IdentityVerificationActivity.this, TextUtils.isEmpty(errorMsg) ? "验证码发送失败" : errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Checks run in order: ID card info, then mobile, then code format. Passing showToast as false
     * makes it a silent test for button state.
     */
    private boolean validateBeforeSubmit(boolean showToast) {
        if (!validateIdCardInfo(showToast)) {
            return false;
        }
        if (!InputUtil.isMobileValid(currentMobile)) {
            if (showToast) {
                ToastUtil.show(this, "当前登录手机号无效，请重新登录后重试", Toast.LENGTH_SHORT);
            }
            return false;
        }
        String verifyCode = etValidCode == null ? "" : etValidCode.getText().toString().trim();
        if (!InputUtil.isSMSCodeFormatValid(verifyCode)) {
            if (showToast) {
                ToastUtil.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    /**
     * A long-term card skips the date checks. Otherwise validTo must be present and pass
     * IdCardOcrUtil.isIdCardValid, not the local validateIdCardDate.
     */
    private boolean validateIdCardInfo(boolean showToast) {
        if (faceInfo == null || backInfo == null) {
            if (showToast) {
                Toast.makeText(this, "请先完成身份证识别", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (!IdCardOcrUtil.validateIdCardInfo(faceInfo.getName(), faceInfo.getIdNumber())) {
            if (showToast) {
                Toast.makeText(this, "身份证信息不正确，请重新拍摄", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (backInfo.isLongTerm()) {
            return true;
        }
        if (TextUtils.isEmpty(backInfo.getValidTo())) {
            if (showToast) {
                showOcrTip("识别失败，请重新上传");
            }
            return false;
        }
        if (!IdCardOcrUtil.isIdCardValid(backInfo.getValidTo())) {
            if (showToast) {
                showExpiredDialog();
            }
            return false;
        }
        return true;
    }

    private void updateConfirmButtonState() {
        if (btnConfirm == null) {
            return;
        }
        // Enabled only when no navigation is in flight and every submit check passes silently.
        boolean enabled = !isNavigatingToFace && validateBeforeSubmit(false);
        btnConfirm.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking on a view of a destroyed activity.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        // 清理临时文件
        if (frontPhotoFile != null && frontPhotoFile.exists()) {
            frontPhotoFile.delete();
        }
        if (backPhotoFile != null && backPhotoFile.exists()) {
            backPhotoFile.delete();
        }
    }

    /**
     * Only the after-change hook does work; it refreshes the confirm button on every change to the
     * code.
     */
    private class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmButtonState();
        }
    }
}
