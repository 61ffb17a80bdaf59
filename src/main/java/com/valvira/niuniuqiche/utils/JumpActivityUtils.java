/*
 * Starts an activity by class with a plain explicit Intent. One method leaves the caller open and
 * the other finishes it. A null source or target class makes either method return without doing
 * anything.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Activity之间的调转
 *
 */
public class JumpActivityUtils {

    /**
     * 跳转但是被调用方不需要结束（startActivity）
     */
    public static void start(Context from, Class<?> toClass) {
        if (from == null || toClass == null) {
            return;
        }
        Intent intent = new Intent(from, toClass);
        from.startActivity(intent);
    }

    /**
     * 跳转并结束当前页面（finish）
     */
    public static void startKillMe(Activity from, Class<?> toClass) {
        if (from == null || toClass == null) {
            return;
        }

        Intent intent = new Intent(from, toClass);
        from.startActivity(intent);
        // Called after startActivity, so the new page is requested before this one closes, and
        // pressing Back on the new page does not return here.
        from.finish();
    }

}
