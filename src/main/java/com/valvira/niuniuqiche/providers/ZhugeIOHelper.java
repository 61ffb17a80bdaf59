/*
 * Builds analytics events as JSON objects, holds them in a shared static queue keyed by the MD5 of
 * each event's JSON text, and posts the queue in batches to the app's event-sync endpoint. Each
 * track call runs createGA, then zhugeGasManager, which enqueues the event and calls
 * zhugeGasUpload; that asks canUpload whether the batch is ready and then calls uploadGAs.
 * uploadGAs posts a snapshot of the whole queue, and the success callback removes the uploaded
 * keys and chains another upload attempt. The static fields requestLock and requestSeq keep only
 * one post in flight. forceUpload pushes out whatever is queued without the size and time checks.
 */
package com.valvira.niuniuqiche.providers;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DeviceUtil;
import com.valvira.niuniuqiche.utils.Md5Util;
import com.valvira.niuniuqiche.utils.NNManifestValueUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.TUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the queue, lock and cached device strings are shared by every caller
 * in the process; nothing here is instance state.
 */
public class ZhugeIOHelper {

    private static final int DEBUG = 0;
    /**
     * Two start/end pairs of "HH:mm" strings handed to DateConvert.isBelong in canUpload; inside
     * these windows strategy 0 waits for a full batch before uploading. The array is public and
     * mutable, so changing it at runtime changes the upload timing.
     */
    public static String[][] belongTimes = new String[][] { { "09:00", "10:30" },
                                                            { "13:00", "14:30" } };
    /**
     * The strategy values are compared with AccountUtil.getEventSyncStrategy() in canUpload and
     * forceUpload; only 0 and 1 are tested by value, and any other value falls to the last branch
     * of canUpload.
     */
    public static final int EVENT_SYNC_STRATEGY_0 = 0;
    public static final int EVENT_SYNC_STRATEGY_1 = 1;
    public static final int EVENT_SYNC_STRATEGY_2 = 2;
    /**
     * Passed to the ZhuGeQueue constructor only when zhugeQueue is created lazily in
     * zhugeGasManager; it has no effect on a queue that already exists.
     */
    private static final int MAX_CACHE_SIZE = 1000; // 可接受的最大的缓存队列
    /**
     * Caches for getVN, getCR and getCN. An empty string means "not fetched yet", so a lookup that
     * fails or returns empty is tried again on the next event.
     */
    private static String versionName = "";
    private static String cr = "";
    private static String cn = "";
    /**
     * Held while an upload request is in flight; uploadGAs returns at once without calling its
     * listener while it is set. It is set just before the post and cleared in onFinish, onCancel,
     * or the success chain in zhugeGasUpload.
     */
    private static boolean requestLock = false;
    /**
     * Counts posts started by uploadGAs. Each request captures its own number so that onFinish and
     * onCancel clear requestLock only when no newer post has started since.
     */
    private static int requestSeq = 0;
    /**
     * Created on the first enqueue and never reset in this class; every method that reads it
     * checks for null first because events may be uploaded or forced before any were tracked.
     */
    private static ZhuGeQueue<String, JSONObject> zhugeQueue;
    /**
     * Key names for property maps passed to track; they become keys inside the event's "pr"
     * object, beside the "$" keys that createGA fills in.
     */
    public static final String ACTION = "action";
    public static final String CLICK = "点击";
    public static final String DIALOG_ID = "dialog_id";
    /**
     * Event-name strings. Whichever one is passed to track is stored as "$eid" in the event, so
     * renaming one changes the reported event name.
     */
    public static final String E_4S_BRAND_Click = "4S名录品牌页Click";
    public static final String E_4S_BRAND_Click_1 = "立即开通disable";
    public static final String E_4S_BRAND_Click_2 = "立即开通enable";
    public static final String E_4S_Click = "4S名录套餐页Click";
    public static final String E_4S_DET_Click = "4S名录详情页Click";
    public static final String E_4S_DET_Click_1 = "会员广告";
    public static final String E_4S_NAME_BRAND_PV = "4S名录品牌页PV";
    public static final String E_4S_NAME_FAVORITES_PV = "4S名录收藏列表PV";
    public static final String E_4S_NAME_LIST_PV = "4S名录列表PV";
    public static final String E_4S_NAME_PACKAGE_PV = "4S名录套餐页PV";
    public static final String E_ADVERTS_Click = "列表运营广告Click";
    public static final String E_ADVERTS_Click_1 = "资源列表";
    public static final String E_ADVERTS_Click_2 = "寻车列表";
    public static final String E_AD_RES_AREA_PV = "特价专区PV";
    public static final String E_ALLIANCE_CLICK = "加盟商专场Click";
    public static final String E_ALLIANCE_FC_DETAIL_CLICK = "加盟商寻车详情页Click";
    public static final String E_ALLIANCE_FC_DIALOG_CLICK = "加盟商寻车提示弹框Click";
    public static final String E_ALLIANCE_FC_QUOTE_SUC_CLICK = "加盟商寻车报价成功弹框Click";
    public static final String E_ALLIANCE_PV = "加盟商专场PV";
    public static final String E_APPLY_ADMIN_PV = "申请管理员PV";
    public static final String E_AUDIO_PLAY_PV = "播放录音";
    public static final String E_Add_Post_Margin_1_Click = "添加靠谱金等级不足Click";
    public static final String E_Add_Post_Margin_1_Click_1 = "升级公司认证";
    public static final String E_Add_Post_Margin_1_Click_2 = "联系客服";
    public static final String E_Add_Post_Margin_1_PV = "添加靠谱金等级不足PV";
    public static final String E_Add_Post_Margin_2_Click = "添加靠谱金等级满足Click";
    public static final String E_Add_Post_Margin_2_Click_1 = "靠谱金介绍下方";
    public static final String E_Add_Post_Margin_2_Click_10 = "联系客服";
    public static final String E_Add_Post_Margin_2_Click_11 = "弹窗-立即充值";
    public static final String E_Add_Post_Margin_2_Click_12 = "去充值";
    public static final String E_Add_Post_Margin_2_Click_2 = "靠谱金介绍右上角";
    public static final String E_Add_Post_Margin_2_Click_3 = "加100";
    public static final String E_Add_Post_Margin_2_Click_4 = "加500";
    public static final String E_Add_Post_Margin_2_Click_5 = "加1000";
    public static final String E_Add_Post_Margin_2_Click_6 = "加5000";
    public static final String E_Add_Post_Margin_2_Click_7 = "重置";
    public static final String E_Add_Post_Margin_2_Click_8 = "靠谱金协议";
    public static final String E_Add_Post_Margin_2_Click_9 = "确定";
    public static final String E_Add_Post_Margin_2_PV = "添加靠谱金等级满足PV";
    public static final String E_BANNER_Click = "bannerClick";
    public static final String E_BANNER_Click_1 = "首页";
    public static final String E_BANNER_Click_2 = "发现页";
    public static final String E_BANNER_Click_3 = "个人中心页";
    public static final String E_BROWSE_RECORDS_Click = "资源列表Click";
    public static final String E_BROWSE_RECORDS_Click_1 = "浏览记录";
    public static final String E_BUSINESS_CIRCLE_LIST_PV = "生意圈大列表PV";
    public static final String E_BUSINESS_CIRCLE_OTHER_PV = "他的生意圈PV";
    public static final String E_BUSINESS_CIRCLE_RELEASE_DIALOG_CLICK = "生意圈发布页弹窗Click";
    public static final String E_BUSINESS_CIRCLE_SEARCH_PV = "生意圈搜索结果页PV";
    public static final String E_BUSINESS_CIRCLE_TIP_PV = "生意圈消息提醒PV";
    public static final String E_CANCEL_QUOTE_PV = "取消报价PV";
    public static final String E_CERTIFICATE_LIST_PV = "凭证记录PV";
    public static final String E_CHAGEN_TAB_MSG_PV = "切换到聊天Tab";
    public static final String E_CHAGEN_TAB_MSG_PV_1 = "群聊对话框卡片";
    public static final String E_CHOOSE_COMPANY_PV = "选择公司名称";
    public static final String E_CIRCLE_CAR_CLICK = "生意圈发布成功页Click";
    public static final String E_COMMON_SEARCH_PV = "公用搜索页PV";
    public static final String E_COMMON_SEARCH_PV_1 = "首页";
    public static final String E_COMMON_SEARCH_PV_2 = "黄页";
    public static final String E_COMMON_SEARCH_PV_3 = "资源";
    public static final String E_COMMON_SEARCH_PV_4 = "寻车";
    public static final String E_COMMON_SEARCH_PV_5 = "生意圈";
    public static final String E_COMMON_SEARCH_PV_6 = "全网资源";
    public static final String E_COMPANY_PV = "公司认证PV";
    public static final String E_COMPANY_STAFF_PV = "公司员工列表PV";
    public static final String E_CONTRACT_Click = "合同页Click";
    public static final String E_CONTRACT_Click_1 = "提示弹框确定";
    public static final String E_CONTRACT_Click_2 = "提示弹框取消";
    public static final String E_CONTRACT_PV = "发起合同PV";
    public static final String E_CONVERSATIOIN_Click = "普通聊天页面Click";
    public static final String E_CONVERSATIOIN_Click_1 = "资源卡片";
    public static final String E_CONVERSATIOIN_Click_2 = "寻车卡片";
    public static final String E_CONVERSATIOIN_Click_4 = "用户卡片";
    public static final String E_CONVERSATIOIN_Click_5 = "系统消息";
    public static final String E_CONVERSATION_LIST_Click = "聊天列表页面Click";
    public static final String E_CONVERSATION_LIST_Click_1 = "寻车助手";
    public static final String E_CONVERSATION_LIST_Click_2 = "小秘书";
    public static final String E_CONVERSATION_LIST_Click_3 = "交易提醒";
    public static final String E_CONVERSATION_LIST_Click_4 = "牛牛快讯";
    public static final String E_CSR_NEWS_Click = "牛牛快讯Click";
    public static final String E_CSR_SYSTEM_Click = "小秘书Click";
    public static final String E_CUSTOM_SERVICE_Click = "客服弹窗Click";
    public static final String E_CUSTOM_SERVICE_Click_1 = "联系客服";
    public static final String E_CUSTOM_SERVICE_Click_2 = "问题解答";
    public static final String E_CUSTOMER_SERVICE_Click = "联系客服点击Click";
    public static final String E_CUSTOMER_SERVICE_Click_1 = "登录注册起始页";
    public static final String E_CUSTOMER_SERVICE_Click_10 = "4S名录详情页";
    public static final String E_CUSTOMER_SERVICE_Click_11 = "会员购买页";
    public static final String E_CUSTOMER_SERVICE_Click_12 = "会员特权页";
    public static final String E_CUSTOMER_SERVICE_Click_13 = "选择会员主营品牌";
    public static final String E_CUSTOMER_SERVICE_Click_2 = "登录页";
    public static final String E_CUSTOMER_SERVICE_Click_3 = "注册页";
    public static final String E_CUSTOMER_SERVICE_Click_4 = "忘记密码页";
    public static final String E_CUSTOMER_SERVICE_Click_5 = "首页";
    public static final String E_CUSTOMER_SERVICE_Click_6 = "4S名录套餐页";
    public static final String E_CUSTOMER_SERVICE_Click_7 = "4S名录品牌联系客服";
    public static final String E_CUSTOMER_SERVICE_Click_8 = "4S名录品牌底部Banner";
    public static final String E_CUSTOMER_SERVICE_Click_9 = "4S名录品牌底部广告";
    public static final String E_DEPOSIT_Click = "靠谱计划说明页Click";
    public static final String E_DEPOSIT_Click_1 = "个人中心";
    public static final String E_DEPOSIT_Click_2 = "发布资源";
    public static final String E_DEPOSIT_Click_3 = "我的资源列表";
    public static final String E_DEPOSIT_Click_4 = "大icon";
    public static final String E_DEPOSIT_Click_5 = "小icon";
    public static final String E_DEPOSIT_Click_6 = "编辑资源";
    public static final String E_DISCUSSION_DETAIL_Click = "讨论详情页Click";
    public static final String E_DISCUSSION_DETAIL_Click_1 = "评论Top";
    public static final String E_DISCUSSION_DETAIL_Click_2 = "评论Bottom";
    public static final String E_DISCUSSION_RELEASE_Click = "生意圈发布页Click";
    public static final String E_DISCUSSION_RELEASE_Click_1 = "清空";
    public static final String E_DISCUSSION_RELEASE_Click_2 = "分享";
    public static final String E_DISCUSSION_RELEASE_Click_3 = "复制";
    public static final String E_DISCUSSION_RELEASE_Click_4 = "说明";
    public static final String E_DISCUSSION_RELEASE_PV = "生意圈发布页PV";
    public static final String E_DISCUSSION_RELEASE_PV_1 = "生意圈";
    public static final String E_DISCUSSION_RELEASE_PV_2 = "社区";
    public static final String E_EDIT_CLICK = "编辑提交";
    public static final String E_EDIT_SUCCESS_CLICK = "编辑成功";
    public static final String E_EVALUATION_Click = "评价人弹窗Click";
    public static final String E_EVALUATION_Click_1 = "提交";
    public static final String E_EVALUATION_Click_2 = "未展开关闭";
    public static final String E_EVALUATION_Click_3 = "展开关闭";
    public static final String E_EVALUATION_DIALOG_PV = "靠谱度评价弹窗PV";
    public static final String E_Edit_Res_PV = "编辑资源PV";
    public static final String E_FC_HELP_Click = "寻车助手页面Click";
    public static final String E_FC_LIST_PV = "寻车列表PV";
    public static final String E_FC_SHARE_PV = "我的寻车公用分享";
    public static final String E_FC_SHARE_PV_1 = "发布后右上角";
    public static final String E_FC_SHARE_PV_2 = "发布后广告";
    public static final String E_FC_SHARE_PV_3 = "我的寻车列表";
    public static final String E_FC_SHARE_PV_4 = "我的寻车详情";
    public static final String E_FC_SUPPORT_PV = "寻车工作台PV";
    public static final String E_FEED_BACK_PV = "意见反馈PV";
    public static final String E_FINDCAR_SHARE = "寻车公用分享";
    public static final String E_FINDCAR_SHARE_FROM1 = "寻车详情";
    public static final String E_FREEZE_PV = "冻结明细列表PV";
    public static final String E_GENERAL_LIST_CLICK = "通用页Click";
    public static final String E_GENERAL_LIST_PV = "通用页PV";
    public static final String E_GROUP_CHAT_SET_DIALOG_CLICK = "设置群聊消息弹窗Click";
    public static final String E_GROUP_CHAT_SET_DIALOG_CLICK_1 = "查看";
    public static final String E_GROUP_CHAT_SET_DIALOG_CLICK_2 = "取消";
    public static final String E_GROUP_LIST_PV = "微信群发升级列表PV";
    public static final String E_GUIDE_VERIFICATION_Click = "引导认证Click";
    public static final String E_GUIDE_VERIFICATION_Click_1 = "寻车后";
    public static final String E_GUIDE_VERIFICATION_Click_2 = "报价后";
    public static final String E_GUIDE_VERIFICATION_Click_3 = "我的资源列表";
    public static final String E_HEALTH_EXPLAIN_PV = "资源健康度说明页PV";
    public static final String E_HEALTH_EXPLAIN_PV_1 = "发布资源";
    public static final String E_HEALTH_EXPLAIN_PV_2 = "编辑资源";
    public static final String E_HOME_AD_DIALOG_Click = "首页广告弹窗Click";
    public static final String E_HOME_AD_DIALOG_Click_1 = "查看";
    public static final String E_HOME_AD_DIALOG_Click_2 = "取消";
    public static final String E_HOME_GUIDE_DIALOG_Click = "首页引导弹窗Click";
    public static final String E_HOME_GUIDE_DIALOG_Click_1 = "查看";
    public static final String E_HOME_GUIDE_DIALOG_Click_2 = "取消";
    public static final String E_HOME_MASK_CLICK = "首页引导蒙层Click";
    public static final String E_HOME_MASK_PV = "首页引导蒙层PV";
    public static final String E_HOME_MENU_CLICK = "首页菜单Click";
    public static final String E_HOME_SHARE_MASK_CLICK = "寻车分享蒙层Click";
    public static final String E_HOME_SHARE_MASK_PV = "寻车分享蒙层PV";
    public static final String E_HOME_STANDARD_MASK_CLICK = "首页规格蒙层Click";
    public static final String E_HOME_STANDARD_MASK_PV = "首页规格蒙层PV";
    public static final String E_ICON_Click = "icon点击Click";
    public static final String E_ICON_Click_1 = "会员";
    public static final String E_ICON_Click_2 = "认证等级";
    public static final String E_IDENTITY_PV = "身份认证PV";
    public static final String E_LAUNCH_DEPOSIT_TRADE_FROM1 = "资源";
    public static final String E_LAUNCH_DEPOSIT_TRADE_FROM2 = "用户";
    public static final String E_LAUNCH_DEPOSIT_TRADE_FROM3 = "发布";
    public static final String E_LAUNCH_DEPOSIT_TRADE_FROM4 = "卖车订单";
    public static final String E_LAUNCH_DEPOSIT_TRADE_FROM5 = "买车订单";
    public static final String E_LAUNCH_TRADE_CLICK = "发起定金担保交易Click";
    public static final String E_LAUNCH_TRADE_CLICK_1 = "卖家等级不够";
    public static final String E_LAUNCH_TRADE_CLICK_2 = "返回";
    public static final String E_LAUNCH_TRADE_CLICK_3 = "去发起合同";
    public static final String E_LAUNCH_TRADE_PV = "发起定金担保交易PV";
    public static final String E_LOGIN = "登录页PV";
    public static final String E_LOGIN_PV = "快捷登录页PV";
    public static final String E_LOGISTICS_PV = "牛牛物流PV";
    public static final String E_Launch_Trade_Click = "发起交易Click";
    public static final String E_Launch_Trade_Click_1 = "右上角";
    public static final String E_Launch_Trade_Click_2 = "左上角取消";
    public static final String E_Launch_Trade_Click_3 = "取消提交";
    public static final String E_MARKET_ANALYSIS_PV = "行情分析款式列表PV";
    public static final String E_MASK_Click_1 = "查看";
    public static final String E_MESSAGE_LIST_PV = "消息列表PV";
    public static final String E_MINE_Click = "个人中心Click";
    public static final String E_MINE_Click_1 = "交易提醒";
    public static final String E_MINE_Click_10 = "我要推广";
    public static final String E_MINE_Click_11 = "找人";
    public static final String E_MINE_Click_12 = "联系客服";
    public static final String E_MINE_Click_13 = "意见反馈";
    public static final String E_MINE_Click_14 = "牛牛攻略";
    public static final String E_MINE_Click_15 = "积分商城";
    public static final String E_MINE_Click_16 = "车型参数";
    public static final String E_MINE_Click_17 = "牛牛物流";
    public static final String E_MINE_Click_18 = "港口本家";
    public static final String E_MINE_Click_19 = "靠谱保障";
    public static final String E_MINE_Click_2 = "我的牛保宝";
    public static final String E_MINE_Click_20 = "商务合作";
    public static final String E_MINE_Click_21 = "二维码下载";
    public static final String E_MINE_Click_3 = "4s店名录";
    public static final String E_MINE_Click_4 = "浏览记录";
    public static final String E_MINE_Click_5 = "会员服务";
    public static final String E_MINE_Click_6 = "认证升级";
    public static final String E_MINE_Click_7 = "我的公司";
    public static final String E_MINE_Click_8 = "信用报告";
    public static final String E_MINE_Click_9 = "我的订单";
    public static final String E_MINE_EDIT_PV = "编辑个人信息PV";
    public static final String E_MINE_PV = "个人中心PV";
    public static final String E_MOBILE_RECORDS_CLICK = "客户电话统计Click";
    public static final String E_MOBILE_RECORDS_PV = "客户电话统计PV";
    public static final String E_MY_COMPANY_PV = "我的公司PV";
    public static final String E_MY_FANS_PV = "我的粉丝PV";
    public static final String E_MY_FC_Click = "我的寻车列表Click";
    public static final String E_MY_FC_Click_1 = "发布竞价寻车";
    public static final String E_MY_FC_Click_2 = "发布普通寻车";
    public static final String E_MY_FC_PV = "我的寻车PV";
    public static final String E_MY_FOLLOWS_Click = "我的关注Click";
    public static final String E_MY_FOLLOWS_Click_1 = "规格筛选";
    public static final String E_MY_FOLLOWS_Click_2 = "品牌筛选";
    public static final String E_MY_FOLLOWS_Click_3 = "区域筛选";
    public static final String E_MY_FOLLOWS_Click_4 = "更多筛选";
    public static final String E_MY_FOLLOWS_Click_5 = "时间排序";
    public static final String E_MY_FOLLOWS_Click_6 = "字母排序";
    public static final String E_MY_FOLLOWS_Click_7 = "查找用户";
    public static final String E_MY_FOLLOWS_Click_8 = "删除关注";
    public static final String E_MY_FOLLOWS_Click_9 = "屏蔽列表";
    public static final String E_MY_FOLLOWS_PV = "我的关注PV";
    public static final String E_MY_GROUPS_PV = "我的群聊PV";
    public static final String E_MY_ORDER_PV = "我的订单PV";
    public static final String E_MY_RESELL_POSTS_PV = "我的代卖列表PV";
    public static final String E_MY_RESOURCE_LIST_CLICK = "我的资源列表Click";
    public static final String E_MY_RESOURCE_SHARE = "我的资源公用分享";
    public static final String E_MY_RESOURCE_SHARE_FROM1 = "我的资源cell";
    public static final String E_MY_RESOURCE_SHARE_FROM2 = "编辑资源页";
    public static final String E_MY_RES_Click = "我的资源Click";
    public static final String E_MY_RES_FILTER_Click = "我的资源筛选Click";
    public static final String E_MY_RES_FILTER_Click_1 = "确定";
    public static final String E_MY_RES_PV = "我的资源PV";
    public static final String E_MY_TENDER_Click = "我的报价Click";
    public static final String E_MY_TENDER_PV = "我的报价PV";
    public static final String E_MY_USER_SHARE = "我的公用分享";
    public static final String E_MY_USER_SHARE_FROM1 = "个人中心顶部";
    public static final String E_MY_WALLET_Click = "我的牛保宝Click";
    public static final String E_My_Order_Click = "我的订单Click";
    public static final String E_My_Order_Click_1 = "退款-联系客服";
    public static final String E_My_Order_Click_2 = "退款-取消";
    public static final String E_My_Order_Click_3 = "右上角";
    public static final String E_My_Wallent_PV = "我的牛保宝PV";
    public static final String E_NOTIFICATION_RECORD = "通知记录";
    public static final String E_OFFLINE_PV = "收款账户认证PV";
    public static final String E_PACKAGE_AREA_PV = "批量包运专区PV";
    public static final String E_PAY_Click = "支付页Click";
    public static final String E_PAY_Click_1 = "暂不支付弹窗确定";
    public static final String E_PAY_PV = "支付页PV";
    public static final String E_PERFECT_USERINFO_PV = "完善个人信息页PV";
    public static final String E_PORT_COMPANY_PV = "港口本家列表PV";
    public static final String E_QUA_DENY_Click = "权限拦截";
    public static final String E_QUCKILY_RELEASE_Click = "快捷发布Click";
    public static final String E_QUCKILY_RELEASE_Click_1 = "发布寻车";
    public static final String E_QUCKILY_RELEASE_Click_2 = "发布资源";
    public static final String E_QUCKILY_RELEASE_Click_3 = "群发消息";
    public static final String E_QUCKILY_RELEASE_Click_4 = "发布竞价寻车";
    public static final String E_QUOTE_PV = "发布报价PV";
    public static final String E_REGISTER = "注册页PV";
    public static final String E_REGISTER_LOGIN = "注册登录页PV";
    public static final String E_REGISTER_QUIT = "注册页返回Click";
    public static final String E_RELEASE_AFC_CLICK = "发布竞价Click";
    public static final String E_RELEASE_AUCTION_Click = "发布靠谱寻车Click";
    public static final String E_RELEASE_AUCTION_FC_PV = "发布靠谱寻车PV";
    public static final String E_RELEASE_CLICK = "发布提交";
    public static final String E_RELEASE_FC_Click = "发布寻车Click";
    public static final String E_RELEASE_GROUP_RES_Click = "发布批量资源Click";
    public static final String E_RELEASE_GROUP_RES_PV = "发布批量资源PV";
    public static final String E_RELEASE_QUOTE_Click = "发布报价Click";
    public static final String E_RELEASE_RES_PROCESS_CLICK = "发布资源流程Click";
    public static final String E_RELEASE_RES_PROCESS_CLICK_1 = "切换规格点击";
    public static final String E_RELEASE_RES_PROCESS_CLICK_2 = "自定义车型联想点击";
    public static final String E_RELEASE_RES_PROCESS_CLICK_3 = "自定义款式联想点击";
    public static final String E_RELEASE_SUCCESS_CLICK = "发布成功";
    public static final String E_RELIABLE_Click = "靠谱度评价弹窗Click";
    public static final String E_RELIABLE_Click_1 = "无人接听";
    public static final String E_RELIABLE_Click_2 = "靠谱";
    public static final String E_RELIABLE_Click_3 = "不靠谱";
    public static final String E_RELIABLE_Click_4 = "为商家打分";
    public static final String E_RELIABLE_Click_5 = "关闭";
    public static final String E_RELIABLE_PV = "靠谱度评价弹窗PV";
    public static final String E_REPORT_PV = "举报PV";
    public static final String E_RESELL_POST_CLICK = "发起一键代卖Click";
    public static final String E_RESELL_POST_CLICK_1 = "分享";
    public static final String E_RESELL_POST_CLICK_2 = "复制";
    public static final String E_RESELL_POST_PV = "发起一键代卖PV";
    public static final String E_RESOURCE_FILTER_PV = "自营资源筛选列表页PV";
    public static final String E_RESOURCE_FILTER_RESULT_PV = "自营资源筛选结果页PV";
    public static final String E_RESOURCE_LIST_TOP_CARD_CLICK = "资源列表顶部卡片Click";
    public static final String E_RESOURCE_SHARE = "资源公用分享";
    public static final String E_RESOURCE_SHARE_FROM1 = "资源详情左下角";
    public static final String E_RESOURCE_SHARE_FROM2 = "资源详情右上角";
    public static final String E_RESOURCE_SHARE_MASK_CLICK = "资源分享蒙层Click";
    public static final String E_RESOURCE_SHARE_MASK_PV = "资源分享蒙层PV";
    public static final String E_RESOURCE_STATISTICS_LIST_PV = "资源统计列表页PV";
    public static final String E_RESOURCE_STATISTICS_MASK_CLICK = "资源统计蒙层Click";
    public static final String E_RESOURCE_STATISTICS_MASK_LIST_PV = "资源统计蒙层PV";
    public static final String E_RESOURCE_STATISTICS_PV = "资源统计页PV";
    public static final String E_RES_LIST_Click = "资源列表Click";
    public static final String E_RES_LIST_Click_1 = "发布普通寻车";
    public static final String E_RES_LIST_Click_2 = "发布靠谱寻车";
    public static final String E_RES_LIST_Click_3 = "配置菜单";
    public static final String E_RES_PROMOTION_PV = "资源推广套餐页PV";
    public static final String E_RES_SEARCH_Click = "资源搜索页Click";
    public static final String E_RES_SEARCH_Click_1 = "手动点击搜索";
    public static final String E_RES_SEARCH_Click_2 = "历史记录-搜索";
    public static final String E_RES_SEARCH_Click_3 = "关联词-搜索";
    public static final String E_RES_UPDATE_PKG_PV = "资源更新套餐页PV";
    public static final String E_RecommendFC_Click = "推荐寻车页Click";
    public static final String E_RecommendFC_Click_1 = "顶部点击";
    public static final String E_RecommendFC_Click_2 = "精确匹配";
    public static final String E_RecommendFC_Click_3 = "模糊匹配";
    public static final String E_RecommendFC_PV = "推荐寻车页PV";
    public static final String E_RecommendFC_PV_1 = "从资源推荐寻车";
    public static final String E_RecommendFC_PV_2 = "报价成功后推荐";
    public static final String E_Release_Res_Click = "发布资源Click";
    public static final String E_Release_Res_Click_1 = "自动报价配置";
    public static final String E_Release_Res_Click_2 = "自动报价说明";
    public static final String E_Release_Res_PV = "发布资源PV";
    public static final String E_Res_FC_PV = "发布寻车PV";
    public static final String E_SCROLL_PAGE_GO_HOME = "滑屏页进入首页Click";
    public static final String E_SCROLL_PAGE_PV = "滑屏页PV";
    public static final String E_SCROLL_PAGE_ROLL = "滑屏页滑动";
    public static final String E_SEARCH_BY_PRICE_CLICK = "按指导价快速发布Click";
    public static final String E_SEARCH_BY_PRICE_CLICK_1 = "返回";
    public static final String E_SEARCH_BY_PRICE_CLICK_2 = "直接搜索 ";
    public static final String E_SEARCH_BY_PRICE_CLICK_3 = "历史记录搜索";
    public static final String E_SEARCH_BY_PRICE_PV = "按指导价快速发布PV";
    public static final String E_SEARCH_BY_PRICE_PV_1 = "发布资源";
    public static final String E_SEARCH_BY_PRICE_PV_2 = "发布寻车";
    public static final String E_SEARCH_QUICK_ENTRY_Click = "搜索界面快捷入口Click";
    public static final String E_SEARCH_QUICK_ENTRY_Click_1 = "顶部提示信息";
    public static final String E_SEARCH_USER_PV = "查找用户PV";
    public static final String E_SELF_RUN_CLICK = "自营车专区Click";
    public static final String E_SELF_RUN_PV = "自营车专区PV";
    public static final String E_SELF_RUN_RESOURCE_DETAIL_CLICK = "自营资源详情页Click";
    public static final String E_SELF_RUN_STORE_CLICK = "自营店铺详情页Click";
    public static final String E_SELF_RUN_STORE_DIALOG_CLICK = "自营店铺关注弹框Click";
    public static final String E_SELF_RUN_STORE_PV = "自营店铺详情页PV";
    public static final String E_SERVICE_Click = "联系客服点击Click";
    public static final String E_SETTING_PV = "设置页PV";
    public static final String E_SET_STANDARD = "规格设置页PV";
    public static final String E_SHIELD_LIST_PV = "屏蔽列表PV";
    public static final String E_SINGLE_RES_PROMOTION_CLICK = "单条资源推广Click";
    public static final String E_SPLASH_PV = "闪屏页PV";
    public static final String E_STAFF_MANAGE_PV = "员工管理PV";
    public static final String E_SWITCH_MOBILE_NEW_PV = "修改注册号-绑定新号码PV";
    public static final String E_SWITCH_MOBILE_OLD_PV = "修改注册号-验证原号码PV";
    public static final String E_TAB_Click = "tabClick";
    public static final String E_TAB_Click_1 = "首页";
    public static final String E_TAB_Click_2 = "消息";
    public static final String E_TAB_Click_3 = "加号";
    public static final String E_TAB_Click_4 = "生意圈";
    public static final String E_TAB_Click_5 = "我的";
    public static final String E_TAB_FIND_CAR_Click = "寻车列表Click";
    public static final String E_TAB_FIND_CAR_Click_1 = "发布竞价寻车";
    public static final String E_TAB_FIND_CAR_Click_2 = "发布普通寻车";
    public static final String E_TAB_FIND_CAR_Click_3 = "我的竞价报价";
    public static final String E_TAB_FIND_CAR_Click_4 = "发布资源";
    public static final String E_TAB_HOME_Click = "首页Click";
    public static final String E_TAB_HOME_Click_1 = "推荐资源查看更多";
    public static final String E_TAB_HOME_Click_2 = "推荐寻车查看更多";
    public static final String E_TAB_HOME_Click_3 = "首页搜索";
    public static final String E_TAB_HOME_Click_4 = "联系客服";
    public static final String E_TAB_MINE_Click = "个人中心Click";
    public static final String E_TAB_MINE_Click_1 = "我的寻车";
    public static final String E_TAB_MINE_Click_2 = "我的资源";
    public static final String E_TAB_MINE_Click_3 = "我的竞价报价";
    public static final String E_TAB_MSG_Click = "消息Click";
    public static final String E_TAB_MSG_Click_1 = "加号-查找用户";
    public static final String E_TAB_MSG_Click_2 = "加号-加入群聊";
    public static final String E_TENDER_DETAIL_PV = "报价详情PV";
    public static final String E_TOPIC_DETAIL_Click = "话题详情页Click";
    public static final String E_TOPIC_DETAIL_Click_1 = "发布讨论";
    public static final String E_TOPIC_DETAIL_Click_2 = "快捷评论";
    public static final String E_TRADE_REMINDS_PV = "交易提醒PV";
    public static final String E_TRANSACTION_LIST_PV = "交易记录列表PV";
    public static final String E_UPGRADE_PV = "认证升级PV";
    public static final String E_USER_DETAIL_Click = "用户详情页Click";
    public static final String E_USER_DETAIL_Click_1 = "加关注";
    public static final String E_USER_DETAIL_Click_2 = "查看更多";
    public static final String E_USER_DETAIL_Click_3 = "TA的生意圈";
    public static final String E_USER_DETAIL_Click_4 = "资源";
    public static final String E_USER_DETAIL_Click_5 = "联系";
    public static final String E_USER_DETAIL_Click_6 = "发消息";
    public static final String E_USER_DETAIL_Click_7 = "公司图片";
    public static final String E_USER_DETAIL_PV = "用户详情页PV";
    public static final String E_USER_SHARE = "用户公用分享";
    public static final String E_USER_SHARE_FROM1 = "用户详情";
    public static final String E_VERIFICATION_Click = "认证升级Click";
    public static final String E_VERIFICATION_Click_1 = "身份认证";
    public static final String E_VERIFICATION_Click_2 = "公司认证";
    public static final String E_VIP_CENTER_CLICK = "会员中心Click";
    public static final String E_VIP_CENTER_PV = "会员中心PV";
    public static final String E_VIP_CHOOSE_BRANDS_CLICK = "选择会员主营品牌Click";
    public static final String E_VIP_CHOOSE_BRANDS_PV = "选择会员主营品牌PV";
    public static final String E_VIP_PKG_PV = "标准会员套餐页PV";
    public static final String E_VIP_PRIVILEGE_DETAIL_PV = "会员特权详情PV";
    public static final String E_VIP_PRIVILEGE_LIST_CLICK = "会员特权列表页Click";
    public static final String E_VIP_PRIVILEGE_LIST_PV = "会员特权列表页PV";
    public static final String E_VIP_PV = "会员页PV";
    public static final String E_VIP_SERVICE_PAGE_CLICK = "会员服务页Click";
    public static final String E_VIP_SERVICE_PAGE_PV = "会员服务页PV";
    public static final String E_WITHDRAW_PV = "提现PV";
    public static final String E_Wallet_Deposit_Click = "充值Click";
    public static final String E_Wallet_Deposit_Click_1 = "线上充值";
    public static final String E_Wallet_Deposit_Click_2 = "凭证上传";
    public static final String E_Wallet_Deposit_Click_3 = "客服电话";
    public static final String E_Wallet_Deposit_PV = "充值PV";
    public static final String E_YP_Detail_Click = "公司黄页详情Click";
    public static final String E_YP_Detail_Click_1 = "二维码";
    public static final String E_YP_Detail_Click_2 = "顶部图片";
    public static final String E_YP_Search_Click = "公司黄页搜索Click";
    public static final String E_YP_Search_Click_1 = "手动点击搜索";
    public static final String E_YP_Search_Click_2 = "历史记录-搜索";
    public static final String E_YP_Search_Click_3 = "热门-搜索";
    public static final String FROM = "from";
    public static final String ID = "id";
    public static final String INDEX = "index";
    public static final String PUSH_ID = "push_id";
    public static final String PUSH_TYPE = "push_type";
    public static final String TYPE = "type";

    private static boolean isNotificationEnabled(Context context) throws NoClassDefFoundError {
        AppOpsManager mAppOps = (AppOpsManager) context
            .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;

        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[] {
                    Integer.TYPE, Integer.TYPE, String.class });
            Field opPostNotificationValue = appOpsClass
                .getDeclaredField("OP_POST_NOTIFICATION");
            int value = ((Integer) opPostNotificationValue.get(Integer.class)).intValue();
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps,
                new Object[] { Integer.valueOf(value), Integer.valueOf(uid), pkg })).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends an event with only the standard device and account properties, because createGA
     * receives a null property map.
     */
    public static void track(String eventName) {
        JSONObject ga = createGA(eventName, null);
        zhugeGasManager(ga, eventName);
    }

    /**
     * A property is attached only when key is non-empty and value is non-null. Otherwise the map
     * stays null and the event goes out with the standard properties alone, for example
     * track(E_TAB_Click, "", "x") records no extra key.
     */
    public static void track(String eventName, String key, Object value) {
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(key) && value != null) {
            map = new HashMap<>();
            map.put(key, value);
        }
        JSONObject ga = createGA(eventName, map);
        zhugeGasManager(ga, eventName);
    }

    /**
     * Copies the caller's map into the event; a key that matches a standard "$" key replaces the
     * standard value, because createGA adds the caller's properties last.
     */
    public static void track(String eventName, Map<String, Object> properties) {
        JSONObject ga = createGA(eventName, properties);
        zhugeGasManager(ga, eventName);
    }

    /**
     * Puts the user's profile into a property map for track. String fields pass through
     * TUtils.convertString, while id, status, counts and VIP level are stored as returned by the
     * getters.
     */
    public static Map<String, Object> createUserMap(NNUserInfo nnUserInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", TUtils.convertString(nnUserInfo.getName()));
        map.put("user_id", nnUserInfo.getId());
        map.put("主营", TUtils.convertString(nnUserInfo.getMain_brand()));
        map.put("认证等级", TUtils.convertString(nnUserInfo.getLevel()));
        map.put("注册地", TUtils.convertString(nnUserInfo.getArea()));
        map.put("状态", nnUserInfo.getStatus());
        map.put("有效寻车条数", nnUserInfo.getPost_count());
        map.put("已上架条数", nnUserInfo.getResource_count());
        map.put("报价条数", nnUserInfo.getTender_count());
        map.put("会员等级", nnUserInfo.getVip_level());
        return map;
    }

    /**
     * Resource property map with specification, brand, model, style, colours and update time, each
     * passed through TUtils.convertString.
     */
    public static Map<String, Object> createCarMap_my(MyResource resource) {
        Map<String, Object> map = new HashMap<>();
        map.put("规格", TUtils.convertString(resource.getStandard()));
        map.put("品牌", TUtils.convertString(resource.getBrand()));
        map.put("车型", TUtils.convertString(resource.getModel()));
        map.put("款式", TUtils.convertString(resource.getStyle()));

        map.put("外观", TUtils.convertString(resource.getOuter_color()));
        map.put("内饰", TUtils.convertString(resource.getInner_color()));
        map.put("更新时间", TUtils.convertString(resource.getUpdated_at()));
        return map;
    }

    /**
     * Shorter variant of createCarMap_my for PubDetail: only brand, colours and update time are
     * recorded.
     */
    public static Map<String, Object> createCarMap(PubDetail detail) {
        Map<String, Object> map = new HashMap<>();
        map.put("品牌", TUtils.convertString(detail.getBrand()));
        map.put("外观", TUtils.convertString(detail.getOuter_color()));
        map.put("内饰", TUtils.convertString(detail.getInner_color()));
        map.put("更新时间", TUtils.convertString(detail.getUpdated_at()));
        return map;
    }

    /**
     * Menu click properties: the position under the INDEX key and the menu title under "title".
     */
    public static Map<String, Object> homeMenuClick(int index, String name) {
        Map<String, Object> map = new HashMap<>();
        map.put(INDEX, index);
        map.put("title", TUtils.convertString(name));
        return map;
    }

    /**
     * Records how far the user got before leaving registration. Phone, name, company and province
     * are stored as passed, including null.
     */
    public static Map<String, Object> quitRegisterMap(String phone_number, String code,
                                                      String password, String name, String company,
                                                      String province) {
        Map<String, Object> map = new HashMap<>();
        map.put("手机号", phone_number);
        // The code and password are stored only as booleans telling whether each was filled in;
        // for example an empty code gives false and "1234" gives true, so their text never enters
        // the event.
        map.put("验证码", !TextUtils.isEmpty(code));
        map.put("密码", !TextUtils.isEmpty(password));
        map.put("姓名", name);
        map.put("公司名称", company);
        map.put("注册省市", province);
        return map;
    }

    /**
     * Reports the active network type for the "$net" property, which createGA turns into a string.
     */
    private static int getNetType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) NNApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // With no active network getActiveNetworkInfo returns null, and the method falls
            // through to -100. The same value is returned when the lookup throws.
            if (info != null) {
                int type = info.getType();
                // WIFI 记为 4，其余保持系统网络类型
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return 4;
                }
                // Non-WiFi types pass through unchanged, so a mobile connection reports
                // ConnectivityManager.TYPE_MOBILE (0).
                return type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -100;
    }

    /**
     * Returns the app's versionName for "$vn", looked up by a fixed package name rather than the
     * context's own package name.
     */
    private static String getVN() {
        try {
            // The package manager is queried only while the cache is empty; after the first
            // non-empty result every later event reuses it.
            if (TextUtils.isEmpty(versionName)) {
                versionName = NNApplication.getContext().getPackageManager().getPackageInfo("com.valvira.niuniuqiche", 0).versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Supplies the "$cr" property from TelephonyManager.getSimOperator().
     */
    private static String getCR() {
        try {
            if (TextUtils.isEmpty(cr)) {
                TelephonyManager telephonyManager = (TelephonyManager) NNApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
                // getSimOperator can return an empty string, for example with no SIM, so the cache
                // stays empty and the lookup repeats for each event. If the call throws, the
                // method returns whatever cr held before.
                cr = telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cr;
    }

    /**
     * <pre>
     *     移动网络类型的获取
     * </pre>
     *
     * @return 网络类型，出错时为 -1
     */
    private static int getMNET() {
        // Unlike the other getters, this value is not cached: getNetworkType is read again for
        // every event so that "$mnet" follows changes in the connection.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) NNApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Supplies "$cn" from the channel array returned by NNManifestValueUtil.
     */
    private static String getCN() {
        try {
            if (TextUtils.isEmpty(cn)) {
                // Uses element 1 of the returned array. A shorter array or a null result throws
                // here, the catch swallows it, and cn stays empty, so the lookup is tried again on
                // the next event.
                cn = NNManifestValueUtil.getInstance().getChannel(NNApplication.getContext())[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cn;
    }

    /**
     * Returns the default time zone's raw offset in milliseconds for "$tz". For UTC+8 this is
     * 28800000. getRawOffset leaves out daylight saving, so the value does not change with the
     * season.
     */
    private static int getTZ() {
        int tz = 0;
        try {
            tz = TimeZone.getDefault().getRawOffset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tz;
    }

    /**
     * Assembles one event: a top-level envelope, a "pr" object with standard and caller
     * properties, and a "usr" object with the device id. On a JSONException the partly filled
     * object is still returned, so a bad field never stops the event from being queued.
     */
    public static JSONObject createGA(String eventName, Map<String, Object> properties) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The envelope keys "dt", "pl" and "debug" are fixed for every event. "debug" is the
            // literal 0, not the class's DEBUG constant.
            jsonObj.put("dt", "evt");

            jsonObj.put("pl", "and");

            jsonObj.put("debug", 0);

            JSONObject pr = new JSONObject();
            // The creation time in epoch milliseconds is also part of the JSON text that
            // zhugeGasManager hashes. This makes repeated identical events in different
            // milliseconds get different queue keys.
            pr.put("$ct", System.currentTimeMillis());
            pr.put("$an", "牛牛汽车");
            pr.put("$eid", eventName);
            pr.put("$cuid", String.valueOf(AccountUtil.getUserId()));
            // The "$sid" key is left out entirely when the session id is zero or negative, rather
            // than being sent as 0.
            long sid = AccountUtil.getSid();
            if (sid > 0) {
                pr.put("$sid", sid);
            }

            pr.put("$vn", getVN());
            pr.put("$cn", getCN());
            pr.put("$cr", getCR());
            pr.put("$ov", Build.VERSION.RELEASE);
            // "$net" and "$mnet" are sent as strings, while "$tz" stays numeric. For example WiFi
            // gives "4" and no connection gives "-100".
            pr.put("$net", Integer.toString(getNetType()));
            pr.put("$os", "Android");
            pr.put("$tz", getTZ());
            pr.put("$mnet", Integer.toString(getMNET()));

            // Caller properties are written after all the standard keys. A caller key such as
            // "$eid" therefore overwrites the standard value, and an empty or null map adds
            // nothing.
            if (properties != null && properties.size() > 0) {
                Set<String> set = properties.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        // Each property is put in its own try. A value that org.json rejects, such
                        // as a NaN double, drops only that key, and the loop goes on with the
                        // rest.
                        pr.put(key, properties.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            jsonObj.put("pr", pr);
            JSONObject usr = new JSONObject();
            // The device-id lookup has its own catch. If it fails, "usr" is sent as an empty
            // object instead of the whole event being lost.
            try {
                usr.put("did", DeviceUtil.getDeviceId(NNApplication.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObj.put("usr", usr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Enqueues one built event and then asks for an upload. It is the single path from track into
     * the queue.
     */
    private static void zhugeGasManager(JSONObject jsonObject, String eventName) {
        // 当缓存没有初始化或者已经销毁时，重新初始化一个新的队列
        if (zhugeQueue == null) {
            // Lazy creation means the first track call decides the queue instance. It uses
            // MAX_CACHE_SIZE as the bound passed to ZhuGeQueue.
            zhugeQueue = new ZhuGeQueue<>(MAX_CACHE_SIZE);
        }
        if (jsonObject != null) {
            // The key is the MD5 of the event's JSON text. uploadGAs hands these same keys back to
            // the success callback so that the uploaded entries can be removed. Two events with
            // identical JSON text get the same key.
            String keyMD5 = Md5Util.MD5(jsonObject.toString());
            zhugeQueue.put(keyMD5, jsonObject);
        }
        // An upload attempt follows every enqueue; canUpload decides whether this one actually
        // posts. It runs even when jsonObject is null.
        zhugeGasUpload(false);
    }

    /**
     * Synchronized on the class so that checking readiness and starting a post do not interleave
     * with forceUpload. The callbacks can run later on another thread, after this lock is
     * released.
     */
    private static synchronized void zhugeGasUpload(boolean isRetryRequest) {
        if (zhugeQueue == null) {
            return;
        }
        // Nothing is sent until canUpload is satisfied, so events keep gathering in the queue
        // between batches.
        if (!canUpload()) {
            return;
        }

        // On success the uploaded keys are removed and another round is tried at once. This drains
        // batches one after another as long as canUpload stays true.
        uploadGAs(isRetryRequest, new ICallBackListener<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                if (!requestLock) {
                    requestLock = true;
                }
                // Only the keys captured when the request was built are removed, so events queued
                // while the post was in flight stay for the next round.
                if (list != null && !list.isEmpty()) {
                    for (String key : list) {
                        zhugeQueue.remove(key);
                    }
                }
                // The lock is cleared here, before the chained call, because uploadGAs would
                // otherwise return at its requestLock check and the chain would stop.
                requestLock = false;
                zhugeGasUpload(false);
            }

            // Retry rule: a first attempt reports failure with an empty string, which leads to one
            // call flagged as a retry. When that retry fails it reports "isRetryRequest", which is
            // not empty, so the chain ends there. For example, first failure calls
            // zhugeGasUpload(true), and the second failure stops.
            @Override
            public void onFailure(String s) {
                if (TextUtils.isEmpty(s)) {
                    zhugeGasUpload(true);
                }
            }
        });

    }

    /**
     * Decides whether the queue is ready to post, based on the server-set strategy and batch size
     * in AccountUtil.
     */
    private static boolean canUpload() {
        int uploadCount = AccountUtil.getEventSyncCount();
        // A batch size of zero or less from AccountUtil is replaced by 5. For example, a stored
        // count of 0 means uploads start once 5 events are queued.
        if (uploadCount <= 0) {
            uploadCount = 5;
        }
        // Strategy 0 uses the time windows. Inside belongTimes only a full batch triggers an
        // upload. Outside them, a recent-timestamp check in isOneMinute can trigger an upload of a
        // smaller batch too.
        if (AccountUtil.getEventSyncStrategy() == EVENT_SYNC_STRATEGY_0) {
            // Example: with count 5, 3 queued events and isBelong true, this returns false. The
            // same 3 events outside the windows return true if isOneMinute is true.
            if (DateConvert.isBelong(belongTimes)) {
                if (zhugeQueue.size() >= uploadCount) {
                    return true;
                }
            } else {
                if (zhugeQueue.size() >= uploadCount || isOneMinute(zhugeQueue)) {
                    return true;
                }
            }
        } else if (AccountUtil.getEventSyncStrategy() == EVENT_SYNC_STRATEGY_1) {
            // Strategy 1 ignores the time windows: a full batch or the isOneMinute condition is
            // enough.
            if (zhugeQueue.size() >= uploadCount || isOneMinute(zhugeQueue)) {
                return true;
            }
        } else {
            // 其余策略按策略0处理
            if (DateConvert.isBelong(belongTimes)) {
                if (zhugeQueue.size() >= uploadCount) {
                    return true;
                }
            } else {
                if (zhugeQueue.size() >= uploadCount || isOneMinute(zhugeQueue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the queue has events and the stored "zhuge_gas_time_condition" timestamp is
     * less than 60 seconds old.
     */
    private static boolean isOneMinute(ZhuGeQueue<String, JSONObject> queue) {
        if (queue == null) {
            return false;
        }
        if (queue.size() <= 0) {
            return false;
        }
        // With no stored value the default is 0. Then now minus 0 is far above 60000 ms, so the
        // check is false, and only the batch size can start an upload.
        long timeStamp = NNApplication.asp.read("zhuge_gas_time_condition", 0L);
        // Example: a timestamp stored 30000 ms ago gives 30000 < 60000 and returns true; one
        // stored 90000 ms ago returns false.
        return ((System.currentTimeMillis() - timeStamp) < 60 * 1000L);
    }

    /**
     * Uploads whatever is queued without the size and time checks of canUpload. It is synchronized
     * on the same class lock as zhugeGasUpload.
     */
    public static synchronized void forceUpload() {
        if (zhugeQueue == null) {
            return;
        }
        // Only strategies 0 and 1 allow a forced upload; any other strategy value returns without
        // sending.
        if (AccountUtil.getEventSyncStrategy() != EVENT_SYNC_STRATEGY_0 && AccountUtil.getEventSyncStrategy() != ZhugeIOHelper.EVENT_SYNC_STRATEGY_1) {
            return;
        }
        // An empty queue is skipped here, and uploadGAs also ignores an empty queue. Still, this
        // check avoids building the callback at all.
        if (zhugeQueue.size() > 0) {
            // Passes retry as true, and the failure callback does nothing, so a failed forced
            // upload is not retried. Unlike zhugeGasUpload's success path, this one neither clears
            // the lock nor chains a further upload, so the lock is left to onFinish or onCancel.
            uploadGAs(true, new ICallBackListener<List<String>>() {
                @Override
                public void onSuccess(List<String> list) {
                    if (list != null && !list.isEmpty() && zhugeQueue != null) {
                        for (String key : list) {
                            zhugeQueue.remove(key);
                        }
                    }
                }

                @Override
                public void onFailure(String s) {

                }
            });
        }
    }

    /**
     *  上传GA
     * @param isRetryRequest 是否再次请求
     * @param iCallBackListener 上传结果回调
     */
    public static void uploadGAs(final boolean isRetryRequest, final ICallBackListener<List<String>> iCallBackListener) {
        // Posts every queued event in one request and reports the uploaded keys to the listener.
        // If a post is already in flight it returns at once with no callback, so callers learn
        // nothing in that case.
        if (requestLock) {
            return;
        }
        // With no network the listener gets the failure marker. It is "" for a first attempt and
        // "isRetryRequest" for a retry, which is what zhugeGasUpload uses to decide whether to try
        // once more.
        if (!NetworkUtils.isNetworkAvailable(NNApplication.getContext())) {
            if (iCallBackListener != null) {
                iCallBackListener.onFailure(isRetryRequest ? "isRetryRequest" : "");
            }
            return;
        }
        // A missing or empty queue returns without calling the listener at all, unlike the
        // no-network case.
        if (zhugeQueue == null) {
            return;
        }

        if (zhugeQueue.size() == 0) {
            return;
        }

        // The values and keys are snapshots taken before the post. Events added while the request
        // is in flight are neither sent nor removed by this round.
        List<JSONObject> values = zhugeQueue.getValues();
        final List<String> gaKeys = zhugeQueue.getKeys();
        NNRequestParams requestParams = new NNRequestParams();
        // The account token travels as a request parameter. The events go in the JSON body as
        // {"event_stats": [event, ...]}.
        requestParams.put("token", AccountUtil.getToken());
        JSONObject jsonObject = new JSONObject();
        JSONArray event_stats = new JSONArray();
        // Events are copied into the array in the order getValues returns them.
        for (JSONObject item : values) {
            event_stats.put(item);
        }
        try {
            jsonObject.put("event_stats", event_stats);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lock is taken only after every early return above. A call that returns without
        // posting therefore never leaves the lock held.
        requestLock = true;
        // Example: the first post takes seq 1. If its success chain starts a second post,
        // requestSeq becomes 2, and when the first request's onFinish sees 1 != 2 it leaves the
        // lock to the second post.
        final int seq = ++requestSeq;
        NNOkHttpClient.instance().post(NNOkHttpClient.API_APP_SYNC_EVENT_STATS(), requestParams, jsonObject, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject response) {
                super.onSuccess(statusCode, response);
                // The listener receives the key snapshot from before the post. This lets it remove
                // exactly the events that were sent.
                if (iCallBackListener != null) {
                    iCallBackListener.onSuccess(gaKeys);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable throwable) {
                super.onFailure(statusCode, msg, throwable);
                // The failure marker follows the same "" or "isRetryRequest" rule as the
                // no-network case, so HTTP failures and offline failures drive the same retry
                // logic.
                if (iCallBackListener != null) {
                    iCallBackListener.onFailure(isRetryRequest ? "isRetryRequest" : "");
                }
            }

            @Override
            public void onFinish() {
                // Clears the lock on both success and failure paths, unless a chained post holds it
                // by now; onCancel covers requests that never finish.
                if (seq == requestSeq) {
                    // Only the newest request may release the lock; an older request finishing
                    // late must not free a post that is still running.
                    requestLock = false;
                }
            }

            @Override
            public void onCancel() {
                // Same sequence check as onFinish, so a cancelled older request cannot clear a
                // lock held by a newer post.
                if (seq == requestSeq) {
                    requestLock = false;
                }
            }
        });
    }


}
