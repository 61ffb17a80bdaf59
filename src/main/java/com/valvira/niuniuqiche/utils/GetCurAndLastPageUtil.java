/*
 * Finds the titles of the current page and the page before it from the application's list of live
 * activities. invoke() fills the two fields and returns this, so a caller can chain new
 * GetCurAndLastPageUtil().invoke().getCurrentPage(). A field is filled only when that activity is
 * an NNBaseActivity; otherwise it keeps its value from the constructor, or null.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.util.Log;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;

import java.util.List;

public class GetCurAndLastPageUtil {
    private String lastPage;
    private String currentPage;


    public GetCurAndLastPageUtil() {
    }

    public GetCurAndLastPageUtil(String lastPage, String currentPage) {
        this.lastPage = lastPage;
        this.currentPage = currentPage;

    }

    public String getLastPage() {
        return lastPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * Treats the last entry of the list as the current page. With 3 activities, index 2 gives
     * currentPage and index 1 gives lastPage; with only 1, lastPage is left as it was.
     */
    public GetCurAndLastPageUtil invoke() {
        try {
            List<Activity> activities = NNApplication.getInstance().getActivityList();
            if (activities != null) {
                //当前页面
                if (activities.size() > 0) {
                    Activity actAtyCur = activities.get(activities.size() - 1);
                    if (actAtyCur instanceof NNBaseActivity) {
                        currentPage = ((NNBaseActivity) actAtyCur).getAtyTitle();
                    }
                }
                //上一页面
                if (activities.size() > 1) {
                    Activity actAtyLast = activities.get(activities.size() - 2);
                    if (actAtyLast instanceof NNBaseActivity) {
                        lastPage = ((NNBaseActivity) actAtyLast).getAtyTitle();
                    }
                }
                Log.i("LogPhone", "currentPage：" + currentPage + "  lastPage：" + lastPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
