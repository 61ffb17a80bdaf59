/*
 * Resolves the signed-in user's id and keeps per-user settings in Android SharedPreferences. The
 * id comes from the shared store asp under USER_ID, falling back to the user-info JSON cached in
 * the same store and parsed with fastjson; the parsed NNUserInfo is held statically once found.
 * Every setter and getter below calls getUserId and appends the id to its preferences file name,
 * so each user, including the unresolved id -1, gets a separate file, and each call repeats the id
 * lookup. Getters return a sentinel for a null context, and 0, "" or false when nothing has been
 * stored.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.sharedpreference.AbstractSharedPreference;
import com.valvira.niuniuqiche.utils.sharedpreference.SPAppInner;
import com.valvira.niuniuqiche.utils.sharedpreference.SharedPreferenceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

public class LibAccoutUtils {
    /**
     * Created lazily by whichever of getUserId or getUserInfoByCache runs first; it is public, so
     * other code may also assign it.
     */
    public static AbstractSharedPreference asp;
    /**
     * Last resolved id; an absent USER_ID reads as -1, which triggers the user-info fallback.
     */
    private static int _userId;

    /**
     * Returns -1 when context is null, or when neither USER_ID nor the cached user info yields an
     * id; exceptions from the fallback are printed and also leave -1.
     */
    public static int getUserId(Context context) {
        if (asp == null) {
            asp = SharedPreferenceFactory.getSharedPreference(context, SPAppInner.class);
        }

        if (context == null)
            return -1;

        _userId = asp.read("USER_ID", -1);

        // Only a stored -1 triggers the fallback, so a stored 0 is returned as is.
        if (_userId == -1) {
            try {
                NNUserInfo myUserInfo = getUserInfo(context);
                _userId = myUserInfo != null ? myUserInfo.id : -1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return _userId;
    }


    private static String MY_USER_INFO_KEY = "MY_USER_INFO_KEY";
    /**
     * Memoized only once non-null; while no info is cached, every getUserInfo call re-reads and
     * re-parses the store.
     */
    private static NNUserInfo mUserInfo;

    public static NNUserInfo getUserInfo(Context context) {
        if (mUserInfo != null)
            return mUserInfo;

        mUserInfo = getUserInfoByCache(context);
        return mUserInfo;
    }

    /**
     * Always reads the store and bypasses mUserInfo. An empty string yields null, and unparsable
     * JSON yields null after the exception is printed.
     */
    public static NNUserInfo getUserInfoByCache(Context context) {

        if (asp == null) {
            asp = SharedPreferenceFactory.getSharedPreference(context, SPAppInner.class);
        }
        String userInfoStr = asp.read(MY_USER_INFO_KEY, "");
        NNUserInfo userInfo = null;
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                userInfo = JSON.parseObject(userInfoStr, new TypeReference<NNUserInfo>() {
                }, Feature.OrderedField);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * 设置上次更新关注人列表时间
     */
    public static void setLastCheckFollowsTime(long time, Context context) {
        if (context == null)
            return;
        // The file name embeds the id: for example, user 1024 uses "Last_Check_Follows_Time1024",
        // while an unresolved id uses "Last_Check_Follows_Time-1".
        SharedPreferences sharedata = context.getSharedPreferences("Last_Check_Follows_Time" + getUserId(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putLong("Last_Check_Follows_Time", time);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    /**
     * 得到上次更新关注人列表时间
     */
    public static long getLastCheckFollowsTime(Context context) {
        if (context == null)
            return -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("Last_Check_Follows_Time" + getUserId(context), Context.MODE_PRIVATE);
        // The -1 above marks a null context, while 0 here means no time was ever stored for this
        // user.
        long time = 0;
        if (sharedPreferences != null) {
            time = sharedPreferences.getLong("Last_Check_Follows_Time", 0);
        }
        return time;
    }

    /**
     * 记录历史用户更新时间
     */
    public static void setHistoryUsersUpdateTime(long time, Context context){
        if(context == null)
            return ;
        // Each value in this class lives in its own file with its own key, so clearing one file
        // leaves the others untouched.
        SharedPreferences sharedata = context.getSharedPreferences("history_users"+getUserId(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putLong("update_time", time);
        editor.commit();
    }

    /**
     * 得到历史用户更新时间
     */
    public static long getHistoryusersUpdateTime(Context context){
        if(context == null)
            return -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("history_users"+getUserId(context), Context.MODE_PRIVATE);
        long time = 0;
        if(sharedPreferences != null){
            time = sharedPreferences.getLong("update_time", 0);
        }
        return time;
    }

    /**
     * 记录历史用户更新间隔
     */
    public static void setHistoryUsersUpdateInterval(int interval,Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedata = context.getSharedPreferences("history_users_update_interval" + getUserId(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        // The interval is stored as an int, unlike the long time values.
        editor.putInt("Interval", interval);
        editor.commit();
    }

    /**
     * 得到历史用户更新间隔
     */
    public static int getHistoryusersUpdateInterval(Context context) {
        if (context == null)
            return -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("history_users_update_interval" + getUserId
                (context), Context.MODE_PRIVATE);
        int interval = 0;
        if (sharedPreferences != null) {
            interval = sharedPreferences.getInt("Interval", 0);
        }
        return interval;
    }

    public static void set4sAreasUpdateTime(long time, Context context) {
        if (context == null)
            return;
        SharedPreferences sharedata = context.getSharedPreferences("nn_4s_areas" + getUserId(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putLong("4s_areas_update_time", time);
        editor.commit();
    }

    public static long get4sAreasUpdateTime(Context context) {
        if (context == null)
            return -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("nn_4s_areas" + getUserId(context), Context.MODE_PRIVATE);
        long time = 0;
        if (sharedPreferences != null) {
            time = sharedPreferences.getLong("4s_areas_update_time", 0);
        }
        return time;
    }

    /**
     * Returns "" both for a null context and for a user with no stored value, so callers cannot
     * tell the two cases apart.
     */
    public static String getUsersMd5(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("users_md5" + getUserId(context), Context.MODE_PRIVATE);
        String md5 = "";
        if (sharedPreferences != null) {
            md5 = sharedPreferences.getString("users_md5", "");
        }
        return md5;
    }

    public static void setUsersMd5(Context context, String md5) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedata = context.getSharedPreferences("users_md5" + getUserId(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("users_md5", md5);
        editor.commit();
    }

    /**
     * Requires a non-null context: there is no null guard, so getSharedPreferences would throw on
     * null.
     */
    public static void setNeedUpdateFollows(Context context, boolean needUpdateFollows) {
        SharedPreferences sharedata = context.getSharedPreferences("needUpdateFollows" + getUserId(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putBoolean("needUpdateFollows", needUpdateFollows);
        editor.commit();
    }

    /**
     * Returns false both for a null context and when the flag was never set.
     */
    public static boolean getNeedUpdateFollows(Context context) {
        if (context == null)
            return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("needUpdateFollows" + getUserId(context), Context.MODE_PRIVATE);
        boolean needUpdateFollows = false;
        if (sharedPreferences != null) {
            needUpdateFollows = sharedPreferences.getBoolean("needUpdateFollows", false);
        }
        return needUpdateFollows;
    }

}
