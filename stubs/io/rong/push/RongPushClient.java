// Stand-in for RongCloud push's io.rong.push.RongPushClient: keeps the push settings and clears the app's notifications.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {

    /**
     * Only two of the library's types.
     */
    public enum ConversationType { PRIVATE, GROUP }

    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void clearAllPushNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
