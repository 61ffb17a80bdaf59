/*
 * Holds fixed app switches: a developer-mode flag and an array of activity names that isShowThis
 * matches exactly. With the array empty, every lookup returns false.
 */
package com.valvira.niuniuqiche.utils;

public class Config {
    //是否开发者模式
    public static final boolean DEVELOPER_MODE = false;

    public static final String isShowGuideActivity[]={

    };
    /**判断是否展示这个页面*/
    public static boolean isShowThis(String activityName){
        for (String name:isShowGuideActivity){
            if (name.equals(activityName)){
                return true;
            }
        }
        return false;
    }

    private Config() {
    }
}
