/*
 * Builds the account settings screen: each row flips a server-side or local preference, clears
 * cached data, opens another screen through an in-app scheme or an explicit intent, or starts an
 * app upgrade. onCreate reads the optional upgrade extra and the highlight query flags before
 * initViews, because initViews uses them to pick row backgrounds and the version row text. Server
 * toggles for SMS and group sending go through NNOkHttpClient, and each repaints its switch only
 * in the success callback; the shared progress overlay is shown while a request runs. onResume
 * re-reads quiet hours from RongIM, refreshes status rows, and fetches user info once after an
 * NNSetStandardCompleteEvent has set isNeedRefresh. Logging out ends in onAccountRemoveFinish,
 * which finishes every tracked activity other than login screens.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.account.NNLoginActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.interfaces.IGetUserInfoListener;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.upgrade.Upgrade;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.APKDownloader;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.BaiduAutoUpdateHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.nnupgrade.NNUpgrade;
import com.alibaba.fastjson.JSONObject;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;

/**
 * 账号设置页面
 */
public class NNSettingsActivity extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private final String FINDCARID = "csr_fc";
    private RelativeLayout update_layout;
    private LinearLayout about_us_layout, privacy_layout, clear_chat_record_layout;
    private LinearLayout modify_user_info_layout;
    private LinearLayout exit_layout;
    private LinearLayout clear_follows_cache, change_pw_layout;
    private LinearLayout real_name_info_layout;
    private View real_name_info_divider;
    private FrameLayout download_progress;
    private ProgressBar progressBar;
    private LinearLayout progress, import_wx_layout, delete_account_layout;
    private TextView download_hint, import_wx_status, text_business_type, text_delete_account;
    private LinearLayout change_business_type_layout;
    private TextView notify_status;
    private SwitchView sms_switch;
    private TextView sms_switch_tip;
    private LinearLayout sms_tip_layout;
    private SwitchView sound_switch;
    private TextView sound_switch_tip;
    private LinearLayout sound_tip_layout;
    private LinearLayout msg_notify_setting_layout, group_send_setting_layout;
    private LinearLayout group_push_layout;
    private SwitchView group_send_switch;
    private TextView group_send_switch_tip;
    /**
     * Message codes that the quiet-hours query in onResume sends to handler; each maps to one
     * notify_status label.
     */
    private final int OPEN = 1, NIGHT = 2, CLOSE = 3;
    private String mPageTitle = "设置";
    /**
     * Upgrade info from the "update" extra, or null when the caller sent none; in that case the
     * version row reads as already latest and a click only shows a toast.
     */
    private Upgrade upgrade;
    private LinearLayout recommend_layout;
    /**
     * Progress callback handed to APKDownloader.downLoadFile from the update row click. It shows
     * download_progress with a status hint and hides it on success, which matters because the
     * click starts a download only while that view is GONE.
     */
    private NNUpgrade.CallBack callBack;
    /**
     * Created during activity construction on the main thread, so messages are handled there; the
     * RongIM quiet-hours callback changes notify_status through it, whatever thread that callback
     * runs on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN:
                    notify_status.setText("开启");
                    break;
                case NIGHT:
                    notify_status.setText("只在夜间关闭");
                    break;
                case CLOSE:
                    notify_status.setText("关闭");
                    break;
            }
        }
    };
    /**
     * Filled from the package manager in initViews; if the lookup throws, versionName keeps "1.0"
     * and the version label keeps its layout text.
     */
    private int versionCode = 0;
    private String versionName = "1.0", versionInfo = "";
    /**
     * Query parameter names read from the launching Intent's data URI in onCreate; the value true
     * highlights the matching row.
     */
    public static final String GROUP_MESSAGE_CELL_HLIGHT = "group_message_cell_hlight";
    public static final String IMPORT_WX_CELL_HLIGHT = "import_wx_cell_hlight";

    private boolean group_message_cell_hlight = false; //设置页面 群聊推送设置cell 高亮显示
    private boolean import_wx_cell_hlight = false; //设置页面 微信导入功能开关 高亮显示

    /**
     * Receives the user info fetched in onResume after a standard-type change; it repaints the
     * business type label and re-evaluates real-name row visibility, and it ignores null data and
     * failures.
     */
    private IGetUserInfoListener iGetUserInfoListener = new IGetUserInfoListener() {
        @Override
        public void onSuccess(boolean isLogin, NNUserInfo nnUserInfo) {
            if (nnUserInfo == null) return;
            try {
                refreshStandardView(nnUserInfo.getStandard_type_new());
                updateRealNameInfoVisibility();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String error) {

        }
    };
    /**
     * Set by NNSetStandardCompleteEvent and cleared by the next onResume, so the user info request
     * runs once per event rather than on every resume.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // NNSetStandardCompleteEvent for as long as the screen exists.
        EventBus.getDefault().register(this);
        upgrade = (Upgrade) getIntent().getSerializableExtra("update");
        // A pending quiet-night request is applied here; setNightMode clears the pending flag only
        // when RongIM accepts it, so a failure is tried again the next time the screen is created.
        if (AccountUtil.getNeedQuietNight()) {
            setNightMode();
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
        // parameter (null) or any other text leaves the flag false.
        if (getIntent().getData() != null) {
            String group_message_cell_hlight_str = getIntent().getData().getQueryParameter(GROUP_MESSAGE_CELL_HLIGHT);
            try {
                group_message_cell_hlight = Boolean.parseBoolean(group_message_cell_hlight_str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String import_wx_cell_hlight_str = getIntent().getData().getQueryParameter(IMPORT_WX_CELL_HLIGHT);
            try {
                import_wx_cell_hlight = Boolean.parseBoolean(import_wx_cell_hlight_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run after the flags and the upgrade extra are read, because it uses them to set row
        // backgrounds and the version text.
        initViews();
    }

    /**
     * Binds every row, sets the starting switch and label states from the cached user info and
     * local preferences, and sets this activity as click listener; the rating and delete-account
     * rows have their own listeners and bypass onClick.
     */
    private void initViews() {
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        mTitle_layout = findViewById(R.id.fd_title_layout);
        mBackbtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        modify_user_info_layout = findViewById(R.id.modify_user_info_layout);
        change_pw_layout = findViewById(R.id.change_pw_layout);
        real_name_info_layout = findViewById(R.id.real_name_info_layout);
        real_name_info_divider = findViewById(R.id.real_name_info_divider);
        sms_tip_layout = findViewById(R.id.sms_tip_layout);
        sound_tip_layout = findViewById(R.id.sound_tip_layout);
        clear_chat_record_layout = findViewById(R.id.clear_chat_record_layout);
        clear_follows_cache = findViewById(R.id.clear_follows_cache);
        recommend_layout = findViewById(R.id.recommend_layout);
        about_us_layout = findViewById(R.id.about_us_layout);
        privacy_layout = findViewById(R.id.privacy_layout);
        exit_layout = findViewById(R.id.exit_layout);
        sms_switch_tip = findViewById(R.id.sms_switch_tip);
        sms_switch = findViewById(R.id.sms_switch);
        // With no cached user the SMS switch starts off; the actual value is learned only after a
        // toggle, when requestSmsSwitch reads receive_sms from the response.
        boolean sw = false;
        if (AccountUtil.getUserInfo() != null) {
            sw = AccountUtil.getUserInfo().receive_sms;
        }
        sms_switch.setState(sw);
        sms_switch_tip.setText(sw ? "开启" : "关闭");
        // Both directions call the same request, which sends no target state; the server decides
        // the new value, and onSuccess sets the switch from the returned receive_sms.
        sms_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                requestSmsSwitch();
            }

            @Override
            public void toggleToOff(View view) {
                requestSmsSwitch();
            }
        });
        sound_switch_tip = findViewById(R.id.sound_switch_tip);
        sound_switch = findViewById(R.id.sound_switch);
        // The sound switch is local only: its state is the inverse of the stored silent flag, and
        // toggling writes that flag directly without a network call.
        sound_switch.setState(!AccountUtil.isSilent());
        sound_switch_tip.setText(AccountUtil.isSilent() ? "关闭" : "开启");
        sound_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                sound_switch.setState(true);
                sound_switch_tip.setText("开启");
                AccountUtil.setIsSilent(false);
            }

            @Override
            public void toggleToOff(View view) {
                sound_switch.setState(false);
                sound_switch_tip.setText("关闭");
                AccountUtil.setIsSilent(true);
            }
        });
        group_send_switch_tip = findViewById(R.id.group_send_switch_tip);
        group_send_switch = findViewById(R.id.group_send_switch);
        // Unlike the sound switch, these handlers don't set the switch themselves;
        // requestOpenGroupSend and requestCloseGroupSend repaint it after the server succeeds.
        group_send_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                requestOpenGroupSend();
            }

            @Override
            public void toggleToOff(View view) {
                // Only turning group sending off is reported as an analytics event.
                BaiDuEvent.getInstance().onEvent(NNSettingsActivity.this, "E_MY_BLOCK_UP_MT");
                requestCloseGroupSend();
            }
        });
        msg_notify_setting_layout = findViewById(R.id.msg_notify_setting_layout);
        msg_notify_setting_layout.setOnClickListener(this);
        notify_status = findViewById(R.id.notify_status);
        group_send_setting_layout = findViewById(R.id.group_send_setting_layout);
        group_push_layout = findViewById(R.id.group_push_layout);
        // The highlight background depends on the group_message_cell_hlight query flag; without it
        // the row is painted opaque white.
        if (group_message_cell_hlight) {
            group_push_layout.setBackgroundColor(0xffffebd8);
        } else {
            group_push_layout.setBackgroundColor(0xffffffff);
        }
        group_push_layout.setOnClickListener(this);
        update_layout = findViewById(R.id.update_layout);
        update_layout.setOnClickListener(this);
        progressBar = update_layout.findViewById(R.id.pb);
        download_progress = update_layout.findViewById(R.id.download_progress);
        download_hint = download_progress.findViewById(R.id.download_hint);
        callBack = new NNUpgrade.CallBack() {
            @Override
            public void networkConnecting() {
                download_progress.setVisibility(View.VISIBLE);
                download_hint.setText("connecting...");
            }

            @Override
            public void downloading() {
                download_progress.setVisibility(View.VISIBLE);
                download_hint.setText("downloading...");
            }

            @Override
            public void downloadProgressChanged(int prograss) {
                download_hint.setText("downloading:" + prograss + "%");
            }

            @Override
            public void checkingFile() {
                download_progress.setVisibility(View.VISIBLE);
                download_hint.setText("md5 checking...");
            }

            @Override
            public void downloadSuccess() {
                download_progress.setVisibility(View.GONE);
            }
        };
        // Both values are read for the app's own package name; on success the label becomes "V"
        // followed by versionName, and any lookup failure is swallowed.
        try {
            versionCode = this.getPackageManager().getPackageInfo(
                    "com.valvira.niuniuqiche", 0).versionCode;
            versionName = this.getPackageManager().getPackageInfo(
                    "com.valvira.niuniuqiche", 0).versionName;
            if (!TextUtils.isEmpty(versionName))
                ((TextView) update_layout.findViewById(R.id.version)).setText("V" + versionName);
        } catch (Exception e) {

        }
        // The version row has three outcomes. An upgrade with a version number shows that number
        // and the tip marker. An upgrade without a number changes nothing. No upgrade sets the
        // already-latest label and hides the tip.
        if (upgrade != null && upgrade.isNeed_upgrade()) {
            if (upgrade != null && !TextUtils.isEmpty(upgrade.getVersion_number())) {
                if (!TextUtils.isEmpty(upgrade.getVersion_name())) {
                    versionInfo = upgrade.getVersion_name();
                }
                ((TextView) update_layout.findViewById(R.id.version)).setText(upgrade.getVersion_number());
                ((TextView) update_layout.findViewById(R.id.update_text_left)).setText("版本更新");
                update_layout.findViewById(R.id.update_tip).setVisibility(View.VISIBLE);
            }
        } else {
            ((TextView) update_layout.findViewById(R.id.update_text_left)).setText("版本更新（已是最新版本）");
            update_layout.findViewById(R.id.update_tip).setVisibility(View.GONE);
        }
        change_business_type_layout = findViewById(R.id.change_business_type_layout);
        text_business_type = findViewById(R.id.text_business_type);
        try {
            // The business type label is overwritten only when a standard type is cached;
            // otherwise the layout text stays until the user info refresh repaints it.
            NNUserInfo userInfo = AccountUtil.getUserInfo();
            if (userInfo != null && userInfo.getStandard_type_new() != null) {
                text_business_type.setText(convertString(userInfo.getStandard_type_new().getName(), "选择车商身份"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        modify_user_info_layout.setOnClickListener(this);
        change_pw_layout.setOnClickListener(this);
        real_name_info_layout.setOnClickListener(this);
        sound_tip_layout.setOnClickListener(this);
        clear_chat_record_layout.setOnClickListener(this);
        clear_follows_cache.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        about_us_layout.setOnClickListener(this);
        privacy_layout.setOnClickListener(this);
        exit_layout.setOnClickListener(this);
        change_business_type_layout.setOnClickListener(this);
        // Hides the real-name row and its divider unless the cached level sits at index 1 or
        // higher in NNContract.level.
        updateRealNameInfoVisibility();
        // Group sending shows off only when the cached user info has reject_message set; with no
        // cached user it defaults to on.
        if (AccountUtil.getUserInfo() != null && AccountUtil.getUserInfo().isReject_message()) {
            group_send_switch.setState(false);
            group_send_switch_tip.setText("关闭");
        } else {
            group_send_switch.setState(true);
            group_send_switch_tip.setText("开启");
        }
        // Opens this package's store page through a market URI; the fast-double-click check stops
        // one quick double tap from launching the store twice.
        findViewById(R.id.rating_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                Uri uri = Uri.parse("market://details?id=" + getPackageName());//前往应用商店搜索application ID
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        import_wx_layout = findViewById(R.id.import_wx_layout);
        import_wx_status = findViewById(R.id.import_wx_status);
        // Same highlight rule as the group push row, driven by import_wx_cell_hlight.
        if (import_wx_cell_hlight) {
            import_wx_layout.setBackgroundColor(0xffffebd8);
        } else {
            import_wx_layout.setBackgroundColor(0xffffffff);
        }
        import_wx_layout.setOnClickListener(this);
        // Repeated in onResume, so the label shows the stored value again after the user returns
        // from other screens.
        import_wx_status.setText(AccountUtil.importWxRes() ? "开启" : "关闭");

        delete_account_layout = findViewById(R.id.delete_account_layout);
        text_delete_account = findViewById(R.id.text_delete_account);
        // The delete-account row appears only when AccountUtil holds an entry. Its click handler
        // is attached only when that entry has a non-empty scheme_url, and it then opens a fixed
        // in-app scheme link through SchemeUtil.
        if (AccountUtil.delete_account_entry != null) {
            delete_account_layout.setVisibility(View.VISIBLE);
            text_delete_account.setText(convertString(AccountUtil.delete_account_entry.text));
            if (!TextUtils.isEmpty(AccountUtil.delete_account_entry.scheme_url)) {
                delete_account_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNSettingsActivity.this, "niuniu://1723?url=http%3A%2F%2Fwww.carapp.example%2Fservices%2Fapp%2Fpages%2Fcancel_user_desc").schemeProcessing();
                    }
                });
            }
        } else {
            delete_account_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("设置页PV");
        // Gives progressBar back to APKDownloader on every return to the screen, not only when the
        // screen is created.
        if (progressBar != null)
            APKDownloader.getInstance(this).reshowProgressBar(progressBar);
        try {
            // The callback receives the quiet-hours start time and the span in minutes; errors
            // leave notify_status unchanged, and exceptions thrown by the call itself are caught
            // and logged.
            RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
                @Override
                public void onSuccess(String s, int i) {
                    // Example: setNightMode's span of 8 * 60 = 480 falls between 1 and 1438,
                    // giving NIGHT. A span of 1439, one minute short of a full day, starting at
                    // 00:00:00 gives CLOSE. A span of 0 or less, 1439 from another start, or more
                    // than 1439 gives OPEN.
                    if (i <= 0) {
                        handler.sendEmptyMessage(OPEN);
                    } else if (i < 1439) {
                        handler.sendEmptyMessage(NIGHT);
                    } else if (i == 1439 && "00:00:00".equals(s)) {
                        handler.sendEmptyMessage(CLOSE);
                    } else {
                        handler.sendEmptyMessage(OPEN);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (import_wx_status != null) {
            import_wx_status.setText(AccountUtil.importWxRes() ? "开启" : "关闭");
        }
        updateRealNameInfoVisibility();
        // The flag is cleared right after the request is issued, before its result arrives, so
        // later resumes don't repeat the request.
        if (isNeedRefresh) {
            RequestUserShow.getInstance(NNSettingsActivity.this).requestUserInfoNoMobile("user_center", iGetUserInfoListener);
            isNeedRefresh = false;
        }
    }

    /**
     * A null standard type is ignored, so the label keeps its previous text.
     */
    private void refreshStandardView(NNUserInfo.StandardType standardType) {
        if (standardType == null) return;
        if (text_business_type != null) {
            text_business_type.setText(TUtils.convertString(standardType.getName()));
        }
    }

    /**
     * Returns the position of the cached user's level string in NNContract.level, or -1 when there
     * is no user, the level is empty, the table is null or nothing matches. Example: a level equal
     * to NNContract.level[2] returns 2.
     */
    private int getUserLevelIndex() {
        NNUserInfo userInfo = AccountUtil.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getLevel())) {
            return -1;
        }
        String level = userInfo.getLevel();
        if (NNContract.level != null) {
            for (int i = 0; i < NNContract.level.length; i++) {
                if (TextUtils.equals(NNContract.level[i], level)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Both index 0 and the no-match result -1 hide the real-name row; any later table position
     * shows it.
     */
    private boolean shouldShowRealNameInfo() {
        int levelIndex = getUserLevelIndex();
        return levelIndex >= 1;
    }

    /**
     * Applies one visibility to both the row and its divider, so a divider is never left visible
     * when its row is hidden.
     */
    private void updateRealNameInfoVisibility() {
        int visibility = shouldShowRealNameInfo() ? View.VISIBLE : View.GONE;
        if (real_name_info_layout != null) {
            real_name_info_layout.setVisibility(visibility);
        }
        if (real_name_info_divider != null) {
            real_name_info_divider.setVisibility(visibility);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dispatches by view id for every row that registered this activity as listener; the shared
     * intent is used only by the about-us and notify-setting rows.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.modify_user_info_layout:
                HashMap<String, Object> extras_info = new HashMap<>();
                extras_info.put("user_info", AccountUtil.getUserInfo());
                // The cached user info travels in the extras map to the scheme target.
                SchemeUtil.getInstance().initData(this, "niuniu://31", null, null, extras_info).schemeProcessing();
                break;
            case R.id.change_pw_layout:
                HashMap<String, Object> extras_pw = new HashMap<>();
                // The password route receives the current mobile number and a from_settings
                // marker.
                extras_pw.put("mobile", AccountUtil.getMobile());
                extras_pw.put("from", "from_settings");
                SchemeUtil.getInstance().initData(this, "niuniu://85", extras_pw).schemeProcessing();
                break;

            case R.id.real_name_info_layout:
                SchemeUtil.getInstance().initData(this, "niuniu://2004").schemeProcessing();
                break;
            case R.id.change_business_type_layout:
                SchemeUtil.getInstance().initData(this, "niuniu://63").schemeProcessing();
                break;
            case R.id.clear_chat_record_layout:
                // Confirming clears private, system and group conversations through RongIM; on
                // success it posts events that turn the message tip off and report the clear. The
                // dialog closes as soon as the call is issued, so the result toast can appear
                // after the dialog is gone.
                new SweetAlertDialog(this, 5).setTitleText("提示")
                        .setContentText("确定要清空聊天记录吗?").setCancelText("取消").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).setConfirmText("清空").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    EventBus.getDefault().post(new NNEventType.NNMessageTipEvent(false));
                                    EventBus.getDefault().post(new NNEventType.NNClearMessageEvent());
                                    NNSettingsActivity.this.toast("清空成功");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    NNSettingsActivity.this.toast("清空失败");
                                }
                            }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.GROUP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.recommend_layout:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // Fetches share data for the app_promotion key and opens the share panel only when
                // its content is non-empty; a failure shows nothing.
                ShareUtils.getSingleton().getShareData(-1, "app_promotion", new ShareUtils.IGetShareDataListener() {
                    @Override
                    public void resultData(ShareInfo shareInfo) {
                        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getContent())) {
                            ShareUtils.getSingleton().showShare(NNSettingsActivity.this, shareInfo, "app_promotion", -1);
                        }
                    }

                    @Override
                    public void resultFailure() {

                    }
                });
                break;
            case R.id.clear_follows_cache:
                // Confirming drops every cached user and posts NNRefreshUserInfoFromRemoteEvent,
                // so subscribers reload user data from the server.
                new SweetAlertDialog(this, 5).setTitleText("提示")
                        .setContentText("是否在后台同步关注列表信息？").setCancelText("取消").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).setConfirmText("开始同步").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        UsersCacheHelper.getInstance().clearAllUsers(NNSettingsActivity.this);
                        EventBus.getDefault().post(new NNEventType.NNRefreshUserInfoFromRemoteEvent());
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.about_us_layout:
                intent.setClass(this, NNAboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_layout:
                // Opens the privacy page in the in-app web view, passing its title and the privacy
                // protocol URL from NNOkHttpClient as extras.
                Intent intent1 = new Intent(NNSettingsActivity.this, NNWebViewActivity.class);
                intent1.putExtra("webtitletext", "用户隐私政策");
                intent1.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_PRIVACY_PROTOCOL);
                this.startActivity(intent1);
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.exit_layout:
                // Logout goes through clearUserPassword; its callback reports "begin" to show the
                // progress overlay and any other value to hide it. The removal result is handled
                // in onAccountRemoveFinish.
                new SweetAlertDialog(this, 5).setTitleText("确定退出登录？")
                        .setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            clearUserPassword(new ICallBackListener<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    if ("begin".equals(data)) {
                                        progress.setVisibility(View.VISIBLE);
                                    } else {
                                        progress.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.update_layout:
                // Chooses the upgrade path from the server flags. Example: auto_download 1 on
                // Wi-Fi, or auto_download 1 with force_upgrade 1, downloads in place.
                // auto_download 2 hands off to the Baidu update SDK. Every other case, including
                // auto_download 1 on mobile data without force, calls APKDownloader.upgrade.
                if (upgrade != null && upgrade.isNeed_upgrade()) {
                    int auto_download = upgrade.getAuto_download();
                    int force_upgrade = upgrade.getForce_upgrade();
                    if (auto_download == 1 && (NetworkUtils.isWifi(NNSettingsActivity.this) || force_upgrade == 1)) {
                        // A visible download_progress means a download is already under way, so a
                        // second tap starts nothing; callBack hides the view again on success.
                        if (!TextUtils.isEmpty(upgrade.getApk_url()) && download_progress.getVisibility() == View.GONE) {
                            download_progress.setVisibility(View.VISIBLE);
                            APKDownloader.getInstance(NNSettingsActivity.this).showProgressBar();
                            APKDownloader.getInstance(NNSettingsActivity.this).downLoadFile(upgrade, progressBar, force_upgrade == 1, callBack);
                        }
                    } else if (auto_download == 2) {
                        // The SDK callback drives the same progress views. After the download, the
                        // user must confirm before the SDK installs from the returned path; fail
                        // and stop events leave the views as they are.
                        BDAutoUpdateSDK.cpUpdateCheck(NNSettingsActivity.this, new BaiduAutoUpdateHelper.NNCPCheckUpdateCallback(NNSettingsActivity.this, new CPUpdateDownloadCallback() {
                            @Override
                            public void onStart() {
                                download_progress.setVisibility(View.VISIBLE);
                                progressBar.setMax(100);
                                progressBar.setProgress(0);
                            }

                            @Override
                            public void onPercent(int percent, long rcvLen, long fileSize) {
                                progressBar.setProgress(percent);
                                download_hint.setText("downloading:" + percent + "%");
                            }

                            @Override
                            public void onDownloadComplete(final String path) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNSettingsActivity.this, 5);
                                sweetAlertDialog.setTitleText("版本升级").setContentText("您有新的版本可以升级，版本号：" + upgrade.getVersion_name() + "\n确定升级吗？")
                                        .setContentTextGravity(Gravity.LEFT)
                                        .setCancelText("取消").setConfirmText("确认").showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        BDAutoUpdateSDK.cpUpdateInstall(NNSettingsActivity.this.getApplicationContext(), path);
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.show();
                            }

                            @Override
                            public void onFail(Throwable throwable, String s) {

                            }

                            @Override
                            public void onStop() {

                            }
                        }));
                    } else {
                        APKDownloader.getInstance(NNSettingsActivity.this).upgrade(upgrade);
                    }
                } else {
                    toast("已是最新版本");
                }
                break;
            case R.id.import_wx_layout:
                startActivity(new Intent(this, NNSettingWxImport.class));
                break;
            case R.id.group_push_layout:
                startActivity(new Intent(this, NNGroupChatPushSettingAty.class));
                break;
            case R.id.msg_notify_setting_layout:
                intent.setClass(this, NNMsgNotifySettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Override invoked with a removal code. On success it clears the token, finishes every tracked
     * activity except login screens, drops the IMGropMessageDaos instance, stores a new sid from
     * the current time, and returns RESULT_OK with the original intent before finishing. On
     * failure it only shows a toast, and other codes are ignored.
     */
    @Override
    protected void onAccountRemoveFinish(int removeCode) {
        if (removeCode == CLEAR_PASSWORD_SUCCESS) {
            AccountUtil.setToken("");
            List<Activity> activities = NNApplication.getInstance().getActivityList();
            if (activities != null) {
                int size = activities.size();
                for (int i = 0; i < size; i++) {
                    Activity activity = activities.get(i);
                    // Instances of NNLoginActivity are kept open; every other non-null activity in
                    // the list is finished, including this one.
                    if (activity != null && !activity.getClass().equals(NNLoginActivity.class)) {
                        activity.finish();
                    }
                }
            }
            IMGropMessageDaos.clearInstance();
            try {
                AccountUtil.setSid(System.currentTimeMillis());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else if (removeCode == CLEAR_PASSWORD_FAILURE) {
            toast("退出失败");
        }
    }

    /**
     * Shows the overlay and asks the server to enable group messages with the current token. On
     * success the switch, the label and the cached reject_message flag all move to on, and
     * NNRejectGroupMessageEvent notifies subscribers. On failure only the overlay is hidden.
     */
    protected void requestOpenGroupSend() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_OPEN_GROUP_SEND(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                progress.setVisibility(View.GONE);
                group_send_switch.setState(true);
                group_send_switch_tip.setText("开启");
                // The cached user info is updated only when present, as in the SMS path.
                NNUserInfo userInfo = AccountUtil.getUserInfo();
                if (userInfo != null) {
                    userInfo.setReject_message(false);
                }
                EventBus.getDefault().post(new NNEventType.NNRejectGroupMessageEvent());
            }

            @Override
            public void onFailure(int statusCode, Throwable ex, JSONObject jsonObject) {
                super.onFailure(statusCode, ex, jsonObject);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counterpart of requestOpenGroupSend for the off state: success sets the switch off, the
     * label to closed and reject_message to true, then posts the same event.
     */
    protected void requestCloseGroupSend() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_CLOSE_GROUP_SEND(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                progress.setVisibility(View.GONE);
                group_send_switch.setState(false);
                group_send_switch_tip.setText("关闭");
                NNUserInfo userInfo = AccountUtil.getUserInfo();
                if (userInfo != null) {
                    userInfo.setReject_message(true);
                }
                EventBus.getDefault().post(new NNEventType.NNRejectGroupMessageEvent());
            }

            @Override
            public void onFailure(int statusCode, Throwable ex, JSONObject jsonObject) {
                super.onFailure(statusCode, ex, jsonObject);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The request carries only the token; the response's data.receive_sms decides the state and is
     * copied into both the switch and the cached user. A response without a data object returns
     * right after the overlay is hidden and leaves the switch untouched.
     */
    protected void requestSmsSwitch() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_SMS_SWITCH(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                progress.setVisibility(View.GONE);
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject == null) return;
                boolean is_receive_sms = jsonObject.getBooleanValue("receive_sms");
                if (is_receive_sms) {
                    sms_switch.setState(true);
                    sms_switch_tip.setText("开启");
                } else {
                    sms_switch.setState(false);
                    sms_switch_tip.setText("关闭");
                }
                NNUserInfo userInfo = AccountUtil.getUserInfo();
                if (userInfo != null) {
                    userInfo.setReceive_sms(is_receive_sms);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable ex, JSONObject jsonObject) {
                super.onFailure(statusCode, ex, jsonObject);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置免打扰模式
     */
    private void setNightMode() {
        // 从 00:00:00 开始，免打扰 8 小时
        RongIM.getInstance().setNotificationQuietHours("00:00:00", 8 * 60, new RongIMClient.OperationCallback() {
            // Success records night mode and clears the pending flag checked in onCreate, so the
            // quiet hours are requested only once. On error night mode is recorded as off and the
            // pending flag stays set.
            @Override
            public void onSuccess() {
                AccountUtil.setIsNightMode(true);
                AccountUtil.setNeedQuietNight(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AccountUtil.setIsNightMode(false);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of its method name; it only marks the
     * refresh, so the request runs when the screen is next resumed.
     */
    public void onEventMainThread(NNEventType.NNSetStandardCompleteEvent event) {
        isNeedRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
