/*
 * Drives a screen where the user submits identity or company verification details. It fetches a
 * server-described form, renders its sections, collects typed values and cropped photos, validates
 * them and posts them as a multipart request. requestVerificationPhoto loads an NNVerification
 * whose base_infos, photos_upload and join_request sections decide which header rows, photo rows
 * and footer remark renderDataToViews shows. filterData narrows the photo rows by the chosen
 * company type and upload way, and checkSubmitBtnClickable both validates the form and rebuilds
 * the baseInfoMap that requestUpLoad sends. Cropped images reach fileMap through onPhotoCropped,
 * using the cur_* fields set when a photo row is tapped, and typed values saved in
 * onSaveInstanceState come back through recoverData, where they win over server defaults.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.NNInformationUploadAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ScrollEditText;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.NNVerification;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 身份信息 和 公司信息上传
 *
 */
public class NNVerificationUploadAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Each key is read first as an intent extra and, when that is empty, as a query parameter of
     * the intent's data URI. The same strings also name the parameters of the detail request.
     */
    public static final String COMPANY_NAME = "company_name";
    public static final String TYPE = "type";
    /**
     * The type picks the title and the tracked event and is sent with the detail request. For
     * TYPE_COMPANY it keeps the photo section hidden until a company type is known.
     */
    public static final String TYPE_USER = "user";  //认证类型为用户
    public static final String TYPE_COMPANY = "company";  //认证类型为公司
    /**
     * Upload way codes. They are sent as base_infos[way] and matched against each photo's tag2 in
     * filterData; setRbSelected maps radio index 0 to WAY_ONE and 1 to WAY_TWO.
     */
    private final String WAY_ONE = "one";
    private final String WAY_TWO = "two";
    /**
     * Tapping a photo of type rw opens the image selector and crop flow. A photo of type r is only
     * shown full-size.
     */
    private final String PHOTO_TYPE_RW = "rw";
    private final String PHOTO_TYPE_R = "r";
    /**
     * A normal demo opens its sample image in the preview screen; a template demo opens its
     * template_url in the web view.
     */
    public static final String DEMOTYPE_NORMAL = "normal";
    public static final String DEMOTYPE_TEMPLATE = "template";

    //加入原因最大限制字数
    private final int LIMIT_REMARK = 200;

    protected LinearLayout layout_top_tip;
    protected TextView text_tip;

    protected LinearLayout mTitle_layout;
    protected TextView mTitle_text;

    protected LinearLayout mBackbtn;

    protected LayoutInflater mLayoutInflater;
    protected LinearLayout headLayout;
    protected LinearLayout footerLayout;

    protected LinearLayout upload_confirm;

    protected LinearLayout layout_company_admins;
    protected LinearLayout layout_admin_content;
    protected LinearLayout layout_base_info;
    protected FrameLayout layout_company_name;
    protected FrameLayout layout_company_type;
    protected FrameLayout layout_user_name;
    protected FrameLayout layout_uid_number;
    protected LinearLayout layout_photos_section;
    protected LinearLayout layout_ways;

    protected TextView text_company_name_title;
    protected TextView text_company_name_value;
    protected TextView text_company_type_title;
    protected TextView text_company_type_value;
    protected EditText edit_user_name_value;
    protected EditText edit_uid_number_value;

    protected ImageView arr_company_name;
    protected ImageView arr_company_type;

    protected TextView text_user_name_title,text_uid_number_title;

    protected TextView text_way_1;
    protected TextView text_way_2;

    protected LinearLayout layout_way_1;
    protected LinearLayout layout_way_2;

    protected LinearLayout layout_join_request;
    protected LinearLayout layout_edit_join;
    protected ScrollEditText edit_join_remark;
    protected TextView limit_tv;
    protected TextView tip_bottom;

    /**
     * One loading view covers both the initial detail request and the upload.
     */
    protected NNLoading info_upload_progress;
    protected ListView img_list;

    protected String type;
    protected String companyName;
    /**
     * Values read back from saved state. renderDataToViews prefers them over the server's values,
     * and uses recoverCompanyType only when it is still one of the server's options.
     */
    protected String recoverCompanyType;
    protected String recoverUserName;
    protected String recoverUidNumber;
    protected String recoverWay;

    /**
     * Set only by the detail response handler. The three section fields are copied from it, and a
     * null section hides its part of the form.
     */
    protected NNVerification veritfication;
    protected NNVerification.BaseInfos baseInfos;
    protected NNVerification.PhotosUpload photosUpload;
    protected NNVerification.JoinRequest joinRequest;


    /**
     * Full photo list from the server, appended to on each successful detail response. The adapter
     * is built with this list and filterIndexs, so both are changed in place and never reassigned.
     */
    protected List<NNVerification.VerificationPhoto> verification_photos = new ArrayList<>();
    protected NNInformationUploadAdapter adapter;
    /**
     * Indexes into verification_photos that pass the current company type and way filters;
     * filterData clears and refills it.
     */
    protected List<Integer> filterIndexs = new ArrayList<>();

    /**
     * Current company type and upload way. Both start empty and feed filterData and the upload
     * parameters.
     */
    protected String companyType = "";
    protected String way = "";

    /**
     * Set together when an rw photo row is tapped and read later by onPhotoCropped and onCheckImg,
     * so a crop result lands on the row that started it.
     */
    private String cur_key = "";
    private ImageView cur_img = null;
    private int cur_index = 0;

    /**
     * Maps a photo key to the File of a newly cropped image. An entry here takes precedence over
     * the photo's server URL when uploading and previewing.
     */
    protected Map<String, Object> fileMap = new HashMap<>();
    /**
     * Form parameters rebuilt from scratch by every checkSubmitBtnClickable call. They are
     * complete only after a call that returned true.
     */
    protected HashMap<String, String> baseInfoMap = new HashMap<>();

    /**
     * Holds the dialog while it is showing so that a second server dialog is not stacked on it;
     * the dismiss listener clears it.
     */
    private CommonDialog serviceDialog;
    /**
     * Anchored match of 17 digits followed by one digit or X/x, 18 characters in all.
     * "12345678901234567X" passes; 17 or 19 characters, or an X anywhere but the last place, fail.
     */
    private final String  REGEX_ID_CARD = "(^\\d{17}([0-9]|X|x)$)";

    /**
     * Reads the company name and type, builds the views, then applies recovered state before the
     * detail request. The order matters because recoverData writes to the title view created by
     * initViews and may replace type, which the request then sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information_upload);

        if (getIntent() != null) {
            companyName = getIntent().getStringExtra(COMPANY_NAME);
            if (TextUtils.isEmpty(companyName) && null != getIntent().getData()) {
                companyName = getIntent().getData().getQueryParameter(COMPANY_NAME);
            }
            type = getIntent().getStringExtra(TYPE);
            if (TextUtils.isEmpty(type) && null != getIntent().getData()) {
                type = getIntent().getData().getQueryParameter(TYPE);
            }
        }

        initViews();

        //恢复之前填写的信息
        if (getIntent() != null && getIntent().getStringExtra("recoverData") != null) {
            try {
                recoverData(JSONObject.parseObject(getIntent().getStringExtra("recoverData")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestVerificationPhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks a page event on every resume, but only when the type is user or company.
        if (TYPE_USER.equals(type)) {
            ZhugeIOHelper.track("身份认证PV");
        } else if (TYPE_COMPANY.equals(type)) {
            ZhugeIOHelper.track("公司认证PV");
        }
    }

    @Override
    public void EventListener(MotionEvent ev) {

    }

    /**
     * Builds the title bar and the photo list. Header and footer are added before setAdapter, and
     * both adapter listeners look up the tapped row with adapter.getItem(position).
     */
    protected void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.vq_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);

        // At this point type comes only from the intent; recoverData may set the title again right
        // after.
        if (TYPE_USER.equals(type)) {
            mTitle_text.setText("身份认证");
        } else if (TYPE_COMPANY.equals(type)) {
            mTitle_text.setText("公司认证");
        } else {
            mTitle_text.setText("");
        }

        img_list = (ListView) findViewById(R.id.img_list);

        img_list.setDividerHeight(0);
        img_list.addHeaderView(getHeaderView());
        img_list.addFooterView(getFooterView());
        adapter = new NNInformationUploadAdapter(this, filterIndexs, verification_photos, R.layout.view_information_unpload_item);
        img_list.setAdapter(adapter);

        // A demo type other than normal or template does nothing on tap.
        adapter.setImageDemoClickListener(new NNInformationUploadAdapter.ImageDemoClickListener() {
            @Override
            public void onImageDemoClickListenerm(View view, int position) {
                NNVerification.VerificationPhoto photo = (NNVerification.VerificationPhoto) adapter.getItem(position);
                if (DEMOTYPE_NORMAL.equals(photo.getDemo_type())) {
                    showBigImage(photo.demo, view);
                } else if (DEMOTYPE_TEMPLATE.equals(photo.getDemo_type())) {
                    Intent intent = new Intent(NNVerificationUploadAty.this, NNWebViewActivity.class);
                    intent.putExtra("weburlpath", photo.template_url);
                    startActivity(intent);
                }
            }
        });

        adapter.setImageUploadClickListener(new NNInformationUploadAdapter.ImageUploadClickListener() {
            @Override
            public void onImageUploadClickListenerm(View view, int position) {
                NNVerification.VerificationPhoto photo = (NNVerification.VerificationPhoto) adapter.getItem(position);
                // For an editable photo, the tapped view, key and position are remembered. The
                // crop file name is the key plus the current milliseconds, so each new crop for
                // the same key gets a distinct file.
                if (PHOTO_TYPE_RW.equals(photo.getPhoto_type())) {
                    cur_img = (ImageView) view;
                    cur_key = photo.getKey();
                    cur_index = position;
                    CropHelper.currentFileName = cur_key+System.currentTimeMillis();
                    showImageSelector();
                } else if (PHOTO_TYPE_R.equals(photo.getPhoto_type())) {

                    // A read-only photo opens its server URL in the preview; an empty URL is
                    // ignored by showBigImage.
                    NNVerification.VerificationPhoto p = null;

                    try {
                        p = (NNVerification.VerificationPhoto) adapter.getItem(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (null != p) {
                        showBigImage(p.photo, view);
                    }
                }
            }
        });

        upload_confirm = (LinearLayout) findViewById(R.id.upload_confirm);
        upload_confirm.setOnClickListener(this);

        info_upload_progress = (NNLoading) findViewById(R.id.info_upload_progress);
        info_upload_progress.setVisibility(View.GONE);
    }

    /**
     * Inflates the header holding the tip banner, colleague list, base info rows and way selector.
     * It only caches the views; renderDataToViews fills and shows them once data arrives.
     */
    protected View getHeaderView() {
        if (null == mLayoutInflater) {
            mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        headLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.view_information_uplaod_title, null);
        layout_top_tip = (LinearLayout) headLayout.findViewById(R.id.layout_top_tip);
        layout_top_tip.setVisibility(View.GONE);

        text_tip = (TextView) layout_top_tip.findViewById(R.id.text_tip);

        layout_company_admins = (LinearLayout) headLayout.findViewById(R.id.layout_company_admins);
        layout_admin_content = (LinearLayout) headLayout.findViewById(R.id.layout_admin_content);

        layout_base_info = (LinearLayout) headLayout.findViewById(R.id.layout_base_info);
        layout_photos_section = (LinearLayout) headLayout.findViewById(R.id.layout_photos_section);
        layout_ways = (LinearLayout) layout_photos_section.findViewById(R.id.layout_ways);
        layout_company_name = (FrameLayout) headLayout.findViewById(R.id.layout_company_name);
        layout_company_type = (FrameLayout) headLayout.findViewById(R.id.layout_company_type);
        layout_user_name = (FrameLayout) headLayout.findViewById(R.id.layout_user_name);
        layout_uid_number = (FrameLayout) headLayout.findViewById(R.id.layout_uid_number);

        text_company_name_title = (TextView) headLayout.findViewById(R.id.text_company_name_title);
        text_company_type_title = (TextView) headLayout.findViewById(R.id.text_company_type_title);
        text_user_name_title = (TextView) headLayout.findViewById(R.id.text_user_name_title);
        text_uid_number_title = (TextView) headLayout.findViewById(R.id.text_uid_number_title);
        text_company_name_value = (TextView) headLayout.findViewById(R.id.text_company_name_value);
        text_company_type_value = (TextView) headLayout.findViewById(R.id.text_company_type_value);
        edit_user_name_value = (EditText) headLayout.findViewById(R.id.edit_user_name_value);
        edit_uid_number_value = (EditText) headLayout.findViewById(R.id.edit_uid_number_value);

        arr_company_name = (ImageView) headLayout.findViewById(R.id.arr_company_name);
        arr_company_type = (ImageView) headLayout.findViewById(R.id.arr_company_type);

        layout_way_1 = (LinearLayout) headLayout.findViewById(R.id.layout_way_1);
        layout_way_2 = (LinearLayout) headLayout.findViewById(R.id.layout_way_2);
        text_way_1 = (TextView) headLayout.findViewById(R.id.text_way_1);
        text_way_2 = (TextView) headLayout.findViewById(R.id.text_way_2);

        return headLayout;
    }

    /**
     * Inflates the footer with the join remark box, its character counter and the bottom tip. The
     * remark section stays hidden until the server's join_request makes it visible.
     */
    protected View getFooterView() {

        if (null == mLayoutInflater) {
            mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        footerLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.view_information_upload_footer, null);
        layout_join_request = (LinearLayout) footerLayout.findViewById(R.id.layout_join_request);
        layout_join_request.setVisibility(View.GONE);

        layout_edit_join = (LinearLayout) footerLayout.findViewById(R.id.layout_edit_join);
        edit_join_remark = (ScrollEditText) footerLayout.findViewById(R.id.edit_join_remark);
        limit_tv = (TextView) footerLayout.findViewById(R.id.limit_tv);
        limit_tv.setText(String.format("0/%d字", LIMIT_REMARK));

        edit_join_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recolors the counter and revalidates on every edit. 150 characters shows "150/200个字"
            // in grey; 201 shows the over-limit text in red, and checkSubmitBtnClickable then
            // gives the submit button its disabled look.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > LIMIT_REMARK) {
                    limit_tv.setTextColor(0xFFF02713);
                    limit_tv.setText(String.format("字数超%d上限", LIMIT_REMARK));
                } else {
                    limit_tv.setTextColor(0xFF848484);
                    limit_tv.setText(s.length() + "/200个字");
                }
                checkSubmitBtnClickable(false);
            }
        });

        tip_bottom = (TextView) footerLayout.findViewById(R.id.tip_bottom);
        return footerLayout;
    }

    /**
     * Applies the fetched NNVerification to the header, photo list and footer. A section is hidden
     * when its part of the response is null or not visible, and each field's clickable and have_bg
     * flags decide its enabled state, arrow and background. Returns at once when nothing has been
     * fetched.
     */
    protected void renderDataToViews() {
        if (null == veritfication) {
            return;
        }

        if (!TextUtils.isEmpty(veritfication.tip_message)) {
            layout_top_tip.setVisibility(View.VISIBLE);
            text_tip.setText(veritfication.tip_message);
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }

        //填充"我认识的同事"
        if (null != veritfication.company_admins && veritfication.company_admins.size() > 0) {
            layout_company_admins.setVisibility(View.VISIBLE);
            fillDatasToAdmins(veritfication.company_admins);
        } else {
            layout_company_admins.setVisibility(View.GONE);
        }

        if (null == baseInfos) {
            layout_base_info.setVisibility(View.GONE);
        } else {
            layout_base_info.setVisibility(View.VISIBLE);

            if (baseInfos.company_name == null || !baseInfos.company_name.is_visible) {
                layout_company_name.setVisibility(View.GONE);
            } else {
                layout_company_name.setVisibility(View.VISIBLE);

                text_company_name_title.setText(convertString(baseInfos.company_name.title));
                text_company_name_value.setText(convertString(baseInfos.company_name.value));

                // When the company name row is clickable, tapping it goes through the confirmation
                // dialog in onClick.
                if (baseInfos.company_name.clickable) {
                    layout_company_name.setEnabled(true);
                    layout_company_name.setOnClickListener(this);
                    arr_company_name.setVisibility(View.VISIBLE);
                } else {
                    layout_company_name.setEnabled(false);
                    arr_company_name.setVisibility(View.GONE);
                }

                if (baseInfos.company_name.have_bg) {
                    layout_company_name.setBackgroundColor(getResources().getColor(R.color.nnc_bg_F9F9F9));
                } else {
                    layout_company_name.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                }
            }

            if (baseInfos.company_type == null || !baseInfos.company_type.is_visible) {
                layout_company_type.setVisibility(View.GONE);
            } else {
                layout_company_type.setVisibility(View.VISIBLE);

                text_company_type_title.setText(convertString(baseInfos.company_type.title));

                // A recovered company type wins only if the server still offers it; otherwise the
                // server's value is used. Either way companyType is set, so filterData can use it.
                if (!TextUtils.isEmpty(recoverCompanyType) && baseInfos.company_type.options != null
                        && baseInfos.company_type.options.contains(recoverCompanyType)) {
                    text_company_type_value.setText(convertString(recoverCompanyType));
                    companyType = recoverCompanyType;
                } else {
                    text_company_type_value.setText(convertString(baseInfos.company_type.value));
                    companyType = convertString(baseInfos.company_type.value);
                }

                if (baseInfos.company_type.clickable) {
                    layout_company_type.setEnabled(true);
                    layout_company_type.setOnClickListener(this);
                    arr_company_type.setVisibility(View.VISIBLE);
                } else {
                    layout_company_type.setEnabled(false);
                    arr_company_type.setVisibility(View.GONE);
                }

                if (baseInfos.company_type.have_bg) {
                    layout_company_type.setBackgroundColor(getResources().getColor(R.color.nnc_bg_F9F9F9));
                } else {
                    layout_company_type.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                }

                // Tapping the type row opens the action sheet with the server's options.
                layout_company_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCompanyTypes(baseInfos.company_type.options);
                    }
                });
            }

            if (baseInfos.user_name == null || !baseInfos.user_name.is_visible) {
                layout_user_name.setVisibility(View.GONE);
            } else {
                layout_user_name.setVisibility(View.VISIBLE);

                text_user_name_title.setText(convertString(baseInfos.user_name.title));

                // A non-empty recovered name replaces the server's value.
                if (!TextUtils.isEmpty(recoverUserName)) {
                    edit_user_name_value.setText(convertString(recoverUserName));
                } else {
                    edit_user_name_value.setText(convertString(baseInfos.user_name.value));
                }

                // Each edit revalidates, so the submit button's look tracks this field.
                edit_user_name_value.addTextChangedListener(new TextWatcher() {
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

                if (baseInfos.user_name.clickable) {
                    edit_user_name_value.setEnabled(true);
                } else {
                    edit_user_name_value.setEnabled(false);
                }

                if (baseInfos.user_name.have_bg) {
                    layout_user_name.setBackgroundColor(getResources().getColor(R.color.nnc_bg_F9F9F9));
                } else {
                    layout_user_name.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                }
            }

            if (baseInfos.uid_number == null || !baseInfos.uid_number.is_visible) {
                layout_uid_number.setVisibility(View.GONE);
            } else {
                layout_uid_number.setVisibility(View.VISIBLE);

                text_uid_number_title.setText(convertString(baseInfos.uid_number.title));

                if (!TextUtils.isEmpty(recoverUidNumber)) {
                    edit_uid_number_value.setText(convertString(recoverUidNumber));
                } else {
                    edit_uid_number_value.setText(convertString(baseInfos.uid_number.value));
                }

                edit_uid_number_value.addTextChangedListener(new TextWatcher() {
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

                if (baseInfos.uid_number.clickable) {
                    edit_uid_number_value.setEnabled(true);
                } else {
                    edit_uid_number_value.setEnabled(false);
                }

                if (baseInfos.uid_number.have_bg) {
                    layout_uid_number.setBackgroundColor(getResources().getColor(R.color.nnc_bg_F9F9F9));
                } else {
                    layout_uid_number.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                }
            }

            // Hook run after the base rows; empty here.
            renderOfflineVeriBaseInfo();
        }

        if (null == photosUpload) {
            layout_photos_section.setVisibility(View.GONE);
        } else {
            //检查照片上传方式
            if (photosUpload.ways_2 != null && photosUpload.ways_2.size() > 1) {
                layout_ways.setVisibility(View.VISIBLE);

                text_way_1.setText(photosUpload.ways_2.get(0).replace("\\n", "\n"));
                text_way_2.setText(photosUpload.ways_2.get(1).replace("\\n", "\n"));

                // Preselects the recovered way, or else the server's last_way. Any value other
                // than one or two leaves both options unselected.
                if (!TextUtils.isEmpty(recoverWay)) {
                    initRbByWay(recoverWay);
                } else {
                    initRbByWay(photosUpload.last_way);
                }

                layout_way_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRbSelected(0);
                    }
                });

                layout_way_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRbSelected(1);
                    }
                });

            } else {
                layout_ways.setVisibility(View.GONE);
            }

            if (null == verification_photos || verification_photos.size() <= 0) {
                layout_photos_section.setVisibility(View.GONE);
            } else {
                // For company verification the photos stay hidden until a company type is set;
                // other types show them at once.
                if (!TextUtils.isEmpty(companyType) || !TYPE_COMPANY.equals(type)) {
                    layout_photos_section.setVisibility(View.VISIBLE);
                } else {
                    layout_photos_section.setVisibility(View.GONE);
                }

                // A non-empty last_way from the server is copied into way.
                if (!TextUtils.isEmpty(photosUpload.last_way)) {
                    way = photosUpload.last_way;
                }

                // Filters now only when the way is known or no way choice is offered. Otherwise
                // the rows wait for the user's pick, and setRbSelected filters them then.
                if (WAY_ONE.equals(way) || WAY_TWO.equals(way) || photosUpload.ways_2 == null || photosUpload.ways_2.size() == 0) {
                    filterData();
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // An editable remark gets four fixed lines and a visible counter. A read-only remark can
        // grow to 100 lines and hides the counter. A non-empty server value is filled in.
        if (null != joinRequest) {
            layout_join_request.setVisibility(joinRequest.is_visible ? View.VISIBLE : View.GONE);
            if (joinRequest.clickable) {
                edit_join_remark.setEnabled(true);
                edit_join_remark.setMaxLines(4);
                edit_join_remark.setMinLines(4);
                limit_tv.setVisibility(View.VISIBLE);
            } else {
                edit_join_remark.setEnabled(false);
                edit_join_remark.setMaxLines(100);
                edit_join_remark.setMinLines(1);
                limit_tv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(joinRequest.value)) {
                edit_join_remark.setText(joinRequest.value);
            }
        } else {
            layout_join_request.setVisibility(View.GONE);
        }

        // bottom_message is rendered as HTML; tapping it opens bottom_scheme through onClick.
        tip_bottom.setText(Html.fromHtml(convertString(veritfication.bottom_message)));
        tip_bottom.setOnClickListener(this);

        renderOfflineVeriFooter();

        // The submit button appears only when the server allows it, and checkSubmitBtnClickable
        // then sets its look without toasts.
        upload_confirm.setVisibility(veritfication.submit_visible ? View.VISIBLE : View.GONE);

        if (veritfication.submit_visible) {
            checkSubmitBtnClickable(false);
        }
    }

    /**
     * 处理“我认识的同事”数据，并填充View
     *
     * @param company_admins
     */
    private void fillDatasToAdmins(final List<NNVerification.Employee> company_admins) {
        // Inflates one row per colleague, loading an avatar only when one is given. Tapping a row
        // passes the colleague's id as user_id to SchemeUtil with a fixed scheme.
        for (final NNVerification.Employee admin : company_admins) {
            View v = LayoutInflater.from(this).inflate(R.layout.view_company_admins_item, null);

            ImageView avatar = (ImageView) v.findViewById(R.id.user_icon);
            if (!TextUtils.isEmpty(admin.avatar)) {
                ImageUtils.getInstance().loadAvatar(this, admin.avatar, avatar);
            }
            TextView name = (TextView) v.findViewById(R.id.user_name);
            name.setText(convertString(admin.name));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("user_id", admin.id);
                    SchemeUtil.getInstance().initData(NNVerificationUploadAty.this, "niuniu://2", param).schemeProcessing();
                }
            });

            layout_admin_content.addView(v);
        }
    }

    /**
     * 根据照片上传方式初始化RadioButton状态
     *
     * @param way
     */
    private void initRbByWay(String way) {
        // Only the two known codes change the selection; any other value leaves way and the radio
        // state as they are.
        if (WAY_ONE.equals(way)) {
            setRbSelected(0);
        } else if (WAY_TWO.equals(way)) {
            setRbSelected(1);
        }
    }

    /**
     * 修改RadioButton状态
     *
     * @param which
     */
    private void setRbSelected(int which) {
        // Sets way, swaps the selected state and text colors, then refilters and refreshes so the
        // photo rows match the chosen way. A value other than 0 or 1 only refilters.
        if (which == 0) {
            way = WAY_ONE;

            layout_way_1.setSelected(true);
            layout_way_2.setSelected(false);

            text_way_1.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
            text_way_2.setTextColor(getResources().getColor(R.color.nnc_FF8500));
        } else if (which == 1) {
            way = WAY_TWO;

            layout_way_1.setSelected(false);
            layout_way_2.setSelected(true);

            text_way_2.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
            text_way_1.setTextColor(getResources().getColor(R.color.nnc_FF8500));
        }

        filterData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取提交信息URL
     *
     * @return
     */
    protected String getUploadUrl() {
        // Overridable endpoint for the upload.
        return NNOkHttpClient.API_VERIFICATIONS();
    }

    /**
     * Posts the form: the token, every baseInfoMap entry (filled by the checkSubmitBtnClickable
     * call in onClick just before), the way, the join remark and one photos[key] part per listed
     * photo. Submit stays disabled while the request runs and is enabled again on failure or when
     * the server answers with a dialog.
     */
    protected void requestUpLoad() {

        info_upload_progress.setVisibility(View.VISIBLE, false);
        info_upload_progress.setTip("正在上传...");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        for (String key : baseInfoMap.keySet()) {
            params.put(key, baseInfoMap.get(key));
        }

        if (!TextUtils.isEmpty(way)) {
            params.put("base_infos[way]", way);
        }

        HashMap<String, Object> fileMap_N = new HashMap<>();

        NNVerification.VerificationPhoto photo = null;
        int count = adapter.getCount();

        // For each listed photo, a newly cropped File wins over the existing URL string, and a
        // photo with neither is left out. For example, a cropped photo keyed "id_front" is sent as
        // photos[id_front].
        for (int i = 0; i < count; i++) {
            photo = (NNVerification.VerificationPhoto) adapter.getItem(i);
            Object file = null;
            if (fileMap.containsKey(photo.key)) {
                file = fileMap.get(photo.key);
            }
            else if (!TextUtils.isEmpty(photo.photo)) {
                file = photo.photo;
            }

            if (null != file) {
                fileMap_N.put(String.format("photos[%s]", photo.key), file);
            }
        }

        try {
            if (null != edit_join_remark.getText() && !TextUtils.isEmpty(edit_join_remark.getText().toString())) {
                params.put("base_infos[join_remark]", edit_join_remark.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        upload_confirm.setEnabled(false);
        setSubmitBtnStyleByClickable(false);

        NNOkHttpClient.instance().post(getUploadUrl(), params, fileMap_N, new NNOkHttpResponseHandler<Object>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onPubDialog(CommonDialogInfo commonDialogInfo) {
                super.onPubDialog(commonDialogInfo);
                info_upload_progress.setVisibility(View.GONE);
                showServiceDialog(commonDialogInfo);
                upload_confirm.setEnabled(true);
                setSubmitBtnStyleByClickable(true);
            }
        }, new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                super.onSuccess(statusCode, responseBody);
                info_upload_progress.setVisibility(View.GONE);

                // Success posts an upload event and a wallet event with operation "verification"
                // on EventBus, then closes the screen unless afterUpload returns false.
                EventBus.getDefault().post(new NNEventType.NNInfoUploadEvent());
                NNEventType.NNWalletEvent walletEvent = new NNEventType.NNWalletEvent();
                walletEvent.setOperation("verification");
                EventBus.getDefault().post(walletEvent);

                if (afterUpload()) {
                   finish();
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable error, int code, String msg) {
                super.onFailure(errorCode, error, code, msg);
                info_upload_progress.setVisibility(View.GONE);
                upload_confirm.setEnabled(true);
                setSubmitBtnStyleByClickable(true);
            }
        });
    }

    /**
     * Shows at most one server dialog at a time, and none once the activity is finishing; a null
     * dialogInfo is ignored.
     */
    private void showServiceDialog(CommonDialogInfo dialogInfo) {
        if (isFinishing()) {
            return;
        }
        if (serviceDialog == null) {
            if (dialogInfo != null) {
                serviceDialog = new CommonDialog(this).setDialogContent(dialogInfo);
                serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        serviceDialog = null;
                    }
                });
                serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back key events with a repeat count of 0 are consumed, so a back press
                        // does not close the dialog; other keys keep default handling.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                            return true;
                        }
                        return false;
                    }
                });
                serviceDialog.show();
            }
        }
    }

    /**
     * 获取审核认证信息URL
     *
     * @return
     */
    protected String getDetailUrl() {
        return NNOkHttpClient.API_VERIFOCATION_DETAIL_INFO();
    }

    /**
     * GETs the form with the token and type, adding company_name only for company verification
     * with a non-empty name. Success stores the sections, appends the photos and renders. A null
     * body leaves the form empty, and a failure gives the submit button its disabled look.
     */
    protected void requestVerificationPhoto() {
        info_upload_progress.setVisibility(View.VISIBLE, true);
        info_upload_progress.setTip("");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(TYPE, type);

        if (TYPE_COMPANY.equals(type) && !TextUtils.isEmpty(companyName)) {
            params.put(COMPANY_NAME, companyName);
        }

        NNOkHttpClient.instance().get(getDetailUrl(), params, new NNOkHttpResponseHandler<NNVerification>(new TypeReference<Result<NNVerification>>() {

        }) {
            @Override
            public void onSuccess(int statusCode, NNVerification responseBody) {
                info_upload_progress.setVisibility(View.GONE);

                veritfication = responseBody;

                if (null == veritfication) {
                    return;
                }
                baseInfos = veritfication.base_infos;
                photosUpload = veritfication.photos_upload;
                joinRequest = veritfication.join_request;

                if (null != photosUpload && null != photosUpload.verification_photos && photosUpload.verification_photos.size() > 0) {
                    verification_photos.addAll(photosUpload.verification_photos);
                }

                renderDataToViews();
            }

            @Override
            public void onFailure(int errorCode, Throwable error, int code, String msg) {
                setSubmitBtnStyleByClickable(false);
                info_upload_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds filterIndexs. A photo is kept when its tag1 is missing, empty or contains
     * companyType, and its tag2 is missing, empty or contains way; a photo whose tag2 holds only
     * "one" is dropped while way is "two". An empty photo list returns early, leaving the old
     * indexes in place.
     */
    protected void filterData() {
        if (null == verification_photos || verification_photos.size() == 0) {
            return;
        }
        filterIndexs.clear();
        int count = verification_photos.size();
        for (int i = 0; i < count; i++) {
            NNVerification.VerificationPhoto item = verification_photos.get(i);
            if ((null == item.tag1 || item.tag1.isEmpty() || item.tag1.contains(companyType))
                    && (null == item.tag2 || item.tag2.isEmpty() || item.tag2.contains(way))) {
                filterIndexs.add(i);
            }
        }
        // Revalidates because the set of listed photos decides which uploads are required.
        checkSubmitBtnClickable(false);
    }

    /**
     * Adds one sheet item per option and returns without a dialog for a null or empty list.
     */
    private void showCompanyTypes(final List<String> types) {
        if (null == types || types.size() == 0) {
            return;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(NNVerificationUploadAty.this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);

        for (String s : types) {
            dialog.addSheetItem(s, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            String type = "";
                            try {
                                // The index is read as which - 1, so the sheet's numbering is
                                // taken to start at 1. A failed lookup leaves the type empty.
                                type = types.get(which - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            text_company_type_value.setText(convertString(type));
                            companyType = convertString(type);
                            filterData();
                            // Picking a type refilters the rows and shows the photo section, which
                            // stayed hidden for company verification until now.
                            layout_photos_section.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }

        dialog.show();
    }

    /**
     * Overridable hooks run at the end of the base rows and the footer; both are empty here.
     */
    protected void renderOfflineVeriBaseInfo() {

    }

    protected void renderOfflineVeriFooter() {

    }

    /**
     * Returning true makes a successful upload close the screen.
     */
    protected boolean afterUpload() {
        return true;
    }

    /**
     * Checks the form in display order and stops at the first problem. The visible company name,
     * company type, name and ID number (checked with isCard) must be filled, every listed photo
     * needs a URL or a cropped file, and the remark may have at most 200 characters. Each failure
     * sets the disabled look; toasts appear only when showToast is true, which onClick passes on
     * submit, while the watchers pass false.
     */
    protected boolean checkSubmitBtnClickable(boolean showToast) {
        baseInfoMap.clear();
        if (null != baseInfos) {
            if (baseInfos.company_name != null && baseInfos.company_name.is_visible) {
                if (TextUtils.isEmpty(text_company_name_value.getText())) {
                    setSubmitBtnStyleByClickable(false);
                    if (showToast)
                        toast(String.format("请选择%s", baseInfos.company_name.title));
                    return false;
                } else {
                    baseInfoMap.put("base_infos[company_name]", text_company_name_value.getText().toString());
                }
            }

            if (baseInfos.company_type != null && baseInfos.company_type.is_visible) {
                if (TextUtils.isEmpty(text_company_type_value.getText())) {
                    setSubmitBtnStyleByClickable(false);
                    if (showToast)
                        toast(String.format("请选择%s", baseInfos.company_type.title));
                    return false;
                } else {
                    baseInfoMap.put("base_infos[company_type]", text_company_type_value.getText().toString());
                }
            }

            if (baseInfos.user_name != null && baseInfos.user_name.is_visible) {
                if (TextUtils.isEmpty(edit_user_name_value.getText())) {
                    setSubmitBtnStyleByClickable(false);
                    if (showToast)
                        toast("请输入身份证上的名字");
                    return false;
                } else {
                    baseInfoMap.put("base_infos[id_card_name]", edit_user_name_value.getText().toString());
                }
            }

            if (baseInfos.uid_number != null && baseInfos.uid_number.is_visible) {
                if (TextUtils.isEmpty(edit_uid_number_value.getText())) {
                    if (showToast)
                        toast("请输入身份证号");
                    setSubmitBtnStyleByClickable(false);
                    return false;
                } else if (!isCard(edit_uid_number_value.getText().toString())) {
                    if (showToast) {
                        toast("身份证号码格式错误");
                    }
                    setSubmitBtnStyleByClickable(false);
                    return false;
                } else {
                    baseInfoMap.put("base_infos[id_card_no]", edit_uid_number_value.getText().toString());
                }
            }
        }

        // When the adapter has rows, each needs a photo. When it has none but upload ways are
        // offered, a way must be chosen instead.
        if (null != adapter && adapter.getCount() > 0) {
            NNVerification.VerificationPhoto photo;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                photo = (NNVerification.VerificationPhoto) adapter.getItem(i);
                if (null == photo) {
                    setSubmitBtnStyleByClickable(false);
                    return false;
                }
                String photoUrl = photo.photo;
                Object file = fileMap.get(photo.key);

                // The literal string "null" from the server counts as no photo.
                if (!TextUtils.isEmpty(photoUrl) && photoUrl.equals("null"))
                    photoUrl = "";
                if (TextUtils.isEmpty(photoUrl) && null == file) {
                    setSubmitBtnStyleByClickable(false);
                    if (showToast)
                        toast("请上传" + photo.title);
                    return false;
                }
            }
        } else if (null != photosUpload && null != photosUpload.ways_2 && photosUpload.ways_2.size() > 0) {
            if (TextUtils.isEmpty(way)) {
                if (showToast)
                    toast("请选择照片上传方式");
                return false;
            }
        }

        // The remark length is checked only while the join section is visible.
        if (null != joinRequest && joinRequest.is_visible && null != edit_join_remark) {
            String str = "";
            if (null != edit_join_remark.getText())
                str = edit_join_remark.getText().toString();
            if (!TextUtils.isEmpty(str) && str.length() > LIMIT_REMARK) {
                setSubmitBtnStyleByClickable(false);
                if (showToast)
                    toast(String.format("加入请求不能超过%d字", LIMIT_REMARK));
                return false;
            }
        }

        setSubmitBtnStyleByClickable(true);
        return true;
    }

    /**
     * Changes only the background. The enabled state is switched separately in requestUpLoad.
     */
    protected void setSubmitBtnStyleByClickable(boolean clickable) {
        if (clickable) {
            upload_confirm.setBackgroundResource(R.drawable.btn_auctions_confirm);
        } else {
            upload_confirm.setBackgroundResource(R.drawable.btn_auctions_disable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.layout_company_type:
                // Relies on the form having been fetched, since this row gets a listener only
                // after rendering.
                showCompanyTypes(veritfication.base_infos.company_type.options);
                break;
            case R.id.upload_confirm:
                // requestUpLoad depends on the baseInfoMap filled by this passing check.
                if (checkSubmitBtnClickable(true)) {
                    requestUpLoad();
                }
                break;
            case R.id.layout_company_name:
                // Changing the company name needs confirmation. On confirm this screen finishes
                // and SchemeUtil runs a fixed scheme, passing the shown name under company_name
                // when there is one.
                new SweetAlertDialog(this, 5)
                        .setTitleText("提示")
                        .setContentText("修改公司全称将清空之前填写的内容，确定继续？")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmText("确认")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                NNVerificationUploadAty.this.finish();
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                if (null != text_company_name_value && !TextUtils.isEmpty(text_company_name_value.getText())) {
                                    param.put(COMPANY_NAME, text_company_name_value.getText().toString());
                                }
                                SchemeUtil.getInstance().initData(NNVerificationUploadAty.this, "niuniu://42", param).schemeProcessing();
                            }
                        })
                        .setForceFinish(true)
                        .show();
                break;
            case R.id.tip_bottom:
                // Opens the server's bottom_scheme only when the form is loaded and the scheme is
                // non-empty.
                if (null != veritfication && !TextUtils.isEmpty(veritfication.bottom_scheme)) {
                    SchemeUtil.getInstance().initData(NNVerificationUploadAty.this, veritfication.bottom_scheme).schemeProcessing();
                }
                break;
        }
    }

    /**
     * When the current row already has a cropped file or a server URL other than "null", the
     * selector gets the IMG_TYPE_VIEW option; otherwise it uses its default options.
     */
    private void showImageSelector() {

        Object obj = null;

        if (fileMap.size() > 0) {
            obj = fileMap.get(cur_key);
        }

        NNVerification.VerificationPhoto p = null;

        try {
            p = (NNVerification.VerificationPhoto) adapter.getItem(cur_index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String pUrl = "";

        if (p != null) {
            pUrl = p.photo;
        }

        if (obj != null && !obj.equals("")) {
            selectImg(new String[]{IMG_TYPE_VIEW});
        } else if (!TextUtils.isEmpty(pUrl) && !"null".equals(pUrl)) {
            selectImg(new String[]{IMG_TYPE_VIEW});
        } else {
            selectImg();
        }
    }

    /**
     * 显示大图
     *
     * @param url
     * @param view
     */
    private void showBigImage(String url, View view) {
        // Opens the preview with a one-item list at index 0. It passes the view's on-screen
        // position, each coordinate in a one-element int array, plus its size, and turns off the
        // default transition.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(url);

        Intent intent = new Intent(NNVerificationUploadAty.this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", list);
        int[] locationX = new int[1];
        int[] locationY = new int[1];
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        locationX[0] = location[0];
        locationY[0] = location[1];
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCheckImg() {
        String pUrl = "";
        String tag = cur_key;
        NNVerification.VerificationPhoto p = null;
        try {
            p = (NNVerification.VerificationPhoto) adapter.getItem(cur_index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileMap.size() > 0 && fileMap.get(tag) != null) {
            File file = (File) fileMap.get(tag);
            pUrl = "file://"+file.getAbsolutePath();
        } else if (p != null) {
            pUrl = p.photo;
        }
        showBigImage(pUrl, cur_img);
    }

    /**
     * Creates new CropParams on every call and stores them in the inherited mCropParams.
     */
    @Override
    public CropParams getCropParams() {
        mCropParams = new CropParams(300, 3, 2);
        return mCropParams;
    }

    /**
     * Rebuilds the saved path from the name set when the row was tapped, instead of using the uri.
     * It shows the image in cur_img, stores the path on the row and the File in fileMap under
     * cur_key, then revalidates. Errors such as a row missing at cur_index are logged.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        try {
            String newFName = CropHelper.getSavePathFromName(CropHelper.currentFileName);
            ImageUtils.getInstance().displayFromSDCard(newFName, cur_img);
            NNVerification.VerificationPhoto p = (NNVerification.VerificationPhoto) adapter.getItem(cur_index);
            p.setFilePath(newFName);
            fileMap.put(cur_key, new File(newFName));
            checkSubmitBtnClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is handed to CropHelper with the same arguments.
        CropHelper.handleResult(this, requestCode, resultCode, intent, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    /**
     * Saves type, way and the non-empty field values as RecoverData JSON under recoverData, and
     * hands them to AtyStateUtil keyed by the class's canonical name. Photos and the remark are
     * not saved. fastjson derives the property names from the getters, so they match the keys
     * recoverData reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RecoverData data = new RecoverData();
        data.setType(convertString(type));
        if (!TextUtils.isEmpty(text_company_name_value.getText())) {
            data.setCompanyName(convertString(text_company_name_value.getText().toString()));
        }
        if (!TextUtils.isEmpty(text_company_type_value.getText())) {
            data.setCompanyType(convertString(text_company_type_value.getText().toString()));
        }
        if (!TextUtils.isEmpty(edit_user_name_value.getText())) {
            data.setUserName(convertString(edit_user_name_value.getText().toString()));
        }
        if (!TextUtils.isEmpty(edit_uid_number_value.getText())) {
            data.setUidNumber(convertString(edit_uid_number_value.getText().toString()));
        }
        data.setWay(convertString(way));
        setTargetParam(new String[]{"recoverData"}, new Object[]{JSONObject.toJSONString(data)});
        AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(), mTargetParam);
    }

    /**
     * Reads the keys written by onSaveInstanceState, and a missing key gives null. An unknown type
     * falls back to the identity title.
     */
    private void recoverData(JSONObject data) {
        companyName = data.getString("companyName");
        type = data.getString("type");
        recoverCompanyType = data.getString("companyType");
        recoverUserName = data.getString("userName");
        recoverUidNumber = data.getString("uidNumber");
        recoverWay = data.getString("way");
        if (TYPE_USER.equals(type)) {
            mTitle_text.setText("身份认证");
        } else if (TYPE_COMPANY.equals(type)) {
            mTitle_text.setText("公司认证");
        } else {
            mTitle_text.setText("身份认证");
        }
    }

    /**
     * Null or empty input fails without running the pattern.
     */
    public boolean isCard(String IDStr) {
        //身份证号码为空
        if (TextUtils.isEmpty(IDStr)) {
            return false;
        } else {
            return Pattern.matches(REGEX_ID_CARD, IDStr);
        }
    }

    /**
     * Holder for the saved form state; its getter and setter pairs define the JSON property names
     * fastjson writes and recoverData reads.
     */
    public static class RecoverData implements Serializable {

        public String type;
        public String companyName;
        public String companyType;
        public String userName;
        public String uidNumber;
        public String way;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUidNumber() {
            return uidNumber;
        }

        public void setUidNumber(String uidNumber) {
            this.uidNumber = uidNumber;
        }

        public String getWay() {
            return way;
        }

        public void setWay(String way) {
            this.way = way;
        }
    }
}
