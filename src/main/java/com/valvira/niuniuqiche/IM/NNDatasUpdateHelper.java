/*
 * Runs two throttled refreshes from static methods: an app upgrade check and a re-fetch of cached
 * history users. Each compares System.currentTimeMillis() with a stored timestamp and acts only
 * once the gap exceeds its interval.
 */
package com.valvira.niuniuqiche.IM;

import android.content.Context;

import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.interfaces.IGetUsersInfoListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.nnupgrade.NNUpgrade;

import java.util.List;

public class NNDatasUpdateHelper {

    /**
     * 检查新版本
     */
    public static void checkUpgrade(final Context context) {
        // A null context does nothing and leaves the stored time untouched.
        if (context == null) {
            return;
        }
        long upgradeTime = AccountUtil.getUpgradeTime();
        long currentTime = System.currentTimeMillis();
        long historyusersUpdateFrequencyDays=10000;
        // The threshold is 10000 ms of wall-clock time. The new time is stored before the check
        // starts, so the next call waits the full gap even if this check fails.
        if(currentTime - upgradeTime > ( historyusersUpdateFrequencyDays )){
            AccountUtil.setUpgradeTime(currentTime);
            NNUpgrade upgrade = new NNUpgrade(context);
            upgrade.checkUpgrade(null,null);
        }

    }

    /**
     * 检测历史访问用户信息是否更新
     */
    public static void checkHistoryUsersUpdate(final Context context){
        long historyusersUpdateTime=LibAccoutUtils.getHistoryusersUpdateTime(context);
        int historyusersUpdateInterval=LibAccoutUtils.getHistoryusersUpdateInterval(context);
        // The interval stored from the server is clamped: values outside 1..30 days fall back to
        // 7. For example, 0 or 45 both become 7.
        if (historyusersUpdateInterval<=0||historyusersUpdateInterval>30) {
            historyusersUpdateInterval=7;
        }
        long currentTime = System.currentTimeMillis();
        // The first products stay int (at most 30*86400 = 2,592,000), then 1000L widens to long.
        // This matters because 30 days is 2,592,000,000 ms, which is above the int maximum.
        long historyusersUpdateFrequencyMillisecond=historyusersUpdateInterval * 24 * 60 * 60 * 1000L;
        if(currentTime - historyusersUpdateTime > ( historyusersUpdateFrequencyMillisecond )){
            List<String> userids= UsersCacheHelper.getInstance().getAllHistoryUserIds_New(context);
            String userils="";
            // Joins the ids with commas and no trailing comma. For example, ["3","8"] gives "3,8",
            // and an empty list gives "".
            for(int i=0;i<userids.size();i++){
                userils+=userids.get(i)+(i==userids.size()-1?"":",");
            }
            RequestUserShow.getInstance(context).requestUsers(userils, new IGetUsersInfoListener() {
                @Override
                public void onSuccess(UserInfos<NNUserInfo> userInfos) {
                    // Success replaces the cached users and stores the server's interval, which
                    // the next call reads and clamps.
                    UsersCacheHelper.getInstance().updateHistoryUsers(userInfos.getUsers(),context);
                    LibAccoutUtils.setHistoryUsersUpdateInterval(userInfos.getInterval(),context);
                }
                @Override
                public void onFailure(String errcode) {

                }
            });
        }

    }
}
