// Stand-in for RongCloud IMKit's io.rong.imkit.RongNotificationManager: the kit posts no notification of its own; the app's receive listener posts them.
package io.rong.imkit;

import io.rong.imlib.model.Message;

public class RongNotificationManager {

    private static final RongNotificationManager instance = new RongNotificationManager();

    public static RongNotificationManager getInstance() {
        return instance;
    }

    public void onReceiveMessageFromApp(Message message) {
    }
}
