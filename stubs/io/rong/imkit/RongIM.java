// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM: the app-facing chat API over the in-memory RongIMClient, with the app's listeners and providers.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class RongIM {

    public interface UserInfoProvider {

        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {

        Group getGroupInfo(String groupId);
    }

    public enum SentMessageErrorCode { NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST }

    public interface OnSendMessageListener {

        /** May change the message before it goes; null stops it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface OnReceiveUnreadCountChangedListener {

        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {

        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM instance = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    private OnSendMessageListener sendMessageListener;
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private Conversation.ConversationType[] unreadCountTypes = new Conversation.ConversationType[0];
    private boolean messageAttachedUserInfo;
    private UserInfo currentUserInfo;
    private String quietHoursStartTime;
    private int quietHoursSpanMinutes;

    private RongIM() {
        RongIMClient.getInstance().registerStoreObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyUnreadCount();
            }
        });
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongContext.init(context);
        RongContext.getInstance().registerMessageTemplate(new TextMessageItemProvider());
        // What arrives goes to the app's listener first, then to the kit's screens on its event bus.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (receiveMessageListener != null) {
                    receiveMessageListener.onReceived(message, left);
                }
                EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message, left));
                return true;
            }
        });
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    /** Stand-in: the listener the chat screen asks first about taps on messages. */
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().setCurrentUserId(null);
        currentUserInfo = null;
    }

    /** The listener hears the unread total of those types now and after every change. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types;
        notifyUnreadCount();
    }

    private void notifyUnreadCount() {
        OnReceiveUnreadCountChangedListener listener = unreadCountListener;
        if (listener != null) {
            listener.onMessageIncreased(RongIMClient.getInstance().getUnreadCount(unreadCountTypes));
        }
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * The send listener may change the message first (null stops it); the sender's info is
     * attached when asked for; the message is stored, and the callback and the send listener hear
     * it was sent.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // Nothing reaches a server here, so the send always succeeds and onError is never called,
        // unlike IMKit, where a failed send reports an error.
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (messageAttachedUserInfo && currentUserInfo != null && message.getContent() != null
                && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        RongIMClient.getInstance().storeSentMessage(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, null);
        }
    }

    /** Messages older than oldestMessageId (the newest when it is -1), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        // Answers at once from memory and never calls onError, unlike IMKit, which loads history
        // in the background.
        callback.onSuccess(RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count));
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        if (userInfo != null) {
            RongIMClient.getInstance().setCurrentUserId(userInfo.getUserId());
            RongUserInfoManager.getInstance().setUserInfo(userInfo);
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    /** Opens the app's chat screen: rong://<package>/conversation/<type>?targetId=…&title=… */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        succeed(callback, RongIMClient.getInstance().removeConversation(type, targetId));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        succeed(callback, RongIMClient.getInstance().clearMessages(type, targetId));
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        succeed(callback, RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId));
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        succeed(callback, RongIMClient.getInstance().deleteMessages(messageIds));
    }

    public void clearConversations(RongIMClient.ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        succeed(callback, RongIMClient.getInstance().clearConversations(types));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        return RongIMClient.getInstance().getLatestMessages(type, targetId, count);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        callback.onSuccess(RongIMClient.getInstance().getNotificationStatus(type, targetId));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setNotificationStatus(type, targetId, status);
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    /** No quiet hours set answers a span of 0 minutes. */
    public void getNotificationQuietHours(RongIMClient.GetNotificationQuietHoursCallback callback) {
        callback.onSuccess(quietHoursStartTime, quietHoursSpanMinutes);
    }

    /**
     * Quiet hours are kept only in this object until the process ends, unlike IMKit, which stores
     * them on the server.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        quietHoursStartTime = startTime;
        quietHoursSpanMinutes = spanMinutes;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        quietHoursStartTime = null;
        quietHoursSpanMinutes = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void succeed(RongIMClient.ResultCallback<Boolean> callback, boolean result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
