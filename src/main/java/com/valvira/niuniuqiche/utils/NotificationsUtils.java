package com.valvira.niuniuqiche.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets this app show notifications.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        // This is the app-wide switch, not any single notification channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
