package com.valvira.niuniuqiche.utils;

import android.content.Context;

/**
 * dp to px for the screen the context shows on.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
