/*
 * Reads the app's own package info and two manifest meta-data values, remembering the values after
 * the first successful read in a lazily created shared instance.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class NNManifestValueUtil {
    private String zhugeKey = "";
    private String zhugeChannel = "";
    private String[] keyAndChannel = new String[2];

    private static NNManifestValueUtil instance;

    public NNManifestValueUtil() {

    }

    public static NNManifestValueUtil getInstance() {
        if (instance == null) {
            instance = new NNManifestValueUtil();
        }
        return instance;
    }

    public PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for no extra package details; returns null when the package name is not
            // found.
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns the same two-element array on every call, key first and channel second. If the
     * lookup fails, both slots get the text "null" and nothing is remembered, so the next call
     * tries again.
     */
    public String[] getChannel(Context context) {
        if (!TextUtils.isEmpty(zhugeKey) && !TextUtils.isEmpty(zhugeChannel)) {
            keyAndChannel[0] = zhugeKey;
            keyAndChannel[1] = zhugeChannel;

        } else {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                keyAndChannel[0] = "null";
                keyAndChannel[1] = "null";
                return keyAndChannel;
            }

            // A missing meta-data key yields null, which concatenation turns into the non-empty
            // text "null", so it is remembered like a real value.
            zhugeKey = appInfo.metaData.get("ZHUGE_APPKEY") + "";
            zhugeChannel = appInfo.metaData.get("BaiduMobAd_CHANNEL") + "";

            keyAndChannel[0] = zhugeKey;
            keyAndChannel[1] = zhugeChannel;
        }
        return keyAndChannel;
    }
}
