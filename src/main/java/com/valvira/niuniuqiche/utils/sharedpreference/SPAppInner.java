package com.valvira.niuniuqiche.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvira.niuniuqiche.activities.NNApplication;

/**
 * 应用内部的偏好文件（NNApplication.asp、LibAccoutUtils.asp 都读写这一个文件）。
 * 文件总是取自当前运行的 Application，只有它还没创建时才用传入的 Context。
 */
public class SPAppInner extends AbstractSharedPreference {

    private static final String FILE_NAME = "niuniu_app_inner";

    public SPAppInner(Context context) {
        super(context);
    }

    @Override
    protected SharedPreferences getSharedPreferences() {
        // Both contexts open the same named file of this app, so the data is the same either way.
        Context context = NNApplication.getContext() != null ? NNApplication.getContext() : mContext;
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
