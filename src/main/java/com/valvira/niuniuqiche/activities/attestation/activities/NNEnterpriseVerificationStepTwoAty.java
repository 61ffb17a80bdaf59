/*
 * Runs the second step of enterprise verification: it shows the company data recognised from a
 * business licence, looks the company up, and then either lists the company's existing admins or
 * shows a form for completing verification. The intent extras fill the company fields, and the
 * lookup result sets the companyExists, legal-person and pending-choice flags, which decide what
 * is visible. In the form, the user picks a company type, photographs both sides of the legal
 * person's ID card for OCR, requests an SMS code and submits. Uploads go through the base class's
 * picker, then onPhotoCropped, compression and OCR, whose results fill the ID fields. Almost every
 * state change ends in updateSubmitButtonState, which reruns validateAll silently to set the
 * submit button.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.attestation.EnterpriseCompanyLookupResult;
import com.valvira.niuniuqiche.models.faceverify.IdCardOcrResponse;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.EnterpriseCompanyLookupUtil;
import com.valvira.niuniuqiche.utils.EnterpriseVerificationUtil;
import com.valvira.niuniuqiche.utils.IdCardOcrUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业认证第二步。
 */
public class NNEnterpriseVerificationStepTwoAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Extra keys written by createIntent and read back by readIntent. onCreate closes the page
     * when the company name, credit code, legal person or licence URL extra is empty; the business
     * scope, founding date and local licence path may be absent.
     */
    public static final String EXTRA_COMPANY_NAME = "extra_company_name";
    public static final String EXTRA_CREDIT_CODE = "extra_credit_code";
    public static final String EXTRA_LEGAL_PERSON = "extra_legal_person";
    public static final String EXTRA_COMPANY_BUSINESS = "extra_company_business";
    public static final String EXTRA_COMPANY_FOUNDED_ON = "extra_company_founded_on";
    public static final String EXTRA_BUSINESS_LICENSE_URL = "extra_business_license_url";
    public static final String EXTRA_BUSINESS_LICENSE_LOCAL_PATH = "extra_business_license_local_path";

    /**
     * Which ID card side an upload targets. handleImageFile and onCheckImg treat any value other
     * than TYPE_ID_FRONT as the back side.
     */
    private static final int TYPE_ID_FRONT = 1;
    private static final int TYPE_ID_BACK = 2;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    private ImageView ivBusinessLicense;
    private TextView tvCompanyName;
    private TextView tvCreditCode;
    private TextView tvLegalPerson;
    private View loadingLayout;
    private TextView tvLoadingText;

    private View layoutCompanyExists;
    private TextView tvCompanyExistsMsg;
    private LinearLayout layoutAdminList;

    private View layoutVerifyForm;
    private View layoutCompanyType;
    private View layoutLegalInfo;
    private TextView tvCompanyType;
    private View layoutUploadIdFront;
    private View layoutUploadIdBack;
    private ImageView ivIdCardFront;
    private ImageView ivIdCardBack;
    private EditText etIdCardName;
    private EditText etIdCardNumber;
    private TextView tvIdCardValidity;
    private EditText etMobile;
    private EditText etValidCode;
    private TextView tvGetValidCode;
    private Button btnSubmit;

    /**
     * Company data copied from the intent; it is never edited on this page and is sent unchanged
     * on submit.
     */
    private String companyName;
    private String creditCode;
    private String legalPersonName;
    private String companyBusiness;
    private String companyFoundedOn;
    private String businessLicenseUrl;
    private String businessLicenseLocalPath;

    /**
     * Form state for the non-legal-person path: the chosen company type, the local cropped photos,
     * the image URLs returned by OCR, and the parsed OCR data. A URL is set only after OCR has
     * accepted that side.
     */
    private String companyType;
    private File idCardFrontPhotoFile;
    private File idCardBackPhotoFile;
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private IdCardOcrResponse.FaceInfo faceInfo;
    private IdCardOcrResponse.BackInfo backInfo;

    /**
     * companyExists and companyLookupLegalPerson come from the lookup. legalPersonCertification is
     * true once the user accepts the legal-person prompt and the lookup identity passes
     * validation. legalCertificationPromptShown makes the prompt appear at most once.
     * pendingLegalCertificationChoice hides every section while the prompt waits for an answer.
     */
    private boolean companyExists;
    private boolean companyLookupLegalPerson;
    private boolean legalPersonCertification;
    private boolean legalCertificationPromptShown;
    private boolean pendingLegalCertificationChoice;

    /**
     * Trimmed ID name and number from the lookup's user info, or "" when absent. In legal-person
     * mode these are what get validated and submitted, not the text in the edit fields.
     */
    private String legalPersonIdCardName;
    private String legalPersonIdCardNumber;

    /**
     * Created on the first successful code request and reused afterwards; hideLoading checks it to
     * decide whether the code button may be clicked again.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Set by onClick before the picker opens and read when the cropped photo arrives, so it links
     * the asynchronous crop result to the side the user tapped.
     */
    private int currentUploadType = TYPE_ID_FRONT;

    /**
     * Filled in initViews with three labels produced by NNContract.UserLevel.getSubName.
     * showCompanyTypes shows them in this order.
     */
    private final List<String> companyTypeOptions = new ArrayList<>();

    /**
     * 创建企业认证第二步页面的意图。
     *
     * @param context 上下文
     * @return 页面意图
     */
    public static Intent createIntent(Context context,
                                      String companyName,
                                      String creditCode,
                                      String legalPerson,
                                      String companyBusiness,
                                      String companyFoundedOn,
                                      String businessLicenseUrl,
                                      String businessLicenseLocalPath) {
        // Bundles all seven values under the EXTRA_ keys; null arguments are stored as null
        // extras, which onCreate rejects for the four required fields.
        Intent intent = new Intent(context, NNEnterpriseVerificationStepTwoAty.class);
        intent.putExtra(EXTRA_COMPANY_NAME, companyName);
        intent.putExtra(EXTRA_CREDIT_CODE, creditCode);
        intent.putExtra(EXTRA_LEGAL_PERSON, legalPerson);
        intent.putExtra(EXTRA_COMPANY_BUSINESS, companyBusiness);
        intent.putExtra(EXTRA_COMPANY_FOUNDED_ON, companyFoundedOn);
        intent.putExtra(EXTRA_BUSINESS_LICENSE_URL, businessLicenseUrl);
        intent.putExtra(EXTRA_BUSINESS_LICENSE_LOCAL_PATH, businessLicenseLocalPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before readIntent and the check, because the early-exit path only
        // shows a toast and finishes without touching views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_verification_step_two);
        readIntent();
        // Without these four values the lookup and the submit request cannot be built, so the page
        // shows a toast and closes instead of showing an empty form.
        if (TextUtils.isEmpty(companyName)
                || TextUtils.isEmpty(creditCode)
                || TextUtils.isEmpty(legalPersonName)
                || TextUtils.isEmpty(businessLicenseUrl)) {
            ToastUtil.show(this, "企业信息缺失，请返回重新识别营业执照", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Views must be bound before renderBusinessInfo and before the lookup callback, which both
        // write to them.
        initViews();
        renderBusinessInfo();
        requestCompanyLookup();
    }

    /**
     * With a null intent every field stays null, so the emptiness check in onCreate finishes the
     * page.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        companyName = intent.getStringExtra(EXTRA_COMPANY_NAME);
        creditCode = intent.getStringExtra(EXTRA_CREDIT_CODE);
        legalPersonName = intent.getStringExtra(EXTRA_LEGAL_PERSON);
        companyBusiness = intent.getStringExtra(EXTRA_COMPANY_BUSINESS);
        companyFoundedOn = intent.getStringExtra(EXTRA_COMPANY_FOUNDED_ON);
        businessLicenseUrl = intent.getStringExtra(EXTRA_BUSINESS_LICENSE_URL);
        businessLicenseLocalPath = intent.getStringExtra(EXTRA_BUSINESS_LICENSE_LOCAL_PATH);
    }

    /**
     * Binds views and wires click listeners. The title bar views are null-checked because the
     * title layout is looked up by id and may lack those children; the other views are used
     * without checks.
     */
    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.vq_title_layout);
        if (mTitleLayout != null) {
            mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
            mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
            if (mTitleText != null) {
                mTitleText.setText("企业认证");
            }
            if (mBackBtn != null) {
                mBackBtn.setOnClickListener(v -> finish());
            }
        }

        ivBusinessLicense = (ImageView) findViewById(R.id.iv_business_license);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvCreditCode = (TextView) findViewById(R.id.tv_credit_code);
        tvLegalPerson = (TextView) findViewById(R.id.tv_legal_person);
        loadingLayout = findViewById(R.id.layout_loading);
        tvLoadingText = (TextView) findViewById(R.id.tv_loading_text);

        layoutCompanyExists = findViewById(R.id.layout_company_exists);
        tvCompanyExistsMsg = (TextView) findViewById(R.id.tv_company_exists_msg);
        layoutAdminList = (LinearLayout) findViewById(R.id.layout_admin_list);

        layoutVerifyForm = findViewById(R.id.layout_verify_form);
        layoutCompanyType = findViewById(R.id.layout_company_type);
        layoutLegalInfo = findViewById(R.id.layout_legal_info);
        tvCompanyType = (TextView) findViewById(R.id.tv_company_type);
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
        layoutCompanyType.setOnClickListener(this);
        tvGetValidCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // One watcher serves all four fields. It also fires for programmatic setText calls from
        // OCR and the lookup, so those re-evaluate the submit button as well.
        initCompanyTypeOptions();
        SimpleTextWatcher watcher = new SimpleTextWatcher();
        etIdCardName.addTextChangedListener(watcher);
        etIdCardNumber.addTextChangedListener(watcher);
        etMobile.addTextChangedListener(watcher);
        etValidCode.addTextChangedListener(watcher);
        // The ID name and number fields are made read-only: they are filled only from OCR or the
        // lookup, so a typed value cannot get past the name-match check.
        etIdCardName.setFocusable(false);
        etIdCardName.setFocusableInTouchMode(false);
        etIdCardName.setClickable(false);
        etIdCardName.setCursorVisible(false);
        etIdCardName.setLongClickable(false);
        etIdCardName.setKeyListener(null);
        etIdCardNumber.setFocusable(false);
        etIdCardNumber.setFocusableInTouchMode(false);
        etIdCardNumber.setClickable(false);
        etIdCardNumber.setCursorVisible(false);
        etIdCardNumber.setLongClickable(false);
        etIdCardNumber.setKeyListener(null);

        // Everything below the licence preview stays hidden until applyLookupResult decides which
        // section to show.
        layoutCompanyExists.setVisibility(View.GONE);
        layoutVerifyForm.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
    }

    /**
     * Clears the list first, so calling this again does not add the same three options twice.
     */
    private void initCompanyTypeOptions() {
        companyTypeOptions.clear();
        companyTypeOptions.add(NNContract.UserLevel.getSubName("认证资源"));
        companyTypeOptions.add(NNContract.UserLevel.getSubName("认证综展"));
        companyTypeOptions.add(NNContract.UserLevel.getSubName("4S"));
    }

    /**
     * The licence image is shown only from the local file. If the path is empty or BitmapFactory
     * cannot decode it (it returns null), the view keeps its layout default.
     */
    private void renderBusinessInfo() {
        tvCompanyName.setText(companyName);
        tvCreditCode.setText(creditCode);
        tvLegalPerson.setText(legalPersonName);
        if (!TextUtils.isEmpty(businessLicenseLocalPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(businessLicenseLocalPath);
            if (bitmap != null) {
                ivBusinessLicense.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The loading overlay also disables the submit and code buttons until a callback calls
     * hideLoading.
     */
    private void requestCompanyLookup() {
        showLoading("正在查询企业信息...");
        EnterpriseCompanyLookupUtil.query(this, companyName, creditCode, legalPersonName,
                new EnterpriseCompanyLookupUtil.QueryCallback() {
                    @Override
                    public void onSuccess(EnterpriseCompanyLookupResult result) {
                        hideLoading();
                        applyLookupResult(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this,
                                TextUtils.isEmpty(message) ? "企业信息查询失败" : message,
                                Toast.LENGTH_SHORT);
                        // A failed lookup becomes a synthetic "not exists" result, so the user
                        // still reaches the verification form rather than being stuck on the
                        // loading state.
                        EnterpriseCompanyLookupResult fallback = new EnterpriseCompanyLookupResult();
                        fallback.setExists(false);
                        fallback.setMsg("企业信息查询失败，您仍可继续认证。");
                        applyLookupResult(fallback);
                    }
                });
    }

    /**
     * Applies a lookup result. A null result counts as "company does not exist" with no
     * legal-person flag and no identity.
     */
    private void applyLookupResult(EnterpriseCompanyLookupResult result) {
        this.companyExists = result != null && result.isExists();
        this.companyLookupLegalPerson = result != null && result.isLegalPerson();
        // The prompt is awaited only when the company exists and the lookup marks the user as
        // legal person; refreshContentVisibility hides all sections while this is true.
        pendingLegalCertificationChoice = companyExists && companyLookupLegalPerson;

        EnterpriseCompanyLookupResult.UserInfo userInfo = result == null ? null : result.getUserInfo();
        legalPersonIdCardName = userInfo == null ? "" : safeText(userInfo.getIdCardName());
        legalPersonIdCardNumber = userInfo == null ? "" : safeText(userInfo.getIdCardNumber());

        // The fields are prefilled only when the lookup returned a value, so existing text stays
        // when the lookup identity is empty.
        if (!TextUtils.isEmpty(legalPersonIdCardName)) {
            etIdCardName.setText(legalPersonIdCardName);
        }
        if (!TextUtils.isEmpty(legalPersonIdCardNumber)) {
            etIdCardNumber.setText(legalPersonIdCardNumber);
        }

        // Existing company: the admin list is rendered behind the pending state, and the prompt
        // decides between admin view and legal-person mode. If the user is not flagged as legal
        // person, pending is false and the admin view shows at once.
        if (companyExists) {
            tvCompanyExistsMsg.setText(result == null ? "该企业已存在" : result.getMsg());
            renderAdmins(result == null ? null : result.getAdmins());
            refreshContentVisibility();
            maybePromptLegalPersonCertification();
        } else {
            // New company: the form with the ID upload section is shown and any legal-person state
            // is reset, so the user must upload both ID sides.
            legalPersonCertification = false;
            tvCompanyExistsMsg.setText("");
            layoutAdminList.removeAllViews();
            pendingLegalCertificationChoice = false;
            showLegalInfoSection(true);
            refreshContentVisibility();
            updateSubmitButtonState();
        }
    }

    /**
     * Has three states. If pending, everything is hidden; if the company exists without
     * legal-person mode, only the admin list shows; otherwise the form, company type row and
     * submit button show.
     */
    private void refreshContentVisibility() {
        if (pendingLegalCertificationChoice) {
            layoutCompanyExists.setVisibility(View.GONE);
            layoutVerifyForm.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
            return;
        }
        // Example: company exists and the user declined the prompt gives companyExists=true and
        // legalPersonCertification=false, so only the admin list is shown.
        if (companyExists && !legalPersonCertification) {
            layoutCompanyExists.setVisibility(View.VISIBLE);
            layoutVerifyForm.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        } else {
            layoutCompanyExists.setVisibility(View.GONE);
            layoutVerifyForm.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            layoutCompanyType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the legal-person prompt once, and only for an existing company flagged as legal
     * person. isFinishing() is checked so the dialog is not shown on a closing activity.
     */
    private void maybePromptLegalPersonCertification() {
        if (!companyExists || !companyLookupLegalPerson || legalCertificationPromptShown || isFinishing()) {
            return;
        }
        // The flag is set before the dialog is shown, so a repeated call cannot stack a second
        // dialog.
        legalCertificationPromptShown = true;
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("检测到您可能为企业法人，是否进行法人认证")
                .setCancelText("取消")
                .setConfirmText("法人认证")
                .showCancelButton(true)
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    pendingLegalCertificationChoice = false;
                    legalPersonCertification = false;
                    refreshContentVisibility();
                    updateSubmitButtonState();
                })
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    pendingLegalCertificationChoice = false;
                    enableLegalPersonCertification();
                });
        // Back and outside taps are blocked, so the user must press a button; pending is cleared
        // only in those two listeners, and until then every section stays hidden.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs when the user confirms the legal-person prompt. The identity comes from the lookup, so
     * the ID upload section is hidden and both ID fields are overwritten with the lookup values.
     */
    private void enableLegalPersonCertification() {
        // If the lookup gave no valid identity, legal-person mode is refused.
        // pendingLegalCertificationChoice is already false, so the existing-company admin view is
        // what is shown.
        if (!IdCardOcrUtil.validateIdCardInfo(legalPersonIdCardName, legalPersonIdCardNumber)) {
            ToastUtil.show(this, "法人身份信息缺失，请稍后重试或选择非法人认证", Toast.LENGTH_SHORT);
            legalPersonCertification = false;
            refreshContentVisibility();
            updateSubmitButtonState();
            return;
        }
        // The flag is set before refreshContentVisibility and updateSubmitButtonState, because
        // both read it to show the form and to choose the validation path.
        legalPersonCertification = true;
        etIdCardName.setText(legalPersonIdCardName);
        etIdCardNumber.setText(legalPersonIdCardNumber);
        showLegalInfoSection(false);
        refreshContentVisibility();
        updateSubmitButtonState();
    }

    /**
     * layoutLegalInfo is null-checked because it is looked up by id and the layout might not
     * contain it; the other views are used unchecked.
     */
    private void showLegalInfoSection(boolean visible) {
        if (layoutLegalInfo == null) {
            return;
        }
        layoutLegalInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty gives ""; any other value is trimmed, so a whitespace-only value becomes "" as
     * well.
     */
    private String safeText(String value) {
        return TextUtils.isEmpty(value) ? "" : value.trim();
    }

    /**
     * Rebuilds the admin rows from scratch each time. A null admin entry still adds a row, with
     * blank masked values.
     */
    private void renderAdmins(List<EnterpriseCompanyLookupResult.AdminInfo> admins) {
        layoutAdminList.removeAllViews();
        if (admins == null || admins.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (EnterpriseCompanyLookupResult.AdminInfo admin : admins) {
            View itemView = inflater.inflate(R.layout.view_enterprise_admin_item, layoutAdminList, false);
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_admin_name);
            TextView tvMobile = (TextView) itemView.findViewById(R.id.tv_admin_mobile);
            tvName.setText(maskAdminName(admin == null ? null : admin.getName()));
            tvMobile.setText(maskMobile(admin == null ? null : admin.getMobile()));
            layoutAdminList.addView(itemView);
        }
    }

    /**
     * Keeps the first and last characters and stars the middle: "AB" gives "A*", "ABC" gives
     * "A*C", and "ABCDE" gives "A***E". A single character is returned unchanged.
     */
    private String maskAdminName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int length = name.length();
        if (length == 1) {
            return name;
        }
        if (length == 2) {
            return name.substring(0, 1) + "*";
        }
        if (length == 3) {
            return name.substring(0, 1) + "*" + name.substring(2);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(name.substring(0, 1));
        for (int i = 1; i < length - 1; i++) {
            builder.append("*");
        }
        builder.append(name.substring(length - 1));
        return builder.toString();
    }

    /**
     * Masks a mobile number for display. Empty gives "" and one or two characters are returned
     * unchanged.
     */
    private String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Eleven or more characters keep the first three and last four, with four stars between
        // them: "12345678901" gives "123****8901". Any extra middle characters are dropped.
        if (mobile.length() >= 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        }
        // Between 3 and 10 characters, only the first and last are kept: "12345" gives "1***5".
        if (mobile.length() <= 2) {
            return mobile;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mobile.charAt(0));
        for (int i = 1; i < mobile.length() - 1; i++) {
            builder.append("*");
        }
        builder.append(mobile.charAt(mobile.length() - 1));
        return builder.toString();
    }

    /**
     * Creates the crop settings on first use and caches them in the inherited mCropParams, so
     * every later crop uses the same object.
     */
    @Override
    public CropParams getCropParams() {
        if (mCropParams == null) {
            mCropParams = new CropParams(800, 4, 3);
        }
        return mCropParams;
    }

    /**
     * Crop result hook. It prefers the file saved under CropHelper.currentFileName and falls back
     * to the URI's path. Any exception while processing becomes a toast instead of a crash.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            String targetFileName = CropHelper.getSavePathFromName(CropHelper.currentFileName);
            File photoFile = new File(targetFileName);
            // The URI path is used only when the expected save path is missing and the URI is
            // non-null with a non-empty path.
            if (!photoFile.exists() && uri != null && !TextUtils.isEmpty(uri.getPath())) {
                photoFile = new File(uri.getPath());
            }
            if (!photoFile.exists()) {
                ToastUtil.show(this, "图片文件不存在", Toast.LENGTH_SHORT);
                return;
            }
            handleImageFile(photoFile, currentUploadType);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "处理图片失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Records the original file for the chosen side and previews it. Then OCR runs on a compressed
     * copy, so the local preview and the OCR upload can be different files.
     */
    private void handleImageFile(File photoFile, int type) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        if (type == TYPE_ID_FRONT) {
            idCardFrontPhotoFile = photoFile;
            ivIdCardFront.setImageBitmap(bitmap);
        } else {
            idCardBackPhotoFile = photoFile;
            ivIdCardBack.setImageBitmap(bitmap);
        }
        // The original file, not the compressed copy, is kept in the photo fields; those fields
        // feed hasCurrentUploadImage and the local preview.
        File compressedFile = compressImage(photoFile);
        performIdCardOcr(compressedFile, type == TYPE_ID_FRONT);
    }

    /**
     * Downscales to fit within 1920x1080 while keeping the aspect ratio, then writes a JPEG at
     * quality 85 next to the original. If decoding fails (null bitmap) or an IOException occurs,
     * the original file is returned instead.
     */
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
            // Example: 4000x3000 gives width ratio 0.48 and height ratio 0.36; the smaller ratio
            // wins, giving 1440x1080. A 1200x800 image is within bounds and is only re-encoded.
            if (width > maxWidth || height > maxHeight) {
                float widthRatio = (float) maxWidth / width;
                float heightRatio = (float) maxHeight / height;
                float scale = Math.min(widthRatio, heightRatio);
                int finalWidth = (int) (width * scale);
                int finalHeight = (int) (height * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            }
            // The prefixed name keeps the copy from overwriting the original in the same
            // directory; a later pick of a file with the same name overwrites the copy.
            File compressedFile = new File(originalFile.getParent(), "enterprise_step_two_" + originalFile.getName());
            FileOutputStream fos = new FileOutputStream(compressedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
            return compressedFile;
        } catch (IOException e) {
            e.printStackTrace();
            return originalFile;
        }
    }

    /**
     * Runs front or back OCR on the image. Both callbacks hide the loading overlay first; any
     * failure clears that side's stored result and resets its preview.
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
                    // Exact, case-sensitive match against the licence's legal person name with no
                    // trimming; a single differing character rejects the front side.
                    if (!TextUtils.equals(legalPersonName, response.getFaceInfo().getName())) {
                        clearFrontOcrResult();
                        showOcrTip("身份证姓名与营业执照法人姓名不一致，请重新上传法人证件人像面");
                        return;
                    }
                    // The OCR result and image URL are stored only after both checks pass, so
                    // idCardFrontUrl being set implies that OCR produced a matching name.
                    faceInfo = response.getFaceInfo();
                    idCardFrontUrl = response.getImageUrl();
                    etIdCardName.setText(faceInfo.getName());
                    etIdCardNumber.setText(faceInfo.getIdNumber());
                    updateSubmitButtonState();
                    ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this, "法人证件人像面识别成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(String message) {
                    hideLoading();
                    clearFrontOcrResult();
                    showOcrTip("识别失败，请确保图片为身份证人像面并且图片清晰有效");
                }
            });
            return;
        }

        IdCardOcrUtil.recognizeIdCardBack(this, imageFile, new IdCardOcrUtil.OcrCallback() {
            @Override
            public void onSuccess(IdCardOcrResponse response) {
                hideLoading();
                // The back side is accepted when it is marked long-term, or when both validity
                // dates are present; expiry is checked later, in validateBaseInfo.
                if (response.getBackInfo() == null
                        || (!response.getBackInfo().isLongTerm()
                        && (TextUtils.isEmpty(response.getBackInfo().getValidFrom())
                        || TextUtils.isEmpty(response.getBackInfo().getValidTo())))) {
                    clearBackOcrResult();
                    showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
                    return;
                }

                backInfo = response.getBackInfo();
                idCardBackUrl = response.getImageUrl();
                // For a long-term card the date range is not formatted.
                tvIdCardValidity.setText(backInfo.isLongTerm()
                                ? "长期有效"
                                : IdCardOcrUtil.formatValidPeriod(backInfo.getValidFrom(), backInfo.getValidTo()));
                updateSubmitButtonState();
                ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this, "法人证件国徽面识别成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                clearBackOcrResult();
                showOcrTip("识别失败，请确保图片为身份证国徽面并且图片清晰有效");
            }
        });
    }

    /**
     * Resets the front side completely, including the name and number fields; the watcher and the
     * final call both re-evaluate the submit button.
     */
    private void clearFrontOcrResult() {
        idCardFrontPhotoFile = null;
        faceInfo = null;
        idCardFrontUrl = null;
        etIdCardName.setText("");
        etIdCardNumber.setText("");
        // The bitmap is cleared before the placeholder drawable is set, so a stale decoded photo
        // is not left showing.
        ivIdCardFront.setImageBitmap(null);
        ivIdCardFront.setImageResource(R.drawable.btn_upload);
        updateSubmitButtonState();
    }

    /**
     * Back-side counterpart of clearFrontOcrResult; it also clears the validity text.
     */
    private void clearBackOcrResult() {
        idCardBackPhotoFile = null;
        backInfo = null;
        idCardBackUrl = null;
        tvIdCardValidity.setText("");
        ivIdCardBack.setImageBitmap(null);
        ivIdCardBack.setImageResource(R.drawable.btn_upload);
        updateSubmitButtonState();
    }

    private void showOcrTip(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Sends each click by view id. The upload handlers set currentUploadType before opening the
     * picker, because the crop and preview callbacks read it later.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_business_license) {
            showBigImage(buildBusinessLicensePreviewUrl(), ivBusinessLicense);
            return;
        }
        if (id == R.id.layout_upload_id_front) {
            currentUploadType = TYPE_ID_FRONT;
            // When that side already has a local photo or an OCR URL, the picker is called with an
            // option array holding only IMG_TYPE_VIEW; otherwise it is called with no arguments.
            if (hasCurrentUploadImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
            return;
        }
        if (id == R.id.layout_upload_id_back) {
            currentUploadType = TYPE_ID_BACK;
            if (hasCurrentUploadImage()) {
                selectImg(new String[]{IMG_TYPE_VIEW});
            } else {
                selectImg();
            }
            return;
        }
        if (id == R.id.layout_company_type) {
            showCompanyTypes();
            return;
        }
        if (id == R.id.tv_get_valid_code) {
            requestVerifyCode();
            return;
        }
        if (id == R.id.btn_submit) {
            submitVerification();
        }
    }

    /**
     * Preview hook for the side in currentUploadType; it prefers the local photo and falls back to
     * the OCR image URL.
     */
    @Override
    protected void onCheckImg() {
        if (currentUploadType == TYPE_ID_FRONT) {
            showBigImage(buildPreviewImageUrl(idCardFrontPhotoFile, idCardFrontUrl), layoutUploadIdFront);
        } else {
            showBigImage(buildPreviewImageUrl(idCardBackPhotoFile, idCardBackUrl), layoutUploadIdBack);
        }
    }

    /**
     * True if that side has an existing local file or a stored OCR URL; a deleted local file alone
     * does not count.
     */
    private boolean hasCurrentUploadImage() {
        if (currentUploadType == TYPE_ID_FRONT) {
            return (idCardFrontPhotoFile != null && idCardFrontPhotoFile.exists()) || !TextUtils.isEmpty(idCardFrontUrl);
        }
        return (idCardBackPhotoFile != null && idCardBackPhotoFile.exists()) || !TextUtils.isEmpty(idCardBackUrl);
    }

    private String buildBusinessLicensePreviewUrl() {
        if (!TextUtils.isEmpty(businessLicenseLocalPath)) {
            File file = new File(businessLicenseLocalPath);
            if (file.exists()) {
                return "file://" + file.getAbsolutePath();
            }
        }
        return businessLicenseUrl;
    }

    private String buildPreviewImageUrl(File currentFile, String url) {
        if (currentFile != null && currentFile.exists()) {
            return "file://" + currentFile.getAbsolutePath();
        }
        return url;
    }

    /**
     * Opens the full-screen preview for one image. It does nothing when the URL is empty or the
     * view is null.
     */
    private void showBigImage(String imageUrl, View view) {
        if (TextUtils.isEmpty(imageUrl) || view == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);
        Intent intent = new Intent(this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", list);
        // The view's on-screen position and size go to the preview as extras, with the coordinates
        // passed as one-element int arrays.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("locationX", new int[]{location[0]});
        intent.putExtra("locationY", new int[]{location[1]});
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        // Passing 0 for both animations suppresses the default window transition for the preview.
        overridePendingTransition(0, 0);
    }

    /**
     * Requests an SMS code only after the same base checks as submit (company type and ID data)
     * pass with toasts, and after the mobile number passes InputUtil's check.
     */
    private void requestVerifyCode() {
        if (!validateBaseInfo(true)) {
            return;
        }
        String mobile = etMobile.getText().toString().trim();
        if (!InputUtil.isMobileValid(mobile)) {
            ToastUtil.show(this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
            return;
        }
        showLoading("正在获取验证码...");
        EnterpriseVerificationUtil.sendVerifyCode(this, mobile, new EnterpriseVerificationUtil.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                // The 60-second timer with 1-second ticks on the code button is created once and
                // restarted on every successful send.
                if (countDownTimerUtils == null) {
                    countDownTimerUtils = new CountDownTimerUtils(tvGetValidCode, 60_000L, 1_000L);
                }
                countDownTimerUtils.start();
                etValidCode.requestFocus();
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this,
                        TextUtils.isEmpty(message) ? "验证码发送失败" : message,
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Revalidates everything with toasts before sending, because the enabled state could be out of
     * date. The identity comes from the lookup in legal-person mode and from the OCR-filled fields
     * otherwise.
     */
    private void submitVerification() {
        if (!validateAll(true)) {
            return;
        }
        String idCardName = legalPersonCertification ? legalPersonIdCardName : etIdCardName.getText().toString().trim();
        String idCardNumber = legalPersonCertification ? legalPersonIdCardNumber : etIdCardNumber.getText().toString().trim();

        showLoading("正在提交企业认证...");
        EnterpriseVerificationUtil.submit(this,
                companyName,
                creditCode,
                companyBusiness,
                companyFoundedOn,
                companyType,
                businessLicenseUrl,
                idCardName,
                idCardNumber,
                idCardFrontUrl,
                idCardBackUrl,
                etMobile.getText().toString().trim(),
                etValidCode.getText().toString().trim(),
                new EnterpriseVerificationUtil.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this, "企业认证提交成功", Toast.LENGTH_SHORT);
                        // The OK result is set before the pages close, so the screen that started
                        // this flow receives it.
                        setResult(Activity.RESULT_OK);
                        finishEnterpriseVerificationPages();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        ToastUtil.show(NNEnterpriseVerificationStepTwoAty.this,
                                TextUtils.isEmpty(message) ? "企业认证提交失败" : message,
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Closes both verification step pages tracked by the application's activity list. With no
     * list, or an empty one, only this page is finished.
     */
    private void finishEnterpriseVerificationPages() {
        List<Activity> activities = NNApplication.getInstance().getActivityList();
        if (activities == null || activities.isEmpty()) {
            finish();
            return;
        }
        // The loop runs over a copy, so it is unaffected if the application's list changes while
        // activities finish; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            if (activity instanceof NNEnterpriseVerificationAty
                    || activity instanceof NNEnterpriseVerificationStepTwoAty) {
                activity.finish();
            }
        }
    }

    /**
     * Shared by the code request, submit and button-state paths. With showToast false it only
     * returns the result, which lets updateSubmitButtonState call it on every keystroke.
     */
    private boolean validateBaseInfo(boolean showToast) {
        // The admin-list state never validates, and it returns without a toast because the form is
        // hidden in that state.
        if (companyExists && !legalPersonCertification) {
            return false;
        }
        if (TextUtils.isEmpty(companyType)) {
            if (showToast) {
                ToastUtil.show(this, "请选择公司类型", Toast.LENGTH_SHORT);
            }
            return false;
        }
        String idCardName = legalPersonCertification ? legalPersonIdCardName : etIdCardName.getText().toString().trim();
        String idCardNumber = legalPersonCertification ? legalPersonIdCardNumber : etIdCardNumber.getText().toString().trim();
        // Legal-person mode checks only the company type and the lookup identity; the ID photos,
        // the name match and the expiry checks are skipped.
        if (legalPersonCertification) {
            if (!IdCardOcrUtil.validateIdCardInfo(idCardName, idCardNumber)) {
                if (showToast) {
                    ToastUtil.show(this, "请确认法人身份证姓名和证件号有效", Toast.LENGTH_SHORT);
                }
                return false;
            }
            return true;
        }
        // The upload checks test the OCR URLs rather than the local files, because a URL is set
        // only after that side passed OCR.
        if (TextUtils.isEmpty(idCardFrontUrl)) {
            if (showToast) {
                ToastUtil.show(this, "请先上传法人证件人像面", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (TextUtils.isEmpty(idCardBackUrl)) {
            if (showToast) {
                ToastUtil.show(this, "请先上传法人证件国徽面", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (!IdCardOcrUtil.validateIdCardInfo(idCardName, idCardNumber)) {
            if (showToast) {
                ToastUtil.show(this, "请确认法人身份证姓名和证件号有效", Toast.LENGTH_SHORT);
            }
            return false;
        }
        // Rechecks the name match, since the fields can also hold lookup values when no front-side
        // OCR has run.
        if (!TextUtils.equals(legalPersonName, idCardName)) {
            if (showToast) {
                ToastUtil.show(this, "营业执照法人姓名需与身份证姓名一致", Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (backInfo == null) {
            if (showToast) {
                ToastUtil.show(this, "请先上传法人证件国徽面", Toast.LENGTH_SHORT);
            }
            return false;
        }
        // A long-term card skips the expiry checks; otherwise the end date must be present and
        // must pass IdCardOcrUtil.isIdCardValid.
        if (!backInfo.isLongTerm()) {
            if (TextUtils.isEmpty(backInfo.getValidTo())) {
                if (showToast) {
                    ToastUtil.show(this, "识别失败，请重新上传法人证件国徽面", Toast.LENGTH_SHORT);
                }
                return false;
            }
            if (!IdCardOcrUtil.isIdCardValid(backInfo.getValidTo())) {
                if (showToast) {
                    ToastUtil.show(this, "法人身份证已过期，请上传有效证件", Toast.LENGTH_SHORT);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the company types as an action sheet; with an empty option list nothing opens.
     */
    private void showCompanyTypes() {
        if (companyTypeOptions.isEmpty()) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (String item : companyTypeOptions) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                // which is treated as 1-based, so the first item maps to index 0.
                                // An out-of-range index is caught and leaves companyType
                                // unchanged.
                                companyType = companyTypeOptions.get(which - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            tvCompanyType.setText(companyType);
                            updateSubmitButtonState();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Base checks, then the mobile number and the SMS code format, in that order, so only the
     * first failing check shows a toast.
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
        // Only the code's format is checked here; whether the code is correct is not checked on
        // this page.
        if (!InputUtil.isSMSCodeFormatValid(etValidCode.getText().toString().trim())) {
            if (showToast) {
                ToastUtil.show(this, "请输入验证码", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    /**
     * Called after almost every state change. It runs the full validation silently and sets
     * visibility, enabled state and background together.
     */
    private void updateSubmitButtonState() {
        // Matches the admin-list state of refreshContentVisibility: the button is hidden and
        // disabled there.
        if (companyExists && !legalPersonCertification) {
            btnSubmit.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            return;
        }
        // The button stays visible but greyed while any check fails, and turns to the active
        // background only when all checks pass.
        boolean enable = validateAll(false);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(enable);
        btnSubmit.setBackgroundResource(enable
                ? R.drawable.nn_btn_1_ff8500
                : R.drawable.nn_btn_5_c3c3c3);
    }

    /**
     * Disables both action buttons while a request or OCR is running. The overlay and its text are
     * null-checked, as they are looked up by id.
     */
    private void showLoading(String message) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (tvLoadingText != null) {
            tvLoadingText.setText(message);
        }
        // Both buttons are turned back on only through hideLoading, and then only as far as the
        // validation and the timer allow.
        btnSubmit.setEnabled(false);
        tvGetValidCode.setClickable(false);
    }

    /**
     * Hides the overlay, then restores the buttons: the code button only when no countdown is
     * running, and the submit button by revalidating.
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Re-enabling the code button while the timer runs would let the user request a new code
        // before the countdown ends.
        tvGetValidCode.setClickable(countDownTimerUtils == null || !countDownTimerUtils.isRunning());
        updateSubmitButtonState();
    }

    /**
     * Stops the countdown so it no longer updates this page's view after it is destroyed, then
     * deletes the stored original ID photos.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        // Only the files in the two photo fields are deleted here, and only when they exist; the
        // fields are null after a rejected OCR.
        deleteFile(idCardFrontPhotoFile);
        deleteFile(idCardBackPhotoFile);
    }

    /**
     * A null or missing file is ignored; the delete result is not checked.
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Only afterTextChanged has a body; any edit, typed or set in code, re-evaluates the submit
     * button.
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
