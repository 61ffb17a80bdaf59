/*
 * Shows the user's membership in a company: every resume fetches the company info, fills two small
 * lists (role with avatar, then company name and type), and switches the action rows on whether
 * the role is 3. initView seeds "--" placeholder rows and the non-role-3 action layout, so the
 * screen has content before the first response arrives. The bind methods store the scheme strings
 * that onClick later opens. The quit row asks for confirmation in a dialog, then posts the quit
 * request and closes the screen on a success reply.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNMyCompanyInfoAty extends NNBaseActivity implements View.OnClickListener {

    private static final String SCHEMA_STAFF_MANAGEMENT = "niuniu://44";

    /**
     * Backing lists for the two list views; applyCompanyInfo clears and refills them in place,
     * then builds new adapters over them.
     */
    private final List<IdentityItem> identityItems = new ArrayList<>();
    private final List<DisplayItem> baseInfoItems = new ArrayList<>();

    private LinearLayout titleLayout;
    private LinearLayout superLayout;
    private LinearLayout backBtn;
    private TextView titleText;
    private ExpandableLayout tipLayout;
    private TextView tipNotifyTv;
    private NNLoading progress;
    private NoScrollListView myIdentityLv;
    private NoScrollListView baseInfoLv;
    private LinearLayout actionSection;
    private LinearLayout companyInfoSection;
    private View companyInfoDivider;
    private View adminSectionSpacing;
    private TextView actionTitleTv;
    private TextView companyInfoTitleTv;
    private LinearLayout cancelActionSection;
    private TextView cancelActionTitleTv;
    private TextView quitCompanyTv;
    /**
     * Set by bindActionSection and read by onClick; companyInfoSchema stays null unless the role
     * is 3, so a tap on that row does nothing.
     */
    private String actionSchema;
    private String companyInfoSchema;
    /**
     * Becomes true only after a successful response, and is never reset here; onResume passes its
     * negation, so the loading view shows until the first success and later refreshes are silent.
     */
    private boolean hasLoadedCompanyInfo = false;
    /**
     * Keeps a second quit dialog from opening on repeated taps; cancel, confirm and the back key
     * each clear it again.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_my_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets role changes made on screens opened from here show up on
        // return.
        requestCompanyInfo(!hasLoadedCompanyInfo);
    }

    private void initView() {
        titleLayout = (LinearLayout) findViewById(R.id.cu_title_layout);
        backBtn = (LinearLayout) titleLayout.findViewById(R.id.pub_title_back_btn);
        titleText = (TextView) titleLayout.findViewById(R.id.pub_title_text);
        backBtn.setOnClickListener(this);
        titleText.setText("我的公司");

        superLayout = (LinearLayout) findViewById(R.id.super_layout);
        tipLayout = (ExpandableLayout) findViewById(R.id.mc_tip_layout);
        tipNotifyTv = (TextView) findViewById(R.id.tip_notify_tv);
        progress = (NNLoading) findViewById(R.id.progress);
        myIdentityLv = (NoScrollListView) findViewById(R.id.my_identity_lv);
        baseInfoLv = (NoScrollListView) findViewById(R.id.base_info_lv);
        actionSection = (LinearLayout) findViewById(R.id.admin_section);
        companyInfoSection = (LinearLayout) findViewById(R.id.company_info_section);
        companyInfoDivider = findViewById(R.id.company_info_divider);
        adminSectionSpacing = findViewById(R.id.admin_section_spacing);
        actionTitleTv = (TextView) findViewById(R.id.bl_left_tv);
        companyInfoTitleTv = (TextView) findViewById(R.id.company_info_left_tv);
        cancelActionSection = (LinearLayout) findViewById(R.id.cancel_admin_section);
        cancelActionTitleTv = (TextView) findViewById(R.id.cancel_admin_left_tv);
        quitCompanyTv = (TextView) findViewById(R.id.quit_company_tv);

        actionSection.setOnClickListener(this);
        companyInfoSection.setOnClickListener(this);
        cancelActionSection.setOnClickListener(this);
        quitCompanyTv.setOnClickListener(this);

        // A height of 0 keeps the divider from taking any space, even though a drawable is set.
        myIdentityLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        myIdentityLv.setDividerHeight(0);
        baseInfoLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        baseInfoLv.setDividerHeight(0);

        // Placeholder rows, so both lists render "--" before the network answers or when a request
        // fails.
        identityItems.add(new IdentityItem("--", null));
        baseInfoItems.add(new DisplayItem("公司名称", "--"));
        baseInfoItems.add(new DisplayItem("公司类型", "--"));

        bindIdentityItems();
        bindBaseInfoItems();
        // Starts in the same state that applyCompanyInfo sets for any role other than 3.
        bindActionSection("申请管理员", "niuniu://2102");
        bindCompanyInfoSection(false);
    }

    private void requestCompanyInfo(boolean showProgress) {
        if (showProgress) {
            progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_CLIENT_MY_COMPANY(), params, new NNOkHttpResponseJsonHandler(true) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                progress.setVisibility(View.GONE);
                if (isSuccessResponse(response)) {
                    hasLoadedCompanyInfo = true;
                    // A successful response sets the flag before the data is applied, so the next
                    // resume won't show the loading view.
                    applyCompanyInfo(extractPayload(response));
                } else {
                    String message = getResponseMessage(response, "获取公司信息失败");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(NNMyCompanyInfoAty.this, message, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                progress.setVisibility(View.GONE);
                // The message is chosen in this order: "message" or "msg" from errorResponse, then
                // the exception text, then the fixed default. If errorResponse is null and the
                // exception has no message, the result is null and no toast appears.
                String message = getResponseMessage(errorResponse, e != null ? e.getMessage() : "获取公司信息失败");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(NNMyCompanyInfoAty.this, message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Returns the nested "data" object when there is one, otherwise the whole response, so both
     * wrapped and bare payloads reach applyCompanyInfo.
     */
    private JSONObject extractPayload(JSONObject response) {
        if (response == null) {
            return null;
        }

        JSONObject data = response.getJSONObject("data");
        return data != null ? data : response;
    }

    /**
     * Either convention counts as success: "code" equal to 0 or "status" equal to 200. A missing
     * "code" reads as 0 only when "status" is also absent, so a bare payload is still success.
     */
    private boolean isSuccessResponse(JSONObject response) {
        if (response == null) {
            return false;
        }

        int code = response.getIntValue("code");
        int status = response.getIntValue("status");
        // Examples: {"status":500} gives false; {"code":0,"status":500} gives true through code;
        // {"code":1,"status":200} gives true through status.
        if (!response.containsKey("code") && response.containsKey("status")) {
            return status == 200;
        }
        return code == 0 || status == 200;
    }

    /**
     * Tries "message" first, then "msg"; empty strings count as absent, and the default is used
     * when neither has text.
     */
    private String getResponseMessage(JSONObject response, String defaultMessage) {
        if (response == null) {
            return defaultMessage;
        }

        String message = response.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = response.getString("msg");
        }
        return !TextUtils.isEmpty(message) ? message : defaultMessage;
    }

    /**
     * Tolerates a null payload: the name and type show "--", role 0 shows "--", and the non-role-3
     * action layout is bound.
     */
    private void applyCompanyInfo(JSONObject payload) {
        if (superLayout != null) {
            superLayout.setVisibility(View.VISIBLE);
        }

        String name = payload != null ? payload.getString("name") : null;
        String avatarUrl = null;
        JSONObject avatar = payload != null ? payload.getJSONObject("avatar") : null;
        if (avatar != null) {
            avatarUrl = avatar.getString("image_url");
        }
        // Missing keys read as 0, which getCompanyLevelText and getCompanyRoleText both turn into
        // "--".
        int companyLevel = payload != null ? payload.getIntValue("level") : 0;
        int companyRole = payload != null ? payload.getIntValue("company_role") : 0;

        identityItems.clear();
        identityItems.add(new IdentityItem(getCompanyRoleText(companyRole), avatarUrl));

        baseInfoItems.clear();
        baseInfoItems.add(new DisplayItem("公司名称", getDisplayText(name)));
        baseInfoItems.add(new DisplayItem("公司类型", getCompanyLevelText(companyLevel)));

        // Role 3 gets the staff-management action, the company-info row and the cancel row; every
        // other role gets the apply action with those two rows hidden.
        if (companyRole == 3) {
            bindActionSection("员工管理", SCHEMA_STAFF_MANAGEMENT);
            bindCompanyInfoSection(true);
            bindCancelActionSection(true);
        } else {
            bindActionSection("申请管理员", "niuniu://2102");
            bindCompanyInfoSection(false);
            bindCancelActionSection(false);
        }
        if (tipNotifyTv != null) {
            tipNotifyTv.setText("您当前加入的公司信息如下");
        }
        if (tipLayout != null) {
            tipLayout.toggleOpen();
        }

        // Rebinding creates fresh adapters over the refilled lists, so the views pick up the new
        // rows.
        bindIdentityItems();
        bindBaseInfoItems();
    }

    private void bindIdentityItems() {
        // Each call installs a new adapter; an empty role name renders as "--", and the avatar URL
        // may be null (for example on the placeholder row).
        myIdentityLv.setAdapter(new WNBaseAdapter<IdentityItem>(this, identityItems, R.layout.activity_company_user_item) {
            @Override
            public void convertView(WNViewHolder viewHolder, IdentityItem item, int position) {
                RoundedImageView userIcon = (RoundedImageView) viewHolder.getView(R.id.cui_user_icon);
                TextView userName = (TextView) viewHolder.getView(R.id.cui_user_name);
                ImageUtils.getInstance().loadAvatar(mContext, item.avatarUrl, userIcon);
                userName.setText(getDisplayText(item.roleName));
            }
        });
    }

    private void bindBaseInfoItems() {
        baseInfoLv.setAdapter(new WNBaseAdapter<DisplayItem>(this, baseInfoItems, R.layout.activity_company_info_item) {
            @Override
            public void convertView(WNViewHolder viewHolder, DisplayItem item, int position) {
                TextView title = (TextView) viewHolder.getView(R.id.cui_company_title);
                TextView value = (TextView) viewHolder.getView(R.id.cui_company_value);
                // Both strings arrive ready to display: value is already passed through
                // getDisplayText, getCompanyLevelText or the "--" placeholder.
                title.setText(item.title);
                value.setText(item.value);
            }
        });
    }

    /**
     * The row is made visible for every title. A title equal to "申请管理员" gets the nnc_text_FF8500
     * color and any other title gets nnc_text_030303.
     */
    private void bindActionSection(String title, String schema) {
        actionSchema = schema;
        if (actionTitleTv != null) {
            actionTitleTv.setText(title);
            actionTitleTv.setTextColor("申请管理员".equals(title) ? getResources().getColor(R.color.nnc_text_FF8500)
                    : getResources().getColor(R.color.nnc_text_030303));
        }
        if (actionSection != null) {
            actionSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, the row and its divider are shown and the row gets its scheme. With false, both
     * are hidden and the scheme is cleared, so a stale scheme from an earlier role can't be
     * opened.
     */
    private void bindCompanyInfoSection(boolean afterAction) {
        companyInfoSchema = afterAction ? "niuniu://2103" : null;
        if (companyInfoTitleTv != null) {
            companyInfoTitleTv.setText("公司信息");
            companyInfoTitleTv.setTextColor(getResources().getColor(R.color.nnc_text_030303));
        }
        if (companyInfoDivider != null) {
            companyInfoDivider.setVisibility(afterAction ? View.VISIBLE : View.GONE);
        }
        if (companyInfoSection != null) {
            companyInfoSection.setVisibility(afterAction ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only visibility depends on show; the text and color are reapplied on every call.
     */
    private void bindCancelActionSection(boolean show) {
        if (adminSectionSpacing != null) {
            adminSectionSpacing.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (cancelActionSection != null) {
            cancelActionSection.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (cancelActionTitleTv != null) {
            cancelActionTitleTv.setText("取消管理员");
            cancelActionTitleTv.setTextColor(getResources().getColor(R.color.nnc_text_FF8500));
        }
    }

    /**
     * Null and empty values both render as "--".
     */
    private String getDisplayText(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pub_title_back_btn) {
            finish();
        } else if (view.getId() == R.id.admin_section) {
            if (!TextUtils.isEmpty(actionSchema)) {
                SchemeUtil.getInstance().initData(this, actionSchema).schemeProcessing();
            }
        } else if (view.getId() == R.id.company_info_section) {
            if (!TextUtils.isEmpty(companyInfoSchema)) {
                SchemeUtil.getInstance().initData(this, companyInfoSchema).schemeProcessing();
            }
        } else if (view.getId() == R.id.cancel_admin_section) {
            // The cancel row needs no stored scheme, because it is visible only in the role-3
            // layout.
            SchemeUtil.getInstance().initData(this, "niuniu://2102?manager_action=cancel").schemeProcessing();
        } else if (view.getId() == R.id.quit_company_tv) {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog =
                    new SweetAlertDialog(NNMyCompanyInfoAty.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("提示")
                            .setContentText("确定退出公司？");
            sweetAlertDialog.setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            requestQuitCompany();
                        }
                    });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event clears the flag. Returning false leaves the
                    // dialog's own back handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();
        }
    }

    private void requestQuitCompany() {
        progress.setVisibility(View.VISIBLE, false);

        NNRequestParams params = new NNRequestParams();
        // Unlike the company-info request, the quit request sends the account token explicitly.
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPANIES_QUIT(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                progress.setVisibility(View.GONE);
                // The screen closes only when status is 200 and notice is "success"; any other
                // reply just hides the loading view and keeps the screen open.
                int status = response.getIntValue("status");
                String notice = response.getString("notice");
                if (status == 200 && "success".equals(notice)) {
                    // The event is posted before finish so that subscribers can refresh after the
                    // user leaves the company.
                    EventBus.getDefault().post(new NNEventType.NNInfoUploadEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                // On failure only the loading view is hidden; the screen stays as it was.
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Levels 2, 3 and 4 map to fixed type labels; 0 (a missing key), 1 and any other value show
     * "--".
     */
    private String getCompanyLevelText(int level) {
        switch (level) {
            case 2:
                return "资源公司";
            case 3:
                return "综合展厅";
            case 4:
                return "4S店";
            default:
                return "--";
        }
    }

    /**
     * Role 3 maps to the administrator label and role 1 to the staff label; anything else,
     * including a missing key read as 0, shows "--".
     */
    private String getCompanyRoleText(int role) {
        if (role == 3) {
            return "管理员";
        }
        if (role == 1) {
            return "普通员工";
        }
        return "--";
    }

    /**
     * One row in the identity list: the role text plus an avatar URL that may be null.
     */
    private static class IdentityItem {
        final String roleName;
        final String avatarUrl;

        IdentityItem(String roleName, String avatarUrl) {
            this.roleName = roleName;
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * One title/value row in the base-info list.
     */
    private static class DisplayItem {
        final String title;
        final String value;

        DisplayItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }
}
