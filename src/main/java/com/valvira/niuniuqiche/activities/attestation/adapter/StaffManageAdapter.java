/*
 * Binds each NNStaff row to a list item that shows the name, an HTML description, an optional
 * join-request label and the mobile text, plus up to three action buttons built from the staff's
 * button list. A button whose url is "remove", "reject" or "approve" opens a confirmation dialog,
 * and any other non-empty url goes to SchemeUtil. Confirming the dialog posts to one of three
 * server endpoints. Progress and results reach the hosting screen only as EventBus
 * NNStaffManageEvent strings: show and hide loading, APPROVE_JOIN, REJECT_JOIN and QUIT_COMPANY.
 * The host must subscribe to these to refresh its list.
 */
package com.valvira.niuniuqiche.activities.attestation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNStaff;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.util.List;

public class StaffManageAdapter extends WNBaseAdapter<NNStaff> {
    /**
     * Built once in the constructor and shared by every action button: 75×26 dp with a 10 dp left
     * margin.
     */
    private LinearLayout.LayoutParams btnLayoutParams;
    private TextView btn;
    private NNContract.NNButtons btnStyle;
    /**
     * Keeps a second confirmation dialog from opening while one is up. It is set when a dialog is
     * shown and cleared by cancel, by confirm, or by the back key.
     */
    private boolean isShowDialog = false;
    /**
     * 当前员工的操作按钮
     */
    private List<NNButton> btns;
    private NNButton nnButton;
    private String is_findcar_auction;
    private List<Object> mStaffs;
    private int clickIndex = -1;
    private int clickPostId = -1;
    /**
     * Action keys compared with a button's url to pick the dialog, then with the dialog type to
     * pick which request to send on confirm.
     */
    private final String REMOVE = "remove";
    private final String REJECT = "reject";
    private final String APPROVE = "approve";

    public StaffManageAdapter(Context context, List<Object> dataList, int layoutId) {
        super(context, dataList, layoutId);
        mStaffs = dataList;

        // Sizes are converted from dp to pixels. For example, at density 2, 75 dp becomes 150 px
        // and 26 dp becomes 52 px.
        btnLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 75), ViewUtils.dip2px(mContext, 26));
        btnLayoutParams.setMargins(ViewUtils.dip2px(context, 10), 0, 0, 0);

    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));
        emptyView.setTip("暂无员工");
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        textView.setGravity(Gravity.CENTER);
        // The unit is COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels;
        // passing it as sp would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }

    @Override
    public void convertView(WNViewHolder holder, NNStaff element, int position) {
        TextView nameTv = (TextView) holder.getView(R.id.name_tv);
        TextView descTv = (TextView) holder.getView(R.id.desc_tv);
        TextView joinRequestTv = (TextView) holder.getView(R.id.join_request_display_tv);
        TextView mobileTv = (TextView) holder.getView(R.id.mobile_display_tv);

        nameTv.setText(convertString(element.getName()));
        // The description is parsed as HTML, so markup sent by the server renders as styled text
        // rather than raw tags.
        descTv.setText(Html.fromHtml(convertString(element.getDesc())));
        if (!TextUtils.isEmpty(element.getJoin_request_display())) {
            joinRequestTv.setVisibility(View.VISIBLE);
            joinRequestTv.setText(convertString(element.getJoin_request_display()));
        } else {
            joinRequestTv.setVisibility(View.GONE);
            joinRequestTv.setText("");
        }
        mobileTv.setText(convertString(element.getMobile_display()));

        LinearLayout btnLayout = (LinearLayout) holder.getView(R.id.btn_layout);
        // The button row is reused by the holder, so the old buttons must be cleared first.
        // Without this, every rebind would append another set.
        btnLayout.removeAllViews();
        btns = element.getButtons();

        if (null != btns && btns.size() > 0) {
            // At most three buttons are shown. A staff with five buttons shows only the first
            // three, in list order.
            int size = btns.size() > 3 ? 3 : btns.size();
            for (int i = 0; i < size; i++) {
                nnButton = btns.get(i);
                btn = new TextView(mContext);
                // The style lookup may return null. In that case the button keeps the default
                // TextView background and text colour.
                btnStyle = NNContract.NNButtons.getBtn(nnButton.getStyle());
                if (null != btnStyle) {
                    btn.setBackgroundResource(btnStyle.btnBg);
                    ColorStateList stateList = mContext.getResources().getColorStateList(btnStyle.textColor);
                    if (null != stateList) {
                        btn.setTextColor(stateList);
                    }
                }
                btn.setGravity(Gravity.CENTER);
                btn.setLayoutParams(btnLayoutParams);
                btn.setText(convertString(nnButton.getText()));
                btn.setTag(nnButton);
                // The button model and the staff element are stored on the view. The click
                // listener reads them back from these tags, so it always acts on the row this
                // button was bound for.
                btn.setTag(R.id.tag_first, nnButton);
                btn.setTag(R.id.tag_second, element);
                // The single-argument setTextSize interprets the value as sp, so this is 14 sp.
                btn.setTextSize(14); //sp
                btn.setOnClickListener(new ConsoleBtnClickListener(position));
                btnLayout.addView(btn);
            }
        }
    }

    public void setCurData(int clickIndex, int clickPostId) {
        this.clickIndex = clickIndex;
        this.clickPostId = clickPostId;
    }

    /**
     * Shows a confirm/cancel dialog with the given message. A null staff returns without showing
     * anything, and a call made while another dialog is showing is ignored. The type decides which
     * request runs after confirmation.
     */
    public void showDialog(String message, final NNStaff data, final String type) {
        if (null == data) {
            return;
        }
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText(message);

            dialog.setCancelText("取消").setConfirmText("确定")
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
                            // The flag is cleared before the request starts so a later button tap
                            // can open a new dialog. A type matching none of the three keys just
                            // closes the dialog.
                            isShowDialog = false;
                            sweetAlertDialog.dismiss();
                            // Removal sends the staff's id as user_id. Reject and approve send the
                            // staff's log_user_update_level_id instead.
                            if (REMOVE.equals(type)) {
                                requestQuitCompany(data.getId());
                            } else if (REJECT.equals(type)) {
                                requestRejectJoin(data.getLog_user_update_level_id());
                            } else if (APPROVE.equals(type)) {
                                requestApproveJoin(data.getLog_user_update_level_id());
                            }
                        }
                    });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press with repeat count 0 clears the flag. Returning false lets the
                    // dialog still handle the key itself.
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
     * Dispatches a tapped action button either to a confirmation dialog or to scheme-based
     * navigation, depending on the button's url.
     */
    private class ConsoleBtnClickListener implements View.OnClickListener {
        private int position;

        public ConsoleBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A view without a button or staff tag, or a button with an empty url, is ignored.
            NNButton button = (NNButton) v.getTag(R.id.tag_first);
            if (null == button) return;
            NNStaff data = (NNStaff) v.getTag(R.id.tag_second);
            if (null == data) {
                return;
            }
            String url = button.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // For example, a "reject" button on a staff named N opens the dialog "确定驳回N的加入请求？"
            // with type REJECT. Confirming it then calls requestRejectJoin.
            if (REMOVE.equals(url)) {
                showDialog(String.format("确定移出员工：%s？", convertString(data.getName())), data, REMOVE);
            } else if (REJECT.equals(url)) {
                showDialog(String.format("确定驳回%s的加入请求？", convertString(data.getName())), data, REJECT);
            } else if (APPROVE.equals(url)) {
                showDialog(String.format("确定加入员工：%s？", convertString(data.getName())), data, APPROVE);
            } else {
                // Any other url is handed to SchemeUtil, which is initialised with this context
                // and the url and then processes the scheme.
                SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
            }
        }
    }

    /**
     * Approves a pending join request identified by its log id. A value of -1 means there is no
     * id, and nothing is sent.
     */
    private void requestApproveJoin(int logUserUpdateLevelId) {
        if (logUserUpdateLevelId == -1) {
            return;
        }
        // Loading is shown before the request. Both callbacks post the hide event, so the loading
        // view ends whether the call succeeds or fails.
        EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("log_user_update_level_id", logUserUpdateLevelId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_APPROVE_JOIN(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJson) {
                super.onSuccess(statusCode, responseJson);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
                int status = responseJson.getIntValue("status");
                String notice = responseJson.getString("notice");
                // Only a body with status 200 and notice "success" counts as done. Any other
                // response hides the loading view but posts no result event, so the list is not
                // refreshed.
                if (status == 200 && notice.equals("success")) {
                    EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("APPROVE_JOIN"));
                }
            }

            @Override
            public void onFailure(int statusCode, String res, Throwable t) {
                super.onFailure(statusCode, res, t);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }

    /**
     * Same flow as approval, but against the reject endpoint, and it posts REJECT_JOIN on success.
     */
    private void requestRejectJoin(int logUserUpdateLevelId) {
        if (logUserUpdateLevelId == -1) {
            return;
        }
        EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("log_user_update_level_id", logUserUpdateLevelId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_REJECT_JOIN(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJson) {
                super.onSuccess(statusCode, responseJson);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
                int status = responseJson.getIntValue("status");
                String notice = responseJson.getString("notice");
                // As with approval, REJECT_JOIN is sent only for status 200 with notice "success".
                if (status == 200 && notice.equals("success")) {
                    EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("REJECT_JOIN"));
                }
            }

            @Override
            public void onFailure(int statusCode, String res, Throwable t) {
                super.onFailure(statusCode, res, t);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }

    /**
     * Removes the staff member through the quit endpoint, sent as user_id. A value of -1 is
     * skipped without a request.
     */
    private void requestQuitCompany(int userId) {
        if (userId == -1) {
            return;
        }
        // The loading view is shown here and hidden in both callbacks.
        EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_SHOW_LOADING_VIEW"));

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", userId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_COMPANIES_QUIT(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJson) {
                super.onSuccess(statusCode, responseJson);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
                int status = responseJson.getIntValue("status");
                String notice = responseJson.getString("notice");
                // QUIT_COMPANY is posted only when the server reports status 200 and notice
                // "success".
                if (status == 200 && notice.equals("success")) {
                    EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("QUIT_COMPANY"));
                }
            }

            @Override
            public void onFailure(int statusCode, String res, Throwable t) {
                super.onFailure(statusCode, res, t);
                EventBus.getDefault().post(new NNEventType.NNStaffManageEvent("TYPE_HIDE_LOADING_VIEW"));
            }
        });
    }
}
