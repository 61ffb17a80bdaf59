// Stand-in for RongCloud IM's client io.rong.imlib.RongIMClient: no server; conversations, messages, notification settings and the blacklist live in memory.
package io.rong.imlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    /** The in-memory store never fails, so no code is ever reported. */
    public enum ErrorCode { }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public interface ConnectionStatusListener {

        enum ConnectionStatus { CONNECTED, DISCONNECTED }
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public abstract static class GetNotificationQuietHoursCallback {

        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final DataSetObservable observers = new DataSetObservable();
    private int lastMessageId;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Any non-empty token is accepted; the user id is the one given by setCurrentUserId. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return instance;
        }
        // The callback runs before connect returns, whereas the SDK calls it later, once the
        // server answers.
        instance.connectionStatus = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        callback.onSuccess(instance.currentUserId);
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.add(type);
    }

    public void disconnect() {
        connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Stand-in: who is signed in (the server would know it from the token). */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /** Stand-in: told after every change of the stored conversations or messages. */
    public void registerStoreObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterStoreObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private static boolean isCounted(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null || (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    private synchronized Conversation store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(++lastMessageId);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
        }
        conversation.setLatestMessage(message);
        return conversation;
    }

    /** Stand-in: stores a message the signed-in user is sending. */
    public Message storeSentMessage(Message message) {
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        store(message);
        observers.notifyChanged();
        return message;
    }

    /**
     * Stand-in: a message arrives from the server. Messages from blacklisted senders are dropped;
     * others are stored, counted as unread when their type counts, and handed to the receive
     * listener. Returns the stored message, or null when it was dropped.
     */
    public Message injectReceivedMessage(Message message) {
        synchronized (this) {
            if (blacklist.contains(message.getSenderUserId())) {
                return null;
            }
            message.setSentStatus(Message.SentStatus.SENT);
            Conversation conversation = store(message);
            MessageContent content = message.getContent();
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                    && content != null && content.getUserInfo() != null) {
                conversation.setConversationTitle(content.getUserInfo().getName());
            }
            if (isCounted(content)) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        if (receiveMessageListener != null) {
            // left is always 0 here; the SDK passes how many messages of the same batch are still
            // to come.
            receiveMessageListener.onReceived(message, 0);
        }
        observers.notifyChanged();
        return message;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = getConversations(types);
        // Answered before this method returns, whereas the SDK delivers the list later, from its
        // own thread.
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    /** Stand-in: the listed conversations of those types (all types when none given), top ones first, then newest first. */
    public synchronized List<Conversation> getConversations(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Stand-in: unread messages over the listed conversations of those types. */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : getConversations(types)) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    /** The newest messages first, at most count of them. */
    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        return getHistoryMessages(type, targetId, -1, count);
    }

    /** Messages older than oldestMessageId (all when it is -1), newest first, at most count of them. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            return result;
        }
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = list.get(i);
            if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                result.add(m);
            }
        }
        return result;
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            String key = key(type, targetId);
            messages.remove(key);
            Conversation conversation = conversations.get(key);
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        observers.notifyChanged();
        return true;
    }

    /** Takes the conversation off the list; its messages stay and come back with the next message. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            conversations.remove(key(type, targetId));
        }
        observers.notifyChanged();
        return true;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        observers.notifyChanged();
        return true;
    }

    public boolean deleteMessages(int[] messageIds) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        synchronized (this) {
            for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
                boolean changed = false;
                for (Iterator<Message> it = entry.getValue().iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getMessageId())) {
                        it.remove();
                        changed = true;
                    }
                }
                Conversation conversation = conversations.get(entry.getKey());
                if (changed && conversation != null) {
                    List<Message> left = entry.getValue();
                    conversation.setLatestMessage(left.isEmpty() ? null : left.get(left.size() - 1));
                }
            }
        }
        observers.notifyChanged();
        return true;
    }

    /** Stand-in: removes the conversations of those types with their messages. */
    public boolean clearConversations(Conversation.ConversationType... types) {
        synchronized (this) {
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (Iterator<Conversation> it = conversations.values().iterator(); it.hasNext(); ) {
                Conversation c = it.next();
                if (wanted.contains(c.getConversationType())) {
                    messages.remove(key(c.getConversationType(), c.getTargetId()));
                    it.remove();
                }
            }
        }
        observers.notifyChanged();
        return true;
    }

    /** A conversation that is not listed yet is listed by this, as the SDK does. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        synchronized (this) {
            String key = key(type, targetId);
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(type, targetId);
                List<Message> list = messages.get(key);
                if (list != null && !list.isEmpty()) {
                    conversation.setLatestMessage(list.get(list.size() - 1));
                }
                conversations.put(key, conversation);
            }
            conversation.setTop(isTop);
        }
        observers.notifyChanged();
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** Stand-in: NOTIFY unless set otherwise. */
    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(type, targetId));
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    /** Stand-in: remembers the notification status of one conversation. */
    public synchronized void setNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status) {
        notificationStatus.put(key(type, targetId), status);
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = blacklist.contains(userId);
        }
        // Answered before this method returns, whereas the SDK replies later, after asking the
        // server.
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.add(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
