// Stand-in for RongCloud push's io.rong.push.notification.PushNotificationMessage: one push notification, read from the broadcast that carries it.
package io.rong.push.notification;

import android.os.Bundle;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {

    private final Bundle extras;

    PushNotificationMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getSenderId() {
        return extras.getString("senderId");
    }

    public String getSenderName() {
        return extras.getString("senderName");
    }

    public String getTargetId() {
        return extras.getString("targetId");
    }

    public String getTargetUserName() {
        return extras.getString("targetUserName");
    }

    /** PRIVATE unless the broadcast names another type. */
    public RongPushClient.ConversationType getConversationType() {
        String type = extras.getString("conversationType");
        // Names besides PRIVATE and GROUP throw here; the library's enum knows more types.
        return type == null ? RongPushClient.ConversationType.PRIVATE : RongPushClient.ConversationType.valueOf(type);
    }

    public String getPushContent() {
        return extras.getString("pushContent");
    }

    public String getPushData() {
        return extras.getString("pushData");
    }

    public String getExtra() {
        return extras.getString("extra");
    }
}
