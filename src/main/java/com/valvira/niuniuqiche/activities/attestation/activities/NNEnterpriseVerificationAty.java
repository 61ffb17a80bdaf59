/*
 * Runs the first step of company verification: the user picks a business licence photo, a
 * recognition service reads it, and the result fills three read-only fields before the data is
 * handed to the second step. A picked and cropped image arrives in onPhotoCropped, is shown,
 * re-encoded by compressImage and sent to BusinessLicenseOcrUtil; the callback then either stores
 * the result or wipes all licence state. The licence fields below are shared by the callback, the
 * preview path and validation. Every change ends in updateNextButtonState, so the submit button
 * always reflects validateStepOne.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.models.attestation.BusinessLicenseOcrResponse;
import com.valvira.niuniuqiche.utils.BusinessLicenseOcrUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 企业认证第一步：营业执照及公司信息。
 */
public class NNEnterpriseVerificationAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private View layoutUploadLicense;
    private ImageView ivBusinessLicense;
    private EditText etCompanyName;
    private EditText etCreditCode;
    private EditText etLegalPerson;
    private View loadingLayout;
    private TextView tvLoadingText;
    private Button btnSubmit;

    /**
     * Cropped file as picked, not the compressed copy; it drives the preview and is forwarded as
     * the local path, and is reset to null when recognition fails.
     */
    private File licensePhotoFile;
    /**
     * Image URL from a successful recognition; validateStepOne checks it first, so the next step
     * cannot be reached without a recognised licence.
     */
    private String businessLicenseUrl;
    /**
     * Recognised values with no field on screen; they are forwarded to step two as they are and
     * may be null.
     */
    private String companyBusiness;
    private String companyFoundedOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_verification);
        initViews();
    }

    /**
     * The title views are null-checked, but the views found after them are dereferenced directly,
     * so the layout must contain them.
     */
    private void initViews() {
        mTitleLayout = findViewById(R.id.vq_title_layout);
        if (mTitleLayout != null) {
            mBackBtn = mTitleLayout.findViewById(R.id.pub_title_back_btn);
            mTitleText = mTitleLayout.findViewById(R.id.pub_title_text);
            if (mTitleText != null) {
                mTitleText.setText("企业认证");
            }
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(v -> finish());
            }
        }

        layoutUploadLicense = findViewById(R.id.layout_upload_license);
        ivBusinessLicense = findViewById(R.id.iv_business_license);
        etCompanyName = findViewById(R.id.et_company_name);
        etCreditCode = findViewById(R.id.et_credit_code);
        etLegalPerson = findViewById(R.id.et_legal_person);
        tvLoadingText = findViewById(R.id.tv_loading_text);
        loadingLayout = findViewById(R.id.layout_loading);
        btnSubmit = findViewById(R.id.btn_submit);

        layoutUploadLicense.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // A single watcher serves all three fields, so any text change re-runs validation and
        // restyles the button.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher();
        etCompanyName.addTextChangedListener(textWatcher);
        etCreditCode.addTextChangedListener(textWatcher);
        etLegalPerson.addTextChangedListener(textWatcher);

        // The fields reject user input; their text only comes from setText in the recognition
        // callback or in the clear routine, which still fires the watcher.
        etCompanyName.setFocusable(false);
        etCompanyName.setFocusableInTouchMode(false);
        etCompanyName.setClickable(false);
        etCompanyName.setCursorVisible(false);
        etCompanyName.setLongClickable(false);
        etCompanyName.setKeyListener(null);

        etCreditCode.setFocusable(false);
        etCreditCode.setFocusableInTouchMode(false);
        etCreditCode.setClickable(false);
        etCreditCode.setCursorVisible(false);
        etCreditCode.setLongClickable(false);
        etCreditCode.setKeyListener(null);

        etLegalPerson.setFocusable(false);
        etLegalPerson.setFocusableInTouchMode(false);
        etLegalPerson.setClickable(false);
        etLegalPerson.setCursorVisible(false);
        etLegalPerson.setLongClickable(false);
        etLegalPerson.setKeyListener(null);

        // Nothing is recognised yet, so this starts the button disabled with the grey background.
        updateNextButtonState();
    }

    @Override
    public CropParams getCropParams() {
        // Created once on first request and cached in the inherited field, so later crops reuse
        // the same parameters.
        if (mCropParams == null) {
            mCropParams = new CropParams(800, 4, 3);
        }
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            File croppedFile = new File(CropHelper.getSavePathFromName(CropHelper.currentFileName));
            // Prefers the file named by the crop helper and falls back to the returned URI's path
            // only when that file is missing and the path is non-empty.
            if (!croppedFile.exists() && uri != null && !TextUtils.isEmpty(uri.getPath())) {
                croppedFile = new File(uri.getPath());
            }
            if (!croppedFile.exists()) {
                ToastUtil.show(this, "图片文件不存在", Toast.LENGTH_SHORT);
                return;
            }
            handleImageFile(croppedFile);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "处理图片失败", Toast.LENGTH_SHORT);
        }
    }

    private void handleImageFile(File imageFile) {
        // The uncompressed file is displayed and remembered, while only the re-encoded copy is
        // uploaded for recognition.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        licensePhotoFile = imageFile;
        ivBusinessLicense.setImageBitmap(bitmap);
        performBusinessLicenseOcr(compressImage(imageFile));
    }

    private File compressImage(File originalFile) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath());
            if (bitmap == null) {
                return originalFile;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxWidth = 1920;
            int maxHeight = 1080;
            // Scales down to fit inside 1920x1080 with the aspect ratio kept, using the tighter of
            // the two ratios: 3840x1080 gives ratios 0.5 and 1.0, so 1920x540; 2160x4320 gives
            // 0.25, so 540x1080. Smaller images keep their size but are still re-encoded.
            if (width > maxWidth || height > maxHeight) {
                float widthRatio = (float) maxWidth / width;
                float heightRatio = (float) maxHeight / height;
                float ratio = Math.min(widthRatio, heightRatio);
                int newWidth = (int) (width * ratio);
                int newHeight = (int) (height * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }

            // The copy sits beside the original with a fixed prefix, so cropping a file with the
            // same name again overwrites the earlier copy.
            File compressedFile = new File(originalFile.getParent(), "enterprise_step_one_" + originalFile.getName());
            FileOutputStream fileOutputStream = new FileOutputStream(compressedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return compressedFile;
        } catch (IOException e) {
            e.printStackTrace();
            // On a decode failure or write error the original file is sent instead, so recognition
            // is still attempted.
            return originalFile;
        }
    }

    private void performBusinessLicenseOcr(File imageFile) {
        // Showing the loading panel also disables submit until hideLoading re-validates.
        showLoading("正在识别营业执照...");
        BusinessLicenseOcrUtil.recognize(this, imageFile, new BusinessLicenseOcrUtil.OcrCallback() {
            @Override
            public void onSuccess(BusinessLicenseOcrResponse response) {
                hideLoading();
                // An unusable result is routed through onFailure, so it also clears the photo and
                // fields.
                if (!BusinessLicenseOcrUtil.isValidOcrResult(response)) {
                    onFailure("识别失败，请确保图片为企业营业执照并且清晰有效");
                    return;
                }

                // The URL is stored before the fields are set, because each setText fires the
                // watcher and validation rejects an empty URL; the final explicit call re-checks
                // once all three fields hold their new text.
                businessLicenseUrl = response.getImageUrl();
                companyBusiness = response.getCompanyBusiness();
                companyFoundedOn = response.getCompanyFoundedOn();
                etCompanyName.setText(response.getCompanyName());
                etCreditCode.setText(response.getCreditCode());
                etLegalPerson.setText(response.getLegalPerson());
                updateNextButtonState();
                ToastUtil.show(NNEnterpriseVerificationAty.this, "营业执照识别成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                clearBusinessLicenseOcrResult();
                ToastUtil.show(NNEnterpriseVerificationAty.this,
                        TextUtils.isEmpty(message) ? "识别失败，请确保图片为企业营业执照并且清晰有效" : message,
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Also makes hasBusinessLicenseImage false, so the next tap on the upload area opens the
     * picker instead of the preview option.
     */
    private void clearBusinessLicenseOcrResult() {
        licensePhotoFile = null;
        businessLicenseUrl = null;
        companyBusiness = null;
        companyFoundedOn = null;
        ivBusinessLicense.setImageResource(R.drawable.btn_upload);
        etCompanyName.setText("");
        etCreditCode.setText("");
        etLegalPerson.setText("");
        updateNextButtonState();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_upload_license) {
            // Once a licence image exists, the picker is called with a one-item option array
            // instead of the default options.
            if (hasBusinessLicenseImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
        } else if (viewId == R.id.btn_submit) {
            goNextStep();
        }
    }

    @Override
    protected void onCheckImg() {
        String imgUrl = buildBusinessLicensePreviewUrl();
        // The upload area is the animation anchor; the image view is used only when that area is
        // null.
        View animView = layoutUploadLicense != null ? layoutUploadLicense : ivBusinessLicense;
        showBigImage(imgUrl, animView);
    }

    private boolean hasBusinessLicenseImage() {
        // True when the local file is still on disk or a remote URL is known.
        return (licensePhotoFile != null && licensePhotoFile.exists()) || !TextUtils.isEmpty(businessLicenseUrl);
    }

    private String buildBusinessLicensePreviewUrl() {
        // The local file wins over the remote URL and gets a file scheme prefix; with neither,
        // this returns null, which showBigImage ignores.
        if (licensePhotoFile != null && licensePhotoFile.exists()) {
            return "file://" + licensePhotoFile.getAbsolutePath();
        }
        return businessLicenseUrl;
    }

    private void showBigImage(String imgUrl, View view) {
        if (TextUtils.isEmpty(imgUrl) || view == null) {
            return;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imgUrl);
        // Passes one image at index 0 plus the anchor view's screen position, as one-element
        // arrays, and its size; the default window transition is switched off afterwards.
        Intent src = new Intent(this, NNPreviewPictureActivity.class);
        src.putExtra("IMAGE_INDEX", 0);
        src.putStringArrayListExtra("IMAGE_DATA", imageUrls);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        src.putExtra("locationX", new int[]{location[0]});
        src.putExtra("locationY", new int[]{location[1]});
        src.putExtra("width", view.getWidth());
        src.putExtra("height", view.getHeight());
        src.putExtra("NEED_TAP_RETURN", true);
        startActivity(src);
        overridePendingTransition(0, 0);
    }

    private void goNextStep() {
        if (!validateStepOne(true)) {
            return;
        }
        String companyName = etCompanyName.getText().toString().trim();
        // Upper-cased the same way as in validation, so the code that passed the check is the code
        // that is sent.
        String creditCode = etCreditCode.getText().toString().trim().toUpperCase();
        String legalPerson = etLegalPerson.getText().toString().trim();
        String business = companyBusiness;
        String foundedOn = companyFoundedOn;
        String url = businessLicenseUrl;
        // An empty string, not null, stands for no local file; the unseen recognition values are
        // forwarded as stored.
        String localImagePath = licensePhotoFile == null ? "" : licensePhotoFile.getAbsolutePath();
        startActivity(NNEnterpriseVerificationStepTwoAty.createIntent(this, companyName, creditCode, legalPerson,
                business, foundedOn, url, localImagePath));
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast appears; with
     * showToast false the check runs silently for the button state.
     */
    private boolean validateStepOne(boolean showToast) {
        if (TextUtils.isEmpty(businessLicenseUrl)) {
            if (showToast) {
                ToastUtil.show(this, "请先上传营业执照", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (TextUtils.isEmpty(etCompanyName.getText().toString().trim())) {
            if (showToast) {
                ToastUtil.show(this, "请输入企业名称", Toast.LENGTH_SHORT);
            }
            return false;
        }
        // The credit code is trimmed and upper-cased before BusinessLicenseOcrUtil checks it, so
        // lowercase letters from recognition do not fail the check.
        if (!BusinessLicenseOcrUtil.validateCreditCode(etCreditCode.getText().toString().trim().toUpperCase())) {
            if (showToast) {
                ToastUtil.show(this, "请输入18位合法统一社会信用代码", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (TextUtils.isEmpty(etLegalPerson.getText().toString().trim())) {
            if (showToast) {
                ToastUtil.show(this, "请输入法人姓名", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    private void updateNextButtonState() {
        boolean enabled = validateStepOne(false);
        // The enabled flag and the background drawable are both derived from the same result, so
        // they cannot disagree.
        btnSubmit.setEnabled(enabled);
        btnSubmit.setBackgroundResource(enabled ? R.drawable.nn_btn_1_ff8500 : R.drawable.nn_btn_5_c3c3c3);
    }

    private void showLoading(String message) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoadingText != null) {
            tvLoadingText.setText(message);
        }
        btnSubmit.setEnabled(false);
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Re-derives the button from validation instead of restoring its state from before
        // loading.
        updateNextButtonState();
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface.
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
            updateNextButtonState();
        }
    }
}
