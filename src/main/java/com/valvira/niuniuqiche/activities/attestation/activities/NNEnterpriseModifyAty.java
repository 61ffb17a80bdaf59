/*
 * Loads an enterprise's saved record, lets the user replace the business-license image and both
 * sides of the legal person's ID card, and saves the edit after SMS-code verification. onCreate
 * builds the views, shows the edit form and fetches the record; its fields, attachment ids and
 * image URLs fill the shared fields. A picked image goes from onPhotoCropped through
 * handleImageFile, is downscaled and sent to OCR; an accepted result overwrites that slot's fields
 * and sets its id to 0, while a rejected one clears the slot. Text changes, OCR results and the
 * end of each loading state rerun validateAll(false) to enable or disable save, and submit reruns
 * it with toasts before posting the fields and three attachments.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.Context;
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
import com.valvira.niuniuqiche.models.faceverify.IdCardOcrResponse;
import com.valvira.niuniuqiche.utils.BusinessLicenseOcrUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.EnterpriseVerificationUtil;
import com.valvira.niuniuqiche.utils.IdCardOcrUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NNEnterpriseModifyAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Slot codes stored in currentUploadType. They pick which image slot the next crop result,
     * preview and existence check apply to.
     */
    private static final int TYPE_LICENSE = 3;
    private static final int TYPE_ID_FRONT = 1;
    private static final int TYPE_ID_BACK = 2;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    private View layoutVerifyForm;
    private View layoutCompanyType;
    private View layoutUploadIdFront;
    private View layoutUploadIdBack;
    private ImageView ivBusinessLicense;
    private ImageView ivIdCardFront;
    private ImageView ivIdCardBack;
    private EditText etIdCardName;
    private EditText etIdCardNumber;
    private TextView tvIdCardValidity;
    private TextView tvCompanyName;
    private TextView tvCreditCode;
    private TextView tvLegalPerson;
    private EditText etMobile;
    private EditText etValidCode;
    private TextView tvGetValidCode;
    private Button btnSubmit;
    private View loadingLayout;
    private TextView tvLoadingText;

    /**
     * Company data from the fetched record or from license OCR. Submit reads company name and
     * credit code back from their TextViews, but founded-on and business from these fields.
     */
    private String companyName;
    private String creditCode;
    private String legalPersonName;
    private String companyFoundedOn;
    private String companyBusiness;
    private String businessLicenseLocalPath;
    private String businessLicenseUrl;
    /**
     * The three image ids come from the fetched record. Each is set to 0 once that slot's image is
     * replaced by OCR or cleared, so a non-zero id means the server image is still the one in use.
     */
    private long businessLicenseImageId;
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private long idCardFrontImageId;
    private long idCardBackImageId;

    /**
     * Hold the last accepted front and back OCR results. They are set on acceptance and reset to
     * null when their slot is cleared.
     */
    private IdCardOcrResponse.FaceInfo faceInfo;
    private IdCardOcrResponse.BackInfo backInfo;

    /**
     * Set by onClick before the picker opens. onPhotoCropped, onCheckImg and hasCurrentUploadImage
     * read it later to know which slot is meant, so it must be set before selectImg is called.
     */
    private int currentUploadType = TYPE_ID_FRONT;
    /**
     * Local cropped ID photos. While a file exists, preview uses it instead of the remote URL and
     * its attachment is sent with id 0. onDestroy deletes both files.
     */
    private File idCardFrontPhotoFile;
    private File idCardBackPhotoFile;

    /**
     * Created on the first successful code send and reused for later sends.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Carries no extras, because the screen fetches everything it needs in onCreate.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NNEnterpriseModifyAty.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_verification_step_two);

        // The order matters: views must exist before anything is rendered. renderBusinessInfo runs
        // while every company field is still null, so it writes empty strings and skips decoding.
        // The fetched data arrives later through requestCompanyInfo's callback.
        initViews();
        renderBusinessInfo();
        showModifyForm();
        requestCompanyInfo();
    }

    /**
     * The title bar and its children are null-checked. Every other view is assumed present, and
     * the listener calls below dereference them directly.
     */
    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.vq_title_layout);
        if (mTitleLayout != null) {
            mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
            mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
            if (mTitleText != null) {
                mTitleText.setText("企业修改");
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

        ivBusinessLicense = (ImageView) findViewById(R.id.iv_business_license);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvCreditCode = (TextView) findViewById(R.id.tv_credit_code);
        tvLegalPerson = (TextView) findViewById(R.id.tv_legal_person);
        loadingLayout = findViewById(R.id.layout_loading);
        tvLoadingText = (TextView) findViewById(R.id.tv_loading_text);

        layoutVerifyForm = findViewById(R.id.layout_verify_form);
        layoutCompanyType = findViewById(R.id.layout_company_type);
        layoutUploadIdFront = findViewById(R.id.layout_upload_id_front);
        layoutUploadIdBack = findViewById(R.id.layout_upload_id_back);
        ivIdCardFront = (ImageView) findViewById(R.id.iv_id_card_front);
        ivIdCardBack = (ImageView) findViewById(R.id.iv_id_card_back);
        etIdCardName = (EditText) findViewById(R.id.et_id_card_name);
        etIdCardNumber = (EditText) findViewById(R.id.et_id_card_number);
        tvIdCardValidity = (TextView) findViewById(R.id.tv_id_card_validity);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etValidCode = (EditText) findViewById(R.id.et_valid_code);
        tvGetValidCode = (TextView) findViewById(R.id.tv_get_valid_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        ivBusinessLicense.setOnClickListener(this);
        layoutUploadIdFront.setOnClickListener(this);
        layoutUploadIdBack.setOnClickListener(this);
        tvGetValidCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // One watcher instance serves all four inputs. Programmatic setText calls in
        // applyCompanyInfo and the OCR handlers also fire it and refresh the save button.
        SimpleTextWatcher watcher = new SimpleTextWatcher();
        etIdCardName.addTextChangedListener(watcher);
        etIdCardNumber.addTextChangedListener(watcher);
        etMobile.addTextChangedListener(watcher);
        etValidCode.addTextChangedListener(watcher);

        // Name and ID number cannot be typed. They change only through the fetched record,
        // front-side OCR, or clearFrontOcrResult.
        etIdCardName.setFocusable(false);
        etIdCardName.setFocusableInTouchMode(false);
        etIdCardName.setClickable(false);
        etIdCardName.setCursorVisible(false);
        etIdCardNumber.setFocusable(false);
        etIdCardNumber.setFocusableInTouchMode(false);
        etIdCardNumber.setClickable(false);
        etIdCardNumber.setCursorVisible(false);

        // Hides the form, the save button, the company-type row and the validity row, which is
        // hidden through its parent. showModifyForm shows the form and the save button again right
        // after this runs in onCreate.
        layoutVerifyForm.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        layoutCompanyType.setVisibility(View.GONE);
        View validityParent = (View) tvIdCardValidity.getParent();
        if (validityParent != null) {
            validityParent.setVisibility(View.GONE);
        }
        // The verification-code row is forced visible because validateAll requires a well-formed
        // code before saving.
        View validCodeParent = (View) etValidCode.getParent();
        if (validCodeParent != null) {
            validCodeParent.setVisibility(View.VISIBLE);
        }
        btnSubmit.setText("保存");
    }

    /**
     * Shows whatever company fields and local license path are set at call time. A file that fails
     * to decode leaves the current image in place.
     */
    private void renderBusinessInfo() {
        tvCompanyName.setText(safeText(companyName));
        tvCreditCode.setText(safeText(creditCode));
        tvLegalPerson.setText(safeText(legalPersonName));
        if (!TextUtils.isEmpty(businessLicenseLocalPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(businessLicenseLocalPath);
            if (bitmap != null) {
                ivBusinessLicense.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * showLoading disables save and the code button until one of the two callbacks calls
     * hideLoading.
     */
    private void requestCompanyInfo() {
        showLoading("正在获取企业详情...");
        EnterpriseVerificationUtil.fetchCompanyInfo(this, new EnterpriseVerificationUtil.CompanyInfoCallback() {
            @Override
            public void onSuccess(EnterpriseVerificationUtil.CompanyInfo info) {
                hideLoading();
                applyCompanyInfo(info);
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                ToastUtil.show(NNEnterpriseModifyAty.this, TextUtils.isEmpty(message) ? "获取企业详情失败" : message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * With null info, nothing is overwritten and only the button state is refreshed. Otherwise
     * every text field is overwritten with an empty string in place of a missing value. Each
     * attachment that is present sets its id and URL, and Picasso loads the image only when the
     * URL is non-empty. An absent attachment leaves that slot's earlier id and URL unchanged.
     */
    private void applyCompanyInfo(EnterpriseVerificationUtil.CompanyInfo info) {
        if (info == null) {
            updateSubmitButtonState();
            return;
        }
        companyName = safeText(info.getName());
        creditCode = safeText(info.getCreditCode());
        companyFoundedOn = safeText(info.getFoundedOn());
        companyBusiness = safeText(info.getBusiness());
        legalPersonName = safeText(info.getLegalName());

        tvCompanyName.setText(companyName);
        tvCreditCode.setText(creditCode);
        tvLegalPerson.setText(legalPersonName);

        // The legal name fills both tvLegalPerson and the ID name field, so validateBaseInfo's
        // name comparison passes on freshly loaded data.
        etIdCardName.setText(safeText(info.getLegalName()));
        etIdCardNumber.setText(safeText(info.getLegalNumber()));
        etMobile.setText(safeText(info.getLegalMobile()));

        EnterpriseVerificationUtil.CompanyAttachmentInfo licenseInfo = info.getLicense();
        if (licenseInfo != null) {
            businessLicenseImageId = licenseInfo.getId();
            businessLicenseUrl = safeText(licenseInfo.getImageUrl());
            if (!TextUtils.isEmpty(businessLicenseUrl)) {
                Picasso.with(this).load(businessLicenseUrl).into(ivBusinessLicense);
            }
        }

        EnterpriseVerificationUtil.CompanyAttachmentInfo frontInfo = info.getLegalPortrait();
        if (frontInfo != null) {
            idCardFrontImageId = frontInfo.getId();
            idCardFrontUrl = safeText(frontInfo.getImageUrl());
            if (!TextUtils.isEmpty(idCardFrontUrl)) {
                Picasso.with(this).load(idCardFrontUrl).into(ivIdCardFront);
            }
        }

        EnterpriseVerificationUtil.CompanyAttachmentInfo backInfo = info.getLegalNational();
        if (backInfo != null) {
            idCardBackImageId = backInfo.getId();
            idCardBackUrl = safeText(backInfo.getImageUrl());
            if (!TextUtils.isEmpty(idCardBackUrl)) {
                Picasso.with(this).load(idCardBackUrl).into(ivIdCardBack);
            }
        }
        updateSubmitButtonState();
    }

    private void showModifyForm() {
        layoutVerifyForm.setVisibility(View.VISIBLE);
        layoutCompanyType.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        updateSubmitButtonState();
    }

    /**
     * Created once on first request and reused. mCropParams is inherited from the base activity.
     */
    @Override
    public CropParams getCropParams() {
        if (mCropParams == null) {
            mCropParams = new CropParams(800, 4, 3);
        }
        return mCropParams;
    }

    /**
     * Prefers the file at CropHelper's save path for its current file name, and falls back to the
     * path of the returned URI. If neither file exists, the slot is left as it was. Any exception
     * is reported with a toast.
     */
    @Override
    public void onPhotoCropped(Uri imageUri) {
        try {
            String savePath = CropHelper.getSavePathFromName(CropHelper.currentFileName);
            File imageFile = new File(savePath);
            if (!imageFile.exists()) {
                if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())) {
                    imageFile = new File(imageUri.getPath());
                }
            }
            if (!imageFile.exists()) {
                ToastUtil.show(this, "图片文件不存在", Toast.LENGTH_SHORT);
                return;
            }
            handleImageFile(imageFile, currentUploadType);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "处理图片失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the uncropped-size bitmap at once. decodeFile can return null, which empties the view.
     * For the license, the local path is recorded before OCR, so preview and the attachment switch
     * to the new image even while OCR runs. For ID sides, the file is kept as the slot's local
     * photo.
     */
    private void handleImageFile(File imageFile, int type) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (type == TYPE_LICENSE) {
            businessLicenseLocalPath = imageFile.getAbsolutePath();
            ivBusinessLicense.setImageBitmap(bitmap);
            File compressed = compressImage(imageFile);
            performBusinessLicenseOcr(compressed);
            return;
        }
        boolean isFront = type == TYPE_ID_FRONT;
        if (isFront) {
            idCardFrontPhotoFile = imageFile;
            ivIdCardFront.setImageBitmap(bitmap);
        } else {
            idCardBackPhotoFile = imageFile;
            ivIdCardBack.setImageBitmap(bitmap);
        }
        File compressed = compressImage(imageFile);
        performIdCardOcr(compressed, isFront);
    }

    /**
     * On success, every company field is replaced by the OCR values and the uploaded URL, and the
     * id is reset to 0. The ID name is not touched. For example, if OCR returns a different legal
     * person than the one in the ID name field, validateBaseInfo fails and save stays disabled
     * until a matching front side is accepted.
     */
    private void performBusinessLicenseOcr(File imageFile) {
        showLoading("正在识别营业执照...");
        BusinessLicenseOcrUtil.recognize(this, imageFile, new BusinessLicenseOcrUtil.OcrCallback() {
            @Override
            public void onSuccess(BusinessLicenseOcrResponse response) {
                hideLoading();
                businessLicenseUrl = safeText(response.getImageUrl());
                businessLicenseImageId = 0;
                companyName = safeText(response.getCompanyName());
                creditCode = safeText(response.getCreditCode());
                legalPersonName = safeText(response.getLegalPerson());
                companyBusiness = safeText(response.getCompanyBusiness());
                companyFoundedOn = safeText(response.getCompanyFoundedOn());

                tvCompanyName.setText(companyName);
                tvCreditCode.setText(creditCode);
                tvLegalPerson.setText(legalPersonName);
                updateSubmitButtonState();
                ToastUtil.show(NNEnterpriseModifyAty.this, "营业执照识别成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                // Failure wipes the whole license slot, including the fetched URL and id, and puts
                // the upload placeholder back.
                clearBusinessLicenseOcrResult();
                ToastUtil.show(NNEnterpriseModifyAty.this,
                        TextUtils.isEmpty(errorMsg) ? "识别失败，请确保图片为企业营业执照并且清晰有效" : errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    private void clearBusinessLicenseOcrResult() {
        businessLicenseLocalPath = null;
        businessLicenseUrl = null;
        businessLicenseImageId = 0;
        companyBusiness = null;
        companyFoundedOn = null;
        companyName = null;
        creditCode = null;
        legalPersonName = null;
        ivBusinessLicense.setImageResource(R.drawable.btn_upload);
        tvCompanyName.setText("");
        tvCreditCode.setText("");
        tvLegalPerson.setText("");
        updateSubmitButtonState();
    }

    /**
     * Fits the image inside a 1920x1080 box and keeps its aspect ratio. For example, 3840x1440
     * gives scale min(0.5, 0.75) = 0.5, so the result is 1920x720. Smaller images are only
     * re-encoded. The output is a JPEG at quality 85, written beside the source under a prefixed
     * name. If decoding fails or writing throws an IOException, the original file is returned.
     */
    private File compressImage(File imageFile) {
        try {
            Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (originalBitmap == null) {
                return imageFile;
            }
            int maxWidth = 1920;
            int maxHeight = 1080;
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            Bitmap compressedBitmap = originalBitmap;
            if (originalWidth > maxWidth || originalHeight > maxHeight) {
                float scale = Math.min((float) maxWidth / originalWidth, (float) maxHeight / originalHeight);
                int newWidth = (int) (originalWidth * scale);
                int newHeight = (int) (originalHeight * scale);
                compressedBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
            }
            File compressedFile = new File(imageFile.getParent(), "enterprise_step_two_" + imageFile.getName());
            FileOutputStream fos = new FileOutputStream(compressedFile);
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            return compressedFile;
        } catch (IOException e) {
            e.printStackTrace();
            return imageFile;
        }
    }

    /**
     * Front side: the result is rejected when face info, the name or the ID number is missing, or
     * when a known legal person name differs from the OCR name. Acceptance stores the uploaded
     * URL, sets the id to 0 and fills the name and number fields. Back side: the result is
     * accepted when it is marked long-term or has both validFrom and validTo.
     */
    private void performIdCardOcr(File imageFile, boolean isFront) {
        showLoading(isFront ? "正在识别法人证件人像面..." : "正在识别法人证件国徽面...");
        if (isFront) {
            IdCardOcrUtil.recognizeIdCardFront(this, imageFile, new IdCardOcrUtil.OcrCallback() {
                @Override
                public void onSuccess(IdCardOcrResponse response) {
                    hideLoading();
                    if (response.getFaceInfo() == null
                            || TextUtils.isEmpty(response.getFaceInfo().getName())
                            || TextUtils.isEmpty(response.getFaceInfo().getIdNumber())) {
                        clearFrontOcrResult();
                        showOcrTip("识别失败，请确保图片为身份证人像面并且图片清晰有效");
                        return;
                    }
                    if (!TextUtils.isEmpty(legalPersonName)
                            && !TextUtils.equals(legalPersonName, response.getFaceInfo().getName())) {
                        clearFrontOcrResult();
                        showOcrTip("身份证姓名与营业执照法人姓名不一致，请重新上传法人证件人像面");
                        return;
                    }
                    faceInfo = response.getFaceInfo();
                    idCardFrontUrl = response.getImageUrl();
                    idCardFrontImageId = 0;
                    etIdCardName.setText(faceInfo.getName());
                    etIdCardNumber.setText(faceInfo.getIdNumber());
                    updateSubmitButtonState();
                    ToastUtil.show(NNEnterpriseModifyAty.this, "法人证件人像面识别成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(String errorMsg) {
                    hideLoading();
                    clearFrontOcrResult();
                    showOcrTip("识别失败，请确保图片为身份证人像面并且图片清晰有效");
                }
            });
        } else {
            IdCardOcrUtil.recognizeIdCardBack(this, imageFile, new IdCardOcrUtil.OcrCallback() {
                @Override
                public void onSuccess(IdCardOcrResponse response) {
                    hideLoading();
                    if (response.getBackInfo() != null && (response.getBackInfo().isLongTerm()
                            || (!TextUtils.isEmpty(response.getBackInfo().getValidFrom())
                            && !TextUtils.isEmpty(response.getBackInfo().getValidTo())))) {
                        backInfo = response.getBackInfo();
                        idCardBackUrl = response.getImageUrl();
                        idCardBackImageId = 0;
                        updateSubmitButtonState();
                        ToastUtil.show(NNEnterpriseModifyAty.this, "法人证件国徽面识别成功", Toast.LENGTH_SHORT);
                    } else {
                        clearBackOcrResult();
                        showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    hideLoading();
                    clearBackOcrResult();
                    showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
                }
            });
        }
    }

    /**
     * Clears the fetched URL and id as well as the local data, so the server's front image is no
     * longer previewed or sent. Emptying both name and number lets validateBaseInfo pass on that
     * check.
     */
    private void clearFrontOcrResult() {
        idCardFrontPhotoFile = null;
        faceInfo = null;
        idCardFrontUrl = null;
        idCardFrontImageId = 0;
        etIdCardName.setText("");
        etIdCardNumber.setText("");
        ivIdCardFront.setImageBitmap(null);
        ivIdCardFront.setImageResource(R.drawable.btn_upload);
        updateSubmitButtonState();
    }

    /**
     * Like clearFrontOcrResult for the back side. No text fields depend on this side.
     */
    private void clearBackOcrResult() {
        idCardBackPhotoFile = null;
        backInfo = null;
        idCardBackUrl = null;
        idCardBackImageId = 0;
        ivIdCardBack.setImageBitmap(null);
        ivIdCardBack.setImageResource(R.drawable.btn_upload);
        updateSubmitButtonState();
    }

    private void showOcrTip(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Each upload area first sets currentUploadType. If that slot already has an image, selectImg
     * gets only IMG_TYPE_VIEW; otherwise the default picker opens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_business_license) {
            currentUploadType = TYPE_LICENSE;
            if (hasCurrentUploadImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
        } else if (id == R.id.layout_upload_id_front) {
            currentUploadType = TYPE_ID_FRONT;
            if (hasCurrentUploadImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
        } else if (id == R.id.layout_upload_id_back) {
            currentUploadType = TYPE_ID_BACK;
            if (hasCurrentUploadImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
        } else if (id == R.id.tv_get_valid_code) {
            requestVerifyCode();
        } else if (id == R.id.btn_submit) {
            submitVerification();
        }
    }

    /**
     * Called when the view option is chosen. It previews the current slot; the license is anchored
     * on its ImageView and the ID sides on their container layouts.
     */
    @Override
    protected void onCheckImg() {
        if (currentUploadType == TYPE_LICENSE) {
            String previewImageUrl = buildBusinessLicensePreviewUrl();
            showBigImage(previewImageUrl, ivBusinessLicense);
        } else if (currentUploadType == TYPE_ID_FRONT) {
            String previewImageUrl = buildPreviewImageUrl(idCardFrontPhotoFile, idCardFrontUrl);
            showBigImage(previewImageUrl, layoutUploadIdFront);
        } else {
            String previewImageUrl = buildPreviewImageUrl(idCardBackPhotoFile, idCardBackUrl);
            showBigImage(previewImageUrl, layoutUploadIdBack);
        }
    }

    /**
     * A slot counts as filled when its local file exists or its remote URL is non-empty. For the
     * license, this is decided by the preview URL builder.
     */
    private boolean hasCurrentUploadImage() {
        if (currentUploadType == TYPE_LICENSE) {
            return !TextUtils.isEmpty(buildBusinessLicensePreviewUrl());
        } else if (currentUploadType == TYPE_ID_FRONT) {
            return (idCardFrontPhotoFile != null && idCardFrontPhotoFile.exists())
                    || !TextUtils.isEmpty(idCardFrontUrl);
        }
        return (idCardBackPhotoFile != null && idCardBackPhotoFile.exists())
                || !TextUtils.isEmpty(idCardBackUrl);
    }

    private String buildBusinessLicensePreviewUrl() {
        if (!TextUtils.isEmpty(businessLicenseLocalPath)) {
            File licenseFile = new File(businessLicenseLocalPath);
            if (licenseFile.exists()) {
                return "file://" + licenseFile.getAbsolutePath();
            }
        }
        return businessLicenseUrl;
    }

    private String buildPreviewImageUrl(File file, String remoteUrl) {
        if (file != null && file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        return remoteUrl;
    }

    /**
     * An empty URL or a null view does nothing. The preview gets a one-item list at index 0, the
     * clicked view's screen position as one-element arrays and its size, and the default
     * transition is turned off.
     */
    private void showBigImage(String url, View clickView) {
        if (TextUtils.isEmpty(url) || clickView == null) {
            return;
        }
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(url);
        Intent intent = new Intent(this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", imageList);

        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        intent.putExtra("locationX", new int[]{location[0]});
        intent.putExtra("locationY", new int[]{location[1]});
        intent.putExtra("width", clickView.getWidth());
        intent.putExtra("height", clickView.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The number is checked before any request. On success, the 60 s countdown with 1 s ticks
     * starts on the code button and focus moves to the code field.
     */
    private void requestVerifyCode() {
        String mobile = etMobile.getText().toString().trim();
        if (!InputUtil.isMobileValid(mobile)) {
            ToastUtil.show(this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
            return;
        }
        showLoading("正在获取验证码...");
        EnterpriseVerificationUtil.sendVerifyCode(this, mobile, "16",
                new EnterpriseVerificationUtil.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseModifyAty.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                        if (countDownTimerUtils == null) {
                            countDownTimerUtils = new CountDownTimerUtils(tvGetValidCode, 60 * 1000L, 1000L);
                        }
                        countDownTimerUtils.start();
                        etValidCode.requestFocus();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseModifyAty.this,
                                TextUtils.isEmpty(errorMsg) ? "验证码发送失败" : errorMsg, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * validateAll(true) shows a toast for the first failed check. The credit code is trimmed and
     * upper-cased. On success the screen returns RESULT_OK and closes; on failure it stays open
     * with its inputs kept.
     */
    private void submitVerification() {
        if (!validateAll(true)) {
            return;
        }
        showLoading("正在保存企业信息...");
        EnterpriseVerificationUtil.submitCompanyEdit(this,
                tvCompanyName.getText().toString().trim(),
                tvCreditCode.getText().toString().trim().toUpperCase(),
                companyFoundedOn,
                companyBusiness,
                etIdCardName.getText().toString().trim(),
                etIdCardNumber.getText().toString().trim(),
                etMobile.getText().toString().trim(),
                etValidCode.getText().toString().trim(),
                buildLicenseAttachment(),
                buildFrontAttachment(),
                buildBackAttachment(),
                new EnterpriseVerificationUtil.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseModifyAty.this, "企业修改成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseModifyAty.this, TextUtils.isEmpty(errorMsg) ? "企业修改提交失败" : errorMsg, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * When both name and number are empty, this check passes, as after clearFrontOcrResult or for
     * a record without legal data. Otherwise IdCardOcrUtil must accept the pair, and a non-empty
     * name must equal a non-empty legalPersonName.
     */
    private boolean validateBaseInfo(boolean showToast) {
        String name = etIdCardName.getText().toString().trim();
        String number = etIdCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(number)) {
            return true;
        }
        if (!IdCardOcrUtil.validateIdCardInfo(name, number)) {
            if (showToast) {
                ToastUtil.show(this, "请确认法人身份证姓名和证件号有效", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (!TextUtils.isEmpty(legalPersonName) && !TextUtils.isEmpty(name)
                && !TextUtils.equals(legalPersonName, name)) {
            if (showToast) {
                ToastUtil.show(this, "身份证姓名与营业执照法人姓名不一致", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    /**
     * A locally picked license is sent with id 0 and the URL uploaded by OCR. Otherwise the
     * fetched id and URL are sent, for example id 42 with its URL when the slot was never touched.
     * The license branch tests only whether the path is set, while the ID sides below require the
     * file to exist.
     */
    private EnterpriseVerificationUtil.CompanyEditAttachment buildLicenseAttachment() {
        if (!TextUtils.isEmpty(businessLicenseLocalPath)) {
            return new EnterpriseVerificationUtil.CompanyEditAttachment(0L, businessLicenseUrl);
        }
        return new EnterpriseVerificationUtil.CompanyEditAttachment(businessLicenseImageId, businessLicenseUrl);
    }

    private EnterpriseVerificationUtil.CompanyEditAttachment buildFrontAttachment() {
        if (idCardFrontPhotoFile != null && idCardFrontPhotoFile.exists()) {
            return new EnterpriseVerificationUtil.CompanyEditAttachment(0L, idCardFrontUrl);
        }
        return new EnterpriseVerificationUtil.CompanyEditAttachment(idCardFrontImageId, idCardFrontUrl);
    }

    private EnterpriseVerificationUtil.CompanyEditAttachment buildBackAttachment() {
        if (idCardBackPhotoFile != null && idCardBackPhotoFile.exists()) {
            return new EnterpriseVerificationUtil.CompanyEditAttachment(0L, idCardBackUrl);
        }
        return new EnterpriseVerificationUtil.CompanyEditAttachment(idCardBackImageId, idCardBackUrl);
    }

    /**
     * Checks ID data, then the mobile number, then the code format, and stops at the first
     * failure. With showToast false it is used only to set the button state.
     */
    private boolean validateAll(boolean showToast) {
        if (!validateBaseInfo(showToast)) {
            return false;
        }
        if (!InputUtil.isMobileValid(etMobile.getText().toString().trim())) {
            if (showToast) {
                ToastUtil.show(this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (!InputUtil.isSMSCodeFormatValid(etValidCode.getText().toString().trim())) {
            if (showToast) {
                ToastUtil.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    /**
     * Always shows the button, then sets its enabled state and background together. Because
     * hideLoading calls this, a valid form gets save re-enabled after showLoading disabled it.
     */
    private void updateSubmitButtonState() {
        boolean enabled = validateAll(false);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(enabled);
        btnSubmit.setBackgroundResource(enabled ? R.drawable.nn_btn_1_ff8500 : R.drawable.nn_btn_5_c3c3c3);
    }

    private String safeText(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Every request calls this before it starts and hideLoading in each callback, so save and the
     * code button stay blocked while a request is in flight.
     */
    private void showLoading(String text) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoadingText != null) {
            tvLoadingText.setText(text);
        }
        btnSubmit.setEnabled(false);
        tvGetValidCode.setClickable(false);
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The code button becomes clickable again only if no countdown exists or the countdown has
        // stopped.
        tvGetValidCode.setClickable(countDownTimerUtils == null || !countDownTimerUtils.isRunning());
        updateSubmitButtonState();
    }

    /**
     * Cancels the countdown and deletes only the two cropped ID photos.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        deleteFile(idCardFrontPhotoFile);
        deleteFile(idCardBackPhotoFile);
    }

    /**
     * A null or missing file is skipped, and the result of delete is ignored.
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Only afterTextChanged acts, so the save state follows every edit of the four watched fields.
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
            updateSubmitButtonState();
        }
    }
}
