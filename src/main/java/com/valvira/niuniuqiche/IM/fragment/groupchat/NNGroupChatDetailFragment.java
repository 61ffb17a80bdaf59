/*
 * Shows a group's details inside NNGroupChatInfoAty with one action button whose meaning follows
 * the group's apply status. "join" opens NNApplyGroupActivity, and "pending" asks to withdraw the
 * request. setGroupDetail stores data that onCreateView renders once, right after initView finds
 * the widgets. setDataToView is public and may be called again, but only once those views exist.
 * Withdrawing posts to the cancel-apply API; on success it broadcasts a TYPE_CANCEL_APPLY event
 * and closes the host. From onCreate to onDestroy the fragment listens on EventBus, and a
 * TYPE_JOIN_GROUP event makes it close the host activity on the next resume.
 */
package com.valvira.niuniuqiche.IM.fragment.groupchat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.activitys.groupchat.NNApplyGroupActivity;
import com.valvira.niuniuqiche.IM.activitys.groupchat.NNGroupChatInfoAty;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ViewGroupDetail;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupDetail;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

/**
 * 群信息
 */
public class NNGroupChatDetailFragment extends NNBaseFragment implements View.OnClickListener {
    private NNLoading progress;
    private LinearLayout root_layout;
    private ViewGroupDetail vg_detail;
    private TextView gcd_submit_btn;
    private TextView pending_tip;


    private View mView;
    /**
     * Set only when the host is NNGroupChatInfoAty. Otherwise it stays null and every finish call
     * is skipped.
     */
    private NNGroupChatInfoAty groupChatInfoAty;
    /**
     * Taken from the last non-null groupDetail given to setDataToView. It drives both the button
     * and the cancel request.
     */
    private GroupBean groupBean;
    private NNGroupDetail groupDetail;
    /**
     * Set by a TYPE_JOIN_GROUP event and read in onResume, so the host closes when this screen
     * comes back to the front.
     */
    private boolean needCloseSelf;


    public NNGroupChatDetailFragment() {
    }

    /**
     * The arguments Bundle is empty; the data arrives later through setGroupDetail instead.
     */
    public static NNGroupChatDetailFragment newInstance() {
        NNGroupChatDetailFragment fragment = new NNGroupChatDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof NNGroupChatInfoAty) {
            groupChatInfoAty = (NNGroupChatInfoAty) getActivity();
        }

        mView = inflater.inflate(R.layout.activity_group_chat_detail, container, false);

        // initView must run first, because setDataToView uses the views it finds.
        initView();
        setDataToView(groupDetail);

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime, including while the fragment is not visible.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收通信
     * @param groupChatEvent
     */
    public void onEventMainThread(NNEventType.NNGroupChatEvent groupChatEvent) {
        if (groupChatEvent != null) {
            // Only the join event matters. The host is not closed here but on the next onResume.
            if ("TYPE_JOIN_GROUP".equals(groupChatEvent.getType())) {
                needCloseSelf = true;
            }
        }
    }

    private void initView() {
        if (mView == null) {
            return;
        }

        progress = (NNLoading) mView.findViewById(R.id.progress);
        // Every part starts hidden, and setDataToView reveals the layout and the button depending
        // on the status.
        progress.setVisibility(View.GONE);
        root_layout = (LinearLayout) mView.findViewById(R.id.root_layout);
        root_layout.setVisibility(View.GONE);
        vg_detail = (ViewGroupDetail) mView.findViewById(R.id.vg_detail);
        gcd_submit_btn = (TextView) mView.findViewById(R.id.gcd_submit_btn);
        gcd_submit_btn.setVisibility(View.GONE);
        gcd_submit_btn.setOnClickListener(this);
        pending_tip = (TextView) mView.findViewById(R.id.pending_tip);
        pending_tip.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gcd_submit_btn:
                // With no groupBean, or with a status other than join or pending, the click does
                // nothing.
                if (groupBean != null) {
                    if ("join".equals(groupBean.getApply_status())) {
                        // 申请加入
                        Intent intent = new Intent(getActivity(), NNApplyGroupActivity.class);
                        intent.putExtra("GROUP_INFO", groupBean);
                        startActivity(intent);
                    } else if ("pending".equals(groupBean.getApply_status())) {
                        cancelJoinGroupDialog();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needCloseSelf) {
            if (groupChatInfoAty != null) {
                groupChatInfoAty.finish();
            }
        }
    }

    public void setGroupDetail(NNGroupDetail groupDetail) {
        this.groupDetail = groupDetail;
    }

    public void setDataToView(NNGroupDetail groupDetail) {
        // A null groupDetail is still passed to vg_detail, and groupBean then keeps its previous
        // value.
        progress.setVisibility(View.GONE);
        root_layout.setVisibility(View.VISIBLE);

        vg_detail.renderDataToView(groupDetail);

        if (groupDetail != null) {
            groupBean = groupDetail.getGroup();
        }

        // The tip is reset first, so it is shown only in the pending branch.
        pending_tip.setVisibility(View.GONE);
        if (groupBean != null) {
            if ("join".equals(groupBean.getApply_status())) {
                gcd_submit_btn.setVisibility(View.VISIBLE);
                gcd_submit_btn.setText("加入");
                gcd_submit_btn.setTextColor(Color.WHITE);
                gcd_submit_btn.setBackgroundResource(R.drawable.btn_submit_view);

            } else if ("pending".equals(groupBean.getApply_status())) {
                gcd_submit_btn.setVisibility(View.VISIBLE);
                gcd_submit_btn.setText("取消申请");
                gcd_submit_btn.setTextColor(Color.parseColor("#ff8500"));
                gcd_submit_btn.setBackgroundResource(R.drawable.btn_radius_line_orange);
                pending_tip.setVisibility(View.VISIBLE);
            } else {
                gcd_submit_btn.setVisibility(View.GONE);
            }
        }
    }

    private void cancelJoinGroupDialog() {
        // The cancel button only dismisses. Confirming starts the request and dismisses at once,
        // without waiting for the response.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), 5)
                .setTitleText("提示")
                .setContentText("确认取消加群申请?");

        pDialog.setCancelText("再等等")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });

        pDialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sAlertDialog) {
                        requestCancelJoinGroup();
                        sAlertDialog.dismiss();
                    }
                });

        pDialog.show();
    }

    /**
     * 取消申请
     */
    private void requestCancelJoinGroup() {
        // Returns quietly when there is no group or no chat_group_id, so the progress indicator
        // never appears in that case.
        if (groupBean == null) {
            return;
        }

        if (TextUtils.isEmpty(groupBean.getChat_group_id())) {
            return;
        }

        progress.setVisibility(View.VISIBLE);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("chat_group_id", groupBean.getChat_group_id());

        // Posts the token and chat_group_id. The response is parsed as Result<Object>, and its
        // content is not read.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_CANCEL_APPLY(), requestParams,
                new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        progress.setVisibility(View.GONE);
                        // 取消通信
                        EventBus.getDefault().post(new NNEventType.NNGroupChatEvent("TYPE_CANCEL_APPLY", groupBean.getChat_group_id()));

                        // The event carries both its type and the group id. After posting it, the
                        // host activity is closed.
                        if (groupChatInfoAty != null) {
                            groupChatInfoAty.finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int errorCode, String errorMsg) {
                        // On failure only the indicator is hidden; the screen stays open and the
                        // button is unchanged.
                        progress.setVisibility(View.GONE);
                    }
                });
    }




    @Override
    public void doOnResume() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
