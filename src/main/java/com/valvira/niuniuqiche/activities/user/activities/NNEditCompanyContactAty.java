/*
 * Create-or-edit screen for one company contact, with name and mobile fields and a delete button.
 * The mode comes from the launch URI: with no contact_id query parameter the screen creates a
 * contact, otherwise it fetches that contact, fills the form and keeps the fetched copy in
 * contactTemp. In edit mode checkCommitBtn compares the fields with contactTemp and enables the
 * save button only when something differs. The fetched contact id is stored as the tag of the name
 * field, and update and delete read it back from there. Create, update and delete each show the
 * loading view, send one request and close the screen on success.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.CompanyContact;
import com.valvira.niuniuqiche.models.CompanyContactInfo;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNEditCompanyContactAty extends NNBaseActivity
        implements View.OnClickListener {
    /**
     * Key of the query parameter read from the launch URI; when it is missing or empty the screen
     * runs in create mode.
     */
    public static final String CONTACT_ID = "contact_id";

    private String contact_id;
    private boolean isCreate;

    private NNLoading loading;
    private LinearLayout mTitleLayout, mBackBtn;
    private TextView mTitleText;
    private TextView mPubRightTitle;
    private LinearLayout parent_layout;
    private EditText user_name_et;
    private EditText user_mobile_et;
    private TextView del_contact_btn;

    private CommonDialog serviceDialog;
    private CommonDialogInfo commonDialogInfo;

    /**
     * Contact as last loaded from the server; it stays null in create mode and until the edit
     * fetch succeeds, which keeps checkCommitBtn from doing anything.
     */
    private CompanyContact contactTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_contact);
        // initData must run before initView, because initView reads isCreate to pick the title,
        // the button text and whether delete is shown.
        initData();
        initView();
        // Does nothing in create mode, since the fetch is guarded by isCreate.
        requestCompanyContacts();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                contact_id = uri.getQueryParameter(CONTACT_ID);
            }
        }
        // Example: a URI with no contact_id parameter leaves contact_id null, so isCreate becomes
        // true.
        isCreate = TextUtils.isEmpty(contact_id) ? true : false;
    }

    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.rp_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mTitleText.setText(isCreate ? "新建联系人" : "编辑联系人");
        mPubRightTitle = (TextView) mTitleLayout.findViewById(R.id.pub_right_title);
        mPubRightTitle.setVisibility(View.VISIBLE);
        mPubRightTitle.setOnClickListener(this);
        mPubRightTitle.setText(isCreate ? "完成" : "保存");

        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        // In edit mode the form stays hidden until the fetch succeeds; create mode makes it
        // visible again below.
        parent_layout.setVisibility(View.GONE);

        user_name_et = (EditText) findViewById(R.id.user_name_et);
        user_mobile_et = (EditText) findViewById(R.id.user_mobile_et);
        user_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to either field re-evaluates whether save is enabled.
                checkCommitBtn();
            }
        });
        user_mobile_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCommitBtn();
            }
        });
        del_contact_btn = (TextView) findViewById(R.id.del_contact_btn);
        del_contact_btn.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        del_contact_btn.setOnClickListener(this);

        if (isCreate) {
            parent_layout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //显示键盘
                    InputUtil.showSoftInputFromWindow(NNEditCompanyContactAty.this, user_name_et);
                }
            }, 100);
        } else {
            // In edit mode save starts grey with no listener; checkCommitBtn enables it once the
            // text differs from the loaded contact.
            mPubRightTitle.setTextColor(getResources().getColor(R.color.nnc_text_C3C3C3));
            mPubRightTitle.setOnClickListener(null);
        }

        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
    }

    private void checkCommitBtn() {
        // Create mode never disables the button, and edit mode checks nothing until contactTemp
        // has loaded.
        if (!isCreate && contactTemp != null) {
            String name = user_name_et.getText().toString();
            String mobile = user_mobile_et.getText().toString();

            // Example: the fetch loads name "Li" with some mobile; after the name is filled the
            // mobile field is still empty, so save is enabled; once the mobile is filled both
            // match and save turns grey again.
            if (name.equals(contactTemp.getName()) && mobile.equals(contactTemp.getMobile())) {
                mPubRightTitle.setTextColor(getResources().getColor(R.color.nnc_text_C3C3C3));
                mPubRightTitle.setOnClickListener(null);
            } else {
                mPubRightTitle.setTextColor(getResources().getColor(R.color.nnc_text_030303));
                mPubRightTitle.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;

            case R.id.pub_right_title:
                // Repeated fast taps are dropped so the same request is not sent twice.
                if (DateConvert.isFastDoubleClick()){
                    return;
                }

                String name = "";
                String contactId = "";
                if (user_name_et != null) {
                    name = user_name_et.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(this, "请输入姓名", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The id comes from the tag set when the contact loaded; in create mode the
                    // tag is unset and contactId stays empty, but only the update path passes it
                    // on.
                    Object objId = user_name_et.getTag();
                    if (objId != null && objId instanceof String) {
                        contactId = (String) objId;
                    }
                }

                String mobile = "";
                if (user_mobile_et != null) {
                    mobile = user_mobile_et.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.show(this, "请输入手机号", Toast.LENGTH_SHORT);
                        return;
                    } else if (!TUtils.isMobileLength(mobile)) {
                        ToastUtil.show(this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                if (isCreate) {
                    requestCompanyContactsCreate(name, mobile);
                } else {
                    requestCompanyContactsUpdate(contactId, name, mobile);
                }
                break;

            case R.id.del_contact_btn:
                if (DateConvert.isFastDoubleClick()){
                    return;
                }

                showServiceDialog();
                break;
        }
    }

    /**
     * 显示删除dialog
     */
    private void showServiceDialog() {
        if (isFinishing()) {
            return;
        }
        // The dialog info is rebuilt on each call, but it is applied only when no dialog exists
        // yet.
        commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.title = "提示";
        commonDialogInfo.content = "确认删除该联系人吗？";
        List<CommonDialogButton> buttons = new ArrayList<>();
        CommonDialogButton cancelButton = new CommonDialogButton();
        cancelButton.name = "取消";
        cancelButton.type = "cancel";
        buttons.add(cancelButton);
        CommonDialogButton sureButton = new CommonDialogButton();
        sureButton.name = "确认";
        buttons.add(sureButton);
        commonDialogInfo.buttons = buttons;

        // While a dialog exists, serviceDialog is non-null, so another tap on delete does not open
        // a second one.
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(this);
            serviceDialog.setDialogContent(commonDialogInfo);
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton button) {
                    // The contact id is read from the name field's tag, the same way as in the
                    // save path.
                    String contactId = "";
                    if (user_name_et != null) {
                        Object objId = user_name_et.getTag();
                        if (objId != null && objId instanceof String) {
                            contactId = (String) objId;
                        }
                    }
                    requestCompanyContactsDel(contactId);
                }
            });
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both references lets the next delete tap build a new dialog.
                    commonDialogInfo = null;
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface i, int keyCode,
                                     KeyEvent event) {
                    // The first back press is consumed, so the back key does not close this
                    // dialog.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getRepeatCount() == 0)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (!isFinishing()) {
                serviceDialog.show();
            }
        }
    }

    //联系人
    private void requestCompanyContacts() {
        if (!isCreate) {
            loading.setVisibility(View.VISIBLE, true);

            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("contact_id", contact_id);
            NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANY_CONTACTS_EDIT(), params,
                    new NNOkHttpResponseHandler<CompanyContactInfo>(
                            new TypeReference<Result<CompanyContactInfo>>() {
                            }) {
                        @Override
                        public void onSuccess(int code, CompanyContactInfo data) {
                            loading.setVisibility(View.GONE);

                            // contactTemp is set before the fields are filled, so the text
                            // watchers fired by setText already compare against the loaded values.
                            contactTemp = data != null ? data.getContact() : null;

                            if (data != null && data.getContact() != null) { //联系人
                                if (parent_layout != null) {
                                    parent_layout.setVisibility(View.VISIBLE);
                                }

                                if (user_name_et != null) {
                                    user_name_et.setText(TUtils.convertString(data.getContact().getName()));
                                    // The id kept as the tag is what update and delete later send
                                    // as contact_id.
                                    user_name_et.setTag(TUtils.convertString(data.getContact().getContact_id()));
                                }

                                if (user_mobile_et != null) {
                                    user_mobile_et.setText(TUtils.convertString(data.getContact().getMobile()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable error, int stateCode, String errorMessage) {
                            super.onFailure(code, error, stateCode, errorMessage);
                            // After a failure the form stays hidden in edit mode, because only a
                            // successful fetch shows parent_layout.
                            loading.setVisibility(View.GONE);
                        }
                    });
        }
    }

    //联系人创建
    private void requestCompanyContactsCreate(String name, String mobile) {
        // When checkNetAndTip returns true, no request is sent.
        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }

        loading.setVisibility(View.VISIBLE,false);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // Create sends flat name and mobile keys.
        params.put("name",name);
        params.put("mobile",mobile);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPANY_CONTACTS_CREATE(), params,
                new NNOkHttpResponseHandler<Object>(
                        new TypeReference<Result<Object>>() {
                        }) {
                    @Override
                    public void onSuccess(int code, Object data) {
                        loading.setVisibility(View.GONE);

                        // On success the screen closes with no result set for the caller.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, Throwable error, int stateCode, String errorMessage) {
                        super.onFailure(code, error, stateCode, errorMessage);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    //联系人更新
    private void requestCompanyContactsUpdate(String contactId, String name, String mobile) {
        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }

        loading.setVisibility(View.VISIBLE,false);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("contact_id",contactId);
        // Update nests the fields as contact[name] and contact[mobile], unlike the flat keys used
        // by create, and sends them with PUT.
        params.put("contact[name]",name);
        params.put("contact[mobile]",mobile);
        NNOkHttpClient.instance().put(NNOkHttpClient.API_COMPANY_CONTACTS_UPDATE(), params,
                new NNOkHttpResponseHandler<Object>(
                        new TypeReference<Result<Object>>() {
                        }) {
                    @Override
                    public void onSuccess(int code, Object data) {
                        loading.setVisibility(View.GONE);

                        finish();
                    }

                    @Override
                    public void onFailure(int code, Throwable error, int stateCode, String errorMessage) {
                        super.onFailure(code, error, stateCode, errorMessage);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    //联系人删除
    private void requestCompanyContactsDel(String contactId) {
        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }

        loading.setVisibility(View.VISIBLE,false);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // Delete sends only the token and the contact id, using the DELETE method.
        params.put("contact_id",contactId);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_COMPANY_CONTACTS_DEL(), params,
                new NNOkHttpResponseHandler<Object>(
                        new TypeReference<Result<Object>>() {
                        }) {
                    @Override
                    public void onSuccess(int code, Object data) {
                        loading.setVisibility(View.GONE);

                        finish();
                    }

                    @Override
                    public void onFailure(int code, Throwable error, int stateCode, String errorMessage) {
                        super.onFailure(code, error, stateCode, errorMessage);
                        loading.setVisibility(View.GONE);
                    }
                });
    }
}
