package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valvira.niuniuqiche.IM.activitys.NNFCHelperActivity;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNDetailCompanyNewAty;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.duiba.NNDuiBaWebViewActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.activities.resource.activities.NNCommonResEditActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNResManageActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNSelfRunResAty;
import com.valvira.niuniuqiche.activities.user.activities.NNUserDetailNewActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.QrCodeDialog;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.message.MsgButton;
import com.valvira.niuniuqiche.models.rules.ActionQualificationsBean;
import com.valvira.niuniuqiche.models.rules.CheckItemsBean;
import com.valvira.niuniuqiche.models.rules.QualificationRules;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.FileDownloadHelper;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.nnupgrade.NNUpgrade;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * At most one live instance is reachable through weakReferenceSingle, and every field below is
 * per-navigation state that the next initData or nested call replaces.
 */
public class SchemeUtil {
    //参数 needResult在Activity中组合跳转的时候需要设置,它可以让目标Activity关闭的时候回到原点的Activity(而不是父级的Activity)
    private IOnSchemeUri iOnSchemeUri;

    /**
     * Prefix that sends a string to the phone path in schemeProcessing, where the text after the
     * first ':' is the number to call.
     */
    private final String SCHEME_TEL = "tel:";

    /**
     * Prefix that routes a string through rule checking and processNiuNiuSchema.
     * bannerSchemeProcessing and sysMsgSchemeProcessing also use it to choose between in-app
     * navigation and a web view.
     */
    private final String SCHEME_NIU = "niuniu://";

    /**
     * Substring test used only by bannerSchemeProcessing: a non-niuniu banner URL that contains it
     * opens NNDuiBaWebViewActivity titled 积分商城 instead of the generic web view.
     */
    private final String SCHEME_JF = "services/app/point";

    /** 牛牛企业认证身份验证界面 */
    public final static String NNIdentityVerifyAty = "niuniu://2001";
    /** 牛牛企业认证人脸识别验证界面 */
    public final static String NNFaceVerifyAty = "niuniu://2002";
    /** 牛牛企业认证人脸识别结果界面*/
    public final static String NNFaceVerifyResultAty = "niuniu://2003";
    /** 牛牛企业认证实名信息 */
    public final static String NNRealNameInfoAty = "niuniu://2004";
    /** 牛牛企业认证信息验证 */
    public final static String NNEnterpriseVerificationAty = "niuniu://2100";
    /** 牛牛企业认证信息验证(第二步) */
    public final static String NNEnterpriseVerificationStepTwoAty = "niuniu://2101";
    /** 牛牛企业认证修改认证信息页 */
    public final static String NNEnterpriseModifyAty = "niuniu://2103";
    /** 牛牛企业认证完善企业信息提示界面 */
    public final static String NNApplyCompanyManagerVerifyAty = "niuniu://2102";
    /** 牛牛企业认证创建及修改企业查看页面* */
    public final static String NNMyCompanyInfoAty = "niuniu://2104";
    /** 用户详情，参数：user_id={}	 */
    public final static String NNUserDetailNewActivity = "niuniu://2";
    /** 车源详情 */
    public final static String NNResDetailActivity = "niuniu://1";
    /** 我要询价 */
    public final static String NNFindCarActivity = "niuniu://6";
    /** 卖方报价中心 */
    public final static String NNAuctionAty = "niuniu://69";
    /** 我的询价 */
    public final static String NNMyFindCarAty = "niuniu://28";
    /** 车源广场 */
    public final static String NNAuctionFindCarAty = "niuniu://26";
    /** 我的报价 */
    public final static String NNMyQuoteAty = "niuniu://30";
    /** 物流跟踪 */
    public final static String NNLogisticsAty = "niuniu://27";
    /** 我的订单 */
    public final static String NNMyOrdersAty = "niuniu://18";
    /** 群信息修改 */
    public final static String NNGroupChatInfoAty = "niuniu://55";
    /** 微群 */
    public final static String NNMyIMGroupActivity = "niuniu://8";

    /**
     * Same string that executionVip opens when the deny data carries no deny_scheme_url.
     */
    public final static String NNVipMemberActivity = "niuniu://12";
    /** 我发布的车源  */
    public final static String NNReleaseResActivity = "niuniu://5";
    /** 车源管理 */
    public final static String NNResManageActivity = "niuniu://29";
    /** 车源管理 (针对重要上层）最小一层1002  */
    public final static String NNResManageActivitySuper = "niuniu://1002";
    /** 搜索全部车商 */
    public final static String NNCompanySearchAty = "niuniu://42";
    /**新闻**/
    public static final String NNMessageListAty = "niuniu://139";

    /** 消息  */
    public final static String NNMsgAty = "niuniu://10";
    /** 我要卖车 发布车源页面 */
    public final static String NNReleaseSameResActivity = "niuniu://58";

    /** 搜索结果页面 */
    public final static String NNResSearchActivity = "niuniu://95";
    /** 牛牛车商资源天地页 */
    public final static String NN4SNameListActivity = "niuniu://16";
    /** 牛牛车商Package */
    public final static String NN4SNamePackageAty = "niuniu://46";

    public final static String NNConfigurationAty = "niuniu://49";
    /** 联系人详情 */
    public final static String NNDetailUserActivity = "niuniu://76";
    /** 联系人收藏 */
    public final static String NN4SNameFavoritesAty = "niuniu://82";
    /** 特卖会 */
    public final static String NNBusinessDonutOfOneAty = "niuniu://36";
    /** 我的钱包 */
    public final static String NNMyWalletAty = "niuniu://17";
    /** 牛牛平台FeedBack */
    public final static String NNFeedBackActivity = "niuniu://61";
    /** 牛牛车商距离优先（我要卖车）设置报价比例 */
    public final static String NNAutoQuoteConfigAty = "niuniu://57";
    /** 推荐业务群 */
    public final static String NNRecommendGroupActivity = "niuniu://56";

    /** 证书列表 （认证列表页面）*/
    public static final String NNCertificateListAty = "niuniu://72";

    public static final String NN4SNameBuyAty = "niuniu://65";

    /**发布群页面**/
    public static final String NNLaunchDepositTradeAty = "niuniu://23";

    /**填写联系人信息**/
    public static final String NNEditCompanyContactAty = "niuniu://90";

    /**完善认证信息**/
    public static final String NNAttestationAty = "niuniu://11";

    /**城详见车商更多信息**/
    public static final String NNFCDetailAty = "niuniu://40";

    /** 付运费金额*/
    public static final String NNDepositPayAty = "niuniu://13";

    public static final String NNConversationActivity = "niuniu://24";

    /**城详见车商简介界面**/
    public static final String NNDetail4SDealerActivity = "niuniu://66";

    /**认证资料上传界面**/
    public static final String NNVerificationUploadAty = "niuniu://41";

    /**
     * 换绑手机号
     */
    public static final String NNSwitchMobileAty = "niuniu://87";

    /**
     * 撤销意向 (撤销当前出价记录)
     */
    public static final String NNRevokeTenderAty = "niuniu://86";

    /**
     * Same string that the host-31 branch and executionStatus open, with show_complete_info=true,
     * when the login type is 2 and the status is 0.
     */
    public static final String RegisterAndLoginAty = "niuniu://84";

    /**
     * 向牛牛举报
     */
    public static final String NNReportActivity = "niuniu://83";

    /**
     * 修改密码
     */
    public static final String NNForgetPwdActivity = "niuniu://85";

    /**
     * 证据上传
     */
    public static final String NNEvidenceUploadAty = "niuniu://81";

    /**
     * Target of the confirm button in showGroupCloseDialog.
     */
    public static final String NNSettingsActivity = "niuniu://77";

    /**
     * 浏览记录
     */
    public static final String NNBrowseRecordsAty = "niuniu://78";

    /**
     * 提现记录
     */
    public static final String NNTransactionListAty = "niuniu://74";

    /**
     * 提现
     */
    public static final String NNWithdrawAty = "niuniu://73";

    /**
     * 冻结明细
     */
    public static final String NNFreezeListAty = "niuniu://75";

    /**
     * 保证金充值
     */
    public static final String NNRechargeOnlineAty = "niuniu://80";

    /**
     * 个人信息修改
     */
    public static final String NNUserInfoModifyActivity = "niuniu://31";

    public static final String NNWalletDepositAty = "niuniu://71";

    public static final String NNTradeRemindsAty = "niuniu://14";

    public static final String NNCompanyMobilesAty = "niuniu://88";

    /**
     * 管理认证电话
     */
    public static final String NNCompanyMobilesManageAty = "niuniu://89";

    /**
     * 黄页
     */
    public final static String NNYellowPagesAty = "niuniu://51";

    /**
     * 群状态-二维码
     */
    public final static String NNFcSettingsAty = "niuniu://67";

    /**
     * 牛牛-设置标准（自动）
     */
    public final static String NNSetStandardAty = "niuniu://63";

    /**
     * 牛牛-搜索桌面
     */
    public final static String NNSearchActivity = "niuniu://64";

    /**
     * 品牌
     */
    public final static String NNBrandsActivity = "niuniu://48";

    /**
     * 牛牛-找卖家
     */
    public final static String NNFcTendersAty = "niuniu://68";

    /**
     * 发布补单找群-Aty
     */
    public final static String NNReleaseDiscussAty = "niuniu://70";

    /**
     * 车商信息（用户信息）
     */
    public static final String NNDetailCompanyNewAty_2 = "niuniu://53";

    public final static String NNMyFriendsAty = "niuniu://54";

    /**
     * 车型查询
     */
    public final static String NNBaseCarListAty = "niuniu://91";

    /**
     * 真假车源举报列表页面
     */
    public final static String NNUserReportAty = "niuniu://93";

    /**
     * 真假车源举报列表详情页面
     */
    public final static String NNUserReportDetailAty = "niuniu://94";

    /**
     * 车源筛选界面
     */
    public final static String NNSelfRunResFilterAty = "niuniu://101";

    /**
     * 牛牛超级搜索(新)界面
     */
    public final static String NNCommonResSearchActivity = "niuniu://117";

    /**
     * 车源广场活动页
     */
    public final static String NNSelfRunResAty = "niuniu://99";

    /**
     * 接地气推送工具页
     */
    public final static String NNGroundPushToolAty = "niuniu://121";

    /**
     * 接地气推送工具详情页编辑
     */    public final static String NNGroundPushEditAty = "niuniu://nn_ground_push_edit_aty";

    /**
     * 接地气推送工具创建页面
     */    public final static String NNGroundPushCreateAty = "niuniu://nn_ground_push_create_aty";

    public static final String NNBDMsgListAty = "niuniu://37";
    public static final String NNContractAty = "niuniu://39";
    public static final String NNDiscussionDetailAty = "niuniu://33";
    public static final String NNEditMyResActivity = "niuniu://59";
    public static final String NNFCHelperActivity = "niuniu://32";
    public static final String NNFcSearchAty = "niuniu://97";
    public static final String NNFindAty = "niuniu://47";
    public static final String NNReleaseGroupResActivity = "niuniu://50";
    public static final String NNShareActivity = "niuniu://9";
    public static final String NNTopicDetailAty = "niuniu://34";
    /**
     * Unlike the numeric hosts, this uses a name as its host. executionValidCode opens it with the
     * deny page's fields appended as query parameters.
     */
    public static final String NNValidCodeAty = "niuniu://NNValidCodeAty";


    /**
     * Set through setUniqueKey and copied into each intent built by onSchemeUri as
     * "list_unique_key" while it is non-empty. Nothing here resets it, so it stays attached to
     * later navigations until setUniqueKey is called again.
     */
    private String UniqueKey;

    /**
     * Context used for every activity start, dialog and request. getInstance(context), initData,
     * initBannerData, initSysMsgData, setContent, checkItemExtra, check403 and the three-argument
     * executeDeny all replace it, and the last writer wins.
     */
    private Context mContext;
    /**
     * Extras that onSchemeUri adds one by one. Each value is cast to Serializable; a value that is
     * not Serializable throws inside onSchemeUri's try, the exception is caught, and no activity
     * starts.
     */
    private Map<String, Object> paramsMapComplex;
    /**
     * Bundle merged into the outgoing intent with putExtras. initData overloads that do not take a
     * bundle set it back to null.
     */
    private Bundle bundleData;
    /**
     * Banner read only by bannerSchemeProcessing. initBannerData sets it and leaves the other
     * per-call fields as they were.
     */
    private NNAdvertInfo mBanner;
    /**
     * Message button read only by sysMsgSchemeProcessing.
     */
    private MsgButton msgButton;
    /**
     * Non-null only while the QR dialog is showing. onDismiss resets it, so showServiceDialog
     * keeps at most one of these dialogs open.
     */
    private QrCodeDialog qrCodeDialog;
    /**
     * Customer-service data cached from the last successful host-728 request. It is passed back
     * into the next request only when that scheme has no "from" parameter.
     */
    private CustomerService serviceUserInfo;
    private String mSchemeStr;//scheme字符串
    /**
     * Same single-dialog guard as qrCodeDialog: set when showDenyDialog shows a dialog and reset
     * on dismiss.
     */
    private CommonDialog denyDialog;

    /**
     * Queue of activities to finish, built only by the host-1002 branch and set back to null once
     * they have been finished.
     */
    private List<Activity> closeActivities;
    /**
     * Volatile so the unlocked first read in getInstance sees a published reference. Because the
     * reference is weak, the instance can be collected once no caller holds it; the next
     * getInstance then builds a fresh one with every field empty.
     */
    private static volatile WeakReference<SchemeUtil> weakReferenceSingle = null;

    /**
     * Private so instances come only from getInstance.
     */
    private SchemeUtil() {
    }

    /**
     * Passes null, which keeps whatever context the shared instance already holds.
     */
    public static SchemeUtil getInstance() {
        return getInstance(null);
    }

    /**
     * Double-checked creation under a class lock. A non-null context replaces the stored one, and
     * a null context leaves the previous context in place. The instance is held in a local until
     * it is returned, so a caller should keep the returned reference rather than call get() twice.
     */
    public static SchemeUtil getInstance(Context context) {
        // Unlocked fast path: returns the live instance without taking the lock.
        SchemeUtil instance = weakReferenceSingle == null ? null : weakReferenceSingle.get();
        if (instance == null) {
            synchronized (IntentUtils.class) {
                // Reads again under the lock so two threads that both saw null create only one
                // instance.
                instance = weakReferenceSingle == null ? null : weakReferenceSingle.get();
                if (instance == null) {
                    instance = new SchemeUtil();
                    // Only the weak reference is stored statically; the local variable keeps the
                    // new object alive until the caller takes it.
                    weakReferenceSingle = new WeakReference<SchemeUtil>(instance);
                }
            }
        }
        // A null context leaves the existing one in place, so getInstance() after getInstance(ctx)
        // keeps ctx.
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    /**
     * 初始化参数
     *
     * @param context
     * @param schemeStr
     */
    public SchemeUtil initData(Context context, String schemeStr) {
        return initData(context, schemeStr, null, null);
    }

    public SchemeUtil initData(Context context, String schemeStr, Map<String, Object> paramsMap) {
        return initData(context, schemeStr, paramsMap, null);
    }

    public SchemeUtil initData(Context context, String schemeStr, Map<String, Object> paramsMap, Bundle bundle) {
        return initData(context, schemeStr, paramsMap, bundle, null);
    }

    /**
     * Resets the per-call state and builds the final scheme string. The shorter overloads pass
     * null, which also clears any bundle or complex map left by an earlier call. paramsMap entries
     * are appended as text to the query string; paramsMapComplex is stored untouched for
     * onSchemeUri to add as typed intent extras.
     */
    public SchemeUtil initData(Context context, String schemeStr, Map<String, Object> paramsMap, Bundle bundle, Map<String, Object> paramsMapComplex) {
        mContext = context;
        mSchemeStr = schemeStr;
        bundleData = bundle;
        this.paramsMapComplex = paramsMapComplex;
        if (!TextUtils.isEmpty(schemeStr)) {
            // Parsed only to read the host; the string itself is edited as text below.
            Uri uri = Uri.parse(schemeStr);
            uri = uri.buildUpon().build();
            String host = uri.getHost();

            if (!TextUtils.isEmpty(host) && "21".equals(host)) {
                mSchemeStr = mSchemeStr.replace("niuniu://21", "niuniu://62");
                if (mSchemeStr.contains("?")) {
                    mSchemeStr += "&";
                } else {
                    mSchemeStr += "?";
                }
                mSchemeStr += "tab=1&code_suffix=fc_list";

            }
        }

        // mSchemeStr is dereferenced here, so a caller that passes parameters must also pass a
        // non-null scheme string.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            if (mSchemeStr.contains("?")) {
                mSchemeStr += "&";
            } else {
                mSchemeStr += "?";
            }
            int i = 0;
            for (String key : paramsMap.keySet()) {
                Object o = paramsMap.get(key);
                if (o != null) {
                    mSchemeStr += key + "=" + o;
                    if (i != paramsMap.size() - 1) {
                        mSchemeStr += "&";
                    }
                }
                i++;
            }
        }
        return this;
    }

    /**
     * Sets only the context and banner; bannerSchemeProcessing decides later whether the banner's
     * URL is a scheme or a web page.
     */
    public SchemeUtil initBannerData(Context context, NNAdvertInfo mBanner) {
        mContext = context;
        this.mBanner = mBanner;
        return this;
    }

    /**
     * Sets only the context and button; sysMsgSchemeProcessing does the routing.
     */
    public SchemeUtil initSysMsgData(Context context, MsgButton button) {
        mContext = context;
        msgButton = button;
        return this;
    }


    /**
     * Default processing: plain start with no result, request code -1, rules checked, no intent
     * flags and no callbacks.
     */
    public void schemeProcessing() {
        schemeProcessing(false, -1, true, -1, null, null);
    }

    /**
     * The flag is added to the intent only when it is above -1.
     */
    public void schemeProcessing(int flag) {
        schemeProcessing(false, -1, true, flag, null, null);
    }

    /**
     * With a CallBack, a passed rule check calls onCheckPass and does not navigate.
     */
    public void schemeProcessing(CallBack back) {
        schemeProcessing(false, -1, true, -1, back, null);
    }
    public void schemeProcessing(MediaPlayUtils.PlayCallback back) {
        schemeProcessing(false, -1, true, -1, null, back);
    }
    /**
     * checked turns the qualification-rule check on or off for this call.
     */
    public void schemeProcessing(MediaPlayUtils.PlayCallback back,boolean checked) {
        schemeProcessing(false, -1, checked, -1, null,back);
    }

    /**
     * startForResult only takes effect when mContext is an Activity; otherwise onSchemeUri falls
     * back to startActivity.
     */
    public void schemeProcessing(boolean startForResult, int requestCode) {
        schemeProcessing(startForResult, requestCode, true, -1, null, null);
    }

    /**
     * Returns the string after initData's and processNiuNiuSchema's rewrites.
     */
    public String getmSchemeStr() {
        return mSchemeStr;
    }

    /**
     * Passing false skips the qualification rules. The deny redirect and valid-code paths use this
     * form.
     */
    public void schemeProcessing(boolean checkRules) {
        schemeProcessing(false, -1, checkRules, -1, null, null);
    }

    /**
     * Main entry point. A niuniu string may be gated by the rules and then either handed to back
     * or processed. A tel: string goes to iOnSchemeUri or onMobile. Anything else goes to
     * iOnSchemeUri or onUrl. An empty string reaches onFailure, which does nothing.
     */
    public void schemeProcessing(boolean startForResult, int requestCode, boolean checkRules, int flag, final CallBack back, final MediaPlayUtils.PlayCallback callBack) {
        if (!TextUtils.isEmpty(mSchemeStr)) {
            if (mSchemeStr.startsWith(SCHEME_NIU)) {
                if (checkRules) {
                    //如果本地有qualificationRules规则或缓存,则优先验证,后台二次验证
                    QualificationRules qualificationRules = AccountUtil.getQualificationRules();
                    String host = null;
                    String actionKey = null;
                    String actionKeyParams = null;
                    try {
                        Uri uri = Uri.parse(mSchemeStr);
                        uri = uri.buildUpon().build();
                        host = uri.getHost();
                        actionKey = uri.getQueryParameter("action_key");
                        String code_suffix = uri.getQueryParameter("code_suffix");
                        actionKeyParams = uri.getQueryParameter("action_key_params");
                        if (!TextUtils.isEmpty(code_suffix)) {
                            host += "_" + code_suffix;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Host 8 is blocked before any rule lookup when the user's info has
                    // reject_message set, and the group-close dialog is shown instead.
                    if ("8".equals(host) && AccountUtil.getUserInfo() != null && AccountUtil.getUserInfo().isReject_message()) {
                        showGroupCloseDialog();
                        return;
                    }
                    // With rules checked and no cached rules, nothing opens. A false result from
                    // checkRules means the action was denied or is waiting for a server check;
                    // that server callback resumes navigation itself.
                    if (qualificationRules == null
                            || !checkRules(host, actionKey, actionKeyParams, qualificationRules, startForResult, requestCode, flag, back, callBack)) {
                        return;
                    }
                }
                // back replaces navigation: the caller does its own work in onCheckPass.
                if (back != null) {
                    back.onCheckPass();
                } else {
                    processNiuNiuSchema(startForResult, requestCode, flag, callBack);
                }
            } else if (mSchemeStr.startsWith(SCHEME_TEL)) {
                // The listener is used once and then cleared, so the next tel: string falls back
                // to onMobile.
                if (iOnSchemeUri != null) {
                    iOnSchemeUri.onMobile(mSchemeStr);
                    iOnSchemeUri = null;
                } else {
                    // Splits at ':' so "tel:123" yields "123" for the call. A bare "tel:" yields a
                    // single element and goes to onFailure.
                    mMobileContent = mSchemeStr.split(":");
                    if (mMobileContent.length > 1) {
                        onMobile(mMobileContent[1], false);
                    } else {
                        onFailure("操作错误!");
                    }
                }
            } else {
                // Non-niuniu, non-tel strings are treated as web addresses and shown in
                // NNWebViewActivity unless a listener takes them.
                if (iOnSchemeUri != null) {
                    iOnSchemeUri.onUrl(mSchemeStr);
                    iOnSchemeUri = null;
                } else {
                    onUrl(mSchemeStr);
                }
            }
        } else {
            onFailure("操作错误!");
        }
    }

    /**
     * Dispatches niuniu strings by host. Each special-host block handles its case and returns. Any
     * host without its own return reaches the generic onSchemeUri call at the end. Both checkRules
     * and executionActionKey call this again from their server callbacks, so it reads mSchemeStr
     * as it stands at that moment.
     */
    private void processNiuNiuSchema(boolean startForResult, int requestCode, int flag, MediaPlayUtils.PlayCallback callBack) {
        // Scheme strings may arrive HTML-escaped, as with "a=1&amp;b=2". They are unescaped here
        // so Uri query parsing sees separate parameters.
        if (mSchemeStr.contains("&amp;")) {
            mSchemeStr = mSchemeStr.replace("&amp;", "&");
        }
        // A listener receives the unescaped string instead of any navigation and is cleared after
        // one use.
        if (iOnSchemeUri != null) {
            iOnSchemeUri.onSchemeUri(mSchemeStr);
            iOnSchemeUri = null;
        } else {
            // getHost can return null. Each branch below tests host first and, when host is empty,
            // falls back to matching the raw string.
            String host = "";
            try {
                Uri uri = Uri.parse(mSchemeStr);
                uri = uri.buildUpon().build();
                host = uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (((!TextUtils.isEmpty(host) && "40".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.equals("niuniu://40")))) {
                try {
                    Uri uri = Uri.parse(mSchemeStr);
                    String is_show = "", is_show_fc_message = "";
                    int index = 0, post_id = 0;
                    if (uri != null) {
                        try {
                            is_show = uri.getQueryParameter("show_fc_list");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            is_show_fc_message = uri.getQueryParameter("show_fc_messages");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            index = Integer.parseInt(uri.getQueryParameter("index"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            post_id = Integer.parseInt(uri.getQueryParameter("post_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(is_show) && is_show.equals("true")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.format("niuniu://0?tab=1&index=%d&current_post_id=%d", index, post_id)));
                        mContext.startActivity(intent);
                    }

                    if (!TextUtils.isEmpty(is_show_fc_message) && is_show_fc_message.equals("true")) {
                        Intent intent = new Intent(mContext, NNFCHelperActivity.class);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The host-40 screen is always opened, whether or not the extra screens above were
                // started.
                Uri uri = Uri.parse(mSchemeStr);
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            if (!TextUtils.isEmpty(host) && "10".equals(host)) {
                try {
                    Uri uri = Uri.parse(mSchemeStr);
                    String is_show = "";
                    if (uri != null) {
                        try {
                            is_show = uri.getQueryParameter("show_home");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(is_show) && is_show.equals("true")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("niuniu://0?tab=0"));
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.parse(mSchemeStr);
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            // Host 728 starts a customer-service request and opens nothing here. A non-empty
            // "from" makes the request send null instead of the cached serviceUserInfo; a
            // successful result replaces the cache, and a failure leaves it unchanged.
            if (((!TextUtils.isEmpty(host) && "728".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.equals("niuniu://728")))) {
                String is_top = "";
                try {
                    Uri uri = Uri.parse(mSchemeStr);
                    if ((uri != null)) {
                        try {
                            is_top = uri.getQueryParameter("from");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AccountUtil.requestGetUserCustomerService(mContext, TextUtils.isEmpty(is_top) ? serviceUserInfo : null, is_top, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService resultData) {
                        serviceUserInfo = resultData;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                return;
            }

            // Host 1001 finishes activities instead of opening one. With an activity list of 5 and
            // index=2, j runs from 4 down to 3 and the two newest entries finish. index=0 does
            // nothing. A missing, non-numeric or too-large index (at least the list size) finishes
            // only mContext when it is an Activity.
            if (((!TextUtils.isEmpty(host) && "1001".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://1001")))) {
                try {
                    Uri uri = Uri.parse(mSchemeStr);
                    String index = "";
                    if ((uri != null)) {
                        try {
                            index = uri.getQueryParameter("index");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
                            int i = Integer.parseInt(index);
                            if (i == 0) {
                                return;
                            }
                            List<Activity> activityList = NNApplication.getInstance().getActivityList();
                            if (i < activityList.size()) {
                                for (int j = activityList.size() - 1; j >= activityList.size() - i; j--) {
                                    try {
                                        Activity activity = activityList.get(j);
                                        activity.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

                return;
            }

            // Host 79 only shows the QR service dialog, and only when mContext is a live Activity.
            if (((!TextUtils.isEmpty(host) && "79".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://79")))) {
                showServiceDialog(mContext);
                return;
            }

            if (((!TextUtils.isEmpty(host) && "24".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://24")))) {
                String conversationType = Uri.parse(mSchemeStr).getQueryParameter("conversation_type");
                if ("1".equals(conversationType)) {
                    mSchemeStr = mSchemeStr.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/private");
                } else if ("2".equals(conversationType)) {
                    mSchemeStr = mSchemeStr.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/discussion");
                } else if ("3".equals(conversationType)) {
                    mSchemeStr = mSchemeStr.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/group");
                } else if ("4".equals(conversationType)) {
                    mSchemeStr = mSchemeStr.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/chatroom");
                } else {
                    mSchemeStr = mSchemeStr.replace("niuniu://24", "rong://com.valvira.niuniuqiche/conversation/private");
                }
                Uri uri = Uri.parse(mSchemeStr);
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            if (((!TextUtils.isEmpty(host) && "62".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://62")))) {
                Uri schemeUrl = Uri.parse(mSchemeStr);
                String tab = schemeUrl.getQueryParameter("tab");
                String index = schemeUrl.getQueryParameter("index");
                String showMask = schemeUrl.getQueryParameter("show_mask");
                String schemeUrlReal = schemeUrl.getQueryParameter("scheme_url");
                Uri.Builder uriBuilder = Uri.parse("niuniu://0").buildUpon();
                if (!TextUtils.isEmpty(index)) {
                    uriBuilder.appendQueryParameter("index", index);
                }
                if (!TextUtils.isEmpty(tab)) {
                    uriBuilder.appendQueryParameter("tab", tab);
                }
                if (!TextUtils.isEmpty(showMask)) {
                    uriBuilder.appendQueryParameter("show_mask", showMask);
                }
                if (!TextUtils.isEmpty(schemeUrlReal)) {
                    uriBuilder.appendQueryParameter("scheme_url", schemeUrlReal);
                }
                Uri uri = uriBuilder.build();
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            // Host 2 opens a user detail page. If the activity just below the newest one in the
            // application's list is already an NNUserDetailNewActivity for the same user_id, the
            // current Activity finishes instead, which returns to that page rather than stacking a
            // copy. A user_id equal to the logged-in user opens NNMineAty with SHOW_BACK instead.
            if (((!TextUtils.isEmpty(host) && "2".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://2")))) {
                Uri uri = Uri.parse(mSchemeStr);
                try {
                    List<Activity> activityList = NNApplication.getInstance().getActivityList();
                    if (activityList != null && activityList.size() > 1) {
                        Activity activity_2 = activityList.get(activityList.size() - 2);
                        if (activity_2 instanceof NNUserDetailNewActivity && mContext instanceof Activity) {
                            NNUserDetailNewActivity d = (NNUserDetailNewActivity) activity_2;
                            String user_id = uri.getQueryParameter("user_id");
                            if (!TextUtils.isEmpty(user_id)) {
                                if (user_id.equals(String.valueOf(d.getUserId()))) {
                                    ((Activity) mContext).finish();
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String user_id = uri.getQueryParameter("user_id");
                if (!TextUtils.isEmpty(user_id)) {
                    if (TextUtils.isDigitsOnly(user_id)) {
                        int id = Integer.parseInt(user_id);
                        if (AccountUtil.getUserId() == id) {
                            Intent intent = new Intent(mContext, NNMineAty.class);
                            intent.putExtra("SHOW_BACK", true);
                            mContext.startActivity(intent);
                            return;
                        }
                    }
                }
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            // Host 53 follows the same rule for company pages: it compares the
            // NNDetailCompanyNewAty.ID parameter as a string with getmUserId of the activity just
            // below the newest one, and finishes the current Activity when they match.
            if (((!TextUtils.isEmpty(host) && "53".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://53")))) {
                Uri uri = Uri.parse(mSchemeStr);
                try {
                    List<Activity> activityList = NNApplication.getInstance().getActivityList();
                    if (activityList != null && activityList.size() > 1) {
                        Activity activity_2 = activityList.get(activityList.size() - 2);
                        if (activity_2 instanceof NNDetailCompanyNewAty && mContext instanceof Activity) {
                            NNDetailCompanyNewAty d = (NNDetailCompanyNewAty) activity_2;
                            String user_id = uri.getQueryParameter(NNDetailCompanyNewAty.ID);
                            if (!TextUtils.isEmpty(user_id)) {
                                if (user_id.equals(d.getmUserId())) {
                                    ((Activity) mContext).finish();
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }

            // Host 99 finishes the current Activity instead of opening a new one when the newest
            // activity is a user detail page and the one below it is NNSelfRunResAty.
            if (((!TextUtils.isEmpty(host) && "99".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://99")))) {
                Uri uri = Uri.parse(mSchemeStr);
                try {
                    List<Activity> activityList = NNApplication.getInstance().getActivityList();
                    if (activityList != null && activityList.size() > 1) {
                        Activity activity_2 = activityList.get(activityList.size() - 1);
                        Activity activity_1 = activityList.get(activityList.size() - 2);
                        if (activity_2 instanceof NNUserDetailNewActivity && activity_1 instanceof NNSelfRunResAty
                                && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSchemeUri(uri, startForResult, requestCode, flag);
                return;
            }
            // Host 1002 returns to resource management. The topmost NNCommonResEditActivity and
            // every activity above it are queued for finishing. If no NNResManageActivity is in
            // the list, one is started and the queue is finished 200 ms later; otherwise the queue
            // is finished at once. With one activity or fewer in the list nothing happens, and an
            // exception falls back to simply starting NNResManageActivity.
            if (((!TextUtils.isEmpty(host) && "1002".equals(host))) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://1002"))) {
                try {
                    List<Activity> activities = NNApplication.getInstance().getActivityList();
                    if (activities != null && activities.size() > 1) {
                        //车源管理页是否已在栈中
                        boolean isOpen = false;
                        for (Activity opened : activities) {
                            if (opened instanceof NNResManageActivity) {
                                isOpen = true;
                                break;
                            }
                        }
                        int closeIndex = -1;
                        //找到要被关闭的页面顺序
                        for (int i = activities.size() - 1; i >= 0; i--) {
                            Activity activity = activities.get(i);
                            if (activity instanceof NNCommonResEditActivity) {
                                closeIndex = i;
                                break;
                            }
                        }
                        if (closeIndex != -1) {
                            closeActivities = new ArrayList<>();
                            //收集要被关闭的进行排队
                            closeActivities.addAll(activities.subList(closeIndex, activities.size()));
                        }
                        if (!isOpen) {
                            if (mContext != null) {
                                mContext.startActivity(new Intent(mContext, NNResManageActivity.class));
                                // new Handler() binds to the calling thread's Looper, so this
                                // branch has to run on a thread that has one, such as the main
                                // thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (closeActivities != null) {
                                            // Finishes from the newest queued entry back to the
                                            // oldest, so Preview goes before Edit in the example
                                            // above.
                                            for (int i = closeActivities.size() - 1; i >= 0; i--) {
                                                Activity activity = closeActivities.get(i);
                                                if (activity != null)
                                                    activity.finish();
                                            }
                                            closeActivities.clear();
                                            closeActivities = null;
                                        }
                                    }
                                }, 200l);
                            }
                            return;
                        } else {
                            if (closeActivities != null) {
                                for (int i = closeActivities.size() - 1; i >= 0; i--) {
                                    Activity activity = closeActivities.get(i);
                                    if (activity != null)
                                        activity.finish();
                                }
                                closeActivities.clear();
                                closeActivities = null;
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mContext != null)
                        mContext.startActivity(new Intent(mContext, NNResManageActivity.class));
                }
                return;
            }

            // Host 724 places a call. A non-empty tel parameter is dialled directly. Otherwise the
            // whole query is sent to a number lookup, the dealer lookup when type=dealer and the
            // user lookup for any other type, and only a successful result shows the number
            // dialog.
            if (((!TextUtils.isEmpty(host) && "724".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://724")))) {
                String mobile = Uri.parse(mSchemeStr).getQueryParameter("tel");
                if (!TextUtils.isEmpty(mobile)) {
                    MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "", "", mobile, false);
                } else {
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(mSchemeStr);
                    List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();
                    String requestType = Uri.parse(mSchemeStr).getQueryParameter("type");
                    if (!TextUtils.isEmpty(requestType) && requestType.equals("dealer")) {
                        //车商电话 dealer
                        AccountUtil.requestDealersMobile(mContext, parameterList, new AccountUtil.CallBackMobile() {
                            @Override
                            public void onSuccess(UserMobiles resultData) {
                                MobileTransaction.showMobileDialog(mContext, resultData);
                            }

                            @Override
                            public void onDenied() {
                            }

                            @Override
                            public void onFailure(String key) {
                            }
                        });
                    } else {
                        //车商联系人电话 dealer_contact //需要代参数进行请求手机号
                        AccountUtil.requestUserMobile(mContext, parameterList, new AccountUtil.CallBackMobile() {
                            @Override
                            public void onSuccess(UserMobiles resultData) {
                                MobileTransaction.showMobileDialog(mContext, resultData);
                            }

                            @Override
                            public void onDenied() {
                            }

                            @Override
                            public void onFailure(String key) {
                            }
                        });
                    }
                }
                return;
            }
            // Host 725 downloads the image at the url parameter and, on success, shows the notice
            // parameter as a long toast.
            if (((!TextUtils.isEmpty(host) && "725".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://725")))) {
                Uri downloadSchemeUrl = Uri.parse(mSchemeStr);
                String downloadLink = downloadSchemeUrl.getQueryParameter("url");
                String notice = downloadSchemeUrl.getQueryParameter("notice");
                FileDownloadHelper.getInstance().downloadImg(mContext, downloadLink, null, new FileDownloadHelper.DownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        ToastUtil.show(mContext, notice, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed() {
                        super.onDownloadFailed();
                        ToastUtil.show(mContext, "当前网络状况不佳,保存失败.", Toast.LENGTH_LONG);
                    }
                });
                return;
            }
            // Host 726 shares content. share_id must be all digits or it becomes -1; for example,
            // "15" gives 15 and "abc" gives -1. The share sheet appears only when the fetched
            // ShareInfo is non-null.
            if (((!TextUtils.isEmpty(host) && "726".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://726")))) {
                //分享
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                final Uri shareSchemeUrl = Uri.parse(mSchemeStr);
                final String shareType = shareSchemeUrl.getQueryParameter("share_type");
                final String shareId = shareSchemeUrl.getQueryParameter("share_id");
                final int finalShareID;
                finalShareID = !TextUtils.isEmpty(shareId) && TextUtils.isDigitsOnly(shareId) ? Integer.parseInt(shareId) : -1;

                ShareUtils.getSingleton().getShareData(finalShareID, shareType, new ShareUtils.IGetShareDataListener() {

                    @Override
                    public void resultData(ShareInfo resultData) {
                        if (resultData != null) {
                            ShareUtils.getSingleton().showShare(mContext, resultData, shareType, finalShareID);
                        }
                    }

                    @Override
                    public void resultFailure() {
                    }
                });

                return;
            }
            //互金微店付款
            if (((!TextUtils.isEmpty(host) && "727".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://727")))) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(mSchemeStr);
                List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();
                // query is a shared field, so it is emptied before each use.
                query.clear();
                if (parameterList != null) {
                    for (UrlQuerySanitizer.ParameterValuePair valuePair : parameterList) {
                        // Parameters ending in "[]" are merged under an array{...} key. For
                        // example, "ids[]=1&ids[]=2&n=3" becomes {"array{ids}": "1,2", "n": "3"}.
                        // A repeated plain name keeps only its last value because put replaces the
                        // entry.
                        if (valuePair.mParameter.endsWith("[]")) {
                            valuePair.mParameter = valuePair.mParameter.replace("[]", "");
                            valuePair.mParameter = String.format("array{%s}", valuePair.mParameter);
                            if (query.containsKey(valuePair.mParameter)) {
                                query.get(valuePair.mParameter).append(",").append(valuePair.mValue);
                            } else {
                                query.put(valuePair.mParameter, new StringBuffer(valuePair.mValue));
                            }
                        } else {
                            query.put(valuePair.mParameter, new StringBuffer(valuePair.mValue));
                        }
                    }
                    MerchandisesPay.getInstance().requestPayInfo(mContext, query);
                }

                return;
            }

            // Host 729 opens the store listing for this app's own package, using
            // FLAG_ACTIVITY_NEW_TASK so it can start from a non-Activity context.
            if (((!TextUtils.isEmpty(host) && "729".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://729")))) {
                String url = "market://details?id=" + mContext.getPackageName();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }

            // Host 731 runs a manual update check through NNUpgrade.
            if (((!TextUtils.isEmpty(host) && "731".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://731")))) {
                //手动检查版本更新
                NNUpgrade nnUpgrade = new NNUpgrade(mContext);
                nnUpgrade.checkUpgradeFromSchema();
                return;
            }

            // Host 732 plays audio_url. A caller-supplied PlayCallback is reused with its URL
            // replaced; otherwise a new one is made. The "from" parameter is sent with the
            // tracking event, and a failure to track is caught so it cannot affect playback.
            if (((!TextUtils.isEmpty(host) && "732".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://732")))) {
                //播放音频  audio_url 为音频链接, from：来源，用于统计点击来源
                //点击间隔限制
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                Uri audioUri = Uri.parse(mSchemeStr);
                String audioUrl = audioUri.getQueryParameter("audio_url");
                MediaPlayUtils.PlayCallback callback;
                if (callBack == null) {
                    callback = new MediaPlayUtils.PlayCallback(null, audioUrl);
                } else {
                    callback = callBack;
                }
                callback.setUrl(audioUrl);
                MediaPlayUtils.getsInstance().onClick(callback);
                String from = "";
                try {
                    from = audioUri.getQueryParameter("from");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ZhugeIOHelper.track("播放录音", "from", from);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (((!TextUtils.isEmpty(host) && "31".equals(host)) || (TextUtils.isEmpty(host) && mSchemeStr.startsWith("niuniu://31")))) {
                if (AccountUtil.getLoginType() == 2 && AccountUtil.getStatus() == 0) {
                    try {
                        HashMap<String, Object> paramsMapTemp = new HashMap<>();
                        paramsMapTemp.put("show_complete_info", "true");
                        // getInstance() returns this same object while it is still strongly
                        // reachable, so this nested initData overwrites the current scheme, bundle
                        // and extras.
                        getInstance().initData(mContext, "niuniu://84", paramsMapTemp).schemeProcessing(false, -1, false, -1, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }

            // Generic path for every host without its own return.
            Uri uri = Uri.parse(mSchemeStr);
            onSchemeUri(uri, startForResult, requestCode, flag);
        }
    }


    /**
     * Parameter map for the host-727 payment request. It is an instance field and is refilled on
     * each use.
     */
    private HashMap<String, StringBuffer> query = new HashMap<>();

    /**
     * A niuniu banner URL goes through default schemeProcessing with rules checked; bundleData and
     * paramsMapComplex keep whatever an earlier initData left. Other URLs open a web view carrying
     * the banner's share fields; for URLs matching SCHEME_JF, the DuiBa page receives only a fixed
     * title and the URL.
     */
    public void bannerSchemeProcessing() {
        if (mBanner != null) {
            if (mBanner.scheme_url.startsWith(SCHEME_NIU)) {
                mSchemeStr = mBanner.scheme_url;
                schemeProcessing();
            } else {
                if (mBanner.scheme_url.contains(SCHEME_JF)) {
                    //URL 积分商城
                    Intent goodIntent = new Intent(mContext, NNDuiBaWebViewActivity.class);
                    goodIntent.putExtra("webtitletext", "积分商城");
                    goodIntent.putExtra("weburlpath", mBanner.scheme_url);
                    mContext.startActivity(goodIntent);

                } else {
                    Intent intent = new Intent(mContext, NNWebViewActivity.class);
                    intent.putExtra("webtitletext", mBanner.title);
                    intent.putExtra("weburlpath", mBanner.scheme_url);
                    intent.putExtra("BANNER_CAN_SHARE", mBanner.can_share);
                    intent.putExtra("BANNER_SHARE_TITLE", mBanner.share_title);
                    intent.putExtra("BANNER_SHARE_CONTENT", mBanner.share_content);
                    intent.putExtra("BANNER_SHARE_AVATAR", mBanner.share_avatar);
                    intent.putExtra("BANNER_SHARE_URL", mBanner.share_url);
                    mContext.startActivity(intent);
                }
            }
        } else {
            onFailure("操作错误!");
        }
    }

    /**
     * Works like bannerSchemeProcessing but has no DuiBa branch and sends no page title to the web
     * view.
     */
    public void sysMsgSchemeProcessing() {
        if (msgButton != null) {
            if (msgButton.url.startsWith(SCHEME_NIU)) {
                mSchemeStr = msgButton.url;
                schemeProcessing();
            } else {
                Intent intent = new Intent(mContext, NNWebViewActivity.class);
                intent.putExtra("weburlpath", msgButton.url);
                intent.putExtra("BANNER_CAN_SHARE", msgButton.can_share);
                intent.putExtra("BANNER_SHARE_TITLE", msgButton.share_title);
                intent.putExtra("BANNER_SHARE_CONTENT", msgButton.share_content);
                intent.putExtra("BANNER_SHARE_AVATAR", msgButton.share_avatar);
                intent.putExtra("BANNER_SHARE_URL", msgButton.share_url);
                mContext.startActivity(intent);
            }
        } else {
            onFailure("操作错误!");
        }
    }

    /**
     * Public shortcut: plain start, no request code, no flags.
     */
    public void onSchemeUri(Uri uri) {
        onSchemeUri(uri, false, -1, -1);
    }

    /**
     * Builds one ACTION_VIEW intent for the URI and lets the platform resolve it. Extras are added
     * in this order: list_unique_key, then the bundle, then the complex map, so a later source
     * wins on a shared key. Any exception, including ActivityNotFoundException when nothing
     * handles the URI, is caught, and the call then does nothing.
     */
    private void onSchemeUri(Uri uri, boolean startForResult, int requestCode, int flag) {
        try {
            if (mContext == null) {
                return;
            }
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);

            if (!TextUtils.isEmpty(UniqueKey)) {
                intent.putExtra("list_unique_key", UniqueKey);
            }

            if (bundleData != null) {
                intent.putExtras(bundleData);
            }

            if (paramsMapComplex != null && !paramsMapComplex.isEmpty()) {
                for (String key : paramsMapComplex.keySet()) {
                    intent.putExtra(key, (Serializable) paramsMapComplex.get(key));
                }
            }

            // -1 is the "no flags" marker used by every default overload.
            if (flag > -1) {
                intent.addFlags(flag);
            }
            // Uses startActivityForResult only when a result is asked for and mContext is an
            // Activity; otherwise it falls back to a plain start.
            if (startForResult && mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } else {
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained before initData or schemeProcessing.
     */
    public SchemeUtil setUniqueKey(String uniqueKey) {
        UniqueKey = uniqueKey;
        return this;
    }

    /**
     * Same effect as getInstance(context) with a non-null context.
     */
    public void setContent(Context context) {
        mContext = context;
    }


    /**
     * Passing one makes a successful rule check, including a later server check, call onCheckPass
     * instead of navigating.
     */
    public interface CallBack {
        void onCheckPass();
    }

    /**
     * Listener that takes the result in place of the default action. Its methods are
     * package-private no-ops, so only subclasses in this package can override them.
     * schemeProcessing and processNiuNiuSchema clear it after its first use.
     */
    public static class IOnSchemeUri {

        /**
         * Gets the niuniu string after &amp; unescaping, instead of navigation.
         */
        void onSchemeUri(String url) {

        }


        /**
         * Gets the whole "tel:..." string, prefix included.
         */
        void onMobile(String mobile) {

        }


        /**
         * Gets the full non-niuniu string instead of opening the web view.
         */
        void onUrl(String url) {

        }

    }

    /**
     * Has to be set after initData and before schemeProcessing, and it applies only to the next
     * call that reaches a listener check.
     */
    public SchemeUtil setIOnSchemeUri(IOnSchemeUri iOnSchemeUri) {
        this.iOnSchemeUri = iOnSchemeUri;
        return this;
    }

    /**
     * Shows the dialog only when no service dialog is already open and the context is an Activity
     * that is not finishing. The dismiss listener releases the guard for the next call.
     */
    private void showServiceDialog(Context context) {
        if (qrCodeDialog == null && context != null) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                qrCodeDialog = new QrCodeDialog(context);
                qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        qrCodeDialog = null;
                    }
                });
                qrCodeDialog.show();
                qrCodeDialog.setCanceledOnTouchOutside(true);
            }
        }
    }


    /**
     * Static holder for the parts of the last tel: string split in schemeProcessing.
     */
    private static String[] mMobileContent;


    /**
     * Action key names. A key passed as actionKey to checkRules is matched directly against
     * ActionQualificationsBean.action_key, bypassing scheme_action_map.
     */
    public static final String ACTION_KEY_PUB_VOICE_MEMO_IN_TENDER = "pub_voice_memo_in_tender";
    public static final String ACTION_KEY_REPLY_IN_TIMELINES = "reply_in_timelines";
    public static final String ACTION_KEY_CALL_USER_PROFILE = "call_user_profile";
    public static final String ACTION_KEY_CALL_ALLIANCE_POST_AREA = "call_alliance_post_area";
    public static final String ACTION_KEY_CALL_NIUNIU_POST_AREA = "call_niuniu_post_area";
    public static final String ACTION_KEY_CALL_COMPANY_INFO = "call_company_info";
    public static final String ACTION_KEY_CALL_4S_CONTACT = "call_4s_contact";
    public static final String ACTION_KEY_RES_ADVANCED_FILTER = "res_advanced_filter";
    public static final String ACTION_KEY_MY_RES_FILTER = "my_res_filter_click";
    public static final String ACTION_KEY_MY_RES_TOOL_BAR = "my_res_tool_bar_item_click";
    public static final String ACTION_KEY_MY_RES_TOOL_BOX = "my_res_tool_box_click";
    public static final String ACTION_KEY_RECO_USERS_FOLLOW_ONE = "recommend_users_follow_one";
    public static final String ACTION_KEY_RECO_USERS_FOLLOW_ALL = "recommend_users_follow_all";
    public static final String ACTION_KEY_CALL_USER_INFO = "call_user_info";
    public static final String ACTION_KEY_CALL_RES = "call_res";
    public static final String ACTION_KEY_CALL_COMPANY_PROFILE = "call_company_profile";
    public static final String ACTION_KEY_CALL_LOGISTIC = "call_logistic";
    public static final String ACTION_KEY_CALL_TENDER = "call_tender";
    public static final String ACTION_KEY_BUY_VIP = "buy_vip";
    public static final String ACTION_KEY_QR_CODE_COMPANY_PROFILE = "qr_code_company_profile";
    public static final String ACTION_KEY_CALL_FC = "call_fc";

    /**
     * Checks an action key on its own, without a scheme. mSchemeStr is emptied and the host is "",
     * so only the key decides. Returns true only for an immediate pass from cached rules. False
     * covers no cached rules, a denial, and a pending server check whose success may still call
     * back.
     */
    public boolean checkRules(String actionKey, CallBack back) {
        QualificationRules qualificationRules = AccountUtil.getQualificationRules();
        mSchemeStr = "";
        if (qualificationRules == null) {
            return false;
        } else {
            return checkRules("", actionKey, null, qualificationRules, false, -1, -1, back, null);
        }
    }

    /**
     * Like checkRules but calls back.onCheckPass on an immediate pass as well, so back hears about
     * a pass on both the cached and the server path. back has to be non-null for a pass to be
     * reported.
     */
    public void checkRules2(String actionKey, CallBack back) {
        QualificationRules qualificationRules = AccountUtil.getQualificationRules();
        mSchemeStr = "";
        if (qualificationRules == null) {
            return ;
        } else {
            if(checkRules("", actionKey, null, qualificationRules, false, -1, -1, back, null)){
                back.onCheckPass();
            }
        }
    }

    public boolean checkRules(String host, String actionKey, String actionKeyParams, QualificationRules qualificationRules, boolean startForResult, int requestCode, int flag, final CallBack callBack, final MediaPlayUtils.PlayCallback playCallback) {
        // With neither a host nor a key there is nothing to look up, and the call is treated as
        // not allowed.
        if (TextUtils.isEmpty(host) && TextUtils.isEmpty(actionKey)) {
            return false;
        }
        final String action;
        if (TextUtils.isEmpty(actionKey)) {
            action = qualificationRules.scheme_action_map != null ? qualificationRules.scheme_action_map.get(host) : null;
        } else {
            action = actionKey;
        }
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        List<CheckItemsBean> action_qualifications = null;
        boolean has = false;
        if (qualificationRules.action_qualifications != null) {
            for (ActionQualificationsBean resultAction : qualificationRules.action_qualifications) {
                if (action.equals(resultAction.action_key)) {
                    action_qualifications = resultAction.check_items;
                    has = true;
                    break;
                }
            }
        }
        if (!has) {
            // Only success is handled here; checkItemExtra runs the deny itself when the server
            // result says no.
            AccountUtil.requestCheckQualificationRule(action, actionKeyParams, new AccountUtil.QualificationRuleCallBack() {
                @Override
                public void onSuccess(CheckItemsBean resultData) {
                    if (checkItemExtra(mContext, resultData, action)) {
                        if (callBack != null) {
                            callBack.onCheckPass();
                        } else {
                            processNiuNiuSchema(startForResult, requestCode, flag, playCallback);
                        }
                    }
                }
            });
            return false;
        } else if (action_qualifications != null && !action_qualifications.isEmpty()) {
            for (CheckItemsBean qualification : action_qualifications) {
                if (!checkItem(action,actionKeyParams,qualification,startForResult,requestCode,flag,callBack,playCallback)){
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Maps item_type to the user's current value: status number, VIP level, "normal" or "visitor"
     * from the online state, or level number. For example, an online user with item_type "login"
     * gives "normal", which passes if allow_array contains "normal". An unknown type leaves "",
     * and an empty or null allow_array always fails. A failure with no deny_data returns false and
     * shows the user nothing.
     */
    private boolean checkItem(String action,String actionParams,CheckItemsBean qualification, boolean startForResult, int requestCode, int flag, CallBack callBack,final MediaPlayUtils.PlayCallback playCallback) {
        if (qualification == null) {
            return true;
        }
        String item_type = qualification.item_type;
        String type = "";
        if (!TextUtils.isEmpty(item_type)) {
            switch (item_type) {
                case "status":
                    type = String.valueOf(AccountUtil.getStatus());
                    break;
                case "vip":
                    type = AccountUtil.selfVipLevel();
                    break;
                case "login":
                    type = NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus()) ? "normal" : "visitor";
                    break;
                case "level":
                    type = String.valueOf(AccountUtil.selfLevelInt());
                    break;
            }
        }

        List<String> allow_array = qualification.allow_array;
        if (allow_array != null && !allow_array.isEmpty()) {
            if (allow_array.contains(type)) {
                return true;
            }
        }
        CheckItemsBean.DenyData deny_data = qualification.deny_data;
        if (deny_data != null) {
            // The deny action runs before tracking. For the action_key deny type it starts another
            // server check that may still let the action through, which is why that type is not
            // tracked as a block.
            executeDeny(deny_data,actionParams, startForResult, requestCode, flag, false, action, callBack,playCallback);
            String deny_type = deny_data.deny_type;
            if (!"action_key".equals(deny_type)) {
                Map<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(action)) {
                    map.put("action_key", action);
                }
                if (!TextUtils.isEmpty(deny_type)) {
                    map.put("deny_type", deny_type);
                }
                ZhugeIOHelper.track("权限拦截", map);
            }
        }
        return false;
    }

    /**
     * Judges a server answer: check_result false runs the deny through the shorter executeDeny,
     * which passes no callbacks, and returns false.
     */
    private boolean checkItemExtra(Context context, CheckItemsBean resultData, String action) {
        mContext = context;
        if (!resultData.check_result) {
            CheckItemsBean.DenyData deny_data = resultData.deny_data;
            if (deny_data != null) {
                executeDeny(context, deny_data, action);
            }
            return false;
        }
        return true;
    }

    /**
     * Public entry for a denial that arrives from elsewhere. Runs it with clearTop true, which
     * only matters for the login deny type.
     */
    public  void check403(Context context, CheckItemsBean.DenyData deny_data){
        mContext = context;
        if (deny_data == null) {
            return;
        }
        executeDeny(deny_data, null,false, -1, -1, true, null, null,null);
    }

    /**
     * Sets the context, then runs the deny with no result request, flags or callbacks.
     */
    private void executeDeny(Context context, CheckItemsBean.DenyData deny_data, String action) {
        mContext = context;
        executeDeny(deny_data,null, false, -1, -1, false, action, null,null);
    }

    /**
     * Runs one reaction per deny_type. An empty or unknown type does nothing. deny_data has to be
     * non-null because its field is read first.
     */
    private void executeDeny(CheckItemsBean.DenyData deny_data,String actionParams, boolean startForResult, int requestCode, int flag, boolean clearTop, String action, CallBack callBack, final MediaPlayUtils.PlayCallback playCallback) {
        if (!TextUtils.isEmpty(deny_data.deny_type)) {
            switch (deny_data.deny_type) {
                case "valid_code":
                    executionValidCode(deny_data.deny_valid_code_page);
                    break;
                case "dialog":
                    executionDialog(deny_data.deny_dialog);
                    break;
                case "redirect":
                    executionRedirect(deny_data.deny_scheme_url);
                    break;
                case "toast":
                    executionToast(deny_data.deny_message);
                    break;
                case "vip":
                    executionVip(deny_data.deny_scheme_url, deny_data.deny_button_text);
                    break;
                case "level":
                    executionLevel(deny_data.deny_button_text);
                    break;
                case "login":
                    executionLogin(clearTop, deny_data.deny_message, action);
                    break;
                case "status":
                    executionStatus(deny_data.deny_button_text);
                    break;
                case "action_key":
                    executionActionKey(deny_data.deny_action_key,actionParams, startForResult, requestCode, flag, callBack,playCallback);
                    break;
            }
        }
    }

    /**
     * Posts an exit event on EventBus carrying clearTop, the message and the blocked action for
     * whatever subscriber handles it.
     */
    private void executionLogin(boolean clearTop, String deny_message, String action) {
        EventBus.getDefault().post(new NNEventType.NNExitEvent(clearTop, deny_message, action));
    }

    private void executionStatus(String deny_button_text) {
        if (AccountUtil.getLoginType() == 2 && AccountUtil.getStatus() == 0) {
            HashMap<String, Object> paramsMapTemp = new HashMap<>();
            paramsMapTemp.put("show_complete_info", "true");
            getInstance().initData(mContext, "niuniu://84", paramsMapTemp)
                    .schemeProcessing(false, -1, false, -1, null, null);
        } else
            AccountUtil.checkUserStatus(mContext, null, false, deny_button_text);
    }

    private void executionLevel(String deny_button_text) {
        AccountUtil.showUserLevelDialog(mContext, false, deny_button_text);
    }

    private void executionVip(final String deny_scheme_url, String deny_button_text) {
        AccountUtil.showAlertDialog(mContext,"开通牛牛会员，立即享用此功能。更有多项特权等你来！",R.drawable.icon_dialog_vip, new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View relativeView, CommonDialogButton data) {
                if (TextUtils.isEmpty(deny_scheme_url)) {
                    SchemeUtil.getInstance().initData(mContext, "niuniu://12").schemeProcessing();
                } else {
                    SchemeUtil.getInstance().initData(mContext, deny_scheme_url).schemeProcessing();
                }
            }
        },true, TextUtils.isEmpty(deny_button_text) ? "前往开通" : deny_button_text,null,false);
    }

    private void executionToast(String deny_message) {
        ToastUtil.show(mContext, deny_message, Toast.LENGTH_LONG);
    }

    /**
     * Opens the redirect target with rules off, on this same shared instance, so the blocked
     * scheme string is replaced.
     */
    private void executionRedirect(String deny_scheme_url) {
        getInstance().initData(mContext, deny_scheme_url).schemeProcessing(false);
    }

    private void executionDialog(CommonDialogInfo deny_dialog) {
        showDenyDialog(deny_dialog);
    }

    /**
     * Second-stage check with a different action key. On success it resumes the original request,
     * using the CallBack if there is one, otherwise processNiuNiuSchema on whatever mSchemeStr
     * holds when the answer arrives. An empty key stops here, and the original action is dropped.
     */
    private void executionActionKey(final String action_key, String actionParams, final boolean startForResult, final int requestCode, final int flag, final CallBack callBack,final MediaPlayUtils.PlayCallback playCallback) {
        if (TextUtils.isEmpty(action_key)) {
            return;
        }
        AccountUtil.requestCheckQualificationRule(action_key,actionParams, new AccountUtil.QualificationRuleCallBack() {
            @Override
            public void onSuccess(CheckItemsBean resultData) {
                if (checkItemExtra(mContext, resultData, action_key)) {
                    if (callBack != null) {
                        callBack.onCheckPass();
                    } else {
                        processNiuNiuSchema(startForResult, requestCode, flag, playCallback);
                    }
                }
            }
        });
    }

    /**
     * Passes each page field as a query parameter to NNValidCodeAty through initData, which
     * appends them as text, and opens the page with rules off.
     */
    private void executionValidCode(CheckItemsBean.DenyValidCodePage deny_valid_code_page) {
        if (deny_valid_code_page==null){
            return;
        }
        Map<String, Object> paramsMapTemp=new HashMap<>();
        paramsMapTemp.put("type",deny_valid_code_page.type);
        paramsMapTemp.put("mobile",deny_valid_code_page.mobile);
        paramsMapTemp.put("mobile_editable",deny_valid_code_page.mobile_editable);
        paramsMapTemp.put("title",deny_valid_code_page.title);
        paramsMapTemp.put("message",deny_valid_code_page.message);
        paramsMapTemp.put("button_title",deny_valid_code_page.button_title);
        paramsMapTemp.put("target_scheme_url",deny_valid_code_page.target_scheme_url);
        //手机换绑验证码界面
        String url=NNValidCodeAty;
        getInstance().initData(mContext,url,paramsMapTemp).schemeProcessing(false);

    }

    /**
     * Places the call as the logged-in user, using empty strings for the two unnamed arguments.
     */
    public void onMobile(String mobile, boolean showMask) {
        MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "", "", mobile, showMask);
    }

    /**
     * Shows a server-described dialog only when none is open and mContext is a live Activity. The
     * key listener consumes BACK events with repeat count 0, so the back key does not close it;
     * held, repeating events pass through.
     */
    private void showDenyDialog(CommonDialogInfo resultData) {
        if (resultData != null) {
            if (denyDialog == null && mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                denyDialog = new CommonDialog(mContext).setDialogContent(resultData);
                denyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        denyDialog = null;
                    }
                });
                denyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                denyDialog.show();
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the page opened is always the argument.
     */
    public void onUrl(String mSchemeStr) {
        Intent intent = new Intent(mContext, NNWebViewActivity.class);
        intent.putExtra("weburlpath", mSchemeStr);
        mContext.startActivity(intent);
    }

    private void showGroupCloseDialog() {
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            new SweetAlertDialog(mContext, 5)
                    .setTitleText("您已停用群发功能，可以前往设置重新启用")
                    .setCancelText("取消")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).setConfirmText("立即启用")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getInstance().initData(mContext, "niuniu://77").schemeProcessing();
                        }
                    }).show();
        }
    }

    /**
     * Reached by each empty-string, missing-banner, missing-button and bare-tel path. The body is
     * empty, so these paths show nothing to the user.
     */
    public void onFailure(String message) {
    }

    /**
     * Wraps url as a single encoded parameter and starts the captcha page for result with request
     * code 35203. For example, "a b&c" is sent as "a+b%26c". A result comes back only when the
     * context is an Activity.
     */
    public static void jumpToCodeCheck(Context context, String url) {
        String codeCheckUrl = "niuniu://nn_webview_captcha_aty?url=" + URLEncoder.encode(url);
        getInstance().initData(context, codeCheckUrl).schemeProcessing(true, 35203);
    }
}
