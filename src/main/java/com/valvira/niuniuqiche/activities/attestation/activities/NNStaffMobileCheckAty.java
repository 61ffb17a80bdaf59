/*
 * Lets the user type a staff member's mobile number, checks it when the right title button is
 * tapped, and looks the number up with a GET request before moving on. The success handler reads
 * the first matching user's level. Only level 1 opens the staff-add page through SchemeUtil with
 * the mobile and closes this screen; other levels, or no match, end in a toast. mMobile is
 * refreshed by the text watcher on each edit and replaced with the trimmed text on tap, so the
 * request always sends the trimmed value. The loading view is shown before the request and hidden
 * in both the success and failure callbacks.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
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
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NNStaffMobileCheckAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    /**
     * Header title, written into the title text view in initViews.
     */
    private String mPageTitle = "输入员工手机号";
    private NNLoading layout_loading;
    private EditText input_mobile_edit_text;
    private TextView pub_right_title;
    /**
     * Latest text of the input; the watcher keeps it in step, and it is replaced by the trimmed
     * text when the next button is tapped.
     */
    private String mMobile;
    CommonDialog serviceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_mobile_check);
        initViews();
    }

    private void initViews() {
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        mTitle_layout = (LinearLayout) findViewById(R.id.title_layout);
        // The back button and title sit inside the shared title layout, so they are looked up from
        // that layout rather than from the whole content view.
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        input_mobile_edit_text = (EditText) findViewById(R.id.input_mobile_edit_text);
        input_mobile_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMobile = s.toString();
            }
        });

        pub_right_title = (TextView) findViewById(R.id.pub_right_title);
        // The right-hand title text acts as the next-step button, so it is made visible and routed
        // to onClick.
        pub_right_title.setText("下一步");
        pub_right_title.setVisibility(View.VISIBLE);
        pub_right_title.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    /**
     * Queries the user-by-mobile endpoint with the mobile as its only parameter; mobile is final
     * because the success callback reuses it for the navigation parameters.
     */
    private void requestMobileCheck(final String mobile) {
        NNRequestParams params = new NNRequestParams();
        params.put("mobile", mobile);
        layout_loading.setVisibility(View.VISIBLE);
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_CLIENT_SELECTS_MOBILE_FOR_USER(),
                params, new NNOkHttpResponseJsonHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        layout_loading.setVisibility(View.GONE);
                        // A null body hides the spinner and then stops, with no toast.
                        if (response == null) {
                            return;
                        }
                        int status = response.getIntValue("status");
                        String tip = response.getString("msg");
                        // The tip prefers msg and falls back to message when msg is missing or
                        // empty.
                        if (tip == null || tip.length() == 0) {
                            tip = response.getString("message");
                        }
                        // Both 0 and 200 count as success; any other status toasts the server tip,
                        // or the generic search-failed text when no tip was given.
                        if (status == 0 || status == 200) {
                            // The user list is read from top-level items first and, if that is
                            // absent or empty, from data.items.
                            JSONArray data = response.getJSONArray("items");
                            if (data == null || data.isEmpty()) {
                                JSONObject object = response.getJSONObject("data");
                                if (object != null) {
                                    data = object.getJSONArray("items");
                                }
                            }
                            if (data == null || data.isEmpty()) {
                                ToastUtil.show(NNStaffMobileCheckAty.this, "未找到该用户", Toast.LENGTH_LONG);
                            } else {
                                // Only the first item is checked; a null item maps to level -1 and
                                // so falls through to the not-found branch.
                                JSONObject item = data.getJSONObject(0);
                                int level = item == null ? -1 : item.getIntValue("level");
                                String company = item == null ? null : item.getString("company");
                                // Level decides the outcome: 0 means the user has not finished
                                // identity verification, above 1 means the user is already in a
                                // company, 1 opens the add page, and any negative value is treated
                                // as not found. Example: level 2 with company X shows the
                                // already-joined text naming X, and level 2 with an empty company
                                // shows the generic already-joined text.
                                if (level == 0) {
                                    ToastUtil.show(NNStaffMobileCheckAty.this, "该用户未完成身份认证，请完成后重新操作", Toast.LENGTH_LONG);
                                } else if (level > 1) {
                                    tip = company == null || company.length() == 0 ?
                                            "该用户已加入企业。" : "该用户已加入" + company + "。";
                                    ToastUtil.show(NNStaffMobileCheckAty.this, tip, Toast.LENGTH_LONG);
                                } else if (level == 1) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("mobile", mobile);
                                    // Passes the mobile to the staff-add scheme, then finishes
                                    // this screen so that going back from the next page does not
                                    // land here again.
                                    SchemeUtil.getInstance().initData(NNStaffMobileCheckAty.this,
                                            "niuniu://nn_staff_add_aty", params).schemeProcessing();
                                    NNStaffMobileCheckAty.this.finish();
                                } else {
                                    ToastUtil.show(NNStaffMobileCheckAty.this, "未找到该用户", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            if (tip == null || tip.length() == 0) {
                                tip = "搜索用户失败";
                            }
                            ToastUtil.show(NNStaffMobileCheckAty.this, tip, Toast.LENGTH_LONG);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                        layout_loading.setVisibility(View.GONE);
                        // Failure uses the same msg, then message, then default chain; a null
                        // errorResponse goes straight to the default text.
                        String tip = errorResponse == null ? null : errorResponse.getString("msg");
                        if (tip == null || tip.length() == 0) {
                            tip = errorResponse == null ? null : errorResponse.getString("message");
                        }
                        if (tip == null || tip.length() == 0) {
                            tip = "搜索用户失败";
                        }
                        ToastUtil.show(NNStaffMobileCheckAty.this, tip, Toast.LENGTH_LONG);
                    }
                });
    }

    private void showServiceDialog(CommonDialogInfo data) {
        if (isFinishing()) {
            return;
        }
        if (serviceDialog == null) {
            if (data == null) {
                return;
            }
            serviceDialog = new CommonDialog(this).setDialogContent(data);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_right_title:
                // Trims the text so surrounding spaces do not affect validation; a null field
                // yields an empty string.
                String mobile = input_mobile_edit_text == null ? "" : input_mobile_edit_text.getText().toString().trim();
                mMobile = mobile;
                if (InputUtil.isMobileValid(mobile)) {
                    requestMobileCheck(mMobile);
                } else {
                    ToastUtil.show(NNStaffMobileCheckAty.this, "请输入11位合法手机号", Toast.LENGTH_LONG);
                }
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }
}
