/*
 * Shows a verification upload screen that collects up to nine account text fields, photos, an
 * optional SMS code and an optional agreement checkbox, and builds the values to submit. The
 * parent upload activity supplies the shared state: the adapter, baseInfos, baseInfoMap, fileMap
 * and the detail object in veritfication. This subclass gives the parent its detail and upload
 * URLs, finds its views in getHeaderView and getFooterView, and fills them in the render hooks, so
 * those lookups must have run before any render method. Every edit, checkbox tap or code input
 * re-runs checkSubmitBtnClickable without toasts. That method validates in display order, writes
 * each passing value into baseInfoMap and sets the submit button style.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNVerification;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class NNOfflineVerificationUploadAty extends NNVerificationUploadAty {

    // 公账认证视图UI
    private LinearLayout layout_nav, common_back_layout, common_right_layout, layout_valid_code, layout_agreement, layout_account_veri_section;
    private TextView common_title_text, common_right_title1, common_right_title2, get_valid_code_button, text_agreement, text_veri_section_title, text_veri_section_content;
    private ImageView img_agreement;
    /**
     * Each account field is a triple of a container, a title and an edit box, filled by renderCell
     * and read back by checkCell with the same baseInfos entry.
     */
    private FrameLayout layout_account_name, layout_account_bank_card_no, layout_account_bank_name,
            layout_account_user_name, layout_account_company_position, layout_account_alipay_no,
            layout_account_wechat_no, layout_account_extra_1, layout_account_extra_2;
    private TextView text_account_name, text_account_bank_card_no, text_account_bank_name,
            text_account_user_name, text_account_company_position, text_account_alipay_no,
            text_account_wechat_no, text_account_extra_1, text_account_extra_2;
    private EditText edit_account_name, edit_account_bank_card_no, edit_account_bank_name,
            edit_account_user_name, edit_account_company_position, edit_account_alipay_no,
            edit_account_wechat_no, edit_account_extra_1, edit_account_extra_2, input_sms_code_edit_text, input_mobile_edit_text;
    /**
     * mMobile starts as the server's valid_code_mobile and is replaced by the typed number when a
     * code is requested; mCode follows each edit of the code box. Both are only checked when
     * mMobile is non-empty.
     */
    private String mMobile, mCode;
    /**
     * Seeded from agreement.agreed in renderOfflineVeriFooter and flipped by taps on the checkbox
     * image.
     */
    private boolean mIsAcceptAgreement;

    /**
     * The resend countdown lasts 60000 ms and ticks every 1000 ms; onTick shows whole seconds by
     * integer division, so 59999 ms left displays 59.
     */
    private static final long DURATION = 60 * 1000;
    private static final long INTERVAL = 1 * 1000;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's setup so that these texts replace the parent's title and the
        // adapter's demo text.
        mTitle_text.setText("公账认证");
        adapter.setDemoText("下载授权书");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The shared title bar is hidden and the custom nav bar is shown in its place; its title
        // stays empty until renderNav receives the detail data.
        mTitle_layout.setVisibility(View.GONE);///隐藏通用标题栏
        ///初始化导航栏
        layout_nav = (LinearLayout) findViewById(R.id.layout_nav);
        layout_nav.setVisibility(View.VISIBLE);
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        // The back view and both right titles send their clicks to this activity's onClick, which
        // switches on the view id.
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
    }

    @Override
    protected String getDetailUrl() {
        return NNOkHttpClient.API_OFFLINE_VERIFOCATION_DETAIL_INFO();
    }

    @Override
    protected String getUploadUrl() {
        return NNOkHttpClient.API_OFFLINE_VERIFICATIONS();
    }

    @Override
    protected void filterData() {
        // A null or empty photo list returns early, leaving filterIndexs as it was and skipping
        // the button check.
        if (verification_photos == null || verification_photos.size() == 0)
            return;
        // Every photo index is kept: three photos give filterIndexs [0, 1, 2]. The submit button
        // is then re-checked without a toast.
        filterIndexs.clear();
        int size = verification_photos.size();
        for (int i = 0; i < size; i++) {
            filterIndexs.add(i);
        }
        checkSubmitBtnClickable(false);
    }

    /**
     * Only the first two buttons in nav.buttons are used. Each button's scheme_url is stored as
     * its view tag, which onClick reads back, and a slot with no button is hidden.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav == null)
            return;

        common_title_text.setText(TUtils.convertString(nav.title));

        NNCommonNav.ButtonBean button1 = null;
        NNCommonNav.ButtonBean button2 = null;
        if (nav.buttons != null && !nav.buttons.isEmpty()) {
            button1 = nav.buttons.get(0);
            if (nav.buttons.size() > 1)
                button2 = nav.buttons.get(1);
        }

        if (button1 != null) {
            common_right_title1.setVisibility(View.VISIBLE);
            common_right_title1.setText(TUtils.convertString(button1.text));
            common_right_title1.setTag(button1.scheme_url);
        } else {
            common_right_title1.setVisibility(View.GONE);
        }

        if (button2 != null) {
            common_right_title2.setVisibility(View.VISIBLE);
            common_right_title2.setText(TUtils.convertString(button2.text));
            common_right_title2.setTag(button2.scheme_url);
        } else {
            common_right_title2.setVisibility(View.GONE);
        }

        // Runs after the right titles change visibility and text, because the right layout's width
        // depends on them.
        resetNavigationBarTitle();
    }

    /**
     * 决定标题居中问题
     */
    private void resetNavigationBarTitle() {
        int leftWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes unspecified specs, which gives each side its natural width
            // before layout has run.
            common_back_layout.measure(0, 0);
            leftWidth = common_back_layout.getMeasuredWidth();
        }
        int rightWidth = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }

        if (common_title_text != null) {
            // Reserving the wider side on both edges keeps the title centred. For example, a 1080
            // px screen with a 120 px back area and a 200 px right area gives 1080 - 2 * 200 = 680
            // px.
            int titleWidth = ViewUtils.getScreenWidthPixels(this) - (rightWidth > leftWidth ? rightWidth : leftWidth) * 2;
            common_title_text.getLayoutParams().width = titleWidth;
            // After the width is set, the title's text size is adapted to fit that width.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleWidth);
        }
    }


    @Override
    protected boolean afterUpload() {
        // When the server returns a post-success dialog, the dialog is shown, the detail data is
        // requested again, and false is returned instead of the parent's result. Otherwise the
        // parent decides.
        if (veritfication.post_success_dialog != null) {
            showServiceDialog(veritfication.post_success_dialog);
            // 上传后继续请求当前详细资料字段信息
            requestVerificationPhoto();
            return false;
        }
        return super.afterUpload();
    }

    /**
     * 显示上传成功后的服务弹窗
     */
    private void showServiceDialog(CommonDialogInfo dialog_info) {
        // A finishing activity gets no dialog.
        if (isFinishing())
            return;
        // A new dialog is built only when none is showing. Clearing the field on dismiss lets a
        // later upload show its own dialog.
        if (serviceDialog == null && dialog_info != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(dialog_info);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.show();
        }

    }

    /**
     * Non-null only from creation in showServiceDialog until that dialog is dismissed.
     */
    CommonDialog serviceDialog;

    @Override
    protected View getHeaderView() {
        // The parent's header view is returned unchanged. The lookups search headLayout after the
        // parent call, and these fields must be set before renderOfflineVeriBaseInfo uses them.
        final View headerArea = super.getHeaderView();
        layout_account_name = (FrameLayout) headLayout.findViewById(R.id.layout_account_name);
        text_account_name = (TextView) headLayout.findViewById(R.id.text_account_name);
        edit_account_name = (EditText) headLayout.findViewById(R.id.edit_account_name);

        layout_account_bank_card_no = (FrameLayout) headLayout.findViewById(R.id.layout_account_bank_card_no);
        text_account_bank_card_no = (TextView) headLayout.findViewById(R.id.text_account_bank_card_no);
        edit_account_bank_card_no = (EditText) headLayout.findViewById(R.id.edit_account_bank_card_no);

        layout_account_bank_name = (FrameLayout) headLayout.findViewById(R.id.layout_account_bank_name);
        text_account_bank_name = (TextView) headLayout.findViewById(R.id.text_account_bank_name);
        edit_account_bank_name = (EditText) headLayout.findViewById(R.id.edit_account_bank_name);

        layout_account_user_name = (FrameLayout) headLayout.findViewById(R.id.layout_account_user_name);
        text_account_user_name = (TextView) headLayout.findViewById(R.id.text_account_user_name);
        edit_account_user_name = (EditText) headLayout.findViewById(R.id.edit_account_user_name);

        layout_account_company_position = (FrameLayout) headLayout.findViewById(R.id.layout_account_company_position);
        text_account_company_position = (TextView) headLayout.findViewById(R.id.text_account_company_position);
        edit_account_company_position = (EditText) headLayout.findViewById(R.id.edit_account_company_position);

        layout_account_alipay_no = (FrameLayout) headLayout.findViewById(R.id.layout_account_alipay_no);
        text_account_alipay_no = (TextView) headLayout.findViewById(R.id.text_account_alipay_no);
        edit_account_alipay_no = (EditText) headLayout.findViewById(R.id.edit_account_alipay_no);

        layout_account_wechat_no = (FrameLayout) headLayout.findViewById(R.id.layout_account_wechat_no);
        text_account_wechat_no = (TextView) headLayout.findViewById(R.id.text_account_wechat_no);
        edit_account_wechat_no = (EditText) headLayout.findViewById(R.id.edit_account_wechat_no);

        layout_account_extra_1 = (FrameLayout) headLayout.findViewById(R.id.layout_account_extra_1);
        text_account_extra_1 = (TextView) headLayout.findViewById(R.id.text_account_extra_1);
        edit_account_extra_1 = (EditText) headLayout.findViewById(R.id.edit_account_extra_1);

        layout_account_extra_2 = (FrameLayout) headLayout.findViewById(R.id.layout_account_extra_2);
        text_account_extra_2 = (TextView) headLayout.findViewById(R.id.text_account_extra_2);
        edit_account_extra_2 = (EditText) headLayout.findViewById(R.id.edit_account_extra_2);
        return headerArea;
    }

    @Override
    protected View getFooterView() {
        // The footer views are looked up in footerLayout after the parent call, in the same way as
        // the header.
        View footerView = super.getFooterView();
        layout_valid_code = (LinearLayout) footerLayout.findViewById(R.id.layout_valid_code);
        input_sms_code_edit_text = (EditText) footerLayout.findViewById(R.id.input_sms_code_edit_text);
        input_mobile_edit_text = (EditText) footerLayout.findViewById(R.id.input_mobile_edit_text);
        get_valid_code_button = (TextView) footerLayout.findViewById(R.id.get_valid_code_button);
        // The timer is only created here. It is started by a successful code request.
        mTimer = new CountDownTimer(DURATION, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_valid_code_button.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the button is enabled again and its text and
                // background are restored.
                get_valid_code_button.setEnabled(true);
                get_valid_code_button.setText(getString(R.string.get_valid_code));
                get_valid_code_button.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
            }
        };
        layout_agreement = (LinearLayout) footerLayout.findViewById(R.id.layout_agreement);
        img_agreement = (ImageView) footerLayout.findViewById(R.id.img_agreement);
        text_agreement = (TextView) footerLayout.findViewById(R.id.text_agreement);
        layout_account_veri_section = (LinearLayout) footerLayout.findViewById(R.id.layout_account_veri_section);
        text_veri_section_title = (TextView) footerLayout.findViewById(R.id.text_veri_section_title);
        text_veri_section_content = (TextView) footerLayout.findViewById(R.id.text_veri_section_content);
        return footerView;
    }

    @Override
    protected void renderOfflineVeriBaseInfo() {
        // The nav bar is rendered first, then the nine cells in display order; renderCell hides
        // any cell the server omits or marks invisible.
        renderNav(veritfication.nav);
        renderCell(baseInfos.account_name, layout_account_name, text_account_name, edit_account_name);
        renderCell(baseInfos.account_bank_card_no, layout_account_bank_card_no, text_account_bank_card_no, edit_account_bank_card_no);
        renderCell(baseInfos.account_bank_name, layout_account_bank_name, text_account_bank_name, edit_account_bank_name);
        renderCell(baseInfos.account_user_name, layout_account_user_name, text_account_user_name, edit_account_user_name);
        renderCell(baseInfos.account_company_position, layout_account_company_position, text_account_company_position, edit_account_company_position);
        renderCell(baseInfos.account_alipay_no, layout_account_alipay_no, text_account_alipay_no, edit_account_alipay_no);
        renderCell(baseInfos.account_wechat_no, layout_account_wechat_no, text_account_wechat_no, edit_account_wechat_no);
        renderCell(baseInfos.account_extra_1, layout_account_extra_1, text_account_extra_1, edit_account_extra_1);
        renderCell(baseInfos.account_extra_2, layout_account_extra_2, text_account_extra_2, edit_account_extra_2);
    }

    private void renderCell(NNVerification.BaseInfo cell, final FrameLayout cellContainer, TextView cellTitleText, EditText cellValueEdit) {
        // A hidden cell gets no text, no listener and no styling, and checkCell skips it as well.
        if (cell == null || cell.is_visible == false) {
            cellContainer.setVisibility(View.GONE);
            return;
        }
        cellContainer.setVisibility(View.VISIBLE);
        cellTitleText.setText(convertString(cell.title));
        cellValueEdit.setText(convertString(cell.value));
        // Every edit of a visible cell re-runs validation without toasts, so the button style
        // follows the input.
        cellValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitBtnClickable(false);
            }
        });
        // The server's clickable flag decides whether the value can be edited.
        if (cell.clickable) {
            cellValueEdit.setEnabled(true);
        } else {
            cellValueEdit.setEnabled(false);
        }
        if (cell.have_bg) {
            cellContainer.setBackgroundColor(getResources().getColor(R.color.nnc_bg_F9F9F9));
        } else {
            cellContainer.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
        }
        // The placeholder is applied only when non-empty; otherwise the layout's own hint stays.
        if (!TextUtils.isEmpty(cell.placeholder))
            cellValueEdit.setHint(cell.placeholder);
    }

    @Override
    protected boolean checkSubmitBtnClickable(boolean toast) {
        if (!checkCell(baseInfos.account_name, "base_infos[account_name]", edit_account_name, toast))
            return false;
        if (!checkCell(baseInfos.account_bank_card_no, "base_infos[account_bank_card_no]", edit_account_bank_card_no, toast))
            return false;
        if (!checkCell(baseInfos.account_bank_name, "base_infos[account_bank_name]", edit_account_bank_name, toast))
            return false;
        if (!checkCell(baseInfos.account_user_name, "base_infos[account_user_name]", edit_account_user_name, toast))
            return false;
        if (!checkCell(baseInfos.account_company_position, "base_infos[account_company_position]", edit_account_company_position, toast))
            return false;
        if (!checkCell(baseInfos.account_alipay_no, "base_infos[account_alipay_no]", edit_account_alipay_no, toast))
            return false;
        if (!checkCell(baseInfos.account_wechat_no, "base_infos[account_wechat_no]", edit_account_wechat_no, toast))
            return false;
        if (!checkCell(baseInfos.account_extra_1, "base_infos[account_extra_1]", edit_account_extra_1, toast))
            return false;
        if (!checkCell(baseInfos.account_extra_2, "base_infos[account_extra_2]", edit_account_extra_2, toast))
            return false;

        // Each adapter photo needs either a non-empty server photo string or a local file in
        // fileMap under photo.key; a null item fails at once.
        if (adapter != null && adapter.getCount() > 0) {
            final int c = adapter.getCount();
            for (int i = 0; i < c; i++) {
                NNVerification.VerificationPhoto photo = (NNVerification.VerificationPhoto) adapter.getItem(i);
                if (photo == null) {
                    setSubmitBtnStyleByClickable(false);
                    return false;
                }
                String raw = photo.photo;
                Object file = fileMap.get(photo.key);
                // The literal text "null" counts as an empty photo, so a photo of "null" with no
                // local file fails and asks the user to upload that title.
                if (!TextUtils.isEmpty(raw) && raw.equals("null")) {
                    raw = "";
                }
                if (TextUtils.isEmpty(raw) && file == null) {
                    setSubmitBtnStyleByClickable(false);
                    if (toast) {
                        toast("请上传" + photo.title);
                    }
                    return false;
                }
            }
        } else {
            // With no photo items, a non-empty ways_2 list means an upload way must have been
            // chosen.
            if (photosUpload != null && photosUpload.ways_2 != null && photosUpload.ways_2.size() > 0) {
                if (TextUtils.isEmpty(way)) {
                    if (toast) {
                        toast("请选择照片上传方式");
                    }
                    return false;
                }
            }
        }
        // The code check runs only when a mobile is known. The mobile must be valid and the code
        // well formed, and only then are both stored under "mobile" and "valid_code".
        if (!TextUtils.isEmpty(mMobile)) {
            if (!InputUtil.isMobileValid(mMobile) || !InputUtil.isSMSCodeFormatValid(mCode)) {
                if (toast) {
                    ToastUtil.show(this, "请输入验证码", Toast.LENGTH_SHORT);
                }
                return false;
            }
            baseInfoMap.put("mobile", mMobile);
            baseInfoMap.put("valid_code", mCode);

        }

        // 检查确认条款
        if (veritfication.agreement != null) {
            if (!mIsAcceptAgreement) {
                if (toast)
                    ToastUtil.show(this, String.format("请阅读并同意%s", veritfication.agreement.text), Toast.LENGTH_SHORT);
                setSubmitBtnStyleByClickable(false);
                return false;
            }
        }

        // type is added to the map only when non-empty.
        if (!TextUtils.isEmpty(type)) {
            baseInfoMap.put("type", type);
        }


        setSubmitBtnStyleByClickable(true);
        return true;
    }

    /**
     * Returns true for a missing or invisible cell without writing to the map. An empty edit box
     * fails, and a filled one is stored under a key such as "base_infos[account_name]".
     */
    private boolean checkCell(NNVerification.BaseInfo cell, String key, EditText cellValueEdit, boolean toast) {
        if (cell == null || cell.is_visible == false) {
            return true;
        }
        if (TextUtils.isEmpty(cellValueEdit.getText())) {
            setSubmitBtnStyleByClickable(false);
            if (toast) {
                toast(String.format("请输入%s", cell.title));
            }
            setSubmitBtnStyleByClickable(false);
            return false;
        }
        baseInfoMap.put(key, cellValueEdit.getText().toString());
        return true;
    }

    @Override
    protected void renderOfflineVeriFooter() {
        if (!TextUtils.isEmpty(veritfication.valid_code_mobile)) {
            layout_valid_code.setVisibility(View.VISIBLE);
            // Seeding mMobile here turns on the code check in checkSubmitBtnClickable from the
            // first render.
            mMobile = this.veritfication.valid_code_mobile;
            input_mobile_edit_text.setText(mMobile);
            input_sms_code_edit_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // mCode is updated before the re-check, so validation always sees the latest
                    // code.
                    mCode = s.toString();
                    checkSubmitBtnClickable(false);
                }
            });
            get_valid_code_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request uses the editable box, not mMobile. An empty or invalid number
                    // stops with a toast and moves focus to the box.
                    String mobile = input_mobile_edit_text.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.show(NNOfflineVerificationUploadAty.this, "请输入备用手机号码", Toast.LENGTH_SHORT);
                        input_mobile_edit_text.requestFocus();
                        return;
                    }
                    if (!InputUtil.isMobileValid(mobile)) {
                        ToastUtil.show(NNOfflineVerificationUploadAty.this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
                        input_mobile_edit_text.requestFocus();
                        return;
                    }
                    closeIme();

                    // The mobile typed in the box is used for the request and kept in mMobile,
                    // so the uploaded mobile matches the number the code was sent to.
                    mMobile = mobile;
                    // mMobile is already updated at this point, so it holds the typed number even
                    // when the request fails.
                    requestSMSCode(mobile, "12");
                }
            });
        } else {
            layout_valid_code.setVisibility(View.GONE);
        }

        if (veritfication.agreement != null) {
            layout_agreement.setVisibility(View.VISIBLE);
            text_agreement.setText(convertString(veritfication.agreement.text));
            // The agreement text opens its scheme only when a scheme_url is present; otherwise the
            // text cannot be tapped.
            if (!TextUtils.isEmpty(veritfication.agreement.scheme_url)) {
                text_agreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNOfflineVerificationUploadAty.this, veritfication.agreement.scheme_url).schemeProcessing();
                    }
                });
            }
            // The checkbox image shows the server's initial agreed state before any tap.
            mIsAcceptAgreement = veritfication.agreement.agreed;
            img_agreement.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
            // 点击确认条款
            if (veritfication.agreement.clickable) {
                img_agreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clickable flag is read again at tap time from the current agreement
                        // object, so a refreshed detail can block toggling.
                        if (veritfication.agreement.clickable) {
                            mIsAcceptAgreement = !mIsAcceptAgreement;
                            img_agreement.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
                            checkSubmitBtnClickable(false);
                        }

                    }
                });
            }

        } else {
            layout_agreement.setVisibility(View.GONE);
        }

        if (veritfication.account_verification_section != null) {
            layout_account_veri_section.setVisibility(View.VISIBLE);
            text_veri_section_title.setText(convertString(veritfication.account_verification_section.title));
            // The section content is rendered from HTML, and its scheme, if any, opens on tap.
            text_veri_section_content.setText(Html.fromHtml(veritfication.account_verification_section.content_html));
            if (!TextUtils.isEmpty(veritfication.account_verification_section.scheme_url)) {
                text_veri_section_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNOfflineVerificationUploadAty.this, veritfication.account_verification_section.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            layout_account_veri_section.setVisibility(View.GONE);
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestSMSCode(String mobile, String code_type) {
        // Sends a GET with the mobile and the code type. Only a reply with status 200 and notice
        // "success" disables the button, greys it and starts the countdown; any other reply leaves
        // it enabled for another try.
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("type", code_type);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), requestParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                try {
                    int status = jsonObject.getIntValue("status");
                    String notice = jsonObject.getString("notice");
                    if (status == 200 && notice.equals("success")) {
                        get_valid_code_button.setEnabled(false);
                        get_valid_code_button.setBackgroundResource(R.drawable.nn_btn_5_c3c3c3);
                        mTimer.start();
                        get_valid_code_button.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable e) {
                // Failures are left to the base handler; the button stays enabled.
                super.onFailure(statusCode, errorMsg, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first. The cases below only match this screen's nav bar
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_back_layout:
                // The custom back view ends the activity.
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag holds the scheme_url set in renderNav. A tag that is not a String
                    // throws ClassCastException, which is caught and printed like any failure
                    // while opening the scheme.
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNOfflineVerificationUploadAty.this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNOfflineVerificationUploadAty.this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
