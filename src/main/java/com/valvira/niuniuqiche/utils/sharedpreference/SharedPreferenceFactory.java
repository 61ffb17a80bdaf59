package com.valvira.niuniuqiche.utils.sharedpreference;

import android.content.Context;

/**
 * 按类型创建 AbstractSharedPreference，例如 getSharedPreference(context, SPAppInner.class)
 */
public class SharedPreferenceFactory {

    public static <T extends AbstractSharedPreference> T getSharedPreference(Context context, Class<T> clazz) {
        try {
            // Subclasses need a public constructor taking one Context. They are given the
            // application context, and any reflection failure becomes an IllegalArgumentException.
            return clazz.getConstructor(Context.class).newInstance(context.getApplicationContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }
}
