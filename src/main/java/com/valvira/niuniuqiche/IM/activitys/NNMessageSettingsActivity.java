/*
 * Settings screen for a private chat with one user, whose id arrives as the int extra user_id.
 * onCreate builds the views, which read the pin-to-top and blacklist states from the Rong IM
 * client and wire two switches to change them. It then fetches the user's profile from the server
 * to fill the card, and subscribes to EventBus. Where a switch change needs an IM call, the
 * callback settles the switch and its label: success keeps the new position and an error puts back
 * the old one. Leaving by the back key or the title back button posts the blacklist state over
 * EventBus and also returns it as the activity result.
 */
package com.valvira.niuniuqiche.IM.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class NNMessageSettingsActivity extends NNBaseActivity implements View.OnClickListener{

    private String mPageTitle = "消息设置";

    /**
     * Id of the other user; -1 means none was passed, in which case the profile request is
     * skipped, while the IM lookups still run with "-1".
     */
    private int mUserId = -1;
    private LinearLayout mBackbtn, mTitle_layout;
    private TextView mTitle_text;
    private SwitchView addToBlacklist_switch;
    private TextView addToBlacklist_switch_tip;
    private NNUserInfoCardView person_layout;
    /**
     * Profile from the server; it stays null until requestUserInfo succeeds, which the card click
     * and setDataToView both check for.
     */
    private NNUserInfo nnUserInfo = null;
    private LinearLayout ms_report;
    private SwitchView top_switch;
    private TextView top_switch_tip;
    /**
     * Last pin state confirmed by the IM client. initViews sets it from the conversation, and
     * after that only the setConversationToTop success callbacks change it, so a failed request
     * leaves it as it was.
     */
    private Boolean isTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_settings);
        mUserId = getIntent().getIntExtra("user_id",-1);
        initViews();
        if (mUserId != -1){
            requestUserInfo(mUserId+"");
        }

        // Registered after initViews so the event handler can reach the bound switch; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the blacklist switch in step with NNIsShieldEvent posts. The null check covers a
     * switch that is not bound yet. An event that matches the state already shown, including the
     * one setShieldState posts from this screen, is ignored, so the switch and its label are not
     * reset for nothing.
     */
    public void onEventMainThread(NNEventType.NNIsShieldEvent event) {
        if (addToBlacklist_switch == null){
            return;
        }
        if (addToBlacklist_switch.state() == event.isShield()){
            return;
        }
        addToBlacklist_switch.setState(event.isShield());
        addToBlacklist_switch_tip.setText(event.isShield()?"开启":"关闭");
    }

    /**
     * Binds the title bar, profile card and report row, then sets both switches. The pin state is
     * read synchronously here, but the blacklist state arrives later through a callback, so the
     * blacklist switch keeps its starting state until then.
     */
    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.ms_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        person_layout = (NNUserInfoCardView) findViewById(R.id.user_person_layout);
        person_layout.setOnClickListener(this);
        ms_report = (LinearLayout) findViewById(R.id.ms_report);
        ms_report.setOnClickListener(this);
        top_switch_tip = (TextView) findViewById(R.id.top_switch_tip);
        top_switch = (SwitchView) findViewById(R.id.top_switch);
        Conversation rongConversation = null;
        // Any exception leaves rongConversation null, and a missing conversation counts as not
        // pinned.
        try {
            rongConversation = RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.PRIVATE, mUserId+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        isTop = rongConversation != null ? rongConversation.isTop() : false;
        top_switch.setState(isTop);
        top_switch_tip.setText(isTop?"开启":"关闭");
        top_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                // Calls the IM client only when the confirmed state differs; if isTop is already
                // true, the switch is just set on again without a request.
                if (!isTop){
                    RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.PRIVATE, mUserId + "", true, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            top_switch.setState(true);
                            top_switch_tip.setText("开启");
                            isTop = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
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
            public void toggleToOff(View v) {
                // Mirror of toggleToOn: it unpins only when the confirmed state is pinned, and on
                // error the switch goes back on.
                if (isTop){
                    RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.PRIVATE, mUserId + "", false, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            top_switch.setState(false);
                            top_switch_tip.setText("关闭");
                            isTop = false;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            top_switch.setState(true);
                            top_switch_tip.setText("开启");
                        }
                    });
                }else {
                    top_switch_tip.setText("关闭");
                }

            }
        });
        addToBlacklist_switch_tip = (TextView) findViewById(R.id.addToBlacklist_switch_tip);
        addToBlacklist_switch = (SwitchView) findViewById(R.id.addToBlacklist_switch);
        try {
            // Initial blacklist state: NOT_IN_BLACK_LIST shows off, IN_BLACK_LIST shows on, any
            // other status leaves the switch untouched, and an error shows off.
            RongIM.getInstance().getRongIMClient().getBlacklistStatus(mUserId + "", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                @Override
                public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {

                    if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
                        addToBlacklist_switch.setState(false);
                        addToBlacklist_switch_tip.setText("关闭");

                    } else if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                        addToBlacklist_switch.setState(true);
                        addToBlacklist_switch_tip.setText("开启");
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    addToBlacklist_switch.setState(false);
                    addToBlacklist_switch_tip.setText("关闭");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        addToBlacklist_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                // The analytics event fires on every attempt to turn the switch on, before the
                // outcome is known.
                BaiDuEvent.getInstance().onEvent(NNMessageSettingsActivity.this, "E_MSG_SHIELDED_MSG");

                // Re-reads the status instead of trusting the switch, so addToBlacklist runs only
                // when the user is not yet blacklisted; any other status just shows on. A failed
                // status read falls back to off.
                RongIM.getInstance().getRongIMClient().getBlacklistStatus(mUserId + "", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                    @Override
                    public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {

                        if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
                            RongIM.getInstance().getRongIMClient().addToBlacklist(mUserId + "", new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    addToBlacklist_switch.setState(true);
                                    addToBlacklist_switch_tip.setText("开启");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    addToBlacklist_switch.setState(false);
                                    addToBlacklist_switch_tip.setText("关闭");
                                }
                            });
                        } else {
                            addToBlacklist_switch.setState(true);
                            addToBlacklist_switch_tip.setText("开启");
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        addToBlacklist_switch.setState(false);
                        addToBlacklist_switch_tip.setText("关闭");
                    }
                });

            }

            @Override
            public void toggleToOff(View v) {

                // Same pattern as turning on: removeFromBlacklist runs only for IN_BLACK_LIST, any
                // other status shows off, and a failed status read puts the switch back on.
                RongIM.getInstance().getRongIMClient().getBlacklistStatus(mUserId + "", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                    @Override
                    public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {

                        if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                            RongIM.getInstance().getRongIMClient().removeFromBlacklist(mUserId + "",new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    addToBlacklist_switch.setState(false);
                                    addToBlacklist_switch_tip.setText("关闭");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    addToBlacklist_switch.setState(true);
                                    addToBlacklist_switch_tip.setText("开启");
                                }
                            });
                        } else {
                            addToBlacklist_switch.setState(false);
                            addToBlacklist_switch_tip.setText("关闭");
                        }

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

    /**
     * GET with the account token and the target id. The handler parses the body as
     * Result<User<NNUserInfo>> and passes the inner User to onSuccess. A null body or a null user
     * leaves the card empty, and failures go only to the base handler.
     */
    private void requestUserInfo(String userId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.add("id", userId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_MESSAGE_CONFIGURE(), params, new NNOkHttpResponseHandler<User<NNUserInfo>>(new TypeReference<Result<User<NNUserInfo>>>(){}) {
            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> data) {
                if (data == null) {
                    return;
                }
                if (data.user != null) {
                    nnUserInfo = data.user;
                    setDataToView();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorType, String errorMessage) {
                super.onFailure(statusCode, error, errorType, errorMessage);
            }
        });
    }

    /**
     * Renders only once nnUserInfo is loaded; the promotion cell is switched on before the data is
     * bound.
     */
    private void setDataToView() {
        if (nnUserInfo == null) {
            return;
        }
        person_layout.showPromotionCell();
        person_layout.renderDataToView(nnUserInfo, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register in onCreate, so EventBus
        // drops its reference to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the blacklist state before finishing. super.onKeyDown is skipped
        // for this key, so this path alone closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setShieldState(addToBlacklist_switch.state());
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Publishes the state in two ways: an EventBus post for any registered subscriber, and a
     * RESULT_OK intent carrying the extra isShield for the caller. setResult has to run before
     * finish for the result to be delivered, which is why both exit paths call this first.
     */
    private void setShieldState(boolean isShield){
        EventBus.getDefault().post(new NNEventType.NNIsShieldEvent(isShield));
        Intent intent = new Intent();
        intent.putExtra("isShield", isShield);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pub_title_back_btn:
                setShieldState(addToBlacklist_switch.state());
                finish();
                break;
            case R.id.user_person_layout:
                // The profile page opens only once the profile is loaded; before that the click is
                // ignored.
                if (nnUserInfo == null) {
                    return;
                }
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("user_id", nnUserInfo.id);
                SchemeUtil.getInstance().initData(this, "niuniu://2", dataMap).schemeProcessing();
                break;
            case R.id.ms_report:
                HashMap<String, Object> dataMap2 = new HashMap<>();
                dataMap2.put("type", "user");
                dataMap2.put("from", "user");
                // The report page opens even without a loaded profile, and passes -1 as user_id in
                // that case.
                dataMap2.put("user_id", nnUserInfo != null ? nnUserInfo.getId() : -1);
                SchemeUtil.getInstance().initData(this, "niuniu://83", dataMap2).schemeProcessing();
                break;
        }
    }


}
