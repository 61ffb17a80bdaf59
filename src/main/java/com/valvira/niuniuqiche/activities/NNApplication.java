package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valvira.niuniuqiche.utils.sharedpreference.AbstractSharedPreference;
import com.valvira.niuniuqiche.utils.sharedpreference.SPAppInner;
import com.valvira.niuniuqiche.utils.sharedpreference.SharedPreferenceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局 Context、偏好设置 asp、打开中的页面列表，以及图片加载器的初始化。
 */
public class NNApplication extends Application {

    private static NNApplication sInstance;
    private static Context sContext;
    /**
     * Set in onCreate, before any activity runs, so it can be read anywhere after that.
     */
    public static AbstractSharedPreference asp;

    /**
     * 最近一次离开寻车页的时间
     */
    public long lastBackGroundTime;

    /**
     * 按打开顺序保存的页面，最后一个是最上层的页面
     */
    private final List<Activity> mActivityList = new ArrayList<>();
    private Activity mCurActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();
        asp = SharedPreferenceFactory.getSharedPreference(this, SPAppInner.class);
        //图片加载器，显示图片之前必须初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return sContext;
    }

    public static NNApplication getInstance() {
        return sInstance;
    }

    /**
     * This is the live list, not a copy; changes made through it change the app's record of open
     * pages.
     */
    public List<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * 同一页面只记一次（NNMainAty 在基类和自身里各加一次）
     */
    public void addActivity(Activity activity) {
        // A null activity is ignored, and an activity already in the list is not added a second
        // time.
        if (activity != null && !mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void deleteActivity(Activity activity) {
        mActivityList.remove(activity);
        // Clears the current page when it closes, so getCurActivity does not return a page that
        // has gone.
        if (mCurActivity == activity) {
            mCurActivity = null;
        }
    }

    public Activity getCurActivity() {
        return mCurActivity;
    }

    public void setCurActivity(Activity activity) {
        mCurActivity = activity;
    }

    /**
     * 清除内存中的图片缓存
     */
    public void clearImageCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
