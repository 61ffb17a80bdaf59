/*
 * Keeps the current user's session and profile in static fields that mirror the app's key-value
 * store (NNApplication.asp), and gates features behind account checks and server calls. Getters
 * such as getToken and getUserId fall back from memory to the store, then to the system account or
 * the cached profile, and getToken starts a guest-session request when it finds nothing. Most
 * preference keys end with the current user id or mobile, so the identity setters must run before
 * per-user values are read or written. Status and level checks show a blocking CommonDialog and
 * return false, and the network helpers send the token with NNOkHttpClient and report through the
 * small callback types declared at the end. Logout clears this state, requests a guest token and
 * removes the system account.
 */
package com.valvira.niuniuqiche.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.account.RegisterAndLoginAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.cache.rong_db.RongDbHelper;
import com.valvira.niuniuqiche.customview.NNContractDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Brand;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NNSundries;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.rules.CheckItem;
import com.valvira.niuniuqiche.models.rules.CheckItemsBean;
import com.valvira.niuniuqiche.models.rules.QualificationRules;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNAsyncHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.valvira.niuniuqiche.utils.dialogstack.MineDialogStackUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：用于缓存用户的个人信息
 */

public class AccountUtil {

    // 用于记录请求sessions/visitor期间的session来源
    public static final String FROM_403_APP = "403_app";
    /**
     * getVisitorSessionsFrom falls back to this value when no source has been stored.
     */
    public static final String FROM_NEW_VISITOR_APP = "new_visitor_app";
    public static final String FROM_LOG_OUT_APP = "log_out_app";
    public static final String FROM_PWD_RESET_APP = "pwd_reset_app";
    public static final String FROM_MOBILE_MODIFY_APP = "mobile_modify_app";

    /**
     * Chinese labels for user actions: quote, find people, post a car search, post an auction car
     * search, post resources, post batch resources, group send and add following.
     */
    public static final String ACTION_QUOTE = "报价";
    public static final String ACTION_FINDUSER = "找人";
    public static final String ACTION_FINDCAR = "发寻车";
    public static final String ACTION_AUCTION_FINDCAR = "发竞价寻车";
    public static final String ACTION_RELEASE_RES = "发资源";
    public static final String ACTION_RELEASE_GROUP = "发批量资源";
    public static final String ACTION_GROUP_MESSAGE = "群发";
    public static final String ACTION_ADD_FOLLOWINGS = "添加关注";

    /**
     * Chinese texts that explain why the app needs storage, camera, microphone, contacts,
     * location, and camera plus media access.
     */
    public static final String REQ_PERMISSION_TIP_1 = "牛牛汽车需要获取您的存储权限，以便您正常使用更换头像、发布资源和报价等服务";
    public static final String REQ_PERMISSION_TIP_2 = "牛牛汽车需要访问您的相机，以便您正常使用更换头像、发布资源和报价等服务";
    public static final String REQ_PERMISSION_TIP_3= "牛牛汽车需要访问您的麦克风并获取录音权限，以便您发送语音消息给好友";
    public static final String REQ_PERMISSION_TIP_4 = "牛牛汽车需要访问您的通讯录，以便您寻找已注册牛牛汽车的好友";
    public static final String REQ_PERMISSION_TIP_5 = "牛牛汽车需要使用您的位置为您提供信息服务";
    public static final String REQ_PERMISSION_TIP_6 = "牛牛汽车需要获取您的相机和访问媒体权限，以便发送照片给好友";

    /**
     * Values for the from_page parameter of requestGetUserCustomerService; the overloads that take
     * no page pass CS_FROM_PAGE_OTHER.
     */
    public static final String CS_FROM_PAGE_HOME = "home";
    public static final String CS_FROM_PAGE_MINE = "mine";
    public static final String CS_FROM_PAGE_OTHER = "other";

    /**
     * In-memory copies of the store keys USER_ID, TOKEN and MOBILE. The getters reload them when
     * they are empty or not positive, and the setters write both places.
     */
    private static int userId;
    private static String userToken;
    private static String userMobile;
    /**
     * Starts as offline, but getOnlineStatus rereads the store on every call, so this field only
     * mirrors the last read or write.
     */
    private static String onlineStatus = NNContract.USER_OFFLINE;

    /**
     * Profile cached in memory. The store holds it as JSON under MY_USER_INFO_KEY, and getUserInfo
     * parses that JSON only while this field is null.
     */
    private static NNUserInfo mUserInfo;
    private static String MY_USER_INFO_KEY = "MY_USER_INFO_KEY";
    /**
     * True from just before showAlertDialog shows its dialog until that dialog is dismissed; read
     * through isStatusOrLevelDialogShow.
     */
    private static boolean statusOrLevelDialogShow = false;
    /**
     * The single service dialog allowed at a time. showServiceDialog creates it only while this is
     * null, and its dismiss listener sets it back to null.
     */
    private static CommonDialog serviceDialog;

    /**
     * Writes memory and store together. Logout passes -1, which getUserId treats as missing
     * because it only accepts values above zero.
     */
    public static void setUserId(int id) {
        userId = id;
        NNApplication.asp.write("USER_ID",userId);
    }
    /**
     * Resolves the id in three steps: the field, then the stored USER_ID, then the id of the
     * cached profile, giving -1 when there is no profile. A non-positive value is never kept as
     * final, so after logout each call reads the store and the profile again, and per-user keys
     * then end in -1.
     */
    public static int getUserId() {
        if (userId <= 0) {
            userId = NNApplication.asp.read("USER_ID", userId);
        }
        if (userId <= 0) {
            NNUserInfo mine_user = getUserInfo();
            userId = mine_user != null ? mine_user.id : -1;
        }
        return userId;
    }

    /**
     * An empty token here makes the next getToken call start a guest-session request.
     */
    public static void setToken(String token) {
        userToken = token;
        NNApplication.asp.write("TOKEN",userToken);
    }

    /**
     * Looks for a token in memory, then in the store, then in this app's system account through
     * NNAccountControl. If all three are empty, it starts requestVisitorSessions and still returns
     * the empty value. The guest token arrives later, through setToken in that request's success
     * handler.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = NNApplication.asp.read("TOKEN", "");
        }
        if (TextUtils.isEmpty(userToken)) {
            Account nnAcct = NNAccountControl.getInstance(NNApplication.getContext()).getAccountInfo("com.valvira.niuniuqiche");
            if (nnAcct != null) {
                userToken = NNAccountControl.getInstance(NNApplication.getContext()).getToken(nnAcct);
            }
        }
        if (TextUtils.isEmpty(userToken)) {
            requestVisitorSessions(NNApplication.getContext(), null);
        }
        return userToken;
    }

    public static void setMobile(String mobile) {
        userMobile = mobile;
        NNApplication.asp.write("MOBILE",userMobile);
    }

    /**
     * A stored mobile is returned but not copied into userMobile, so each call made while the
     * field is empty reads the store again.
     */
    public static String getMobile() {
        if (TextUtils.isEmpty(userMobile)) {
            return NNApplication.asp.read("MOBILE", "");
        }
        return userMobile;
    }

    /**
     * Always reads the store and ignores the field; offline is the default when nothing has been
     * written.
     */
    public static String getOnlineStatus() {
        onlineStatus = NNApplication.asp.read("ONLINE_STATUS",NNContract.USER_OFFLINE);
        return onlineStatus;
    }

    public static void setOnlineStatus(String onlineStatus) {
        AccountUtil.onlineStatus = onlineStatus;
        NNApplication.asp.write("ONLINE_STATUS",AccountUtil.onlineStatus);
    }

    /**
     * The sync settings are global, not per user. The strategy defaults to 0 and the count to 5.
     */
    public static void setEventSyncStrategy(int event_sync_strategy) {
        NNApplication.asp.write("event_sync_strategy",event_sync_strategy);
    }

    public static int getEventSyncStrategy() {
        return NNApplication.asp.read("event_sync_strategy",0);
    }

    public static void setEventSyncCount(int event_sync_count) {
        NNApplication.asp.write("event_sync_count",event_sync_count);
    }

    public static int getEventSyncCount() {
        return NNApplication.asp.read("event_sync_count",5);
    }

    /**
     * Replaces the profile in memory and in the store, and copies status, login type and group
     * size into their own keys. A null profile stores an empty string and writes 0 to all three
     * keys, which the matching getters then return instead of their defaults. Those keys use
     * getMobile(), so setMobile must run first for the values to land under the right user.
     */
    public static void setUserInfoToCache(NNUserInfo mUserInfo) {
        AccountUtil.mUserInfo = mUserInfo;
        String userInfo = "";
        int status = 0;
        int loginType = 0;
        int maxGroupMember = 0;
        if (mUserInfo != null) {
            userInfo = JSONObject.toJSONString(mUserInfo);
            status = mUserInfo.getStatus();
            loginType = mUserInfo.getLogin_type();
            maxGroupMember = mUserInfo.getGroup_max_members();
        }
        NNApplication.asp.write(MY_USER_INFO_KEY, userInfo);
        setStatus(status);
        setLoginType(loginType);
        setGroupMaxMembers(maxGroupMember);
    }

    /**
     * Returns the memory copy, or parses the stored JSON once. It returns null when nothing is
     * stored or parsing fails, and a failed parse is tried again on the next call.
     */
    public static NNUserInfo getUserInfo() {
        if (mUserInfo != null)
            return mUserInfo;
        mUserInfo = getUserInfoByCache();
        return mUserInfo;
    }

    /**
     * Parses with Feature.OrderedField so fields keep their JSON order. Any parse error is printed
     * and treated as no profile.
     */
    public static NNUserInfo getUserInfoByCache() {
        String userInfo = NNApplication.asp.read(MY_USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                return JSON.parseObject(userInfo, new TypeReference<NNUserInfo>() {
                }, Feature.OrderedField);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keyed by mobile: with mobile 123, the key is USER_STATE123.
     */
    public static void setStatus(int status) {
        NNApplication.asp.write("USER_STATE" + getMobile(), status);
    }

    /**
     * Defaults to 1 when unset. checkUserStatus treats 0 as failed review and 2 as under review,
     * and the customer-service dialog offers phone only for those two values.
     */
    public static int getStatus() {
        return NNApplication.asp.read("USER_STATE" + getMobile(), 1);
    }

    public static void setLoginType(int loginType) {
        NNApplication.asp.write("USER_LOGIN_TYPE" + getMobile(), loginType);
    }

    public static int getLoginType() {
        return NNApplication.asp.read("USER_LOGIN_TYPE" + getMobile(), 1);
    }

    public static void setGroupMaxMembers(int max_members) {
        NNApplication.asp.write("GROUP_MAX_MEMBERS" + getMobile(), max_members);
    }

    /**
     * Named without "get"; returns -1 when no value has been stored for this mobile.
     */
    public static int groupMaxMembers() {
        return NNApplication.asp.read("GROUP_MAX_MEMBERS" + getMobile(), -1);
    }

    /**
     * Returns -1 when there is no profile; otherwise returns the profile's level_int as stored.
     */
    public static int selfLevelInt() {
        int level = -1;
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            level = mine_user.level_int;
        }
        return level;
    }

    /**
     * With no profile, both this and selfVipLevel give an empty string; otherwise they return
     * whatever the profile holds, null included.
     */
    public static String selfLevelString() {
        String level = "";
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            level = mine_user.level;
        }
        return level;
    }

    public static String selfVipLevel() {
        String vipLevel = "";
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            vipLevel = mine_user.vip_level;
        }
        return vipLevel;
    }

    /**
     * True only when vip_level equals the English name of one of four levels: NORMAL, SELL, SENIOR
     * or MONOPOLY. Any other value, a null level or a missing profile gives false.
     */
    public static boolean isSelfVip() {
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null &&
                mine_user.getVip_level() != null &&
                (mine_user.getVip_level().equals(NNContract.VipLevel.NORMAL.getName_eng()) ||
                mine_user.getVip_level().equals(NNContract.VipLevel.SELL.getName_eng()) ||
                mine_user.getVip_level().equals(NNContract.VipLevel.SENIOR.getName_eng()) ||
                mine_user.getVip_level().equals(NNContract.VipLevel.MONOPOLY.getName_eng()))) {
            return true;
        }
        return false;
    }

    /**
     * False when there is no profile.
     */
    public static boolean importWxRes() {
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            return mine_user.import_wx_res;
        }
        return false;
    }

    /**
     * Changes the flag on the shared profile object and saves it again through setUserInfoToCache,
     * which also rewrites the status, login type and group-size keys. With no profile, nothing is
     * stored.
     */
    public static void setImportWxRes(boolean importWxRes) {
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            mine_user.import_wx_res = importWxRes;
            AccountUtil.setUserInfoToCache(mine_user);
        }
    }

    /**
     * Like isSelfVip, but accepts only the MONOPOLY level.
     */
    public static boolean isMonopolyVip() {
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null &&
                mine_user.getVip_level() != null &&
                mine_user.getVip_level().equals(NNContract.VipLevel.MONOPOLY.getName_eng())) {
            return true;
        }
        return false;
    }

    /**
     * Returns a ready-made notice only for a monopoly VIP whose brand list lacks brandId and whose
     * profile carries a non-empty intercept message. Every other case returns null, which means
     * the brand may be used. For example, with brands 3 and 7, brandId 5 gives the notice and
     * brandId 7 gives null. When a message exists, an empty or missing brand list blocks every
     * brand.
     */
    public static CommonDialogInfo isMonopolyBrand(int brandId) {
        if (!isMonopolyVip()) {
            return null;
        }
        boolean isInUserBrands = false;
        String intercept_message = "";

        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null && mine_user.monopoly_info != null) {
            intercept_message = mine_user.monopoly_info.intercept_message;
            List<Brand> brands = mine_user.monopoly_info.brands;
            if (brands != null && !brands.isEmpty()) {
                for (Brand b : brands) {
                    if (b.id == brandId) {
                        isInUserBrands = true;
                        break;
                    }
                }
            }
        }

        if (!isInUserBrands && !TextUtils.isEmpty(intercept_message)) {
            CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
            commonDialogInfo.title = "提示";
            commonDialogInfo.content = intercept_message;
            CommonDialogButton button = new CommonDialogButton();
            button.name = "我知道了";
            List<CommonDialogButton> commonDialogButtons = new ArrayList<>();
            commonDialogButtons.add(button);
            commonDialogInfo.buttons = commonDialogButtons;
            return commonDialogInfo;
        }
        return null;
    }

    /**
     * Moves a true flag from the mobile-keyed entry to the user-id-keyed one, then answers from
     * the user-id key. For mobile 123 and user 42, IS_SILENT123 true becomes IS_SILENT42 true, and
     * IS_SILENT123 is reset to false.
     */
    public static boolean isSilent() {
        boolean isSilent = NNApplication.asp.read("IS_SILENT" + getMobile(), false);
        if (isSilent) {
            setIsSilent(isSilent);
        }
        return NNApplication.asp.read("IS_SILENT" + getUserId(), false);
    }

    /**
     * Always clears the mobile-keyed entry, so isSilent does not move the flag again.
     */
    public static void setIsSilent(boolean isSilent) {
        NNApplication.asp.write("IS_SILENT" + getMobile(), false);
        NNApplication.asp.write("IS_SILENT" + getUserId(), isSilent);
    }

    /**
     * This and the following flags are keyed by user id, so each account keeps its own values; the
     * suffix is -1 while no user id is known.
     */
    public static boolean isNeedEvaluation() {
        return NNApplication.asp.read("needEvaluation" + getUserId(), false);
    }

    public static void setNeedEvaluation(boolean isNeedEvaluation) {
        NNApplication.asp.write("needEvaluation" + getUserId(), isNeedEvaluation);
    }

    public static boolean isNeedEvaluation4sDealer() {
        return NNApplication.asp.read("needEvaluation4sdealer" + getUserId(), false);
    }

    public static void setNeedEvaluation4sDealer(boolean isNeedEvaluation4sDealer) {
        NNApplication.asp.write("needEvaluation4sdealer" + getUserId(), isNeedEvaluation4sDealer);
    }

    public static boolean isNightMode() {
        return NNApplication.asp.read("IS_NIGHT_MODE" + getUserId(), false);
    }

    public static void setIsNightMode(boolean isNightMode) {
        NNApplication.asp.write("IS_NIGHT_MODE" + getUserId(), isNightMode);
    }

    public static void setHaveShowStandardDot(boolean have_show_standard_dot) {
        NNApplication.asp.write("HAVE_SHOW_STANDARD_DOT" + getUserId(), have_show_standard_dot);
    }

    public static boolean getHaveShowStandardDot() {
        return NNApplication.asp.read("HAVE_SHOW_STANDARD_DOT" + getUserId(), false);
    }

    /**
     * Moves a non-empty mobile-keyed token to the user-id key, the same way isSilent moves its
     * flag, then reads the user-id key. With nothing under either key, it returns an empty string.
     */
    public static String getIm_token() {
        String im_token = NNApplication.asp.read("im_token" + getMobile(), "");
        if (!TextUtils.isEmpty(im_token)) {
            setIm_token(im_token);
        }
        return NNApplication.asp.read("im_token" + getUserId(), "");
    }

    /**
     * Empties the mobile-keyed entry first so getIm_token stops moving it; afterwards the token
     * lives only under the user-id key.
     */
    public static void setIm_token(String im_token) {
        NNApplication.asp.write("im_token" + getMobile(), "");
        NNApplication.asp.write("im_token" + getUserId(), im_token);
    }

    public static boolean getIsHidePlusTip() {
        return NNApplication.asp.read("IS_HIDE_PLUS_TIP" + getUserId(), false);
    }

    public static void setIsHidePlusTip(boolean isHidePlusTip) {
        NNApplication.asp.write("IS_HIDE_PLUS_TIP" + getUserId(), isHidePlusTip);
    }

    public static boolean getShowIMGroupTip() {
        return NNApplication.asp.read("ShowIMGroupTip" + getUserId(), false);
    }

    public static void setShowIMGroupTip(boolean show) {
        NNApplication.asp.write("ShowIMGroupTip" + getUserId(), show);
    }

    public static boolean getHaveDelIMGroupTip() {
        return NNApplication.asp.read("HaveDelIMGroupTip" + getUserId(), false);
    }

    public static void setHaveDelIMGroupTip(boolean have_del_group) {
        NNApplication.asp.write("HaveDelIMGroupTip" + getUserId(), have_del_group);
    }

    /**
     * Per-user tab position on the home screen; defaults to 0.
     */
    public static int getTabHomeTabIndex() {
        return NNApplication.asp.read("TabHomeTabIndex" + getUserId(), 0);
    }

    public static void setTabHomeTabIndex(int homeTabIndex) {
        NNApplication.asp.write("TabHomeTabIndex" + getUserId(), homeTabIndex);
    }

    /**
     * Per-user timestamps, 0 when never set. The Mine variant uses a separate key.
     */
    public static void setUpgradeTime(long time) {
        NNApplication.asp.write("UpgradeTime" + getUserId(), time);
    }

    public static long getUpgradeTime() {
        return NNApplication.asp.read("UpgradeTime" + getUserId(), 0L);
    }

    public static void setUpgradeTimeMine(long time) {
        NNApplication.asp.write("UpgradeTimeMine" + getUserId(), time);
    }

    public static long getUpgradeTimeMine() {
        return NNApplication.asp.read("UpgradeTimeMine" + getUserId(), 0L);
    }

    /**
     * Per-user sort choice; defaults to SORT_BY_DATE.
     */
    public static void setFollowSortType(String type) {
        NNApplication.asp.write("followSortType" + getUserId(), type);
    }

    public static String getFollowSortType() {
        return NNApplication.asp.read("followSortType" + getUserId(), "SORT_BY_DATE");
    }

    /**
     * A global key shared by all users, unlike most setters here.
     */
    public static void setCustomerServicePhone(String phone) {
        NNApplication.asp.write("customer_service_phone", phone);
    }

    public static String getCustomerServicePhone() {
        return NNApplication.asp.read("customer_service_phone", "");
    }

    public static void setMyFriendsIndex(int index) {
        NNApplication.asp.write("MyFriendsIndex" + getUserId(), index);
    }

    public static int getMyFriendsIndex() {
        return NNApplication.asp.read("MyFriendsIndex" + getUserId(), 0);
    }

    /**
     * Global, and on by default.
     */
    public static boolean getNeedQuietNight() {
        return NNApplication.asp.read("needQuietNight", true);
    }

    public static void setNeedQuietNight(boolean needQuietNight) {
        NNApplication.asp.write("needQuietNight", needQuietNight);
    }

    public static boolean getHaveShowFCGuide() {
        return NNApplication.asp.read("HAVE_SHOW_FC_GUIDE" + getUserId(), false);
    }

    public static void setHaveShowFCGuide(boolean HaveShowFCGuide) {
        NNApplication.asp.write("HAVE_SHOW_FC_GUIDE" + getUserId(), HaveShowFCGuide);
    }

    /**
     * The year is appended to the key, so each year has its own entry. The getter returns -1 when
     * nothing is stored for that year.
     */
    public static void setNoticationDisableTime(int year, long time) {
        NNApplication.asp.write("NoticationDisableTime" + year, time);
    }

    public static long getNoticationDisableTime(int year) {
        return NNApplication.asp.read("NoticationDisableTime" + year, -1L);
    }

    /**
     * A single global value; 0 when never set.
     */
    public static void setNoticationDisableVersion(int version) {
        NNApplication.asp.write("NoticationDisableVersion", version);
    }

    public static int getNoticationDisableVersion() {
        return NNApplication.asp.read("NoticationDisableVersion", 0);
    }

    public static boolean getHaveShowGroupChatPushDialog() {
        return NNApplication.asp.read("HaveShowGroupChatPushDialog" + getUserId(), false);
    }

    public static void setHaveShowGroupChatPushDialog(boolean HaveShow) {
        NNApplication.asp.write("HaveShowGroupChatPushDialog" + getUserId(), HaveShow);
    }

    /**
     * A global timestamp; -1 means the push dialog has no recorded show time.
     */
    public static long getPushDialogShowTime() {
        return NNApplication.asp.read("PUSH_DIALOG_SHOW_TIME", -1L);
    }

    public static void setPushDialogShowTime(long showTime) {
        NNApplication.asp.write("PUSH_DIALOG_SHOW_TIME", showTime);
    }

    public static boolean getHaveShowAllianceDialog() {
        return NNApplication.asp.read("HaveShowAllianceDialog" + getUserId(), false);
    }

    public static void setHaveShowAllianceDialog(boolean HaveShow) {
        NNApplication.asp.write("HaveShowAllianceDialog" + getUserId(), HaveShow);
    }

    public static boolean getHaveShowResTypeFilter() {
        return NNApplication.asp.read("HAVE_SHOW_RES_TYPE_FILTER" + getUserId(), false);
    }

    public static void setHaveShowResTypeFilter(boolean HaveShowResTypeFilter) {
        NNApplication.asp.write("HAVE_SHOW_RES_TYPE_FILTER" + getUserId(), HaveShowResTypeFilter);
    }

    /**
     * The parameter of the setter below is also named userId, but the key still ends with
     * getUserId(), the current account.
     */
    public static String getJumpConversationUserId() {
        return NNApplication.asp.read("JUMP_CONVERSATION_USER_ID" + getUserId(), "");
    }

    public static void setJumpConversationUserId(String userId) {
        NNApplication.asp.write("JUMP_CONVERSATION_USER_ID" + getUserId(), userId);
    }

    public static void setSid(long sid) {
        NNApplication.asp.write("NNQC_SID" + getUserId(), sid);
    }

    /**
     * When no sid is stored, returns the current time in milliseconds without saving it. Until
     * setSid runs, each such call yields a new value, and the result is then never 0.
     */
    public static long getSid() {
        long sid = NNApplication.asp.read("NNQC_SID" + getUserId(), 0L);
        if (sid == 0L) {
            sid = System.currentTimeMillis();
        }
        return sid;
    }

    /**
     * A global string; empty when no privacy version has been recorded.
     */
    public static String getPrivacyVersion() {
        return NNApplication.asp.read("CURRENT_PRIVACY_VERSION", "");
    }

    public static void setPrivacyVersion(String version) {
        NNApplication.asp.write("CURRENT_PRIVACY_VERSION", version);
    }

    /**
     * Reads through TinyDb, a separate store from NNApplication.asp, under FAV_BRANDS plus the
     * user id.
     */
    public static List<String> getFavBrands(Context context) {
        TinyDb appDB = new TinyDb(context);
        return appDB.getListString("FAV_BRANDS" + getUserId());
    }

    public static void delFavBrands(Context context) {
        TinyDb appDB = new TinyDb(context);
        appDB.remove("FAV_BRANDS" + getUserId());
    }

    /**
     * Sends the locally saved favourite brands as one comma-joined string. The local list is
     * deleted only after the server accepts it, so a failed upload leaves it for a later call.
     * Nothing is sent when the list is null or empty.
     */
    public static void uploadUserFavBrands(final Context context) {
        final List<String> favBrands = getFavBrands(context);
        if (favBrands == null) return;
        if (favBrands.size() == 0) {
            return;
        }

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());

        String brand_names = "";
        // Joins without a trailing comma: A, B and C become A,B,C.
        for (int i = 0; i < favBrands.size(); i++) {
            String brand_name = favBrands.get(i);
            brand_names += brand_name + (i == favBrands.size() - 1 ? "" : ",");
        }
        if (!TextUtils.isEmpty(brand_names)) {
            requestParams.put("array{brand_names}", brand_names);
        }
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.patch(NNOkHttpClient.API_ADD_BRAND_LIST(), requestParams,
            new NNOkHttpResponseHandler<List<String>>(new TypeReference<Result<List<String>>>() {
            }) {
                @Override
                public void onSuccess(int statusCode, List<String> object, boolean fromCache) {
                    // The list is deleted before the event is posted, so listeners already see an
                    // empty local list.
                    delFavBrands(context);
                    EventBus.getDefault().post(new NNEventType.NNUploadLocalFavBrandEvent());
                }

                @Override
                public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                    super.onFailure(statusCode, error, errorCode, msg);
                }
            });
    }

    /**
     * Shorthand with no forced finish and the default button text.
     */
    public static boolean checkUserStatus(final Context context, final CallBack callBack) {
        return checkUserStatus(context, callBack, false);
    }

    public static boolean checkUserStatus(final Context context, final CallBack callBack, final boolean forceFinish) {
        return checkUserStatus(context, callBack, forceFinish, null);
    }

    public static boolean checkUserStatus(final Context context, final CallBack callBack, final boolean forceFinish,
                                          final String buttonText) {
        int status = AccountUtil.getStatus();
        if (status == 0) {
            showAlertDialog(context, "您的注册信息审核不通过，该功能暂时不能正常使用！", R.drawable.icon_dialog_status_no_pass, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    HashMap<String, Object> extraParams = new HashMap<String, Object>();
                    extraParams.put("user_info", AccountUtil.getUserInfo());
                    SchemeUtil.getInstance().initData(context, "niuniu://31", null, null, extraParams).schemeProcessing();
                    if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, TextUtils.isEmpty(buttonText) ? "立即编辑" : buttonText, callBack, forceFinish);
            return false;
        } else if (status == 2) {
            showAlertDialog(context, "您的注册信息正在加急审核中，通过后可使用此功能，请耐心等待！", R.drawable.icon_dialog_status_auditing, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    if (forceFinish) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } else if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, "我知道了", callBack, forceFinish);
            return false;
        }
        return true;
    }

    public static boolean checkUserStatus(final Context context, final CallBack callBack, String dialog_type, String dialog_message) {
        if ("double".equals(dialog_type)) {
            showAlertDialog(context, dialog_message, R.drawable.img_verification, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                     SchemeUtil.getInstance().initData(context, "niuniu://11").schemeProcessing();
                    if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, "立即认证", callBack, true);
            return false;
        } else if ("single".equals(dialog_type)) {
            showAlertDialog(context, dialog_message, R.drawable.icon_dialog_vertify_auditing, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, "我知道了", callBack, true);
            return false;
        }
        return true;
    }

    public static boolean checkUserStatus1(final Context context, final CallBack callBack, String dialog_type, String dialog_message) {
        if ("double".equals(dialog_type)) {
            showAlertDialog(context, dialog_message, R.drawable.icon_dialog_status_no_pass, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    HashMap<String, Object> extraParams = new HashMap<String, Object>();
                    extraParams.put("user_info", AccountUtil.getUserInfo());
                    SchemeUtil.getInstance().initData(context, "niuniu://31", null, null, extraParams).schemeProcessing();
                    if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, "立即编辑", callBack, true);
            return false;
        } else if ("single".equals(dialog_type)) {
            showAlertDialog(context, dialog_message, R.drawable.icon_dialog_status_auditing, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    if (callBack != null) {
                        callBack.dialogConfirmed();
                    }
                }
            }, true, "我知道了", callBack, true);
            return false;
        }
        return true;
    }

    public static boolean showUserLevelDialog(final Context context, final boolean forceFinish, final String buttonText) {
        NNUserInfo mUserinfo = AccountUtil.getUserInfo();
        String dialog_message = "";
        int dialog_img = 0;
        if (mUserinfo.getLevel_int() != mUserinfo.getLevel_int_to_be()) {
            dialog_message = "您提交的认证信息正在审核中，通过后可使用此功能，请耐心等待！";
            dialog_img = R.drawable.icon_dialog_vertify_auditing;
            showAlertDialog(context, dialog_message, dialog_img,
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                        if (forceFinish && context instanceof Activity) {
                            ((Activity) context).finish();
                            return;
                        }
                    }
                }, true, "我知道了", null, false);
            return false;
        } else {
            dialog_message = "您的认证等级不够，该功能不能正常使用！";
            dialog_img = R.drawable.img_verification;
            showAlertDialog(context, dialog_message, dialog_img,
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                        SchemeUtil.getInstance().initData(context, "niuniu://11").schemeProcessing();
                    }
                }, true, TextUtils.isEmpty(buttonText) ? "立即认证" : buttonText, null, false);
            return false;
        }
    }

    /**
     * Builds the User-Agent from the stored UPLOAD_USER_INFO value, a space, and a tag formatted
     * from a fixed version and the session id. For example, base X and sid 1700 give X followed by
     * the tag ending in (SessionID/1700).
     */
    public static String getUserAgent() {
        String userAgent = NNApplication.asp.read("UPLOAD_USER_INFO", "");
        String zhugeAgent = "";
        try {
            long sid = getSid();
            // getSid replaces a stored 0 with the current time, so this branch runs only for a
            // stored negative sid; it then falls back to the last sid saved for the agent.
            if (sid <= 0) {
                sid = NNApplication.asp.read("user_agent_zg_sid", sid);
            }
            String session = "";
            if (sid > 0) {
                session = String.format("SessionID/%s", sid);
                NNApplication.asp.write("user_agent_zg_sid", sid);//刷新最新的sid缓存
            }
            zhugeAgent = String.format("ZhugeIO/%s (%s)", "3.3.1", session);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // zhugeAgent stays empty only when an exception is thrown before it is set, and then the
        // stored value is returned alone.
        return !TextUtils.isEmpty(zhugeAgent) ? userAgent + " " + zhugeAgent : userAgent;
    }

    /**
     * The named right is the batch-post right of the stored user (can_batch_post). When it is
     * held, no dialog is shown: dialogHidden is called and true returned. Otherwise a blocking
     * dialog names the right and false is returned; its button calls dialogConfirmed and, with
     * forceFinish, finishes the host.
     */
    public static boolean checkAuthority(String authorityName, final CallBack callBack, final Context context,
                                         final boolean forceFinish) {
        if (canBatchPost()) {
            if (callBack != null) {
                callBack.dialogHidden();
            }
            return true;
        }
        showAlertDialog(context, "您暂无" + authorityName + "的权限，该功能暂时不能正常使用！", R.drawable.img_verification, new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
                if (callBack != null) {
                    callBack.dialogConfirmed();
                }
                if (forceFinish && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }, true, "我知道了", callBack, forceFinish);
        return false;
    }

    /**
     * False when there is no profile.
     */
    public static boolean canBatchPost() {
        boolean canBatchPost = false;
        NNUserInfo mine_user = getUserInfo();
        if (mine_user != null) {
            canBatchPost = mine_user.can_batch_post;
        }
        return canBatchPost;
    }

    public static boolean isStatusOrLevelDialogShow() {
        return statusOrLevelDialogShow;
    }

    /**
     * Shows nothing, and calls no callback, unless context is an Activity that is not finishing;
     * callers still return false in that case. The single button, named buttonName, is handled by
     * buttonClickListener. The close button calls dialogDismissed and, with forceFinish, finishes
     * the Activity.
     */
    public static void showAlertDialog(final Context context, String content, int imgId,
                                       CommonDialog.ButtonClickListener buttonClickListener,
                                       boolean showCloseButton, String buttonName,
                                       final CallBack callBack, final boolean forceFinish) {

        if (context == null || !(context instanceof Activity) ||
            ((Activity) context).isFinishing()) {
            return;
        }
        CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.img_id = imgId;
        commonDialogInfo.show_close_button = showCloseButton;
        commonDialogInfo.content = content;

        List<CommonDialogButton> buttons = new ArrayList<>();
        CommonDialogButton commonDialogButton = new CommonDialogButton();
        commonDialogButton.name = buttonName;
        buttons.add(commonDialogButton);
        commonDialogInfo.buttons = buttons;
        CommonDialog commonDialog = new CommonDialog(context).setDialogContent(commonDialogInfo);

        commonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                if (callBack != null) {
                    callBack.dialogDismissed();
                }
                if (forceFinish && context instanceof Activity) {
                    ((Activity) context).finish();
                    return;
                }
            }
        });
        commonDialog.setButtonsListener(buttonClickListener);
        // Consumes the first back-key event (repeat count 0) so back does not dismiss the dialog;
        // only repeated events fall through.
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
                    return true;
                }
                return false;
            }
        });
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                statusOrLevelDialogShow = false;
            }
        });
        // Set before show, so the flag is already true while show runs; the dismiss listener above
        // clears it.
        statusOrLevelDialogShow = true;
        commonDialog.show();
    }

    /**
     * Fetches mobile numbers with the token, every query pair whose name and value are both
     * non-empty, and the current and previous page names. callBackMobile is used without a null
     * check and receives onSuccess, onDenied or onFailure.
     */
    public static void requestUserMobile(final Context context, final List<UrlQuerySanitizer.ParameterValuePair> list, final CallBackMobile callBackMobile) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        if (list != null) {
            for (UrlQuerySanitizer.ParameterValuePair item : list) {
                if (!TextUtils.isEmpty(item.mParameter) &&
                        !TextUtils.isEmpty(item.mValue)) {
                    requestParams.put(item.mParameter, item.mValue);
                }
            }
        }
        GetCurAndLastPageUtil getCurAndLastPageUtil = new GetCurAndLastPageUtil().invoke();
        String currentPage = getCurAndLastPageUtil.getCurrentPage();
        String lastPage = getCurAndLastPageUtil.getLastPage();
        if (!TextUtils.isEmpty(currentPage)) {
            requestParams.put("current_page", currentPage);
        }
        if (!TextUtils.isEmpty(lastPage)) {
            requestParams.put("last_page", lastPage);
        }
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.get(NNOkHttpClient.API_USERS_MOBILE(), requestParams,
                new NNOkHttpResponseHandler<UserMobiles>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String check_url) {
                        // Leaves a retry on the Activity: once the captcha page reports success,
                        // the same request runs again with the same arguments. Any other context
                        // only gets the jump, with no retry.
                        if (context instanceof NNBaseActivity) {
                            ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    requestUserMobile(context, list, callBackMobile);
                                }
                            };
                        }
                        SchemeUtil.jumpToCodeCheck(context, check_url);
                    }

                    @Override
                    public void onPubDialog(CommonDialogInfo commonDialogInfo) {
                        showServiceDialog(context, commonDialogInfo);
                    }
                }, new TypeReference<Result<UserMobiles>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UserMobiles userInfo, boolean fromCache) {
                        // A server-chosen dialog (dialog_type "double" or "single") means the
                        // number is withheld: onDenied runs and the result is dropped.
                        if (!AccountUtil.checkUserStatus1(context, null, userInfo.getDialog_type(), userInfo.getDialog_message())) {
                            callBackMobile.onDenied();
                            return;
                        }
                        callBackMobile.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                        callBackMobile.onFailure(msg);
                    }
                });
    }

    /**
     * Same flow as requestUserMobile with a query list, but against the dealers endpoint and
     * without page names.
     */
    public static void requestDealersMobile(final Context context, final List<UrlQuerySanitizer.ParameterValuePair> list, final CallBackMobile callBackMobile) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        if (list != null) {
            for (UrlQuerySanitizer.ParameterValuePair item : list) {
                if (!TextUtils.isEmpty(item.mParameter) &&
                        !TextUtils.isEmpty(item.mValue)) {
                    requestParams.put(item.mParameter, item.mValue);
                }
            }
        }
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.get(NNOkHttpClient.API_DEALERS_MOBILE(), requestParams,
                new NNOkHttpResponseHandler<UserMobiles>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String check_url) {
                        if (context instanceof NNBaseActivity) {
                            ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    requestDealersMobile(context, list, callBackMobile);
                                }
                            };
                        }
                        SchemeUtil.jumpToCodeCheck(context, check_url);
                    }

                    @Override
                    public void onPubDialog(CommonDialogInfo commonDialogInfo) {
                        showServiceDialog(context, commonDialogInfo);
                    }
                }, new TypeReference<Result<UserMobiles>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UserMobiles userInfo, boolean fromCache) {
                        if (!AccountUtil.checkUserStatus1(context, null, userInfo.getDialog_type(), userInfo.getDialog_message())) {
                            callBackMobile.onDenied();
                            return;
                        }
                        callBackMobile.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                        callBackMobile.onFailure(msg);
                    }
                });
    }

    /**
     * Asks for one record by mobileId, with an optional from value, and retries itself the same
     * way after a captcha.
     */
    public static void requestUserMobile(final Context context, final String from,
                                         final String mobileId, final CallBackMobile callBackMobile) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        requestParams.put("id", mobileId);
        if (!TextUtils.isEmpty(from)) {
            requestParams.put("from", from);
        }
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.get(NNOkHttpClient.API_USERS_MOBILE(), requestParams,
                new NNOkHttpResponseHandler<UserMobiles>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String check_url) {
                            if (context instanceof NNBaseActivity) {
                            ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    requestUserMobile(context, from, mobileId, callBackMobile);
                                }
                            };
                        }
                        SchemeUtil.jumpToCodeCheck(context, check_url);
                    }

                    @Override
                    public void onPubDialog(CommonDialogInfo commonDialogInfo) {
                        showServiceDialog(context, commonDialogInfo);
                    }
                }, new TypeReference<Result<UserMobiles>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UserMobiles userInfo, boolean fromCache) {
                        if (!AccountUtil.checkUserStatus1(context, null, userInfo.getDialog_type(), userInfo.getDialog_message())) {
                            callBackMobile.onDenied();
                            return;
                        }
                        callBackMobile.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                        callBackMobile.onFailure(msg);
                    }
                });
    }

    /**
     * Shows a server-supplied notice, one at a time through serviceDialog. Calls made while it is
     * open are ignored, as are null infos. It returns early when context is an Activity that is
     * finishing, and it consumes back the same way showAlertDialog does.
     */
    protected static void showServiceDialog(final Context context, CommonDialogInfo commonDialogInfo) {
        if (context != null && context instanceof Activity &&
                ((Activity) context).isFinishing()) {
            return;
        }
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(context)
                    .setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Fetches a mobile number from the yellow-pages endpoint by user id. Unlike the other mobile
     * requests, it registers no onPubDialog handler.
     */
    public static void requestYellowMobile(final Context context, final String userId, final CallBackMobile callBackMobile) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        requestParams.put("id", userId);
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.get(NNOkHttpClient.API_YELLOWS_PAGES_MOBILE(), requestParams,
            new NNOkHttpResponseHandler<UserMobiles>(
                new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String check_url) {
                        if (context instanceof NNBaseActivity) {
                            ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                                @Override
                                public void onSuccess() {
                                    requestYellowMobile(context, userId, callBackMobile);
                                }
                            };
                        }
                        SchemeUtil.jumpToCodeCheck(context, check_url);
                    }
                },
                new TypeReference<Result<UserMobiles>>() {
                }) {
                @Override
                public void onSuccess(int statusCode, UserMobiles userInfo, boolean fromCache) {
                    if (!AccountUtil.checkUserStatus1(context, null, userInfo.getDialog_type(), userInfo.getDialog_message())) {
                        callBackMobile.onDenied();
                        return;
                    }
                    callBackMobile.onSuccess(userInfo);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                    super.onFailure(statusCode, error, errorCode, msg);
                    callBackMobile.onFailure(msg);
                }
            });
    }

    /**
     * Held in memory only, unlike the push scheme below, which goes to the store.
     */
    public static String getScheme() {
        return scheme;
    }

    public static void setScheme(String scheme) {
        AccountUtil.scheme = scheme;
    }

    public static String getSchemeFromHomePush() {
        return NNApplication.asp.read("SchemeFromHomePush", "");
    }

    public static void setSchemeFromHomePush(String scheme) {
        NNApplication.asp.write("SchemeFromHomePush", scheme);
    }

    /**
     * A global index; defaults to 0.
     */
    public static void setMainTabChangeIndex(int index) {
        NNApplication.asp.write("MainTabChangeIndex", index);
    }

    public static int getMainTabChangeIndex() {
        return NNApplication.asp.read("MainTabChangeIndex", 0);
    }

    /**
     * Logs out and closes every Activity except the main one, without a from_action.
     */
    public static void removeAccountJumpLogin(Context context, boolean need_jump_2_login_page, ICallBackListener callBackListener) {
        removeAccountJumpLogin(context,true,need_jump_2_login_page,callBackListener,null);
    }

    /**
     * Clears queued home and mine dialogs, then the identity, profile and online status, the IM
     * group-message and IM database helpers and the RongIM login, before telling callBackListener.
     * It then asks for a guest session, removes this app's system account and, if asked, closes
     * Activities. The identity is cleared before the guest request because that request's success
     * handler only applies a token while userToken is empty.
     */
    public static void removeAccountJumpLogin(Context context, boolean need_close_all_activity, boolean need_jump_2_login_page, ICallBackListener callBackListener, String from_action) {
        HomeDialogStackUtil.getInstance().clearDialogQueue();
        MineDialogStackUtil.getInstance().clearDialogQueue();
        setToken("");
        // setMobile runs before setUserInfoToCache(null), so the zeroed status, login type and
        // group size are written under keys with an empty mobile suffix.
        setMobile("");
        setUserId(-1);
        AccountUtil.setUserInfoToCache(null);
        AccountUtil.setOnlineStatus(NNContract.USER_OFFLINE);
        IMGropMessageDaos.clearInstance();
        RongIM.getInstance().logout();
        RongDbHelper.clearInstance();
        if (callBackListener != null) {
            callBackListener.onSuccess("");
        }

        // setToken("") above has just emptied userToken, so a guest session is requested on every
        // call.
        if (TextUtils.isEmpty(userToken)) {
            AccountUtil.requestVisitorSessions(NNApplication.getContext(), null);
        }
        // 移除账号
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts    = mAccountManager.getAccountsByType("com.valvira.niuniuqiche");
        // Only the first account of this type is touched: its password is cleared and it is
        // removed, and the removal result is ignored.
        if(0 < accounts.length){
            mAccountManager.setPassword(accounts[0],null);
            mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                }
            }, null);
        }
        if (need_close_all_activity) {
            closeAllActivity(context, need_jump_2_login_page, from_action);
        }
    }

    public static void closeAllActivity(Context context, boolean need_jump_2_login_page) {
        closeAllActivity(context,need_jump_2_login_page,null);
    }

    /**
     * Posts a switch to main tab 0 and finishes every tracked Activity except NNMainAty. Then,
     * when asked and given a context, it opens RegisterAndLoginAty, adding from_action under
     * from_action_key if it is non-empty.
     */
    public static void closeAllActivity(Context context, boolean need_jump_2_login_page, String from_action) {

        EventBus.getDefault().post(new NNEventType.NNMainTabEvent(0));
        //关闭除首页外的所有页面，需要时跳转至登录页面
        List<Activity> mList = NNApplication.getInstance().getActivityList();
        if (mList != null) {
            for (Activity activity : mList) {
                if (activity != null && !activity.getClass().equals(NNMainAty.class)) {
                    activity.finish();
                }
            }
        }

        if (need_jump_2_login_page && context != null) {
            Intent intent = new Intent(context, RegisterAndLoginAty.class);
            if (!TextUtils.isEmpty(from_action)) {
                intent.putExtra("from_action_key", from_action);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Argument order differs: here from comes before the listener, while the full form takes it
     * after from_page. from_page is fixed to CS_FROM_PAGE_OTHER.
     */
    public static void requestGetUserCustomerService(final Context context, CustomerService customerService, final String from, final GetUserCustomerServiceListener mListener) {
        requestGetUserCustomerService(context,customerService,mListener,AccountUtil.CS_FROM_PAGE_OTHER,from);
    }

    public static void requestGetUserCustomerService(final Context context, CustomerService customerService, final GetUserCustomerServiceListener mListener) {
        requestGetUserCustomerService(context, customerService, mListener, AccountUtil.CS_FROM_PAGE_OTHER, "");
    }

    /**
     * Does nothing when DateConvert.isFastDoubleClick() returns true. A given customerService is
     * shown at once, with no request and no listener call. With no network, the null
     * customerService is passed on, which shows nothing and calls no listener. Otherwise it
     * fetches the service contact, shows it and calls mListener.onSuccess; a failed fetch calls
     * mListener.onFailure.
     */
    public static void requestGetUserCustomerService(final Context context, CustomerService customerService, final GetUserCustomerServiceListener mListener, String from_page, String from) {
        if (!DateConvert.isFastDoubleClick()) {
            if(customerService != null) {
                onGetUserCustomerServiceSuccess(context, customerService);
                return;
            }
            if(!NetworkUtils.isNetworkAvailable(context)) {
                onGetUserCustomerServiceSuccess(context, customerService);
                return;
            }
            NNRequestParams requestParams = new NNRequestParams();
            // The token is sent only when non-empty; an empty getToken result also starts a
            // guest-session request.
            if (!TextUtils.isEmpty(getToken())) {
                requestParams.put("token", getToken());
            }
            if(!TextUtils.isEmpty(from_page)) {
                requestParams.put("from_page", from_page);
            }
            if(!TextUtils.isEmpty(from)) {
                requestParams.put("from", from);
            }
            NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
            nnOkHttpClient.get(NNOkHttpClient.API_USERS_CUSTOMER_SERVICE_V2(), requestParams,
                    new NNOkHttpResponseHandler<CustomerService>(new TypeReference<Result<CustomerService>>() {
                    }) {
                        @Override
                        public void onSuccess(int statusCode, CustomerService serviceUserInfo) {
                            onGetUserCustomerServiceSuccess(context, serviceUserInfo);
                            if (mListener != null) {
                                mListener.onSuccess(serviceUserInfo);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                            super.onFailure(statusCode, error, errorCode, msg);
                            if (mListener != null) {
                                mListener.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Chooses one outcome, in this order: open faq_url when go_to_faq is set and the url is
     * non-empty; show a contact dialog when mobile, id and name are all set; show a hotline dialog
     * when NNContract.getNn400() is non-empty; otherwise do nothing. It needs a live Activity
     * context.
     */
    private static void onGetUserCustomerServiceSuccess(final Context context, final CustomerService serviceUserInfo) {
        if (serviceUserInfo == null) return;

        if (context == null || !(context instanceof Activity) ||
                ((Activity) context).isFinishing()) {
            return;
        }

        if (serviceUserInfo.isGo_to_faq() && !TextUtils.isEmpty(serviceUserInfo.getFaq_url())) {
            SchemeUtil.getInstance().initData(context, serviceUserInfo.getFaq_url()).schemeProcessing();
            return;
        }

        if (!TextUtils.isEmpty(serviceUserInfo.getMobile()) &&
                !TextUtils.isEmpty(serviceUserInfo.getId()) && !TextUtils.isEmpty(serviceUserInfo.name)) {

            final NNContractDialog dialog = new NNContractDialog(context);
            dialog.setFaq_url(serviceUserInfo.getFaq_url());
            int status = getStatus();
            // Users whose status is 0 or 2 get the phone-only layout (type 2); everyone else gets
            // type 0, with both IM and phone actions.
            if (status == 0 || status == 2) {
                dialog.setType(2)
                        .setListner4(new NNContractDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                String CustomerServicePhone = serviceUserInfo.getMobile();
                                // Places the call through MobileTransaction with the caller's id
                                // and mobile, the service id and the service phone, then records a
                                // click event.
                                MobileTransaction.CallMobile(context, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), String.valueOf(serviceUserInfo.id), "", CustomerServicePhone, false);
                                ZhugeIOHelper.track("客服弹窗Click", "点击", "联系客服");
                            }
                        }).setUserInfo(serviceUserInfo);
            } else {
                dialog.setType(0)
                        // IM 寻找客服
                        .setListner1(new NNContractDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                // Notifies the server before opening the chat; that response is
                                // ignored.
                                requestContactStaff(); // 客服POP

                                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                                        .buildUpon().appendPath("conversation")
                                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                        .appendQueryParameter("targetId", String.valueOf(serviceUserInfo.getId()))
                                        .appendQueryParameter("title", serviceUserInfo.getName())
                                        .build();
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                intent.putExtra("targetId", String.valueOf(serviceUserInfo.getId()));
                                intent.putExtra("userName", serviceUserInfo.getName());
                                context.startActivity(intent);
                            }
                        }) // 电话联系客服
                        .setListner2(new NNContractDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                String CustomerServicePhone = serviceUserInfo.getMobile();
                                MobileTransaction.CallMobile(context, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), String.valueOf(serviceUserInfo.id), "", CustomerServicePhone, false);
                                ZhugeIOHelper.track("客服弹窗Click", "点击", "联系客服");
                            }
                        })
                        .setUserInfo(serviceUserInfo);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (!TextUtils.isEmpty(NNContract.getNn400())) {
            // Used when the service record lacks a mobile, id or name: the dialog dials the
            // hotline from NNContract instead.
            final NNContractDialog dialog = new NNContractDialog(context);
            dialog.setFaq_url(serviceUserInfo.getFaq_url());
            dialog.setType(1).setListner3(new NNContractDialog.ClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    MobileTransaction.CallMobile(context, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), String.valueOf(serviceUserInfo != null ? serviceUserInfo.id : 0), "", NNContract.getNn400(), false);
                    ZhugeIOHelper.track("客服弹窗Click", "点击", "联系客服");
                }
            }).setUserInfo(serviceUserInfo);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * A fire-and-forget POST carrying only the token; apart from the base failure handling, both
     * outcomes are ignored.
     */
    private static void requestContactStaff() {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.post(NNOkHttpClient.API_CONTACT_STAFF(), requestParams
                , new NNOkHttpResponseHandler<NNUserInfo>(new TypeReference<Result<NNUserInfo>>() {
                }) {
                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, NNUserInfo userInfo) {
                    }
                });
    }

    /**
     * Records why the next guest session is requested, normally one of the FROM_* values;
     * requestVisitorSessions sends it as from.
     */
    public static void setVisitorSessionsFrom(String from) {
        NNApplication.asp.write("SessionsFrom", from);
    }

    public static String getVisitorSessionsFrom() {
        return NNApplication.asp.read("SessionsFrom", FROM_NEW_VISITOR_APP);
    }

    /**
     * Guards against parallel guest-session requests. It is set before sending and cleared in both
     * outcomes.
     */
    private static boolean isTokenRequesting = false;

    /**
     * Asks the server for a guest token, sending the device id and the stored source. A call made
     * while a request is in flight returns at once without calling callBackListener. synchronized
     * makes the check and set of isTokenRequesting one step across threads.
     */
    public static synchronized void requestVisitorSessions(final Context context, final ICallBackListener<Token> callBackListener) {
        if (isTokenRequesting) {
            return;
        }
        isTokenRequesting = true;
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("device_id", DeviceUtil.getDeviceId(context));
        requestParams.put("from", getVisitorSessionsFrom());

        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.postWithoutEncode(NNOkHttpClient.API_SESSIONS_VISITOR(), requestParams,
                new NNOkHttpResponseHandler<Token>(new TypeReference<Result<Token>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Token token, boolean fromCache) {
                        isTokenRequesting = false;
                        // Applies the guest token only if no token has arrived in the meantime;
                        // otherwise neither the event nor callBackListener fires and no account is
                        // saved.
                        if (TextUtils.isEmpty(userToken)) {
                            if (token != null) {
                                // Stores the token, an empty mobile and the guest user id, in that
                                // order, so getUserId then returns the guest id.
                                AccountUtil.setToken(token.token.value);
                                AccountUtil.setMobile("");
                                AccountUtil.setUserId(token.token.user_id);

                                EventBus.getDefault().post(new NNEventType.NNVisitorSessionsEvent(token));
                                if (callBackListener != null) {
                                    callBackListener.onSuccess(token);
                                }
                            } else {
                                if (callBackListener != null) {
                                    callBackListener.onFailure("游客Token获取失败！");
                                }
                            }
                            // The guest account is saved only when a token arrives.
                            if (token != null) NNAccountControl.getInstance(context).saveAccount("GUEST_MODE", "com.valvira.niuniuqiche", "", token,
                                    new NNAccountControl.ISaveAccountControl() {
                                        @Override
                                        public void saveAccountFailure() {

                                        }

                                        @Override
                                        public void saveAccountSuccess() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        isTokenRequesting = false;
                        if (callBackListener != null) {
                            callBackListener.onFailure("游客Token获取失败！");
                        }
                    }
                });
    }

    /**
     * Rules fetched by requestActionQualificationRules; null until the first successful response.
     */
    private static QualificationRules qualificationRules = null;
    /**
     * Returns the memory copy; else the cached response under QUALIFICATION_RULES_KEY when its
     * status is 200, without copying it into memory; else starts a fetch and returns null. Callers
     * must therefore handle null on early calls.
     */
    public static QualificationRules getQualificationRules() {
        if (qualificationRules != null) {
            return qualificationRules;
        }
        // 先查询本地资资格内容
        String curValue = APIDataCache.getInstance().getAsString("QUALIFICATION_RULES_KEY");
        if (!TextUtils.isEmpty(curValue)) {
            try {
                Result<QualificationRules> result = JSON.parseObject(curValue, new TypeReference<Result<QualificationRules>>() {
                });
                // A cached response with any other status is ignored and falls through to a fresh
                // request.
                if (result.status == 200) {
                    return result.data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestActionQualificationRules();
        return null;
    }

    // 判断权限接口
    public static void requestActionQualificationRules() {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        nnOkHttpClient.get(NNOkHttpClient.API_ACTION_QUALIFICATION_RULES(), requestParams,
            new NNOkHttpResponseHandler<QualificationRules>("QUALIFICATION_RULES_KEY", new TypeReference<Result<QualificationRules>>() {
            }) {
                @Override
                public void onSuccess(int statusCode, QualificationRules rules, boolean fromCache) {
                    qualificationRules = rules;
                }

                @Override
                public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                    super.onFailure(statusCode, error, errorCode, msg);
                }
            });
    }

    /**
     * State of the single in-flight rule check: its action key, its request handle and whether it
     * is running.
     */
    private static String curActionKey;
    private static NNAsyncHttpResponseHandler curRequest = null;
    private static boolean requestQualificationRuleLock = false;
    //权限判断
    public static void requestCheckQualificationRule(String actionKey, String actionKeyParams, final QualificationRuleCallBack qualificationRuleCallBack) {
        try {
            if(requestQualificationRuleLock && actionKey.equals(curActionKey)) {
                return;
            }
            if (requestQualificationRuleLock && curRequest != null) {
                curRequest.cancel();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        requestQualificationRuleLock = true;
        curActionKey = actionKey;

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", getToken());
        requestParams.put("action_key", actionKey);
        if(!TextUtils.isEmpty(actionKeyParams)) {
            requestParams.put("action_key_params", actionKeyParams);
        }
        NNOkHttpClient nnOkHttpClient = NNOkHttpClient.instance();
        // The handle is kept so that a later call with another key can cancel this request.
        curRequest = nnOkHttpClient.get(NNOkHttpClient.API_CHECK_QUALIFICATION_RULES(), requestParams,
                new NNOkHttpResponseHandler<CheckItem>(new TypeReference<Result<CheckItem>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, CheckItem checkItem, boolean fromCache) {
                        if (qualificationRuleCallBack != null) {
                            qualificationRuleCallBack.onSuccess(checkItem.check_item);
                        }
                        requestQualificationRuleLock = false;
                        curActionKey = "";
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                        requestQualificationRuleLock = false;
                        curActionKey = "";
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        requestQualificationRuleLock = false;
                        curActionKey = "";
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        requestQualificationRuleLock = false;
                        curActionKey = "";
                    }
                });
    }

    /**
     * Receives the server's check result; nothing is called on failure.
     */
    public interface QualificationRuleCallBack {
        void onSuccess(CheckItemsBean check_item);
    }

    /**
     * Called whenever the tip dialog is dismissed, whether by its button or otherwise.
     */
    public interface PermissionDialogCallback {
        void onDismiss();
    }

    /**
     * Shows a titled tip with one acknowledgement button, reports dismissal to
     * permissionDialogCallback, and marks the tip as shown under REQUEST_PERMISSIONS_TIP_ plus
     * permissionTipKey, so the key camera gives REQUEST_PERMISSIONS_TIP_camera. The flag is
     * written right after show, before the user dismisses the dialog.
     */
    public static void requestPermissionsWithTip(final Context context, final PermissionDialogCallback permissionDialogCallback, String tip, final String permissionTipKey) {
        final CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.content = TUtils.convertString(tip);
        commonDialogInfo.title = "提示";
        List<CommonDialogButton> buttons = new ArrayList<>();
        CommonDialogButton button = new CommonDialogButton();
        button.name = "知道了";
        buttons.add(button);
        commonDialogInfo.buttons = buttons;

        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setDialogContent(commonDialogInfo);
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (permissionDialogCallback != null) {
                    permissionDialogCallback.onDismiss();
                }
            }
        });
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
                    return true;
                }
                return false;
            }
        });
        commonDialog.show();
        NNApplication.asp.write("REQUEST_PERMISSIONS_TIP_" + permissionTipKey, true);
    }

    /**
     * onDenied is used when the server attaches a blocking dialog to the response, and onFailure
     * carries the message of a failed request.
     */
    public interface CallBackMobile {
        void onFailure(String msg);
        void onDenied();
        void onSuccess(UserMobiles userInfo);
    }
    /**
     * Every hook has an empty body, so subclasses override only what they need. dialogConfirmed
     * follows the main button in most dialogs, dialogDismissed follows the close button, and
     * dialogHidden, used only by checkAuthority, signals a check that passed without a dialog.
     */
    public abstract static class CallBack {
        public void dialogConfirmed() {
        }
        public void dialogHidden() {
        }
        public void dialogDismissed() {
        }
    }

    /**
     * Called only after a network fetch; the shortcut paths of requestGetUserCustomerService never
     * call it.
     */
    public interface GetUserCustomerServiceListener {
        void onSuccess(CustomerService customerService);
        void onFailure();
    }

    /**
     * Set and read through setScheme and getScheme; never written to the store.
     */
    private static String scheme;
    public static NNSundries.DeleteAccountInfo delete_account_entry;
    public static NNSundries.Button res_list_left_bottom_button;
    public static NNSundries.Button fc_list_left_bottom_button;
}
