/*
 * Shows and edits one group chat's settings: the member area, a pin-to-top switch, a
 * do-not-disturb switch, a report entry and a quit-and-delete button. The host must call
 * setGroupDetail before the view is created, because initView reads chat_group_id for its Rong IM
 * lookups and onCreateView renders the stored detail through setDataToView. Each switch asks Rong
 * IM for the change and sets the switch and its label from the callback, so a failure puts the
 * switch back. Quitting asks for confirmation, posts to the server, then broadcasts an EventBus
 * event and finishes the host activity.
 */
package com.valvira.niuniuqiche.IM.fragment.groupchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.IM.activitys.groupchat.NNGroupChatInfoAty;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.customview.ViewGroupDetail;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupDetail;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

/**
 * Clicks on the quit button and the report row are routed to onClick, which dispatches on the view
 * id.
 */
public class NNGroupChatSettingFragment extends NNBaseFragment implements View.OnClickListener {

    private View mView;

    /**
     * Hidden in initView and shown only while the quit request is in flight.
     */
    private NNLoading progress;//加载中

    private LinearLayout root_layout;//内容父布局

    private ViewGroupDetail vg_detail;//群成员相关View

    private TextView del_and_quit;//退出并删除群聊

    private LinearLayout ms_report;//投诉举报

    private TextView top_switch_tip;//聊天置顶 提示开关开启/关闭

    private SwitchView top_switch;//聊天置顶 开关

    private TextView addToBlacklist_switch_tip;//消息通知 提示开关开启/关闭

    private SwitchView addToBlacklist_switch;//消息通知 开关

    /**
     * Stored by setGroupDetail and rendered once, in onCreateView.
     */
    private NNGroupDetail groupDetail;//群详情

    /**
     * Group taken from the rendered detail; the report and quit paths both do nothing while it is
     * null.
     */
    private GroupBean groupBean;//群信息

    /**
     * Rong IM group id, used for the pin and notification calls and for the quit event; the server
     * requests use groupBean's chat_group_id instead.
     */
    private String chat_group_id;

    /**
     * Stays null when the host is another activity, and then the finish calls are skipped.
     */
    private NNGroupChatInfoAty groupChatInfoAty;

    /**
     * Cached pin state, changed only in the pin callbacks' onSuccess, so a failed request leaves
     * it as it was.
     */
    private Boolean isTop = false;//判断群聊是否是置顶

    /**
     * Arguments are empty; the group data arrives through setGroupDetail instead.
     */
    public static NNGroupChatSettingFragment newInstance() {
        NNGroupChatSettingFragment fragment = new NNGroupChatSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof NNGroupChatInfoAty) {
            groupChatInfoAty = (NNGroupChatInfoAty) getActivity();
        }
        mView = inflater.inflate(R.layout.activity_group_chat_setting, container, false);
        initView();
        // Renders whatever setGroupDetail stored; if nothing was stored, null is passed on and
        // groupBean stays null.
        setDataToView(groupDetail);
        return mView;
    }

    private void initView() {
        if (mView == null) {
            return;
        }

        progress = (NNLoading) mView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        root_layout = (LinearLayout) mView.findViewById(R.id.root_layout);
        // Hidden here, but setDataToView makes it visible again straight after, in onCreateView.
        root_layout.setVisibility(View.GONE);

        vg_detail = (ViewGroupDetail) mView.findViewById(R.id.vg_detail);

        del_and_quit = (TextView) mView.findViewById(R.id.del_and_quit);
        del_and_quit.setOnClickListener(this);

        ms_report = (LinearLayout) mView.findViewById(R.id.ms_report);
        ms_report.setOnClickListener(this);


        top_switch_tip = (TextView) mView.findViewById(R.id.top_switch_tip);
        top_switch = (SwitchView) mView.findViewById(R.id.top_switch);
        Conversation conversation = null;
        // If the lookup throws, conversation stays null and the chat is treated as not pinned.
        try {
            //判断群聊是否是置顶
            conversation = RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, chat_group_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isTop = conversation != null ? conversation.isTop() : false;
        top_switch.setState(isTop);
        top_switch_tip.setText(isTop ? "开启" : "关闭");

        top_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // Rong IM is asked only when the cached state differs; if it is already pinned,
                // the switch and label are just set to on again.
                if (!isTop) {
                    RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.GROUP, chat_group_id, true, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            top_switch.setState(true);
                            top_switch_tip.setText("开启");
                            isTop = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // A failed pin turns the switch back off; isTop keeps its old value.
                            top_switch.setState(false);
                            top_switch_tip.setText("关闭");
                        }
                    });
                }else {
                    top_switch.setState(true);
                    top_switch_tip.setText("开启");
                }
            }

            @Override
            public void toggleToOff(View view) {
                if (isTop) {
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, chat_group_id, false, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            top_switch.setState(false);
                            top_switch_tip.setText("关闭");
                            isTop = false;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // A failed unpin turns the switch back on, matching isTop, which is
                            // still true.
                            top_switch.setState(true);
                            top_switch_tip.setText("开启");
                        }
                    });
                }else {
                    // Already unpinned, so only the label is set and no request is made.
                    top_switch_tip.setText("关闭");
                }
            }
        });


        addToBlacklist_switch_tip = (TextView) mView.findViewById(R.id.addToBlacklist_switch_tip);
        addToBlacklist_switch = (SwitchView) mView.findViewById(R.id.addToBlacklist_switch);
        try {
            // Reads the status asynchronously: DO_NOT_DISTURB shows the switch off, NOTIFY shows
            // it on, and any other status leaves the switch as the layout set it.
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, chat_group_id, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    //判断会话的免打扰
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        addToBlacklist_switch.setState(false);
                        addToBlacklist_switch_tip.setText("关闭");
                    } else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                        addToBlacklist_switch.setState(true);
                        addToBlacklist_switch_tip.setText("开启");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // When the status cannot be read, notifications are shown as on.
                    addToBlacklist_switch.setState(true);
                    addToBlacklist_switch_tip.setText("开启");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the pin switch there is no cached flag, so every toggle sends a request and the
        // callback decides the final state.
        addToBlacklist_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, chat_group_id, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        addToBlacklist_switch.setState(true);
                        addToBlacklist_switch_tip.setText("开启");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        addToBlacklist_switch.setState(false);
                        addToBlacklist_switch_tip.setText("关闭");
                    }
                });
            }

            @Override
            public void toggleToOff(View view) {
                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, chat_group_id, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        addToBlacklist_switch.setState(false);
                        addToBlacklist_switch_tip.setText("关闭");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        addToBlacklist_switch.setState(true);
                        addToBlacklist_switch_tip.setText("开启");
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_and_quit:  //退出群聊
                // Ignores a second tap that comes too soon, so only one dialog is opened.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                quitGroupDialog();
                break;
            case R.id.ms_report:
                //举报
                if (groupBean != null && !TextUtils.isEmpty(groupBean.getChat_group_id()) && TextUtils.isDigitsOnly(groupBean.getChat_group_id())) {
                    HashMap<String, Object> dataMq = new HashMap<>();
                    dataMq.put("from", "chat_group");
                    dataMq.put("type", "chat_group");
                    dataMq.put("user_id", AccountUtil.getUserId());
                    dataMq.put("resource_id", Integer.parseInt(groupBean.getChat_group_id()));
                    // The report page is opened through the app's scheme handler, with the map as
                    // its parameters.
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://83", dataMq).schemeProcessing();
                }
                break;
            case R.id.pub_title_back_btn://返回
                // Closes the host activity when it is the group info screen; otherwise nothing
                // happens.
                if (groupChatInfoAty != null) {
                    groupChatInfoAty.finish();
                }
                break;
            default:
                break;
        }
    }

    //退出群聊 提示框
    private void quitGroupDialog() {
        new SweetAlertDialog(getActivity(), 5)
                .setTitleText("提示")
                .setContentText("退出后不会通知群聊中其他成员，且不会再接收该群聊消息")
                .setCancelText("取消")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The request starts before the dialog is dismissed; the cancel button
                        // only dismisses.
                        requestQuitGroup();
                        sweetAlertDialog.dismiss();

                    }
                })
                .show();
    }


    //退群
    private void requestQuitGroup() {

        // Without a server group id, no request is sent and the progress indicator is never shown.
        if (groupBean == null) {
            return;
        }
        if (TextUtils.isEmpty(groupBean.getChat_group_id())) {
            return;
        }
        progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("chat_group_id", groupBean.getChat_group_id());
        // Sends the user's token and the server-side group id; the response body is not read.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_CHAT_GROUPS_QUIT(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<com.valvira.niuniuqiche.models.Result<Object>>() {}) {
            @Override
            public void onSuccess(int i, Object response) {
                progress.setVisibility(View.GONE);
                // The event carries the Rong IM id, not the server id, so listeners can find the
                // conversation.
                EventBus.getDefault().post(new NNEventType.NNGroupChatEvent("TYPE_QUIT_GROUP", chat_group_id));
                if (groupChatInfoAty != null) {
                    groupChatInfoAty.finish();
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, int i1, String s) {
                // A failed quit only hides the progress indicator; the screen stays open and
                // nothing is reported to the user.
                progress.setVisibility(View.GONE);
            }
        });
    }

    //主界面传过来的群详情
    public void setGroupDetail(NNGroupDetail groupDetail) {
        // A null detail is stored as is, and chat_group_id keeps its earlier value when the detail
        // or its group is missing.
        this.groupDetail = groupDetail;
        if (groupDetail != null && groupDetail.getGroup() != null) {
            this.chat_group_id = groupDetail.getGroup().getRongyun_group_id();
        }
    }

    //请求到数据去展示
    public void setDataToView(NNGroupDetail detail) {

        // Uses the views directly, so it must run after initView; calling it earlier fails on the
        // unset fields.
        progress.setVisibility(View.GONE);
        root_layout.setVisibility(View.VISIBLE);

        // The member view receives the detail even when it is null; only groupBean is guarded.
        vg_detail.renderDataToView(detail);
        if (detail != null) {
            groupBean = detail.getGroup();
        }
    }
}
