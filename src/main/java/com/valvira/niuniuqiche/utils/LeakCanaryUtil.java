/*
 * Offers two static entry points, one for an Application and one for a Context, whose bodies
 * perform no work.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Application;
import android.content.Context;

public class LeakCanaryUtil {

    private static final boolean watchSwitch = true;//检测开关

    public static void setupLeakCanary(Application context) {
    }

    public static void startWatch(Context context) {
    }

}
