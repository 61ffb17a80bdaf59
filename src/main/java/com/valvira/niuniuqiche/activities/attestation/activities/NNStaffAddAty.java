/*
 * Drives a screen that adds one user, picked by a mobile number from the launching URI, through
 * two server calls. onCreate reads the number, binds the views and then sends the start request.
 * Its AddStaffStart result is kept in a field and rendered: it sets the nav buttons, the tip, the
 * user card, whether the verification code row and its counter appear, and whether the name can be
 * edited. The code button asks for a code for the same number. Submit posts the user id from that
 * stored result, so nothing can be submitted until the start request has returned a user. A
 * successful add posts an EventBus event and closes the screen.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNUserInfoCellFollowView;
import com.valvira.niuniuqiche.models.AddStaffStart;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.CountDownTimerUtils;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

/**
 * Activity that adds a user as staff. The target mobile comes from the launching URI's "mobile"
 * query parameter; a start request loads what to show, and submit sends the found user's id,
 * with the typed code and name where the start response asks for them.
 */
public class NNStaffAddAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1, common_right_title2;

    private NNLoading layout_loading;

    private NNUserInfoCellFollowView user_person_layout;

    private LinearLayout layout_mobile;

    private LinearLayout layout_valid_code;

    private LinearLayout layout_user_name;

    private TextView text_mobile;
    private EditText edit_valid_code;
    private EditText edit_user_name;
    private TextView btn_valid_code;

    /**
     * Created only in renderViews when the start response needs a code, so it stays null before
     * that response or when no code is needed, and requestValidCodes then skips starting it.
     */
    private CountDownTimerUtils countDownTimerUtils;

    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private TextView btn_submit;
    private View space_after_user;
    /**
     * Taken from the launching URI in initData; it stays null when the activity starts without
     * data, and then requestStart sends nothing.
     */
    private String mobile;
    /**
     * Start response kept for submit: need_valid_code and staff_name_can_edit decide which typed
     * fields go along, and user.id is the id sent; null until requestStart succeeds.
     */
    private AddStaffStart addStaffStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        // initData must run before initViews, which shows the mobile it reads, and both must run
        // before requestStart, whose callbacks touch the bound views.
        initData();
        initViews();

        requestStart();
    }

    private void initData() {
        if (getIntent().getData() != null) {
            // Only this query parameter is read; a URI without it leaves mobile null.
            mobile = getIntent().getData().getQueryParameter("mobile");
        }
    }

    /**
     * Binds views and wires clicks; the fixed title set here is replaced by the nav title once the
     * start response arrives with a nav.
     */
    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("添加员工");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);


        user_person_layout = (NNUserInfoCellFollowView) findViewById(R.id.user_person_layout);

        layout_mobile = (LinearLayout) findViewById(R.id.layout_mobile);
        layout_valid_code = (LinearLayout) findViewById(R.id.layout_valid_code);
        layout_user_name = (LinearLayout) findViewById(R.id.layout_user_name);

        text_mobile = (TextView) findViewById(R.id.text_mobile);
        text_mobile.setText(convertString(mobile));
        edit_valid_code = (EditText) findViewById(R.id.edit_valid_code);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        btn_valid_code = (TextView) findViewById(R.id.btn_valid_code);
        btn_valid_code.setOnClickListener(this);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        space_after_user = findViewById(R.id.space_after_user);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_layout:
                this.finish();
                break;
            // Both nav buttons carry the scheme_url that renderNav stored as their tag; any
            // exception from the cast or from SchemeUtil is caught and printed, so a bad scheme
            // does not end the screen.
            case R.id.common_right_title1:
                try {
                    String scheme = (String) view.getTag();
                    SchemeUtil.getInstance().initData(this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String scheme = (String) view.getTag();
                    SchemeUtil.getInstance().initData(this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_valid_code:
                // Requests a code for the URI mobile, not for anything typed; the type value is
                // passed through as given.
                requestValidCodes(mobile, "13");
                break;

            case R.id.btn_submit:
                // checkSubmit(true) shows a toast and stops when no user id is known, for example
                // when the start request failed or returned no user.
                if (checkSubmit(true)) {
                    requestAddStaff();
                }
                break;
        }
    }

    private void requestStart() {
        // Without a mobile the start request is skipped, addStaffStart stays null, and every
        // submit ends in the not-found toast.
        if (TextUtils.isEmpty(mobile)) return;
        layout_loading.setVisibility(View.VISIBLE, true);
        layout_loading.setTip("");

        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("mobile", mobile);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANIES_ADD_STAFF_START(), nnRequestParams,
                new NNOkHttpResponseHandler<AddStaffStart>(new TypeReference<Result<AddStaffStart>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, AddStaffStart data) {
                        layout_loading.setVisibility(View.GONE);
                        // Stored before rendering, so later submits read the same response that
                        // was shown.
                        addStaffStart = data;
                        renderViews(addStaffStart);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                        // super.onFailure runs the handler's default failure handling before the
                        // loading view is hidden.
                        super.onFailure(statusCode, throwable, errorCode, errorMessage);
                        layout_loading.setVisibility(View.GONE);
                    }
                });
    }

    private boolean checkSubmit(boolean isTipShow) {
        // getSubmitUserId maps a missing response or user to 0, so any id of 0 or below counts as
        // not found; isTipShow only controls the toast.
        int userId = getSubmitUserId();
        if (userId <= 0) {
            if (isTipShow) {
                ToastUtil.show(NNStaffAddAty.this, "未找到该用户", Toast.LENGTH_LONG);
            }
            return false;
        }
        return true;
    }

    private void requestValidCodes(String mobile, String submitType) {
        // Returns without a request when checkNetAndTip reports true, and also when the mobile is
        // empty.
        if (NetworkUtils.checkNetAndTip(NNStaffAddAty.this))
            return;
        if (TextUtils.isEmpty(mobile))
            return;
        if (layout_loading != null) {
            layout_loading.setTip("正在获取验证码");
            layout_loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("mobile", mobile);
        nnRequestParams.put("type", submitType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), nnRequestParams,
                new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Object data) {
                        if (layout_loading != null) {
                            layout_loading.setVisibility(View.GONE);
                        }
                        ToastUtil.show(NNStaffAddAty.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT);
                        // Null until a start response that needs a code arrives, so the counter
                        // only starts on screens that show the code row.
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        if (edit_valid_code != null) {
                            // The code box is cleared and focused for the new code.
                            edit_valid_code.setText("");
                            InputUtil.showSoftInputFromWindow(NNStaffAddAty.this, edit_valid_code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                        if (layout_loading != null) {
                            layout_loading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Repeats the network, response and user id checks because it reads the start flags below; a
     * null addStaffStart would otherwise only give an id of 0.
     */
    private void requestAddStaff() {
        if (NetworkUtils.checkNetAndTip(NNStaffAddAty.this))
            return;
        if (addStaffStart == null) return;
        int userId = getSubmitUserId();
        if (userId <= 0) {
            ToastUtil.show(NNStaffAddAty.this, "未找到该用户", Toast.LENGTH_LONG);
            return;
        }
        if (layout_loading != null) {
            layout_loading.setTip("正在提交");
            layout_loading.setVisibility(View.VISIBLE);
        }
        NNRequestParams nnRequestParams = new NNRequestParams();
        try {
            // The typed code and name go along when the start response asked for a code or let the
            // name be edited.
            nnRequestParams.put("user_id", userId);
            if (addStaffStart.need_valid_code) {
                nnRequestParams.put("valid_code", edit_valid_code.getText().toString());
            }
            if (addStaffStart.staff_name_can_edit) {
                nnRequestParams.put("staff_name", edit_user_name.getText().toString());
            }
        } catch (Exception e) {
            return;
        }

        NNOkHttpClient.instance().postWithoutEncode(NNOkHttpClient.API_CLIENT_COMPANIES_ADD_USER(), nnRequestParams,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responseString) {
                        if (layout_loading != null) {
                            layout_loading.setVisibility(View.GONE);
                        }
                        // The message comes from "msg", falling back to "message", and is used as
                        // the toast text on both outcomes.
                        String msg = responseString == null ? null : responseString.getString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = responseString == null ? null : responseString.getString("message");
                        }

                        // without a body, the HTTP status code is checked instead
                        int status = responseString == null ? statusCode : responseString.getIntValue("status");
                        // Success is status 0 or 200; fastjson's getIntValue gives 0 for a missing
                        // key, so a body with no status counts as success. Example:
                        // {"status":1,"msg":"x"} shows x and keeps the screen open.
                        if (status != 0 && status != 200) {
                            ToastUtil.show(NNStaffAddAty.this, TextUtils.isEmpty(msg) ? "添加员工失败" : msg, Toast.LENGTH_LONG);
                        } else {
                            try {
                                // The event is posted on the default EventBus before finish(); the
                                // message toast appears only when the text is non-empty.
                                EventBus.getDefault().post(new NNEventType.NNAddStaffSuccessEvent());
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(NNStaffAddAty.this, msg, Toast.LENGTH_SHORT);
                                }
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject responseString) {
                        if (layout_loading != null) {
                            layout_loading.setVisibility(View.GONE);
                        }
                        // Same msg-then-message fallback as onSuccess, with the fixed failure text
                        // when both are empty.
                        String msg = responseString == null ? null : responseString.getString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = responseString == null ? null : responseString.getString("message");
                        }
                        ToastUtil.show(NNStaffAddAty.this, TextUtils.isEmpty(msg) ? "添加员工失败" : msg, Toast.LENGTH_LONG);
                    }
                });
    }

    private int getSubmitUserId() {
        // Returns 0 when there is no start response or it has no user, which callers treat as not
        // found.
        return addStaffStart == null || addStaffStart.user == null ? 0 : addStaffStart.user.id;
    }

    private void renderViews(AddStaffStart addStaffStart) {
        // The parameter shadows the field; requestStart passes the field, so both are the same
        // object.
        if (addStaffStart == null) return;

        renderNav(addStaffStart.nav);

        if (addStaffStart.top_tip_info == null || TextUtils.isEmpty(addStaffStart.top_tip_info.text)) {
            layout_top_tip.setVisibility(View.GONE);
        } else {
            layout_top_tip.setVisibility(View.VISIBLE);
            text_top_tip.setText(convertString(addStaffStart.top_tip_info.text));
            // The tip width budget is the screen width less 14+8+14 = 36 passed through dip2px.
            // For example, at 1080 px with 36 dp becoming 108 px, the budget is 972 px, and the
            // text size is set between 14 and 12 to fit it.
            int maxWidth = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 14 + 8 + 14);
            ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, maxWidth);
        }

        if (addStaffStart.user == null) {
            user_person_layout.setVisibility(View.GONE);
            space_after_user.setVisibility(View.GONE);
        } else {
            user_person_layout.setVisibility(View.VISIBLE);
            space_after_user.setVisibility(View.VISIBLE);
            user_person_layout.renderDataToView(addStaffStart.user);
        }

        if (addStaffStart.need_valid_code) {
            layout_valid_code.setVisibility(View.VISIBLE);
            // A new counter is made on each render that needs a code; it is bound to the code
            // button with arguments 60000 and 1000.
            countDownTimerUtils = new CountDownTimerUtils(btn_valid_code, 60 * 1000, 1000);
        } else {
            layout_valid_code.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(addStaffStart.staff_name)) {
            edit_user_name.setText(convertString(addStaffStart.staff_name));
            // The prefill puts the cursor after the name; an empty name leaves whatever the field
            // held.
            edit_user_name.setSelection(addStaffStart.staff_name.length());
        }
        // The editable flag also sets the row background, nnc_FFFFFF when editable and nnc_F9F8F7
        // when locked; requestAddStaff sends the typed name only when editable.
        if (addStaffStart.staff_name_can_edit) {
            layout_user_name.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
            edit_user_name.setEnabled(true);
        } else {
            layout_user_name.setBackgroundColor(getResources().getColor(R.color.nnc_F9F8F7));
            edit_user_name.setEnabled(false);
        }
    }

    private void renderNav(NNCommonNav nav) {
        // A null nav leaves the fixed title and both buttons as laid out.
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean btn_left = null;
            NNCommonNav.ButtonBean btn_right = null;
            // Button 0 fills common_right_title1 and button 1 fills common_right_title2; further
            // buttons are ignored, and an absent one hides its view.
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                btn_left = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    btn_right = nav.buttons.get(1);
                }
            }

            if (btn_left != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(btn_left.text));
                // The scheme_url is kept in the tag for onClick to read.
                common_right_title1.setTag(btn_left.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (btn_right != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(btn_right.text));
                common_right_title2.setTag(btn_right.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }

            // Re-fits the title after button visibility changes, since the width of the right side
            // depends on them.
            resetNavigationBarTitle();
        }
    }

    private void resetNavigationBarTitle() {
        int leftWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes an unspecified spec of size 0, which gives each side its
            // natural width.
            common_back_layout.measure(0, 0);
            leftWidth = common_back_layout.getMeasuredWidth();
        }
        int rightWidth = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            // The title width leaves room for the wider side on both edges so the title stays
            // centred. For example, a screen of 1080 with back 120 and right 200 gives 1080 -
            // 2*200 = 680, and the text is sized between 17 and 14 to fit.
            int maxTitleWidth = ViewUtils.getScreenWidthPixels(this) - 2 * (rightWidth > leftWidth ? rightWidth : leftWidth);
            common_title_text.getLayoutParams().width = maxTitleWidth;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, maxTitleWidth);
        }
    }
}
