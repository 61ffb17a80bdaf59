package com.valvira.niuniuqiche.activities.base;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of one activity's window: the colour set here replaces the theme's until
 * another one is set.
 */
public class SystemBarTintManager {

    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintColor(int color) {
        // setStatusBarColor exists only from Lollipop; on older systems the theme's status bar
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window draws the status bar's colour only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void setStatusBarTintResource(int res) {
        // The colour is read from the resource without a theme, so theme-dependent colours are not
        // resolved.
        setStatusBarTintColor(activity.getResources().getColor(res));
    }
}
