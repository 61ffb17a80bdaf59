/*
 * Holds app-wide constants and some shared static state: input length caps, bundle and intent
 * keys, timings, layout ratios, and enums that turn server codes or indexes into display labels or
 * drawable resource ids. The static `members` list, the follow-list cache and the group-state maps
 * are in-memory caches shared across screens, and `clearTemporaryData` and `clearTempFollowData`
 * reset them. The customer-service number is stored both in a private field and through
 * `AccountUtil`, and the getter falls back to `AccountUtil` when the field is empty. Enum lookups
 * scan `values()` in declaration order and return a default, null or the input itself when nothing
 * matches.
 */
package com.valvira.niuniuqiche.providers;

import android.net.Uri;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.models.TopLeftMenu;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, and the private constructor stops the class from being instantiated.
 */
public class NNContract {

    public static final String PACKAGE_NAME             = "com.valvira.niuniuqiche";
    /**
     * A `CopyOnWriteArrayList` copies its array on each write, so an iterator sees a snapshot and
     * does not throw `ConcurrentModificationException` if the list is changed during a loop.
     */
    public static List<NNUserInfo> members = new CopyOnWriteArrayList<>();
    /**
     * Starts out null and goes back to null after `clearTempFollowData`, so readers must
     * null-check it.
     */
    public static List<FollowSortModel> followSortModels;
    public static final String GROUP_START_NAME = "group_";
    /**
     * `clearTemporaryData` empties this map in place rather than replacing it, so code holding the
     * same reference also sees it empty.
     */
    public static Map<Integer, Boolean> groupUserStates = new HashMap<>();
    /**
     * Has no initializer, so it stays null until some code assigns a map.
     */
    public static Map<Integer, Boolean> selectGroupUserStates;
    /**
     * Starts as an empty string, which `getNn400` treats as unset and answers from `AccountUtil`
     * instead.
     */
    private static String NN_400 = "";
    public static boolean TAB_MY_CONTACT_IF_NEED_REFRESH = false;


    /**
     * Writes both the field and `AccountUtil`, so later `getNn400` calls return `data` straight
     * from the field; a null or empty `data` sends `getNn400` to `AccountUtil`.
     */
    public static void setNn400(String data) {
        NN_400 = data;
        AccountUtil.setCustomerServicePhone(data);
    }

    private NNContract() {}


    /**
     * `TextUtils.isEmpty` is true for null and for length zero. On first use the field is "", so
     * the value comes from `AccountUtil`; once `setNn400` has stored a non-empty number, the field
     * answers.
     */
    public static String getNn400() {
        if (!TextUtils.isEmpty(NN_400)) {
            return NN_400;
        }
        return AccountUtil.getCustomerServicePhone();
    }

    public static void clearTempFollowData() {
        // Reads the field into a local once, so the null check, the `clear` and the reset all act
        // on the same list.
        List<FollowSortModel> followSortModels = NNContract.followSortModels;
        if (followSortModels != null) {
            // Empties the list in place before dropping the field, so any other holder of that
            // list instance also sees it empty.
            followSortModels.clear();
            NNContract.followSortModels = null;
        }
    }

    /**
     * Clears only `members` and `groupUserStates`. It leaves `followSortModels`, which
     * `clearTempFollowData` handles, and it leaves `selectGroupUserStates`.
     */
    public static void clearTemporaryData() {
        members.clear();
        groupUserStates.clear();
    }

    // table index
    public static final int RES_INDEX                   = 0;
    public static final int FINDCAR_INDEX               = 1;

    public static final String FROM_EDIT_RES = "edit_res";//来自编辑资源页面
    public static final String FROM_PUB_RES = "pub_res"; //来自发布资源
    public static final String FROM_SINGLE = "single"; //查看一条商品详情页面

    // request activity result code
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 2;
    public static final int FINDCARINFO_RESULT_CODE = 1;
    public static final int GRID_ITEM_RESULT_CODE = 2; // 本地筛选页面

    public static final int CY_BRANDS_LIMIT_SIZE = 8;
    public static final int CONTENT_LIMIT_LENGTH = 5000;

    public static final int RELEASE_BATCH_RES_LIMIT_LENGTH = 3000;
    public static final int MAIN_BRAND_LIMIT_SIZE = 20;

    public static final int POSITION_LIMIT_LENGTH = 15;
    public static final int COMPANY_LIMIT_LENGTH = 40;
    public static final int NAME_LIMIT_LENGTH = 12;
    public static final int CUSTOM_COLOR_LIMIT_LENGTH = 10;
    public static final int CAR_AREA_LIMIT_LENGTH = 18;


    public static final int FEED_BACK_LIMIT_LENGTH = 1000;

    public static final int EDIT_TEXT_LIMIT_LENGTH_50 = 50;// used for selfevaluation
    public static final int EDIT_TEXT_LIMIT_LENGTH_100 = 100;// used for quote edittext
    public static final int EDIT_TEXT_LIMIT_LENGTH_30 = 30;// used my real name

    public static final int REMARK_LIMIT_LENGTH = 1000;
    public static final int SELF_EVALUATION_LIMIT_LENGTH = 50;
    public static final int SHARE_TITLE_LIMIT_LENGTH = 30;

    public static final int AMOUNT_LIMIT = 99999; //报价价格上限

    public static final String STANDARD_TYPE_CHINESE_STANDARD = "chinese_made";
    public static final String STANDARD_TYPE_PARALLEL_IMPORT = "parallel_import";
    public static final String STANDARD_TYPE_STANDARD_ALL = "standard_all";

    public static final String RES_PROMOTION_TYPE_AD_RES = "ad_res";
    public static final String RES_PROMOTION_TYPE_AD_ACTIVITY_RES = "ad_activity_res";
    public static final String RES_PROMOTION_TYPE_DEPOSIT_PROMOTION = "deposit_promotion";
    public static final String RES_PROMOTION_TYPE_RES_SINGLE_PROMOTION = "res_single_promotion";
    public static final String RES_PROMOTION_TYPE_DEPOSIT_AD_PACKAGE_RES = "ad_package_res";//广告包

    public static String USER_ONLINE = "USER_ONLINE";
    public static String USER_OFFLINE = "USER_OFFLINE";

    public static final String KEY_INDEX = "keyIndex"; //用于跟踪分析发布资源关键词

    public static final int MSG_OK           = 2;
    public static final int MSG_TOKEN_CHECK_DONE = 1;


    // contract for banners
    public static final long LAUNCH_SCREEN_DURATION = 1000;
    public static final long SPLASH_DURATION = 2000;
    public static final String BANNER_TITLE = "banner_title";
    public static final String BANNER_JUMP_URL = "banner_jump_url";

    public static final String BANNER_SHARE_URL = "BANNER_SHARE_URL";
    public static final String BANNER_SHARE_TITLE = "BANNER_SHARE_TITLE";
    public static final String BANNER_SHARE_CONTENT = "BANNER_SHARE_CONTENT";
    public static final String BANNER_CAN_SHARE = "BANNER_CAN_SHARE";
    public static final String BANNER_SHARE_AVATAR = "BANNER_SHARE_AVATAR";



    // contact
    public static final String PANG_MEN_ZHENG_DAO = "PangMenZhengDao";

    // contact module
    public static final String APPLY_STATUS_JOIN = "join"; //加入群组
    public static final String APPLY_STATUS_APPROVED = "approved"; //审核通过
    public static final String APPLY_STATUS_PENDING = "pending"; //等待审核
    public static final String GROUP_INFO = "GROUP_INFO";
    public static final String GROUP_ID = "id";
    public static final String GROUP_ROLE_MANAGER = "manager";
    public static final String GROUP_ROLE_NORMAL = "normal";

    public static final String GROUP_TYPE_PRIVATE = "private";
    public static final String GROUP_TYPE_PUBLIC = "public";


    // ---------------------------------- splash ----------------------

    public static final String DISCOUNT_CAR = "专属资源";
    public static final String FIND_CAR = "专属寻车";

    /**
     * `style` is the code `getStyle` exposes. `detail` has no getter and is only stored.
     */
    public enum SplashImgStyle {
        FULL("full", "全屏"),
        HALF("half", "半屏");

        private String style;
        private String detail;

        SplashImgStyle(String style, String detail) {
            this.style = style;
            this.detail = detail;
        }

        public String getStyle() {
            return style;
        }

    }

    public static final String DYNAMIC_ADVERTISE = "dynamic_advertise";
    public static final String GENERAL_ADVERTISE = "general_advertise";

    public static final float RATIO_ADVERT_HIGH_HOME = 0.38f;
    public static final float RATIO_ADVERT_HIGH_CONTENT = 0.32f;
    public static final float RATIO_ADVERT_HIGH_BOTTOM_IMG = 0.17f;
    public static final float RATIO_ADVERT_HIGH_SINGLE = 0.32f;
    public static final float RATIO_FULL_FLOATING_LAYER_MARGIN = 0.06f;
    public static final float RATIO_HALF_FLOATING_LAYER_MARGIN = 0.03f;
    public static final float RATIO_HALF_FLOATING_LAYER_WIDTH = 0.5f;
    public static final String SINGLE_LINE_FULL_WIDTH = "single_line_full_width";
    public static final String DOUBLE_LINE_HALF_WIDTH_LEFT = "double_line_half_width_left";
    public static final String DOUBLE_LINE_HALF_WIDTH_RIGHT = "double_line_half_width_right";
    public static final String DOUBLE_LINE_FULL_WIDTH = "double_line_full_width";

    public static final String PAGE_TITLE = "jump_page_title";

    public static final long ANIMATOR_TIME_100 = 100;
    public static final long ANIMATOR_TIME_200 = 200;
    public static final long ANIMATOR_TIME_300 = 300;
    public static final long ANIMATOR_TIME_400 = 400;
    /**
     * The names count seconds but the values are milliseconds: `REFRESH_TIME_10` is 10000, i.e. 10
     * s, and `REFRESH_TIME_60` is 60000, i.e. one minute.
     */
    public static final long REFRESH_TIME_10 = 10000;
    public static final long REFRESH_TIME_30 = 30000;
    public static final long REFRESH_TIME_60 = 60000;

    public static final String HOME_BANNER = "home_banner";

    //---------Coupon --------
    public static final String VIP_LEVEL_VIP = "vip";


    //--------消息免打扰 自由设置--------------
    public static final String MESSAGE_STATUS_OPEN = "开启";
    public static final String MESSAGE_STATUS_OPEN_ON_NIGHT = "只在夜间关闭";
    public static final String MESSAGE_STATUS_CLOSE = "关闭";


    //--------------------------------------
    public enum ResFilter{
        /**
         * Each constant carries two label sets: `name` with `tip1` for the normal filter bar, and
         * `searchName` with `tip2` for search. The two sets are ordered differently. For example,
         * `FILTER4` is 车辆区域 with default 全国 in the first set but 内饰 with 不限 in the search set. The
         * ids 0 to 5 follow declaration order.
         */
        FILTER1("款式", "品牌", "不限", "不限", 0),
        FILTER2("外观", "规格", "不限", "不限", 1),
        FILTER3("内饰", "外观", "不限", "不限", 2),
        FILTER4("车辆区域", "内饰", "全国", "不限", 3),
        FILTER5("规格", "车辆区域", "不限", "全国", 4),
        FILTER6("车源状态", "车源状态", "不限", "不限", 5);

        /**
         * One static list shared by both factory methods below, which clear and refill it on every
         * call.
         */
        private static List<TopLeftMenu> listMenu = new ArrayList<TopLeftMenu>();
        private String name, searchName, tip1, tip2;
        private int id;

        ResFilter(String name, String sName, String tip1, String tip2, int id){
            this.name = name;
            this.searchName = sName;
            this.tip1 = tip1;
            this.tip2 = tip2;
            this.id = id;
        }

        /**
         * Clears the shared list, then adds one `TopLeftMenu` per constant in declaration order,
         * six in all, with id, title from `name` and subtitle from `tip1`. It returns that same
         * instance, so a list obtained earlier is emptied and overwritten by the next call to
         * either method; copy it if it must be kept.
         */
        public static List<TopLeftMenu> getFilterData(){
            listMenu.clear();
            ResFilter[] data = ResFilter.values();
            for(ResFilter element : data){
                TopLeftMenu menu = new TopLeftMenu();
                menu.setId(element.id);
                menu.setTitle(element.name);
                menu.setSubTitle(element.tip1);
                listMenu.add(menu);
            }
            return listMenu;
        }

        /**
         * Same as `getFilterData` but takes the title from `searchName` and the subtitle from
         * `tip2`. For example, the entry with id 4 gets title 车辆区域 and subtitle 全国. It refills the
         * same shared list.
         */
        public static List<TopLeftMenu> getSearchFilterData(){
            listMenu.clear();
            ResFilter[] data = ResFilter.values();
            for(ResFilter element : data){
                TopLeftMenu menu = new TopLeftMenu();
                menu.setId(element.id);
                menu.setTitle(element.searchName);
                menu.setSubTitle(element.tip2);
                listMenu.add(menu);
            }
            return listMenu;
        }

    }

    /*
    For user levels
     */
    public static String ALL_LEVEL = "全部认证";
    /**
     * Holds the same labels, in the same order, as the `name` values of `UserLevel`. The array is
     * neither final nor copied, so its elements can be reassigned.
     */
    public static String[] level = new String[]{
            "个人手机认证",
            "个人身份认证",
            "认证资源",
            "认证综展",
            "4S"
    };

    /**
     * Pairs with `IDENTITY_TIP` index by index (five entries each), so an icon added here needs a
     * tip at the same position there.
     */
    public static final int[] IDENTITY_ICON = new int[]{
            R.drawable.icon_attestation_logo,
            R.drawable.icon_attestation_quote,
            R.drawable.icon_attestation_release_res,
            R.drawable.icon_attestation_group,
            R.drawable.icon_attestation_release_fc,
    };

    public static final String[] IDENTITY_TIP = new String[]{
            "身份认证专属标识",
            "报价",
            "发布资源",
            "群发消息",
            "发布寻车",
    };

    /**
     * Pairs with `COMPANY_TIP` index by index (six entries each). The first five drawables match
     * `IDENTITY_ICON`, and the sixth is added for companies.
     */
    public static final int[] COMPANY_ICON = new int[]{
            R.drawable.icon_attestation_logo,
            R.drawable.icon_attestation_quote,
            R.drawable.icon_attestation_release_res,
            R.drawable.icon_attestation_group,
            R.drawable.icon_attestation_release_fc,
            R.drawable.icon_attestation_sort,
    };

    public static final String[] COMPANY_TIP = new String[]{
            "公司认证专属标识",
            "报价",
            "发布资源",
            "群发消息",
            "发布寻车",
            "资源搜索排序靠前",
    };

    public enum UserLevel{
        PHONE("个人手机认证", "手机认证"),
        PERSONAL("个人身份认证", "身份认证"),
        RESOURCE("认证资源", "资源公司"),
        SHOWER("认证综展", "综合展厅"),
        S4("4S", "4S认证");

        /**
         * These defaults equal `PHONE`'s `name` and `sub_name`, so an unknown level displays as
         * the lowest level.
         */
        private static String defaultName = "个人手机认证";
        private static String defaultSubName = "手机认证";
        private String name;
        private String sub_name;
        UserLevel(String name, String subName){
            this.name = name;
            this.sub_name = subName;
        }

        /**
         * Returns the constant's `name`, which equals the argument when they match, so the method
         * only checks the input. `getName("4S")` gives "4S". Null, empty or unknown input such as
         * "vip" gives `defaultName`.
         */
        public static String getName(String level){
            if(!TextUtils.isEmpty(level)){
                for(UserLevel l : UserLevel.values()){
                    if(l.name.equals(level)){
                        return l.name;
                    }
                }
            }
            return defaultName;
        }

        /**
         * True for any non-empty string other than `PHONE`'s `name`, including strings that match
         * no constant. "4S" gives true, "abc" gives true, `PHONE`'s `name` gives false, and null
         * or "" gives false.
         */
        public static boolean isVerification(String level){
            if(!TextUtils.isEmpty(level)){
                return !PHONE.name.equals(level);
            }
            return false;
        }

        /**
         * Maps a `name` to its `sub_name`: "认证资源" gives "资源公司". Null, empty or unmatched input
         * gives `defaultSubName`, which is `PHONE`'s sub name.
         */
        public static String getSubName(String level){
            if(!TextUtils.isEmpty(level)){
                for(UserLevel l : UserLevel.values()){
                    if(l.name.equals(level)){
                        return l.sub_name;
                    }
                }
            }
            return defaultSubName;
        }
    }

    public static final String CELL_TYPE_1 = "cell_type_1";
    public static final String CELL_TYPE_2 = "cell_type_2";
    public static final String CELL_TYPE_3 = "cell_type_3";

    /*
    VIP level define
     */
    public enum VipLevel{

        /**
         * `service_level` rises from 0 to 5 in declaration order, so a comparison of two levels
         * can use `getServiceLevel()`.
         */
        REGULAR("普通用户", "regular", 0),
        NORMAL("标准会员", "normal", 1),
        BUY("买家会员", "buy", 2),
        SELL("卖家会员", "sell", 3),
        SENIOR("买卖通会员", "senior", 4),
        MONOPOLY("专卖会员", "monopoly", 5);

        private String name, name_eng;
        private int service_level; // level 越高权限越高
        /**
         * An enum's static field initializers run after all its constants are constructed, so
         * `REGULAR` is already set when this line reads it.
         */
        private static String defaultName = REGULAR.name;

        VipLevel(String name, String name_eng, int level){
            this.name = name;
            this.name_eng = name_eng;
            this.service_level = level;
        }

        /**
         * Matches on the English code `name_eng` and returns the Chinese display name: "sell"
         * gives 卖家会员. The match uses `equals` and is case-sensitive, so "Sell", null or "" all
         * give `REGULAR`'s name.
         */
        public static String getName(String name){
            if(!TextUtils.isEmpty(name)){
                for(VipLevel l : values()){
                    if(l.getName_eng().equals(name)){
                        return l.name;
                    }
                }
            }
            return defaultName;
        }

        public String getName_eng() {
            return name_eng;
        }

        public String getName() {
            return name;
        }

        public int getServiceLevel() {
            return service_level;
        }

    }

    /**
     * True only for the exact, case-sensitive string "guaranteed"; null and empty return false
     * before `equals` is reached.
     */
    public static boolean IsGuaranteed(String type){
        if(TextUtils.isEmpty(type)){
            return false;
        }else {
            return "guaranteed".equals(type);
        }
    }

    /*
    For order and finance
     */
    public enum OrderType{
        POST_NORMAL("post_normal", "无图标"),
        POST_MARGIN("post_margin", "靠谱金图标"),
        FINDCAR_AUCTION("findcar_auction", "竞价寻车图标");

        private String name;
        private String detail;
        OrderType(String name, String detail){
            this.name = name;
            this.detail = detail;
        }

        public static String getName(int index) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getIndex() == index)
                    return discountWays.name;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * `index` runs from 1 to 5 in declaration order. `name` is the stored label and `newName` the
     * alternate label that `getNewName` returns for it.
     */
    public enum DiscountWays {
        YHDS("优惠点数", "优惠点数", 1),
        YHJE("优惠金额", "优惠万元", 2),
        JJJE("加价金额", "加价万元", 3),
        ZJBJ("直接报价", "直接报价", 4),
        DY("电议", "电议", 5);

        private String name, newName;
        private int index;

        DiscountWays(String name, String newName, int index) {
            this.name = name;
            this.newName = newName;
            this.index = index;
        }

        /**
         * Returns the label whose `index` matches: 2 gives 优惠金额. Any index without a constant,
         * such as 0 or 6, gives null, so callers must handle null.
         */
        public static String getName(int index) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getIndex() == index)
                    return discountWays.name;
            }
            return null;
        }

        /**
         * Returns the alternate label when `name` matches one: 优惠金额 gives 优惠万元. If nothing
         * matches, the argument itself comes back (null in, null out), and labels whose two forms
         * are the same, such as 电议, come back unchanged either way.
         */
        public static String getNewName(String name) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getName().equals(name))
                    return discountWays.newName;
            }
            return name;
        }

        /**
         * Reverses `getName(int)`, so `getIndex(getName(3))` is 3. An unmatched label gives 0,
         * which no constant uses, so 0 means unknown.
         */
        public static int getIndex(String name) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getName().equals(name))
                    return discountWays.index;
            }
            return 0;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Enum constants are single shared instances, so a change here alters what `getName(int)`
         * and `getIndex(String)` return for every caller.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * The status values are 0, 1 and -1. `detail` has no getter and is only stored.
     */
    public enum QuoteStatus{
        UN_DEAL(0, "未成交"),
        DEAL(1, "已成交"),
        UNDO(-1, "已撤销");

        private int status;
        private String detail;

        QuoteStatus(int status, String detail){
            this.status = status;
            this.detail = detail;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum FCViewStatus{
        HIDE_USER("hide_user", "隐藏用户信息"),
        HIDE_USER_AND_TENDER("hide_user_and_tender", "隐藏用户信息和底部按钮"),
        SHOW_USER("show_user", "展示用户信息并且可报价"),
        CAN_NOT_TENDER("can_not_tender", "展示用户信息但不可报价"),
        ABNORMAL("abnormal", "空白页");
        private String name;
        private String detail;
        FCViewStatus(String name, String detail){
            this.name = name;
            this.detail = detail;
        }

        public static String getName(int index) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getIndex() == index)
                    return discountWays.name;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public enum BidStatus{
        OPTIMAL("optimal", "最优价"),
        WITHDRAWN("withdrawn", "已撤回"),
        DEAL("deal", "已成交"),
        NORMAL("normal", "无ICON");

        private String name;
        private String detail;
        BidStatus(String name, String detail){
            this.name = name;
            this.detail = detail;
        }

        public static String getName(int index) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getIndex() == index)
                    return discountWays.name;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public enum AuctionStatus{
        UNBID("unbid", "尚未报过价"),
        HAS_BID("has_bid", "已经报过价"),
        DEAL_ME("deal_me", "已和自己成交"),
        DEAL_OTHERS("deal_others", "已和他人成交"),
        ABNORMAL("abnormal", "非正常状态"),
        ACTIVE("active", "竞价中"),
        EXPIRED("expired", "寻车已取消或寻车过期"),
        DEALED("dealed", "从订单点击详情页");

        private String name;
        private String detail;
        AuctionStatus(String name, String detail){
            this.name = name;
            this.detail = detail;
        }

        public static String getName(int index) {
            for (DiscountWays discountWays : DiscountWays.values()) {
                if (discountWays.getIndex() == index)
                    return discountWays.name;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public static class AREARS{
        /**
         * `Uri.withAppendedPath` adds "areas" as one more path segment of the provider's
         * `CONTENT_URI`, so queries on this URI go to that provider. The `COLUMNS_AREAS` names are
         * the columns of its rows.
         */
        public static final Uri AREARS_URI = Uri.withAppendedPath(NNContentProvider.CONTENT_URI, "areas");

        public interface COLUMNS_AREAS{
            String ID = "id";
            String PARENT_ID = "parent_id";
            String LEVEL = "level";
            String NAME = "name";
            String CREATE_AT = "create_at";
            String UPDATE_AT = "update_at";
        }
    }

    public enum NNButtons{

        /**
         * `type` equals each constant's position from 0 to 4. `btnBg` and `textColor` are drawable
         * resource ids passed to the view code.
         */
        TYPE_0(0, R.drawable.nn_btn_1_ff8500, R.drawable.nn_text_ffffff),
        TYPE_1(1, R.drawable.nn_btn_2_ff8500, R.drawable.nn_text_ff8500),
        TYPE_2(2, R.drawable.nn_btn_3_4a4a4a, R.drawable.nn_text_ffffff),
        TYPE_3(3, R.drawable.nn_btn_4_9b9b9b, R.drawable.nn_text_4a4a4a),
        TYPE_4(4, R.drawable.nn_btn_5_c3c3c3, R.drawable.nn_text_ffffff_nclick);

        public int btnBg;
        public int textColor;
        private int type;

        NNButtons(int type, int btnBg, int textColor){
            this.type = type;
            this.btnBg = btnBg;
            this.textColor = textColor;
        }

        /**
         * An unknown type falls back to `TYPE_0`, while `getBg` and `getTextColor` return 0 for
         * the same input. So `getBtn(7).btnBg` is a real drawable but `getBg(7)` is 0, which is
         * never a valid Android resource id.
         */
        public static NNButtons getBtn(int t){
            for(NNButtons buttons : values()){
                if(buttons.type == t){
                    return buttons;
                }
            }
            return TYPE_0;
        }

        /**
         * Scans for the matching `type` and returns its background drawable id; unmatched types
         * give 0, so callers should check for 0 before using it as a resource.
         */
        public static int getBg(int t){
            for(NNButtons buttons : values()){
                if(buttons.type == t){
                    return buttons.btnBg;
                }
            }
            return 0;
        }

        /**
         * Like `getBg`, but returns the text drawable id; again 0 signals no match.
         */
        public static int getTextColor(int t){
            for(NNButtons buttons : values()){
                if(buttons.type == t){
                    return buttons.textColor;
                }
            }
            return 0;
        }

    }



    public static final String UniqueKey = "list_unique_key";


    public static final int DEFAULT_PER = 10;

    public static final int DEFAULT_PAGE = 1;


    public static final int LIST_LOADING_20_LIMIT_SIZE = 20;

    public static final int LIST_LOADING_LIMIT_SIZE = 10;

    /**
     * Has the same value, 20, as `LIST_LOADING_20_LIMIT_SIZE`.
     */
    public static final int LIST_LOADING_LIMIT_SIZE_MORE = 20;

    public static final int LIST_LOADING_LIMIT_SIZE_MORE5 = 5;


}
