package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The id the server knows this device by: the system's ANDROID_ID.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
