/*
 * Memoizes LinearLayout.LayoutParams for icon views in three separate static maps, one per icon
 * kind, each created lazily on first use. Each entry is built from dp sizes converted to pixels
 * with DisplayUtil.dip2px and carries only a left margin. The same params object is returned for
 * every later request with the same width, height and margin. Views given it therefore share one
 * instance, and any change made to it reaches them all.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标展示用的布局参数复用
 */
public class LayoutParamsUtils {

    /**
     * Maps are keyed by the decimal digits of width, height and margin joined without a separator;
     * for example, 20, 14 and 3 give "20143".
     */
    private static Map<String, LinearLayout.LayoutParams> vipIconLayoutParams;
    private static Map<String, LinearLayout.LayoutParams> levelIconLayoutParams;
    private static Map<String, LinearLayout.LayoutParams> otherIconLayoutParams;

    public static LinearLayout.LayoutParams getVipIconParams(Context context, int width, int height){
        // Defaults to a 3 dp left margin.
        return getVipIconParams(context, width, height, 3);
    }

    public static LinearLayout.LayoutParams getVipIconParams(Context context, int width, int height, int margin) {
        if(vipIconLayoutParams == null){
            vipIconLayoutParams = new HashMap<>();
        }
        String key = String.valueOf(width) + String.valueOf(height) + String.valueOf(margin);
        LinearLayout.LayoutParams layoutParams = vipIconLayoutParams.get(key);
        if(layoutParams == null){
            // Pixel values are fixed on first creation using the first caller's context, and later
            // calls with another context get the cached pixels.
            layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, width), DisplayUtil.dip2px(context, height));
            layoutParams.setMargins(DisplayUtil.dip2px(context,margin),0, 0, 0);
            vipIconLayoutParams.put(key, layoutParams);
        }
        return layoutParams;
    }

    public static LinearLayout.LayoutParams getVerificationIconParams(Context context, int width, int height){
        return getVerificationIconParams(context, width, height, 3);
    }

    public static LinearLayout.LayoutParams getVerificationIconParams(Context context, int width, int height, int margin) {
        if(levelIconLayoutParams == null){
            levelIconLayoutParams = new HashMap<>();
        }
        String key = String.valueOf(width) + String.valueOf(height) + String.valueOf(margin);
        LinearLayout.LayoutParams layoutParams = levelIconLayoutParams.get(key);
        if(layoutParams == null){
            layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, width), DisplayUtil.dip2px(context, height));
            layoutParams.setMargins(DisplayUtil.dip2px(context,margin),0, 0, 0);
            levelIconLayoutParams.put(key, layoutParams);
        }
        return layoutParams;
    }

    public static LinearLayout.LayoutParams getOtherIconParams(Context context, int width, int height, int margin) {
        if(otherIconLayoutParams == null){
            otherIconLayoutParams = new HashMap<>();
        }
        String key = String.valueOf(width) + String.valueOf(height) + String.valueOf(margin);
        LinearLayout.LayoutParams layoutParams = otherIconLayoutParams.get(key);
        if(layoutParams == null){
            layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, width), DisplayUtil.dip2px(context, height));
            layoutParams.setMargins(DisplayUtil.dip2px(context,margin),0, 0, 0);
            otherIconLayoutParams.put(key, layoutParams);
        }
        return layoutParams;
    }



}
