package com.valvira.niuniuqiche.IM;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUserInfo;
import com.valvira.niuniuqiche.models.GroupConversation;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.broadcastreceiver.NNBroadcastReceiver;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongNotificationManager;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.NotificationUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NNReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    private static final String CSR_FC = "csr_fc";
    private static final String CSR_GROUP = "csr_group";
    private static final String CSR_NOTIFY = "csr_notify";
    private static final String CSR_SYSTEM = "csr_system";
    private static final String CSR_TRADE = "csr-trade";
    private static int index = -1;
    private Context mContext;
    public static HashMap<String, Integer> messageCountHash = new HashMap<>();
    public static HashMap<String, GroupConversation> groupMessageHash = new HashMap<>();
    private int countdown = 0;
    private Boolean slientTask = false;    // 静音开关。当此开关为true，则不再记录原有音量。
    private int volume;   // 保持原有声音大小
    private ExecutorService pool = Executors.newFixedThreadPool(20);
    private MsgListerHandler handler = new MsgListerHandler(this);
    private boolean lock = false;//通知的线程锁
    private long lastSoundTime = 0;
    private static final int SOUND_INTERVAL = 3000;
    public static final String PUSH_TYPE = "push_type";
    public static final String PUSH_ID = "push_id";

    static class MsgListerHandler extends Handler {

        WeakReference<NNReceiveMessageListener> msgListener;

        MsgListerHandler(NNReceiveMessageListener msgListener) {
            this.msgListener = new WeakReference<>(msgListener);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            NNReceiveMessageListener listener = msgListener.get();

            if (listener != null) {
                AudioManager am = (AudioManager) listener.mContext.getSystemService(Context.AUDIO_SERVICE);
                am.setStreamVolume(AudioManager.STREAM_RING, listener.volume,
                        0);
                listener.slientTask = false;
            }
        }
    }

    public NNReceiveMessageListener(Context context) {
        mContext = context;
    }

    private static Set<String> ids = new HashSet<>();

    /**
     * 判断当前程序是后台还是前台
     *
     * @return 返回true: 后台
     * 返回false:前台
     */
    private static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {//后台
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {//前台
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onReceived(final Message message, int i) {

        try {
            if (message.getContent() instanceof TextMessage || message.getContent() instanceof NNTextMessage) {
                if (pool != null) {
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            String extra = null;
                            if (message.getContent() instanceof TextMessage)
                                extra = ((TextMessage) message.getContent()).getExtra();
                            else if (message.getContent() instanceof NNTextMessage)
                                extra = ((NNTextMessage) message.getContent()).getExtra();

                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(extra);
                            } catch (Exception e) {
                                cacheFromNN(message.getTargetId());
                            }

                            JSONObject jsonObject = null;
                            if (obj != null) {
                                jsonObject = obj.optJSONObject("nn_user_cache");
                            }

                            if (jsonObject != null) {
                                try {
                                    jsonObject.put("id", message.getTargetId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (message.getConversationType() != Conversation.ConversationType.GROUP)
                                    UsersCacheHelper.extras.add(jsonObject);
                            } else {
                                cacheFromNN(message.getTargetId());
                            }
                        }
                    });
                } else {
                    pool = Executors.newFixedThreadPool(20);
                }
            }

            if (CSR_GROUP.equals(message.getSenderUserId())) {
                RongIM.getInstance().clearMessagesUnreadStatus(message.getConversationType(), message.getTargetId(), null);
            }

            if (CSR_NOTIFY.equals(message.getSenderUserId())) {
                if (message.getContent() instanceof TextMessage) {
                    String extra = ((TextMessage) message.getContent()).getExtra();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(extra);

                        int count = jsonObject.optInt("unread_notify_count");
                        NNApplication.asp.write("UNREAD_NOTIFY_COUNT" + AccountUtil.getMobile(), count);
                        EventBus.getDefault().post(new NNEventType.NNUnreadMsgEvent(3, count));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, CSR_NOTIFY, null);
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, CSR_NOTIFY, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 静音模式下，收到消息时暂时将铃声音量设为0，5秒内无新消息后再恢复。
            if (AccountUtil.isSilent()) {
                AudioManager am;
                am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int volume_before = am.getStreamVolume(AudioManager.STREAM_RING);
                if (volume_before > 0 && !slientTask) {
                    volume = volume_before;// 记录静音前的音量
                }

                am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);//设置手机为静音模式
                if (countdown > 0) {  // 如果5秒内还有其它信息，继续重置倒计时
                    countdown = 5;
                } else {
                    if (pool != null) {
                        slientTask = true;  // 防止二次记录音量。
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                //  5秒内保持静音状态
                                countdown = 5;
                                while (countdown-- > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                handler.sendEmptyMessage(1);  // 倒计时完成，调用handler恢复音量。
                            }
                        });
                    } else {
                        pool = Executors.newFixedThreadPool(20);
                    }
                }

            }

            if (!lock) {
                lock = true;
                if (message.getConversationType() == Conversation.ConversationType.SYSTEM && !CSR_NOTIFY.equals(message.getSenderUserId())) {
                    //间隔2秒后NNEventType.NNMessageTipEvent
                    TimerTask task = new TimerTask() {
                        public void run() {
                            EventBus.getDefault().post(new NNEventType.NNMessageTipEvent(true));
                            lock = false;
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(task, 2000);
                } else {
                    lock = false;
                }
            }

            if (isBackground(mContext)) {//后台通知
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, message.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            if (conversationNotificationStatus != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                showNotification(message);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else {
                    showNotification(message);
                }
                return true;
            } else {
                //前台时按需提示
                if (!CSR_NOTIFY.equals(message.getSenderUserId()) && !CSR_SYSTEM.equals(message.getSenderUserId())) {
                    notifyIfNeed(mContext, message, i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void showNotification(Message message) {
        if (message.getContent() == null || message.getContent() instanceof NNTextMessage) {
            return;
        }

        IMUserInfo userInfoById = UsersCacheHelper.getInstance().getUserInfoById(mContext, message.getSenderUserId());
        String senderName;

        if (userInfoById != null) {
            senderName = userInfoById.getName();
        } else {
            senderName = message.getSenderUserId();
        }

        String senderUserId = message.getSenderUserId();

        if (CSR_NOTIFY.equals(senderName)) {
            senderName = "系统通知";
        } else if (CSR_FC.equals(senderName)) {
            senderName = "寻车助手";
        }
        if (TextUtils.isEmpty(senderName)) {
            senderName = "示例应用";
        }

        if (userInfoById == null) {
            UserInfo senderUserInfo = message.getContent().getUserInfo();
            if (senderUserInfo != null) {
                senderName = senderUserInfo.getName();
            } else {
                //User 信息没有下发，从缓存中拿，缓存过期则请求更新。
                UserInfo userInfo = getUserInfoFromNN(senderUserId);
                if (userInfo != null)
                    senderName = userInfo.getName();
            }
        }

        String gName = "";
        int notifyId;//通知的标识，用于覆盖。

        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(message.getTargetId());
            if (group == null || TextUtils.isEmpty(group.getName())) {
                IMInitHelper imInitHelper = new IMInitHelper(null);
                group = imInitHelper.getGroupInfoFromNN(message.getTargetId());
            }

            if (group != null && !TextUtils.isEmpty(group.getName())) {
                gName = group.getName();
            } else {
                return;
            }
        }

        String tag = message.getSenderUserId();
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            notifyId = getGroupNotifyIdByGroupId(message.getTargetId());
        } else if (TextUtils.isEmpty(tag) || !TextUtils.isDigitsOnly(tag)) {
            //notifyId下标从-1开始递减
            notifyId = index--;
        } else {
            notifyId = Integer.parseInt(tag);
        }

        //发送通知
        if (CSR_NOTIFY.equals(message.getSenderUserId())) {

            if (!NNIMNotificationReceiver.pushLock)
                sendNotification(message, senderName, gName, notifyId);

            NNIMNotificationReceiver.pushLock = false;

            try {
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, CSR_NOTIFY);
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.SYSTEM, CSR_NOTIFY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (CSR_SYSTEM.equals(message.getSenderUserId())) {

            if (!NNIMNotificationReceiver.pushLock)
                sendNotification(message, senderName, gName, notifyId);

            NNIMNotificationReceiver.pushLock = false;
        } else {
            storeMsgToCache(message);
            sendNotification(message, senderName, gName, notifyId);
        }
    }

    /**
     * IM消息列表中，自己不认识对方，通过 userId 获取用户信息。
     * 放到广播中处理。
     */
    private void cacheFromNN(String userId) {
        if (!ids.contains(userId)) {
            if (ids.size() > 500) {
                ids.clear();
            }
            ids.add(userId);

            IMHistoryUserNew historyUserById_new = UsersCacheHelper.getHistoryUserById_New(mContext, userId);
            if (historyUserById_new == null) {
                //未缓存到，发送更新用户消息
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                NNBroadcastReceiver.sendBroadcast(mContext, "com.valvira.niuniuqiche.action.update.user.info", bundle);
            }
        }
    }

    /**
     * 记录未读通知的消息数
     */
    private void storeMsgToCache(Message message) {

        String senderUserId = message.getSenderUserId();

        if (message.getConversationType() != Conversation.ConversationType.GROUP) {//非组消息
            if (!TextUtils.isEmpty(senderUserId) && TextUtils.isDigitsOnly(senderUserId)) {
                if (messageCountHash.containsKey(senderUserId)) {
                    messageCountHash.put(senderUserId, messageCountHash.get(senderUserId) + 1);
                } else {
                    messageCountHash.put(senderUserId, 1);
                }
            }
        } else {
            String groupId = message.getTargetId();
            int notifyId = groupId2NotifyId(groupId);
            if (notifyId < 0) {
                if (groupMessageHash.containsKey(groupId)) {
                    GroupConversation groupConversation = groupMessageHash.get(groupId);
                    groupConversation.notifyCount += 1;
                    groupMessageHash.put(groupId, groupConversation);
                } else {
                    GroupConversation groupConversation = new GroupConversation();
                    groupConversation.setNotifyCount(1);
                    groupConversation.setNotifyId(notifyId);
                    groupMessageHash.put(groupId, groupConversation);
                }
            }
        }

    }

    /**
     * 创建点击通知时跳转的PendingIntent
     */
    private PendingIntent buildPendingIntent(Message message, String name, String title) {
        String extra = null;
        try {
            if (message.getContent() instanceof RichContentMessage)
                extra = ((RichContentMessage) message.getContent()).getExtra();
            else if (message.getContent() instanceof TextMessage)
                extra = ((TextMessage) message.getContent()).getExtra();
            else if (message.getContent() instanceof NNTextMessage)
                extra = ((NNTextMessage) message.getContent()).getExtra();
        } catch (Exception e) {
            e.printStackTrace();
        }


        String scheme = "";
        Uri data = null;
        String push_id = "", push_type = "";
        if (message.getSenderUserId().equals(CSR_SYSTEM) || message.getSenderUserId().equals(CSR_NOTIFY) || message.getSenderUserId().equals(CSR_FC) || message.getSenderUserId().equals(CSR_TRADE)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                scheme = jsonObject.optString("scheme");
                try {//scheme 用了 encode 所以这里要用 decode 解码回来
                    scheme = URLDecoder.decode(scheme, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Uri parse = Uri.parse(scheme);
                    Uri.Builder builder1 = parse.buildUpon();
                    Uri build = builder1.build();
                    push_id = build.getQueryParameter(PUSH_ID);
                    push_type = build.getQueryParameter(PUSH_TYPE);
                    if (TextUtils.isEmpty(push_id) && TextUtils.isEmpty(push_type)) {
                        push_id = jsonObject.optString(PUSH_ID, "");
                        push_type = jsonObject.optString(PUSH_TYPE, "");
                        if (scheme.contains("?")) {
                            scheme += ("&" + PUSH_ID + "=" + push_id);
                            scheme += ("&" + PUSH_TYPE + "=" + push_type);
                        } else {
                            scheme += ("?" + PUSH_ID + "=" + push_id);
                            scheme += ("&" + PUSH_TYPE + "=" + push_type);
                        }
                    }
                    if (!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)) {
                        Map<String, Object> map = new HashMap<>();
                        if (!TextUtils.isEmpty(push_id))
                            map.put("push_id", push_id);
                        if (!TextUtils.isEmpty(push_type))
                            map.put("push_type", push_type);
                        map.put("action", "接收");
                        ZhugeIOHelper.track("通知记录", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (scheme.startsWith("http")) {
                        scheme = "niuniu://723?url=" + URLEncoder.encode(scheme, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(scheme))
                    data = Uri.parse("niuniu://62?tab=0".replace("niuniu://", "comhnnps://")).buildUpon().build();
                else
                    data = Uri.parse(scheme.replace("niuniu://", "comhnnps://")).buildUpon().build();
            } catch (JSONException e) {
                e.printStackTrace();
                data = Uri.parse("comhnnps://10?show_home=true").buildUpon().build();
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                push_type = jsonObject.optString("push_type");
                push_id = jsonObject.optString("push_id");
                if (!TextUtils.isEmpty(push_id) || !TextUtils.isEmpty(push_type)) {
                    Map<String, Object> map = new HashMap<>();
                    if (!TextUtils.isEmpty(push_id))
                        map.put("push_id", push_id);
                    if (!TextUtils.isEmpty(push_type))
                        map.put("push_type", push_type);
                    map.put("action", "接收");
                    ZhugeIOHelper.track("通知记录", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (message != null && !TextUtils.isEmpty(message.getTargetId()))
                data = Uri.parse("comhnnps://10?show_home=true&jump_target_id=" + message.getTargetId()).buildUpon().build();
            else
                data = Uri.parse("comhnnps://10?show_home=true").buildUpon().build();
            if (!TextUtils.isEmpty(push_id))
                data = data.buildUpon().appendQueryParameter(PUSH_ID, push_id).build();
            if (!TextUtils.isEmpty(push_type))
                data = data.buildUpon().appendQueryParameter(PUSH_TYPE, push_type).build();
        }

        try {
            if (CSR_FC.equals(message.getSenderUserId())) {
                if (!TextUtils.isEmpty(push_id))
                    data = data.buildUpon().appendQueryParameter(PUSH_ID, push_id).build();
                if (!TextUtils.isEmpty(push_type))
                    data = data.buildUpon().appendQueryParameter(PUSH_TYPE, push_type).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent[] intents = null;
        try {
            intents = makeIntentStackToComHnnps(mContext, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intents == null || intents.length == 0) {
            intents = new Intent[]{Intent.makeRestartActivityTask(new ComponentName(mContext, NNMainAty.class))};
        }
        return PendingIntent.getActivities(mContext, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构建打开指定链接的Intent栈
     */
    private Intent[] makeIntentStackToComHnnps(Context context, Uri data) {
        Intent[] intents = new Intent[1];
        Intent intent = new Intent("android.intent.action.VIEW", data);
        intents[0] = intent;
        return intents;
    }

    private void sendNotification(Message message, String name, String title, int id) {

        Resources resources = mContext.getResources();
        int resId = resources.getIdentifier("rc_notification_ticker_text", "string", mContext
                .getPackageName());
        String tickerText = resources.getString(resId);
        PendingIntent pendingIntent = buildPendingIntent(message, name, title);
        Notification notification = null;

        String displayName = name;
        if (TextUtils.isEmpty(displayName)) {
            displayName = "示例应用";
        }

        if (TextUtils.isEmpty(title)) {
            title = displayName;
        }

        String messageContent = getNotificationContent(message.getSenderUserId(), message, name);

        if (TextUtils.isEmpty(messageContent)) {
            Log.e("PushNotificationManager", "Failed to get resource string. Display received message instead.");
            Spannable template = RongContext.getInstance()
                    .getMessageTemplate(message.getContent().getClass())
                    .getContentSummary(message.getContent());
            String content = "";
            if (!TextUtils.isEmpty(template)) content = template.toString();

            messageContent = content;
        }
        Log.i("PushNotificationManager", "send. title:" + title);

        Log.i("PushNotificationManager", "android.os.Build.VERSION.SDK_INT is" + android.os.Build.VERSION.SDK_INT);

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {

            try {
                notification = new Notification(
                        mContext.getApplicationInfo().icon, tickerText, System.currentTimeMillis());

                Class[] tempClass = new Class[]{Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class};

                Method setLatestEventInfo = Notification.class
                        .getMethod("setLatestEventInfo", tempClass);
                setLatestEventInfo.invoke(notification, mContext, title, messageContent, pendingIntent);

                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            notification = createNotification(mContext, title, pendingIntent, messageContent);
        }

        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.niuniuqiche.com";
            String CHANNEL_ONE_NAME = "示例应用";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);    //设置渠道，oreo适配
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            manager.createNotificationChannel(notificationChannel);
        }
        manager.notify(id, notification);
    }

    private String getNotificationContent(String senderId, Message message, String name) {
        String messageContent = null;

        if (message.getConversationType() == Conversation.ConversationType.GROUP) {//组通知内容格式
            Spannable contentSummary = RongContext.getInstance()
                    .getMessageTemplate(message.getContent().getClass())
                    .getContentSummary(mContext, message.getContent());
            messageContent = contentSummary != null ? contentSummary.toString() : "";
            int count = 1;
            String targetId = message.getTargetId();
            if (!TextUtils.isEmpty(name)) {

                if (groupMessageHash.containsKey(targetId)) {
                    count = groupMessageHash.get(targetId).notifyCount;
                }

                if (count > 1) {
                    messageContent = String.format("[%d条]%s：%s", count, name, messageContent);
                } else {//count = 1
                    messageContent = String.format("%s：%s", name, messageContent);
                }
            }
        } else {
            if (senderId.equals(CSR_FC)) {//寻车助手消息
                messageContent = RongContext.getInstance()
                        .getMessageTemplate(message.getContent().getClass())
                        .getContentSummary(mContext, message.getContent()).toString();
            } else if (!TextUtils.isEmpty(senderId) && TextUtils.isDigitsOnly(senderId)) {//普通用户消息
                if (messageCountHash.get(senderId) > 1) {
                    messageContent = String.format("给你发来%d条消息", messageCountHash.get(senderId));
                } else {
                    messageContent = RongContext.getInstance()
                            .getMessageTemplate(message.getContent().getClass())
                            .getContentSummary(mContext, message.getContent()).toString();
                }
            } else {
                messageContent = RongContext.getInstance()
                        .getMessageTemplate(message.getContent().getClass())
                        .getContentSummary(mContext, message.getContent()).toString();
            }
        }

        return messageContent;
    }

    private static Notification createNotification(Context context, String title, PendingIntent pendingIntent, String messageContent) {
        Notification notification;

        Resources resources = context.getResources();
        int resId = resources.getIdentifier("rc_notification_ticker_text", "string", context
                .getPackageName());
        String tickerText = resources.getString(resId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//系统版本3.0以下

            try {
                notification = new Notification(
                        context.getApplicationInfo().icon, tickerText, System.currentTimeMillis());

                Class[] tempClass = new Class[]{Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class};

                Method setLatestEventInfo = Notification.class
                        .getMethod("setLatestEventInfo", tempClass);
                setLatestEventInfo.invoke(notification, context, title, messageContent, pendingIntent);

                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {//系统版本3.0及以上
            boolean useAdaptiveIcon;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                useAdaptiveIcon = true;
            } else {
                useAdaptiveIcon = false;
            }

            resId = context.getResources().getIdentifier("notification_small_icon", "drawable", context
                    .getPackageName());

            if (resId <= 0 || !useAdaptiveIcon) {
                resId = context.getApplicationInfo().icon;
            }

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            PackageManager pm = context.getPackageManager();
            Drawable pDrawable = context.getApplicationInfo().loadIcon(pm);
            Bitmap pBitmap = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pDrawable instanceof AdaptiveIconDrawable) {
                    pBitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(pBitmap);
                    pDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    pDrawable.draw(canvas);
                } else {
                    pBitmap = ((BitmapDrawable) pDrawable).getBitmap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Notification.Builder builder = new Notification.Builder(context);
            builder.setLargeIcon(pBitmap);
            builder.setVibrate(new long[]{0, 200, 250, 200});
            builder.setSmallIcon(resId);
            builder.setTicker(tickerText);
            builder.setContentTitle(title);
            builder.setContentText(messageContent);
            builder.setContentIntent(pendingIntent);
            builder.setLights(Color.GREEN, SOUND_INTERVAL, SOUND_INTERVAL);
            builder.setAutoCancel(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "com.niuniuqiche.com";
                builder.setChannelId(CHANNEL_ONE_ID);
            }
            builder.setSound(uri);
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }

        return notification;
    }

    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) (mContext.getApplicationInfo().loadIcon(mContext.getPackageManager())));
        return bitmapDrawable.getBitmap();
    }

    public static void onRemoveNotificationMsgFromCache(Context context) {

        try {
            if (messageCountHash != null) {
                messageCountHash.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UserInfo getUserInfoFromNN(final String userId) {
        try {
            IMUserInfo userInfoById = UsersCacheHelper.getInstance().getUserInfoById(mContext, userId);

            if (userInfoById != null) {
                if (System.currentTimeMillis() - userInfoById.getUpdateTime() < 7 * 24 * 60 * 60 * 1000L) {
                    String userName = userInfoById.getName();
                    if (TextUtils.isEmpty(userName))
                        userName = "暂无";
                    return new UserInfo(userInfoById.getId(), userName, Uri.parse(userInfoById.getPortraitUri()));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    NNBroadcastReceiver.sendBroadcast(mContext, "com.valvira.niuniuqiche.action.update.im.user.info", bundle);
                    return null;
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                NNBroadcastReceiver.sendBroadcast(mContext, "com.valvira.niuniuqiche.action.update.im.user.info", bundle);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getGroupNotifyIdByGroupId(String targetId) {

        if (groupMessageHash.containsKey(targetId)) {
            return groupMessageHash.get(targetId).getNotifyId();
        } else {
            return groupId2NotifyId(targetId);
        }
    }

    private int groupId2NotifyId(String targetId) {
        int notifyId = 0;
        try {
            Pattern compile = Pattern.compile("[^0-9]");
            targetId = compile.matcher(targetId).replaceAll("").trim();
            notifyId = -1 - Integer.parseInt(targetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyId;
    }

    public void notifyIfNeed(Context context, Message message, int left) {
        if (message.getContent().getMentionedInfo() != null) {
            final MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL) ||
                    (mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART)
                            && mentionedInfo.getMentionedUserIdList() != null
                            && mentionedInfo.getMentionedUserIdList().contains(
                            RongIMClient.getInstance().getCurrentUserId()))) {
                notify(context, message, left);
                return;
            }
        }

        if (!isInQuietTime(context)) {
            ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
            Conversation.ConversationNotificationStatus status = RongContext.getInstance().getConversationNotifyStatusFromCache(key);
            if (status != null && status == Conversation.ConversationNotificationStatus.NOTIFY) {
                notify(context, message, left);
            }
        }
    }

    private void notify(Context context, Message message, int left) {
        boolean isBackground = isBackground(context);
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
            if (isBackground) {
                RongNotificationManager.getInstance().onReceiveMessageFromApp(message);
                if (System.currentTimeMillis() - lastSoundTime > SOUND_INTERVAL) {
                    lastSoundTime = System.currentTimeMillis();
                    int mode = NotificationUtil.getRingerMode(context);
                    switch (mode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            vibrate();
                            break;
                        default:
                            sound();
                            vibrate();
                            break;
                    }
                }
            } else {
                boolean isInCurrentConversationListPager = isInConversationPager(message.getTargetId(),
                        message.getConversationType());
                if (!isInCurrentConversationListPager && left == 0) {
                    if (System.currentTimeMillis() - lastSoundTime > SOUND_INTERVAL) {
                        lastSoundTime = System.currentTimeMillis();
                        int mode = NotificationUtil.getRingerMode(context);
                        switch (mode) {
                            case AudioManager.RINGER_MODE_SILENT:
                            case AudioManager.RINGER_MODE_VIBRATE:
                                break;
                            default:
                                sound();
                                break;
                        }
                    }
                }
            }
        }
    }

    private void sound() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setDataSource(RongContext.getInstance(), uri);
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) RongContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 200, 250, 200}, -1);
    }

    private boolean isInConversationPager(String targetId, Conversation.ConversationType conversationType) {
        List<ConversationInfo> currentConversationList = RongContext.getInstance().getCurrentConversationList();

        Iterator<ConversationInfo> iterator = currentConversationList.iterator();

        // 只比较当前会话列表中的第一个会话
        if (!iterator.hasNext()) {
            return false;
        }

        ConversationInfo conversationInfo = iterator.next();
        return targetId.equals(conversationInfo.getTargetId()) && conversationType == conversationInfo.getConversationType();
    }

    private boolean isInQuietTime(Context context) {
        int sh = -1;
        int sm = -1;
        int ss = -1;
        String quietStartTime = null;
        quietStartTime = this.getNotificationQuietHoursForStartTime(context);
        if (!TextUtils.isEmpty(quietStartTime) && quietStartTime.contains(":")) {
            String[] strings = quietStartTime.split(":");
            try {
                if (strings.length < 3) {
                    return false;
                }

                sh = Integer.parseInt(strings[0]);
                sm = Integer.parseInt(strings[1]);
                ss = Integer.parseInt(strings[2]);
            } catch (NumberFormatException ex) {
                RLog.e("MessageNotificationManager", "getConversationNotificationStatus NumberFormatException");
            }
        } else {
            return false;
        }

        if (sh != -1 && sm != -1 && ss != -1) {
            boolean isInQuietTime = false;

            Calendar starHours = Calendar.getInstance();
            starHours.set(Calendar.HOUR_OF_DAY, sh);
            starHours.set(Calendar.MINUTE, sm);
            starHours.set(Calendar.SECOND, ss);

            int spanMinutes = this.getNotificationQuietHoursForSpanMinutes(context);
            long starttimeInMillis = starHours.getTimeInMillis();
            long endtimeInMillis = starttimeInMillis + (long) (spanMinutes * 60) * 1000L;
            Calendar endHours = Calendar.getInstance();
            endHours.setTimeInMillis(endtimeInMillis);
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.DAY_OF_MONTH) != endHours.get(Calendar.DAY_OF_MONTH)) {
                if (now.before(starHours)) {
                    endHours.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                    isInQuietTime = now.before(endHours);
                } else {
                    isInQuietTime = true;
                }
            } else {
                isInQuietTime = now.after(starHours) && now.before(endHours);
            }

            return isInQuietTime;
        } else {
            return false;
        }
    }

    private String getNotificationQuietHoursForStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        String startTime = "";
        if (sharedPreferences.contains("QUIET_HOURS_START_TIME")) {
            startTime = sharedPreferences.getString("QUIET_HOURS_START_TIME", "");
        }

        return startTime;
    }

    private int getNotificationQuietHoursForSpanMinutes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RONG_SDK", Context.MODE_PRIVATE);
        return sharedPreferences.contains("QUIET_HOURS_SPAN_MINUTES") ? sharedPreferences.getInt("QUIET_HOURS_SPAN_MINUTES", 0) : 0;
    }
}
