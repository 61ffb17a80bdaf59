/*
 * Provides a lazily created single instance through double-checked locking on a volatile field.
 * Its one instance method takes a Context and contains no statements.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;

/**
 * Intent的跳转设置
 *
 */
public class IntentUtils {
    private IntentUtils() {
    }

    /**
     * volatile makes sure other threads that see a non-null value see a fully built instance under
     * double-checked locking.
     */
    private static volatile IntentUtils single = null;

    public static IntentUtils getInstance() {
        if (single == null) {
            synchronized (IntentUtils.class) {
                // Checked again inside the lock, so two threads that both passed the first check
                // create only one instance.
                if (single == null) {
                    single = new IntentUtils();
                }

            }
        }
        return single;
    }

    public void depositIconJump(final Context context) {
    }
}
