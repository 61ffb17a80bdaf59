/*
 * Shows the signed-in user's company membership. On each resume it fetches the company record
 * using the account token, stores it in mData, and setDataToViews switches between a filled
 * company layout and an empty layout with a single action button. Every registered view goes
 * through one onClick switch. It opens scheme URLs taken from mData, starts a phone call for tel:
 * schemes, or asks for confirmation before posting a quit request. The quit flow uses isShowDialog
 * so only one confirmation dialog is open at a time, and after a confirmed success it posts an
 * EventBus event and finishes.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNMyCompany;
import com.valvira.niuniuqiche.models.NNVerification;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for every tappable view, so all taps arrive in one
 * onClick and are told apart by view id.
 */
public class NNMyCompanyAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private LinearLayout mBackBtn;
    /**
     * Fixed title text that initView puts into the shared title bar.
     */
    private String mPageTitle="我的公司";
    private ExpandableLayout exLayout;
    private TextView mTipNotifyTv;
    private NNLoading progress;
    private NoScrollListView my_identity_lv;
    private NoScrollListView base_info_lv;
    private LinearLayout admin_section,super_layout;
    private TextView quit_company_tv;
    private TextView bl_left_tv, bl_right_tv, company_info_left_tv;
    /**
     * Reused on every load. It is cleared and refilled with at most two rows, company_name then
     * company_type, and a row is skipped when its field is null.
     */
    private List<NNVerification.BaseInfo> baseInfos;
    /**
     * The last record from a successful load. It stays null until the first success, and a failed
     * load leaves the previous value and the views as they were.
     */
    private NNMyCompany mData;
    private TextView bottom_msg;
    private LinearLayout empty_layout;
    private TextView verify_message;
    private TextView go_attestation;
    /**
     * Set from mData.button only in the no-company branch, and read when go_attestation is tapped.
     */
    private NNButton button;
    /**
     * True until the first onResume, so only the first load shows the loading view.
     */
    private boolean isFirst = true;
    /**
     * Stops a second quit dialog from stacking on the first. The cancel button, the confirm button
     * and the back key each reset it.
     */
    private boolean isShowDialog = false;
    private LinearLayout company_info_section;
    private View company_info_spacing;
    private View company_info_divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_my);
        // Created before any load so setDataToViews can clear and refill it without a null check.
        baseInfos = new ArrayList<>();
        initView();
    }

    /**
     * Binds the views and wires their clicks. company_info_section, its spacing, its divider and
     * company_info_left_tv are null-checked here and in setCompanyInfoVisibility, so a layout
     * without them does not crash.
     */
    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        super_layout = (LinearLayout) findViewById(R.id.super_layout);
        // Both the company layout and the empty layout start hidden, and the first successful
        // response decides which one is shown.
        super_layout.setVisibility(View.GONE);
        exLayout = (ExpandableLayout) findViewById(R.id.mc_tip_layout);
        mTipNotifyTv = (TextView) findViewById(R.id.tip_notify_tv);
        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        my_identity_lv = (NoScrollListView) findViewById(R.id.my_identity_lv);
        my_identity_lv.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color)));
        // A divider height of zero means the line-colored drawable is never drawn between rows.
        my_identity_lv.setDividerHeight(0);
        base_info_lv = (NoScrollListView) findViewById(R.id.base_info_lv);
        base_info_lv.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color)));
        base_info_lv.setDividerHeight(0);
        admin_section = (LinearLayout) findViewById(R.id.admin_section);
        admin_section.setOnClickListener(this);
        company_info_section = (LinearLayout) findViewById(R.id.company_info_section);
        company_info_spacing = findViewById(R.id.company_info_spacing);
        company_info_divider = findViewById(R.id.company_info_divider);
        if (company_info_section != null) {
            company_info_section.setOnClickListener(this);
        }

        bl_left_tv = (TextView) findViewById(R.id.bl_left_tv);
        bl_right_tv = (TextView) findViewById(R.id.bl_right_tv);
        company_info_left_tv = (TextView) findViewById(R.id.company_info_left_tv);
        if (company_info_left_tv != null) {
            company_info_left_tv.setText("公司信息");
        }
        bottom_msg = (TextView) findViewById(R.id.bottom_msg);
        bottom_msg.setOnClickListener(this);

        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        empty_layout.setVisibility(View.GONE);
        verify_message = (TextView) findViewById(R.id.verify_message);
        go_attestation = (TextView) findViewById(R.id.go_attestation);
        go_attestation.setOnClickListener(this);
        quit_company_tv = (TextView) findViewById(R.id.quit_company_tv);
        quit_company_tv.setOnClickListener(this);
    }

    /**
     * Opens the tip area when toggle is true and closes it otherwise. Does nothing if the
     * expandable view was not found.
     */
    public void setTipToggle(boolean toggle) {
        if(exLayout == null) return;
        if (toggle)
            exLayout.toggleOpen();
        else exLayout.toggleClose();
    }

    /**
     * Fills the screen from mData and returns with nothing changed when mData is null. With
     * has_company it shows the identity list, the base info rows, the admin row, the bottom
     * message and the tip. Without it, it shows the verify message and a styled action button.
     */
    private void setDataToViews() {
        if (mData == null) {
            return;
        }
        if (mData.has_company) {
            super_layout.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);

            if (mData.my_identity != null) {
                // If my_identity is null, no adapter is set here and any adapter from an earlier
                // load stays in place.
                my_identity_lv.setAdapter(new WNBaseAdapter<NNVerification.Employee>(NNMyCompanyAty.this,
                        mData.my_identity, R.layout.activity_company_user_item) {
                    @Override
                    public void convertView(WNViewHolder vh, NNVerification.Employee item, int position) {
                        RoundedImageView avatar = (RoundedImageView) vh.getView(R.id.cui_user_icon);
                        TextView title = (TextView) vh.getView(R.id.cui_user_name);
                        ImageUtils.getInstance().loadAvatar(mContext, item.avatar, avatar);
                        title.setText(convertString(item.name));
                    }
                });
            }
            if (mData.base_infos != null) {
                // Clearing first keeps repeated loads, one per resume, from adding duplicate rows.
                baseInfos.clear();
                if (mData.base_infos.company_name != null) {
                    baseInfos.add(mData.base_infos.company_name);
                }
                if (mData.base_infos.company_type != null) {
                    baseInfos.add(mData.base_infos.company_type);
                }
                base_info_lv.setAdapter(new WNBaseAdapter<NNVerification.BaseInfo>(NNMyCompanyAty.this,
                        baseInfos, R.layout.activity_company_info_item) {
                    @Override
                    public void convertView(WNViewHolder vh, NNVerification.BaseInfo item, int position) {
                        TextView title = (TextView) vh.getView(R.id.cui_company_title);
                        TextView value = (TextView) vh.getView(R.id.cui_company_value);
                        title.setText(convertString(item.title));
                        value.setText(convertString(item.value));
                    }
                });
            }
            if (mData.admin_section != null) {
                // Title and detail may hold HTML markup, so they are rendered through
                // Html.fromHtml.
                bl_left_tv.setText(Html.fromHtml(convertString(mData.admin_section.title)));
                bl_right_tv.setText(Html.fromHtml(convertString(mData.admin_section.detail)));
            } else {
                // Clears the admin text so nothing from an earlier load lingers when the section
                // is missing.
                bl_left_tv.setText("");
                bl_right_tv.setText("");
            }
            // Runs after the identity data is read. The company info section is shown only if some
            // identity name contains the administrator marker.
            updateCompanyInfoVisibility();
            // A null or empty bottom message hides the view, so a blank tappable row is never left
            // on screen.
            if (!TextUtils.isEmpty(mData.bottom_message)) {
                bottom_msg.setVisibility(View.VISIBLE);
                bottom_msg.setText(Html.fromHtml(mData.bottom_message));
            } else {
                bottom_msg.setText("");
                bottom_msg.setVisibility(View.GONE);
            }
            //显示提示语句
            if (!TextUtils.isEmpty(mData.tip_message)) {
                mTipNotifyTv.setText(mData.tip_message);
                // Opens the tip 500 ms after the views are filled. Each successful load that
                // carries a tip posts another call, so the tip opens again on every resume.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTipToggle(true);
                    }
                }, 500);
            }
        } else {
            super_layout.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
            // Users without a company never see the company info section.
            setCompanyInfoVisibility(View.GONE);
            verify_message.setText(convertString(mData.verify_message));
            button = mData.button;
            if (button != null) {
                go_attestation.setText(convertString(button.getText()));
                // Maps the button's style to an NNButtons entry. An unknown style gives null, and
                // the button then keeps its layout background and text color.
                NNContract.NNButtons btn = NNContract.NNButtons.getBtn(button.getStyle());
                if (btn != null) {
                    go_attestation.setBackgroundResource(btn.btnBg);
                    ColorStateList textColor = this.getResources().getColorStateList(btn.textColor);
                    if (textColor != null) {
                        go_attestation.setTextColor(textColor);
                    }
                }
            }


        }


    }

    /**
     * Loads the user's company. showProgress chooses whether the loading view is shown. On failure only the
     * loading view is hidden, and the previous mData and views stay as they were.
     */
    private void requestCompany(boolean showProgress) {
        // The loading view appears only when the caller asks for it. Both callbacks hide it again.
        if (showProgress) {
            progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // The response is parsed through the TypeReference into Result<NNMyCompany>, and onSuccess
        // receives the NNMyCompany inside it.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_COMPANIES_MY_COMPANY(), params, new NNOkHttpResponseHandler<NNMyCompany>(new TypeReference<Result<NNMyCompany>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNMyCompany data) {
                // The loading view is hidden before the screen is filled.
                progress.setVisibility(View.GONE);
                mData = data;
                setDataToViews();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int type, String content) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZhugeIOHelper.track("我的公司PV");
        // Refetches every time the activity resumes, for example after coming back from a screen
        // opened by a scheme tap. Only the first fetch shows the loading view.
        requestCompany(isFirst);
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_attestation:
                // Does nothing until a load without a company has set button with a non-empty URL.
                if (button != null && !TextUtils.isEmpty(button.getUrl())) {
                    SchemeUtil.getInstance().initData(NNMyCompanyAty.this, button.getUrl()).schemeProcessing();
                }
                break;

            case R.id.quit_company_tv:
                showQuitDialog();
                break;
            case R.id.admin_section:
                // Until a successful load arrives, or when the section or its schema_url is
                // missing, the tap is ignored.
                if (mData != null && mData.admin_section != null) {
                    if (!TextUtils.isEmpty(mData.admin_section.schema_url)) {
                        SchemeUtil.getInstance().initData(NNMyCompanyAty.this, mData.admin_section.schema_url).schemeProcessing();
                    }
                }
                break;
            case R.id.bottom_msg:
                if (mData != null) {
                    String scheme = mData.bottom_scheme;
                    if (!TextUtils.isEmpty(scheme)) {
                        // A tel: scheme places a call; any other scheme goes to SchemeUtil.
                        // Example: "tel:12345" splits on ':' into ["tel", "12345"], so the number
                        // is "12345". A bare "tel:" splits to ["tel"] because Java drops trailing
                        // empty strings, so the length is 1 and nothing happens.
                        if(scheme.startsWith("tel:")){
                            //call
                            String[] separated = scheme.split(":");
                            if (separated.length > 1) {
                                String number = separated[1];
                                // The user id is turned into a String by concatenating it with an
                                // empty string.
                                MobileTransaction.CallMobile(NNMyCompanyAty.this, AccountUtil.getUserId() + "", AccountUtil.getMobile(), "-1", "-1", number, false);
                            }
                        } else
                            SchemeUtil.getInstance().initData(NNMyCompanyAty.this, scheme).schemeProcessing();
                    }
                }
                break;
            case R.id.company_info_section:
                // Uses a fixed scheme rather than one from mData, so it works before any load. The
                // section itself is visible only for users whose identity is administrator.
                SchemeUtil.getInstance().initData(NNMyCompanyAty.this, "niuniu://2103").schemeProcessing();
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Decides the company info visibility from the identity names, skipping null employees and
     * empty names. Example: names ["员工", "超级管理员"] make the second one match, so the section is
     * shown. A null or empty list leaves hasAdmin false, which hides it.
     */
    private void updateCompanyInfoVisibility() {
        boolean hasAdmin = false;
        if (mData != null && mData.my_identity != null) {
            for (NNVerification.Employee employee : mData.my_identity) {
                String name = employee == null ? null : employee.name;
                if (!TextUtils.isEmpty(name) && name.contains("管理员")) {
                    hasAdmin = true;
                    break;
                }
            }
        }
        setCompanyInfoVisibility(hasAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies one visibility to the spacing, the section and the divider together, skipping any
     * that were not found.
     */
    private void setCompanyInfoVisibility(int visibility) {
        if (company_info_spacing != null) {
            company_info_spacing.setVisibility(visibility);
        }
        if (company_info_section != null) {
            company_info_section.setVisibility(visibility);
        }
        if (company_info_divider != null) {
            company_info_divider.setVisibility(visibility);
        }
    }

    /**
     * Shows a cancel/confirm dialog only when none is already open. Confirming dismisses the
     * dialog before the quit request starts.
     */
    public void showQuitDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText("确定退出公司？");
            dialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    isShowDialog = false;
                    sDialog.dismiss();
                    requestQuitCompany();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Resets the guard once per back press, because repeat events are ignored.
                    // Returning false leaves the key unconsumed, so the dialog's own back handling
                    // still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Posts the quit request with the account token. The screen closes only when the JSON has
     * status 200 and notice exactly "success". Any other reply, or a failure, just hides the
     * loading view and leaves the user on this screen.
     */
    private void requestQuitCompany() {
        progress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPANIES_QUIT(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Calls the base handler first, so its own handling of the response runs before
                // the check here.
                super.onSuccess(statusCode, response);
                progress.setVisibility(View.GONE);
                int status = response.getIntValue("status");
                String message = response.getString("notice");

                if (status == 200 && message.equals("success")) {
                    // The event is posted before finish, so subscribers learn about the quit while
                    // this screen is still closing.
                    EventBus.getDefault().post(new NNEventType.NNInfoUploadEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                super.onFailure(statusCode, error_msg, throwable);
                // The failure path, like a rejected reply, only hides the loading view.
                progress.setVisibility(View.GONE);
            }
        });
    }

}
