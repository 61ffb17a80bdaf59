package com.valvira.niuniuqiche.services.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Puts views in their own windows over other apps (the floating helper view), through the
 * system WindowManager.
 */
public class FloatingManager {

    private static FloatingManager instance;
    private final WindowManager windowManager;

    private FloatingManager(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatingManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingManager(context);
        }
        return instance;
    }

    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeView(View view) {
        try {
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
