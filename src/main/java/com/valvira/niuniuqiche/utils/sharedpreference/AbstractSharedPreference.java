package com.valvira.niuniuqiche.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装：read(key, 默认值) / write(key, 值)，支持 String、boolean、int、long。
 * 子类决定使用哪个偏好文件。
 */
public abstract class AbstractSharedPreference {

    protected Context mContext;

    public AbstractSharedPreference(Context context) {
        mContext = context;
    }

    /**
     * 子类返回实际读写的偏好文件
     */
    protected abstract SharedPreferences getSharedPreferences();

    public String read(String key, String defValue) {
        // Reading a key stored under another type throws ClassCastException, so read each key with
        // the type it was written with.
        return getSharedPreferences().getString(key, defValue);
    }

    public boolean read(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public int read(String key, int defValue) {
        // The default's type picks the overload: read(key, 0) reads an int, and read(key, 0L)
        // reads a long, which is a different stored type.
        return getSharedPreferences().getInt(key, defValue);
    }

    public long read(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void write(String key, String value) {
        // Every write is its own edit and is committed synchronously on the calling thread.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public void write(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public void write(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public void write(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }
}
