/*
 * Drives the form for publishing or editing a vehicle resource: the user picks a car, colors,
 * quote, photos, configuration, areas, procedure and arrival times, insurance, expiry, resource
 * type, tags, promotion and auto-quote settings, and submitting posts it all as one multipart
 * request. onCreate registers for EventBus, reads the launch intent in initData, binds views in
 * initView, then restores saved state. Selections arriving through onNewIntent are dispatched by
 * processIntent on complete_choose_type, while other child screens report through onActivityResult
 * by request code. Results land in mPostForRelease and the photo lists, and most edits end by
 * calling the checkSubmitBtnStatus hook.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.progress.NNHorizontalProgressBar;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.AutoTenderConfig;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.RecoverData;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.quote.DurationBean;
import com.valvira.niuniuqiche.models.ressundries.HealthSortingRulesBean;
import com.valvira.niuniuqiche.models.ressundries.NNCarInArea;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.ressundries.NNResSundries;
import com.valvira.niuniuqiche.models.ressundries.ResTopTip;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.view.ViewGroup;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.alibaba.fastjson.JSON;
import java.io.Serializable;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.Toast;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.NNChooseStandardWithSearchAty;
import com.valvira.niuniuqiche.activities.NNCommonAreaAty;
import com.valvira.niuniuqiche.activities.NNConfigurationActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNAutoQuoteConfigAty;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import java.util.HashMap;
import com.valvira.niuniuqiche.activities.NNCropPhotoActivity;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.TypeReference;
import android.text.Html;
import com.valvira.niuniuqiche.activities.NNCommonEditAty;
import com.valvira.niuniuqiche.models.quote.TenderContactBean;
import com.pingplusplus.android.Pingpp;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import com.valvira.niuniuqiche.customview.mask.GuideMask;
import com.valvira.niuniuqiche.customview.mask.GuideMaskBuilder;
import com.valvira.niuniuqiche.utils.TUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import java.util.Iterator;

/**
 * 资源编辑页，包括发布资源页
 */
public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Upper bound on real photos. The picker is opened with max_select_count = MAX_IMAGE_COUNT -
     * image_count, so with 3 photos already added at most 5 more can be chosen.
     */
    public static final int   MAX_IMAGE_COUNT = 8;
    /**
     * Guide price of the chosen base car, with 0 meaning none known. isHaveBasePrice is derived as
     * base_price > 0, and the value is handed to the quote dialog and written to both saved-state
     * forms.
     */
    protected           float base_price      = 0F;
    /** used for modify resource */
    public static final String            RES_ID                        = "id";
    /**
     * Query key whose value "1" gives the auto-quote row a highlighted background in initView;
     * clicking that row resets it to white.
     */
    public static final String            HIGHTLIGT_AUTO_TENDER         = "highlight_auto_tender";
    /**
     * Key for an index that is re-posted as NNResManageChangeIndex after a successful release or a
     * promotion payment; the default -1 suppresses those events.
     */
    public static final String            EXT_NEED_CHANGE_INDEX         = "EXT_NEED_CHANGE_INDEX";
    /**
     * Key choosing what a successful release does: true opens resource management through a
     * scheme, false only posts refresh events. When the intent carries a URI, the URI query value
     * wins, with true as its default.
     */
    public static final String            IS_JUMP_RES_MANAGE            = "isJumpResManage";
    public static final int               REQUEST_CODE_AUTO_JUMP_TO_BRANDS = 7;
    /**
     * Request codes for the free-text editors opened by goToEdit; onActivityResult copies the
     * returned RESULT_CONTENT into the arrival-time rows.
     */
    private static final int              REQUEST_CODE_ARRIVAL_TIME_STORE = 8;
    private static final int              REQUEST_CODE_APRIVAL_TIME_PORT  = 9;
    /**
     * complete_choose_type values. They are also passed to the area pickers as FROM_PAGE_NUMBER
     * and matched again in processIntent to tell the take-car area from the sell area.
     */
    public static final int               EXT_CHOOSE_TAKE_CAR_AREA_COMPLETE = 3;
    public static final int               EXT_CHOOSE_SELL_AREA_COMPLETE   = 4;
    /**
     * Id of the resource being edited, or -1 when neither the extra nor the URI gives one. A
     * positive id makes the auto-tender and resource-type requests send post_id.
     */
    protected           int               mResId;
    /**
     * The form model. Pickers write into it, checkRequestPostData copies the remaining view values
     * into it, and requestReleaseRes reads it field by field to build the request.
     */
    protected           PostForRelease    mPostForRelease;
    /**
     * Animation resource ids that animationInit reads from the theme; 0 when the theme defines
     * none, in which case overridePendingTransition gets no animation.
     */
    private             int               activityOpenEnterAnimation;
    private             int               activityOpenExitAnimation;
    private             int               activityCloseEnterAnimation;
    private             int               activityCloseExitAnimation;
    /**
     * The resource as loaded for editing; checkContentChange compares the form against it and
     * returns false while it is null.
     */
    protected           MyResource        myResource;
    /**
     * Current auto-quote configuration, with null meaning auto-quote is switched off.
     * requestReleaseRes sends status close or activate depending on this.
     */
    protected           AutoQuoteOptions  autoQuoteOptions;
    /**
     * Configuration the auto-quote screen reported as the original. The auto_tender_config
     * parameters are only sent when this is non-null.
     */
    protected           AutoQuoteOptions  oriAutoQuoteOptions;
    /**
     * Request parameter names mapped to values changed on the auto-quote screen. Any non-empty map
     * counts as a change in checkContentChange, and requestReleaseRes serializes each entry.
     */
    protected           Map<String, Object> changeAutoQuoteOptions;
    /**
     * Resource type recorded from the first resource-type response (isFirst true).
     * checkContentChange compares the current type against it.
     */
    protected String                oriResourceType;
    protected  AutoTenderConfig autoTenderConfig; //自动投标参数配置
    protected HealthSortingRulesBean healthSortingRules; //健康排序信息
    protected NNLoading          layout_loading;
    protected ImageView          img_car_info_arrow;
    protected TextView           text_auto_quote_config;
    protected TextView           text_auto_quote_config_title;
    protected LinearLayout       layout_auto_quote;
    protected View mBackBtn;
    protected String  fromAty;
    public static final String FROM_ATY_GROUP_RES_LIST  = "FROM_ATY_GROUP_RES_LIST";
    public static final String FROM_ATY_SINGLE_RES_LIST = "FROM_ATY_SINGLE_RES_LIST";
    protected String         brandName;
    protected String         standardName;
    protected String         standardType;
    protected boolean        isCustom       = false;
    protected String         modelName      = "";
    protected String         style          = "";
    protected TextView       rr_action_sure_button;
    protected LinearLayout   rr_choose_standard_brand_model_style_layout;
    protected TextView       rr_choose_standard_brand_model_style;
    protected TextView       rr_choose_outer_inner;
    protected LinearLayout   rr_choose_outer_inner_layout; //选择内外饰
    protected NNDraggableGridView                  pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter  pics_adapter;
    protected LinearLayout   layout_arrival_time_store;
    protected TextView       text_arrival_time_store;
    protected LinearLayout   layout_arrival_time_port;
    protected TextView       text_arrival_time_port;
    protected LinearLayout   layout_procedure;
    protected TextView       text_procedure;
    protected TextView       pub_title_release_text;
    protected TextView       tip_text;
    protected TextView       tip_close;
    protected LinearLayout   tip_layout;
    protected final String tipCacheKey = "NNCommonResEditActivity";
    protected EditText            rr_note; //备注
    protected FrameLayout         health_sorting_rules_layout;
    /**
     * Text of each selected tag, kept in the same order as the TextViews in tagsSelectedList; both
     * are cleared together whenever the tags are reset or rebuilt.
     */
    protected List<String>        tagsSelected     = new ArrayList<>();
    protected List<TextView>      tagsSelectedList = new ArrayList<>();
    protected ArrayList<String>   mInners; // 内饰集合
    protected ArrayList<String>   mOuters; // 外饰集合
    /**
     * Tag texts offered by the sundries response, rendered by fillTags.
     */
    protected List<String>        remarkList       = new ArrayList<>();
    private NNHorizontalProgressBar health_sorting_progress;
    /**
     * When true, onSaveInstanceState stores nothing; onNewIntent sets it back to false.
     */
    protected boolean noNeedRecover = false;
    protected ResourceTypeOptions resourceTypeOptions;
    /**
     * Pending resource type picked in the dialog or preselected by the server;
     * checkRequestPostData copies these three values into mPostForRelease on submit.
     */
    protected String resourceTypeTemp;
    protected String resourceTypeNameTemp;
    protected String resourceTypeDescTemp;
    protected LinearLayout expiry_date_layout;
    protected TextView     expiry_date_tv;
    /**
     * Quote content as typed, kept as a string so an empty entry stays distinguishable from zero.
     */
    protected String discountConTemp;
    /**
     * Quote way paired with discountConTemp. It starts as MOBILE_CONFER, and any empty or
     * non-positive content forces it back to that way.
     */
    protected int discountWayTemp      = QuoteDialog.MOBILE_CONFER;


    /**
     * Single quote dialog created in initView and reused; car selection, recovery and
     * renderConfigPrice reset its memory and base price.
     */
    protected QuoteDialog quoteDialog;
    private TextView health_sorting_score;
    /**
     * Historical guide price data from the car picker or the search result; passed to the quote
     * dialog and written to saved state.
     */
    protected String history_base_price_display;
    protected float  history_base_price = 0;
    protected boolean  is_chinese_standard;
    /**
     * Frame-number row; its visibility is saved and restored as an int, where 0 is View.VISIBLE.
     */
    protected LinearLayout carframe_num_layout;
    protected EditText     carframe_num_edit;
    /**
     * Whether the chosen car offers a configuration entry; together with is_chinese_standard it
     * decides the configuration row in setViewIsShowByStatus.
     */
    protected boolean has_configuration;
    protected LinearLayout con_price_layout;
    protected TextView     con_remark;
    protected TextView     con_price;
    private LinearLayout configuration_layout;
    private TextView     configuration_hint;
    protected LinearLayout res_promotion_root_layout;  //增值服务父布局
    protected LinearLayout res_promotion_layout;
    protected TextView     res_promotion_title;
    protected TextView     res_promotion_sub_title;
    protected ImageView    res_promotion_banner;
    protected TextView     res_promotion_display;
    protected TextView     res_promotion_tip;
    protected TextView     res_promotion_right_title;
    protected ImageView    res_promotion_right_arr;
    protected LinearLayout res_promotion_display_layout;
    /**
     * Promotion the user picked on the promotion screen; when set, it takes priority over every
     * other source in renderResPromotion.
     */
    protected NNResPromotion resPromotionSelected;//选中的增值服务
    /**
     * Promotion that is actually shown, recomputed by renderResPromotion; its res_promotion_type
     * is what the release request sends.
     */
    protected NNResPromotion resPromotionParam;   //参数中获取的增值服务商品
    private   CommonDialog deviatePriceDialog;
    private   CommonDialogInfo deviatePriceDialogInfo;
    private   CustomerService serviceUserInfo;
    private   CommonDialog serviceDialog;
    /**
     * Whether the quote uses the historical guide price; the quote dialog's OK callback overwrites
     * it and the release request always sends it.
     */
    protected boolean use_history_base_price;
    /**
     * Promotion offered by the sundries response; it is the last fallback in renderResPromotion,
     * and recoverData(JSONObject) refetches sundries only while it is null.
     */
    protected NNResPromotion resPromotionSundries;
    /**
     * Promotion attached to the existing resource; on edit screens it ranks between the user's
     * pick and the sundries offer.
     */
    protected NNResPromotion resPromotionResource;
    private NNResSundries resSundries;
    protected boolean canRefreshProgress = true;
    private final   List<String> scoreKeys = new ArrayList<>();
    private final String SCORE_KEY_PRICE               = "price";
    private final String SCORE_KEY_CAR_IN_AREA         = "car_in_area";
    private final String SCORE_KEY_TAKE_CAR_AREA       = "take_car_area";
    private final String SCORE_KEY_PROCEDURES          = "procedures";
    private final String SCORE_KEY_ARRIVAL_TIME_STORE  = "arrival_time_store";
    private final String SCORE_KEY_FRAME_NUMBER        = "frame_number";
    private final String SCORE_KEY_CONFIGURATION       = "configuration";
    private final String SCORE_KEY_ARRIVAL_TIME_PORT   = "arrival_time_port";
    private final String SCORE_KEY_PHOTO               = "photo";
    private final String SCORE_KEY_PROMOTION           = "promotion";

    /**
     * Maximum given to the health progress bar once health sorting rules arrive.
     */
    public static final int MAX_PROGRESS    = 1100;
    /**
     * Expiry options from the sundries response. The action sheet numbers its items from 1, so
     * handlers subtract 1 when indexing this list.
     */
    private final List<DurationBean.OptionsBeanX> tenderExpiryDates = new ArrayList<>();
    /**
     * Insurance options from the sundries response, indexed the same 1-based way by the action
     * sheet handler.
     */
    protected final List<AutoQuoteChooseItem> insuranceDates = new ArrayList<>();
    protected LinearLayout insurance_layout;
    protected TextView     insurance_tv;
    protected LinearLayout res_type_layout; // 物品类型
    protected TextView     res_type_tv;
    protected boolean needCheckStatus = true;
    /**
     * Saved and restored alongside the form but not otherwise read here.
     */
    private int  cur_index = 1;
    /**
     * Grid position of the last photo tapped (not the plus cell); change and crop results replace
     * the entry at this index.
     */
    private int selected_index = 0;
    /**
     * When set, onResume reopens the quote dialog once and clears the flag.
     */
    private boolean isShowQuoteDialog =false;
    /**
     * Guards showDeviateDialog so only one deviation dialog is open; its buttons, or releasing the
     * back key, clear it.
     */
    private boolean isDialog =false;

    protected LinearLayout layout_car_in_area;
    /**
     * Region options for where the car is located; tapping the row does nothing until the sundries
     * response sets this.
     */
    private   NNCarInArea   car_in_area_options;
    protected TextView       text_car_in_area;
    protected LinearLayout layout_sell_area;
    protected TextView     text_sell_area;
    /**
     * Selected take-car area; its area and region ids are sent only when they are positive and the
     * row is visible with text.
     */
    protected AutoQuoteChooseItem currentTakeCarArea;
    protected AutoQuoteChooseItem currentSellArea;
    /**
     * Sell area options from the sundries response; the sell area row opens a picker only when
     * this is non-empty.
     */
    private      final List<AutoQuoteChooseItem> sellAreaList      = new ArrayList<>();

    /**
     * True when a positive guide price is known; renderConfigPrice uses it to decide whether the
     * quote dialog falls back to the guide price.
     */
    protected                 boolean                 isHaveBasePrice             = false;
    protected                 TextView                result_price;
    protected LinearLayout tagsLayout;
    /**
     * complete_choose_type values handled in processIntent: 0 is a picked car, 1 picked colors, 2
     * a car found by price search.
     */
    private static final int EXT_CHOOSE_STANDARD_COMPLETE    = 0;
    private static final int EXT_CHOOSE_INNER_OUTER_COMPLETE = 1;
    public static final int EXT_SEARCH_BY_PRICE_COMPLETE    = 2;
    public static final String RES_TYPE_SINGLE            = "single";
    public static final String RES_TYPE_BATCH             = "batch";
    public static final String RES_TYPE_SOLD_OUT          = "sold_out";
    public static final String EXT_COMPLETE_CHOOSE_TYPE = "complete_choose_type";

    /**
     * Resource kind such as RES_TYPE_SINGLE; on the edit screen only "single" shows the health
     * panel and the promotion area.
     */
    public              String   resType                  = "";
    /**
     * Set by the payment event and consumed in onResume, so the promotion area is redrawn once the
     * activity is visible again.
     */
    private boolean paySuccessNeedRefresh;
    /**
     * Index forwarded in NNResManageChangeIndex events; -1 means none is sent.
     */
    private int needChangeIndex = -1;
    /**
     * Photo thumbnails in display order, always ending with the "plus" sentinel cell added in
     * initView; new photos are inserted at image_count so the sentinel stays last.
     */
    protected final ArrayList<String> picsList       = new ArrayList<>();
    /**
     * Copy of the photo paths kept alongside picsList; inserts, replacements and removals update
     * both at the same index.
     */
    protected final ArrayList<String> picsList_medi     = new ArrayList<>();
    /**
     * Source of each photo, a file path String or a content Uri, at the same index as its
     * thumbnail in picsList; onCheckImg turns it into the Uri given to the crop screen.
     */
    private final ArrayList<Object> picsSrcList    = new ArrayList<>(); // 记录源文件(路径或者uri)
    /**
     * Request codes for startActivityForResult. REQUEST_CODE_CONFIG shares the value 3 with
     * EXT_CHOOSE_TAKE_CAR_AREA_COMPLETE, but they travel through different channels, so they never
     * meet.
     */
    private static final int REQUEST_CODE_CONFIG                        = 3;
    private static final int REQUEST_CODE_CHANGE_IMAGES                 = 5;
    public static final int  REQUEST_CODE_SELECT_IMAGES                 = 4;
    private static final int REQUEST_CODE_PROCEDURE                     = 16;
    protected static final int REQUEST_CODE_AUTO_TENDER_CONFIG           = 17;
    protected static final int REQUEST_CODE_RES_PROMOTION                = 18;
    protected static final int REQUEST_CODE_RES_TYPE                     = 19;

    protected String    tenderType;
    private String    highlight_auto_tender; //是否有高亮 自动投标项
    /**
     * Tender this resource answers; a positive id is sent as tender_id, and on the same-resource
     * screen any value other than -1 lets the expiry and insurance defaults be applied.
     */
    protected int tenderId = -1;

    /**
     * Number of real photos, excluding the plus cell; it is the insertion index for new photos and
     * the base for the picker's remaining count.
     */
    protected int image_count = 0;
    /**
     * Running counter passed to the picker as image_index; it grows by each batch size and by one
     * per replacement, and is never lowered when a photo is deleted.
     */
    protected int image_max_index = 0;

    /**
     * Title shown in the header, replaced by a non-empty jump_page_title extra.
     */
    private String mPageTitle = "发布资源";
    protected ResTopTip resTopTip;// 头顶提示
    /**
     * Procedure choices for domestic-standard cars; procedureArr2 serves the others.
     * showTitleDialog treats the custom-time entry and the leave-blank entry specially.
     */
    private final String[] procedureArr1 = new String[]{"手续随车", "手续3-7天", "手续15天内", "手续15天以上", "自定义手续时间", "不填"};
    private final String[] procedureArr2 = new String[]{"关单", "商检", "手续齐全", "手续随车", "手续3-7天", "手续15天内",
            "手续15天以上", "自定义手续时间", "不填"};
    protected boolean isJumpResManage = true;

    /**
     * Resolves the theme's window animation style in two steps: first the windowAnimationStyle
     * resource id, then the open and close enter and exit animations inside that style.
     */
    private void animationInit() {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();

        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);

        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = a.getResourceId(0, 0);
        activityOpenExitAnimation = a.getResourceId(1, 0);
        a.recycle();
    }

    @Override
    public void finish() {
        // overridePendingTransition only affects the transition when called right after finish, so
        // the close animation is applied here and not earlier.
        super.finish();
        setExitAnimation();
    }

    protected void setEntryAnimation() {
        // Called from onCreate after setContentView so the open transition uses the theme's
        // animations.
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
    }

    protected void setExitAnimation() {
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: EventBus registration comes first so payment and VIP events reach this
        // instance, initData must run before initView because initView reads mPageTitle and
        // highlight_auto_tender, and recovery runs last because it writes into the bound views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_release_res);
        EventBus.getDefault().register(this);
        setEntryAnimation();
        initData();
        initView();
        if(null!=savedInstanceState){// 数据恢复
            // Any exception while restoring is printed and swallowed, leaving the freshly
            // initialized form.
            try {recoverData(savedInstanceState);} catch (Exception e) {e.printStackTrace();}
        }
    }

    private void initData() {
        // Starts a fresh model with DIRECT as the discount way, and builds crop parameters from a
        // quarter of the screen width.
        mPostForRelease = new PostForRelease();
        mPostForRelease.discountWay = QuoteDialog.DIRECT;
        mCropParams = new CropParams(ViewUtils.getScreenWidthPixels(NNCommonResEditActivity.this) / 4, 4, 3);
        // Each launch value is read from the extra first and then overridden by the URI query
        // parameter when the intent carries a URI.
        standardType = getIntent().getStringExtra("standard_type");
        if(null!=getIntent().getData()){
            standardType = getIntent().getData().getQueryParameter("standard_type");
        }

        needChangeIndex = getIntent().getIntExtra(EXT_NEED_CHANGE_INDEX,-1);
        if(null!=getIntent().getData()){
            String ss = getIntent().getData().getQueryParameter(EXT_NEED_CHANGE_INDEX);
            // The digits-only check keeps parseInt from throwing; a value like "-1" or "2a" is
            // ignored and the extra's value stays.
            if(!TextUtils.isEmpty(ss)&&TextUtils.isDigitsOnly(ss)){
                needChangeIndex = Integer.parseInt(ss);
            }
        }
        isJumpResManage = getIntent().getBooleanExtra(IS_JUMP_RES_MANAGE,true);
        if(null!=getIntent().getData()){
            // With a URI present the query parameter replaces the extra even when absent, because
            // getBooleanQueryParameter then returns the default true.
            isJumpResManage = getIntent().getData().getBooleanQueryParameter(IS_JUMP_RES_MANAGE,true);
        }
        String pageTitle = getIntent().getStringExtra("jump_page_title");
        if(!TextUtils.isEmpty(pageTitle)){
            mPageTitle =pageTitle;
        }
        mResId = getIntent().getIntExtra(RES_ID, -1);
        // The URI is consulted only when the extra did not supply an id, so an extra id always
        // wins here.
        if(mResId==-1){
            try {
                if(null!=getIntent().getData()){
                    String ss = getIntent().getData().getQueryParameter(RES_ID);
                    if(!TextUtils.isEmpty(ss)&&TextUtils.isDigitsOnly(ss)){
                        mResId = Integer.parseInt(ss);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if(null!=getIntent().getData()){
                // Read only from the URI; compared to "1" when initView colors the auto-quote row.
                highlight_auto_tender = getIntent().getData().getQueryParameter(HIGHTLIGT_AUTO_TENDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        // Handles payment events. The refresh case only sets a flag so the redraw happens in
        // onResume; the three promotion purchase types re-post the stored tab index when one was
        // given.
        if(null!=event&&!TextUtils.isEmpty(event.getOperation())){
            if(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
                paySuccessNeedRefresh =true;
            }else if("res_single_promotion".equals(event.getOperation())
                    ||"ad_res".equals(event.getOperation())
                    ||"ad_package_res".equals(event.getOperation())){
                if(needChangeIndex>-1){
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            }
        }
    }
    private boolean needRefreshAutoTender;
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        // A newly opened VIP can change auto-tender eligibility, so onResume refetches the
        // auto-tender data once.
        needRefreshAutoTender = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets the save flag and replaces the intent before processIntent, so later getIntent
        // calls see the new selection data.
        noNeedRecover = false;
        canRefreshProgress = true;
        setIntent(intent);
        processIntent(intent);
        checkSubmitBtnStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every value is stored twice: in the Bundle for recoverData(Bundle), and in a RecoverData
        // object serialized to JSON for recoverData(JSONObject). Nothing is saved when
        // noNeedRecover is set.
        super.onSaveInstanceState(outState);
        if(!noNeedRecover){
            RecoverData data = new RecoverData();
            outState.putInt("cur_index", cur_index);
            data.cur_index = cur_index;
            // The pending quote way and content are folded into mPostForRelease first, so the
            // serialized model carries them.
            mPostForRelease.discountContent = Float.valueOf(convertString(discountConTemp,"0"));
            mPostForRelease.discountWay = discountWayTemp;
            outState.putSerializable("PostForRelease",mPostForRelease);
            data.postForRelease = mPostForRelease;

            outState.putFloat("base_price",base_price);
            data.base_price = base_price;
            outState.putFloat("history_base_price",history_base_price);
            data.history_base_price = history_base_price;
            outState.putString("history_base_price_display",history_base_price_display);
            data.history_base_price_display = history_base_price_display;
            outState.putBoolean("use_history_base_price",use_history_base_price);
            data.use_history_base_price = use_history_base_price;
            outState.putStringArrayList("mInners",mInners);
            data.inners = mInners;
            outState.putStringArrayList("mOuters",mOuters);
            data.outers = mOuters;
            outState.putString("standard_brand_model_style",rr_choose_standard_brand_model_style.getText().toString());
            data.standard_brand_model_style = rr_choose_standard_brand_model_style.getText().toString();
            outState.putString("outer_inner",rr_choose_outer_inner.getText().toString());
            data.outer_inner = rr_choose_outer_inner.getText().toString();
            outState.putBoolean("isCustom",isCustom);
            data.custom = isCustom;
            // Under the Bundle keys "modelName" and "style" go the id strings (modelIdStr and
            // baseCarIdStr), while the JSON copy gets the modelName and style fields.
            outState.putString("modelName", mPostForRelease.modelIdStr);
            outState.putString("style", mPostForRelease.baseCarIdStr);
            data.modelName = modelName;
            data.style = style;

            outState.putInt("image_max_index",image_max_index);
            outState.putInt("image_count",image_count);

            outState.putStringArrayList("picsList", picsList);
            // Each thumbnail path becomes the Bundle key for its source, stored as a String or as
            // a Parcelable Uri. The counter only advances while it is inside picsSrcList, so the
            // trailing plus cell gets no entry.
            int i=0;
            Object value;
            for (String path_thumb : picsList) {
                value = null;
                if (i < picsSrcList.size()) {
                    value = picsSrcList.get(i++);
                }
                if (null != value) {
                    if (value instanceof String) {
                        outState.putString(path_thumb, (String) value);
                    } else if (value instanceof Uri) {
                        outState.putParcelable(path_thumb, (Uri) value);
                    }
                }
            }

            outState.putBoolean("chinese_standard",is_chinese_standard);
            data.chinese_standard = is_chinese_standard;
            outState.putBoolean("has_configuration",has_configuration);
            data.has_configuration = has_configuration;

            // Stored as the raw visibility int; both restore paths compare it with 0, which is
            // View.VISIBLE.
            outState.putInt("carFrameNum_isShow",carframe_num_layout.getVisibility());
            data.carFrameNum_isShow = carframe_num_layout.getVisibility();
            outState.putString("carFrameNum",carframe_num_edit.getText().toString());
            data.carFrameNum = carframe_num_edit.getText().toString();
            outState.putString("configuration_remark",con_remark.getText().toString());
            data.configuration_remark = con_remark.getText().toString();
            outState.putString("configuration_price",con_price.getText().toString());
            data.configuration_price = con_price.getText().toString();

            // The JSON of RecoverData is stored as the recoverData parameter and saved through
            // AtyStateUtil under this class's canonical name.
            setTargetParam(new String[]{"recoverData"},new Object[]{JSONObject.toJSONString(data)});
            AtyStateUtil.getInstance().saveTargetData(getClass().getCanonicalName(),mTargetParam);
        }
    }

    // Resource edit activity: restores saved edit state from a Bundle or a JSONObject,
    // and handles results returned from child screens.

    // 本地恢复
    private void recoverData(final Bundle savedInstanceState) {
        // Mirrors onSaveInstanceState key by key. It runs after initView, so the views and
        // quoteDialog already exist.
        cur_index = savedInstanceState.getInt("cur_index");
        // 是否国标（true代表国标）
        is_chinese_standard = savedInstanceState.getBoolean("chinese_standard");
        has_configuration = savedInstanceState.getBoolean("has_configuration");
        isCustom = savedInstanceState.getBoolean("isCustom");
        // Replaces the model created in initData with the deserialized one.
        mPostForRelease = (PostForRelease) savedInstanceState.getSerializable("PostForRelease");
        // 指导价
        base_price = savedInstanceState.getFloat("base_price");
        history_base_price = savedInstanceState.getFloat("history_base_price");
        history_base_price_display = savedInstanceState.getString("history_base_price_display");
        use_history_base_price = savedInstanceState.getBoolean("use_history_base_price");
        // 外观内饰色
        mInners = savedInstanceState.getStringArrayList("mInners");
        mOuters = savedInstanceState.getStringArrayList("mOuters");

        // 车型
        String standard_brand_model_style = savedInstanceState.getString("standard_brand_model_style");
        String outer_inner = savedInstanceState.getString("outer_inner");
        if (!TextUtils.isEmpty(standard_brand_model_style)) {
            rr_choose_standard_brand_model_style.setText(standard_brand_model_style);
        }
        // 车型id
        try {
            // The saved id string may be a custom model name; parseInt then throws and modelId
            // becomes 0 while modelIdStr keeps the text. For example "123" gives 123, and a name
            // gives 0.
            mPostForRelease.modelId = Integer.parseInt(savedInstanceState.getString("modelName"));
        } catch (Exception e) {
            mPostForRelease.modelId = 0;
        }
        mPostForRelease.modelIdStr = savedInstanceState.getString("modelName");
        // 基础车型id
        try {
            mPostForRelease.baseCarId = Integer.parseInt(savedInstanceState.getString("style"));
        } catch (Exception e) {
            mPostForRelease.baseCarId = 0;
        }
        mPostForRelease.baseCarIdStr = savedInstanceState.getString("style");
        // 外观内饰色
        if (!TextUtils.isEmpty(outer_inner)) {
            rr_choose_outer_inner.setText(outer_inner);
        }
        // 报价
        discountWayTemp = mPostForRelease.discountWay;
        // Drops a trailing ".0" so whole numbers show without decimals: 5.0f becomes "5", while
        // 5.5f stays "5.5".
        if (String.valueOf(mPostForRelease.discountContent).endsWith(".0"))
            discountConTemp = String.valueOf((int) mPostForRelease.discountContent);
        else
            discountConTemp = String.valueOf(mPostForRelease.discountContent);
        // Pushes the restored prices and quote choice back into the dialog so reopening it shows
        // the restored quote.
        if (quoteDialog != null) {
            quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
            quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
            quoteDialog.setQuoteItemIndex(mPostForRelease.discountWay);
            quoteDialog.setQuotePrice(mPostForRelease.discountContent);
        }
        // 备注
        if (!TextUtils.isEmpty(mPostForRelease.remark)) {
            rr_note.setText(mPostForRelease.remark);
        }
        // 车架号
        int carFrameNum_isShow = savedInstanceState.getInt("carFrameNum_isShow");
        String carFrameNum = savedInstanceState.getString("carFrameNum");
        // 0 is View.VISIBLE; any other saved visibility leaves the row as initView left it.
        if (carFrameNum_isShow == 0) {
            carframe_num_layout.setVisibility(View.VISIBLE);
            carframe_num_edit.setText(convertString(carFrameNum, ""));
        }
        // 配置
        String configuration_remark = savedInstanceState.getString("configuration_remark");
        String configuration_price = savedInstanceState.getString("configuration_price");
        con_remark.setText(configuration_remark);
        con_price.setText(configuration_price);
        // Made visible unconditionally here; setViewIsShowByStatus below hides it again for
        // imported cars or an empty configuration.
        con_price_layout.setVisibility(View.VISIBLE);
        // 图片
        image_max_index = savedInstanceState.getInt("image_max_index");
        image_count = savedInstanceState.getInt("image_count");
        // Rebuilds the photo lists from the saved paths and looks up each path's source. A path
        // with no stored source, such as the plus cell, adds nothing to picsSrcList.
        final ArrayList<String> picsListSaved = savedInstanceState.getStringArrayList("picsList");
        picsList.clear();
        if (picsListSaved != null)
            picsList.addAll(picsListSaved);
        if (picsSrcList.size() > 0)
            picsSrcList.clear();
        for (String imgSrc : picsList) {
            Object imgFile = savedInstanceState.get(imgSrc);
            if (imgFile != null)
                picsSrcList.add(imgFile);
        }
        if (picsList.size() > 0 && pics_adapter != null) {
            pics_draggable_grid_view.measure(0, 0);
            // 根据grid view实际占用的高度重新设置动态高度
            ViewGroup.LayoutParams layoutParams = pics_draggable_grid_view.getLayoutParams();
            // Height equals one measured row times the row count, where more than 4 cells (plus
            // cell included) means two rows, plus 10dp. For example, 5 cells and a 100px row with
            // 10dp = 30px give 230px.
            layoutParams.height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNCommonResEditActivity.this, 10);
            pics_adapter.notifyDataSetChanged();
        }
        // Recomputes visibility and the submit button from the restored flags.
        setViewIsShowByStatus();
        checkSubmitBtnStatus();
        showOrHideViewsByStandardAndResType();
    }

    // 本地恢复
    protected void recoverData(final JSONObject jsonObject) {
        // Restores from the JSON written by onSaveInstanceState, using RecoverData's field names.
        // Unlike the Bundle path, it rebuilds prices through renderConfigPrice and refetches
        // sundries when needed.
        cur_index = jsonObject.getIntValue("cur_index");
        is_chinese_standard = jsonObject.getBooleanValue("chinese_standard");
        has_configuration = jsonObject.getBooleanValue("has_configuration");
        setViewIsShowByStatus();
        mPostForRelease = JSON.parseObject(jsonObject.getJSONObject("postForRelease").toString(), PostForRelease.class);
        // Falls back to a fresh model if the stored JSON parses to null.
        if (mPostForRelease == null)
            mPostForRelease = new PostForRelease();
        base_price = jsonObject.getFloat("base_price");
        history_base_price = jsonObject.getFloat("history_base_price");
        history_base_price_display = jsonObject.getString("history_base_price_display");
        use_history_base_price = jsonObject.getBoolean("use_history_base_price");
        // Recomputed because it is not part of the saved data.
        isHaveBasePrice = base_price > 0;
        mInners = (ArrayList<String>) JSON.parseArray(jsonObject.getJSONArray("inners").toString(), String.class);
        mOuters = (ArrayList<String>) JSON.parseArray(jsonObject.getJSONArray("outers").toString(), String.class);

        String standard_brand_model_style = jsonObject.getString("standard_brand_model_style");
        String outer_inner = jsonObject.getString("outer_inner");
        if (!TextUtils.isEmpty(standard_brand_model_style)) {
            rr_choose_standard_brand_model_style.setText(standard_brand_model_style);
        }
        isCustom = jsonObject.getBooleanValue("custom");
        modelName = jsonObject.getString("");
        style = jsonObject.getString("style");
        if (!TextUtils.isEmpty(outer_inner)) {
            rr_choose_outer_inner.setText(outer_inner);
        }
        discountWayTemp = mPostForRelease.discountWay;
        if (String.valueOf(mPostForRelease.discountContent).endsWith(".0"))
            discountConTemp = String.valueOf((int) mPostForRelease.discountContent);
        else
            discountConTemp = String.valueOf(mPostForRelease.discountContent);
        if (quoteDialog != null) {
            quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
            quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
            // Only domestic-standard cars restore the chosen quote way in the dialog; setCurPrice
            // then returns the display text for the restored content.
            if (is_chinese_standard)
                quoteDialog.setQuoteItemIndex(discountWayTemp);
            String qp = quoteDialog.setCurPrice(discountConTemp);
            if (!TextUtils.isEmpty(qp)) {
                result_price.setText(qp);
            } else {
                result_price.setText("");
            }
        }
        // 备注
        if (!TextUtils.isEmpty(mPostForRelease.remark)) {
            rr_note.setText(mPostForRelease.remark);
        }
        // 车架号
        int carFrameNum_isShow = jsonObject.getIntValue("carFrameNum_isShow");
        String carFrameNum = jsonObject.getString("carFrameNum");
        if (carFrameNum_isShow == 0) {
            carframe_num_layout.setVisibility(View.VISIBLE);
            carframe_num_edit.setText(convertString(carFrameNum, ""));
        }
        // 配置
        String configuration_remark = jsonObject.getString("configuration_remark");
        String configuration_price = jsonObject.getString("configuration_price");
        // An unparsable or absent price becomes 0; for example "" gives 0, so renderConfigPrice
        // hides the price row unless a remark pulls in the guide price.
        float price;
        try {
            price = Float.parseFloat(configuration_price);
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }
        // renderConfigPrice also clears result_price and resets the pending quote way and content,
        // just as after returning from the configuration screen.
        renderConfigPrice(configuration_remark, price, base_price, true, history_base_price, use_history_base_price, history_base_price_display);
        checkSubmitBtnStatus();
        showOrHideViewsByStandardAndResType();
        // Sundries are fetched only while no sundries promotion has been received.
        if (resPromotionSundries == null)
            requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
    }

    private void processIntent(Intent data) {
        // The type comes from the extra, or from a digits-only URI query value when the extra is
        // absent; -1 matches no case and nothing changes.
        int type = data.getIntExtra("complete_choose_type", -1);
        if (type == -1 && data.getData() != null) {
            String tempType = getIntent().getData().getQueryParameter("complete_choose_type");
            if (!TextUtils.isEmpty(tempType) && TextUtils.isDigitsOnly(tempType))
                type = Integer.parseInt(tempType);
        }
        Serializable outSerial;
        switch (type) {
            // A new car invalidates nearly everything: the previous fields, quote, insurance,
            // resource type, auto-quote settings and tags are cleared, the catalogue data is taken
            // from the extras, and sundries are refetched for the new base car.
            case EXT_CHOOSE_STANDARD_COMPLETE: // 完成选择车型返回需要清空自动提车、批价值
                // 清空选车之前的数据
                clearSelectedDataNoImg();
                // 是否自定义品牌型号
                isCustom = data.getBooleanExtra("IS_CUSTOM", false);
                // 是否国标
                is_chinese_standard = data.getBooleanExtra("EXT_IS_CHINESE_STANDARD", false);
                // 是否配置
                has_configuration = data.getBooleanExtra("EXT_HAS_CONFIGURATION", false);
                standardName = data.getStringExtra("standard_name");
                brandName = data.getStringExtra("brand_name");
                if (!TextUtils.isEmpty(brandName)) {
                    // Records the brand in a per-user recent-brand history capped at 16 entries.
                    SearchHistory searchHistory = new SearchHistory(NNCommonResEditActivity.this, "RECENTLY_RELEASE_RES_HISTORY" + AccountUtil.getUserId());
                    searchHistory.setDefaultCapacity(16);
                    searchHistory.addSearchHistory(brandName);
                }
                modelName = data.getStringExtra("model_name");
                style = data.getStringExtra("basecar_style");
                String basecar_number = data.getStringExtra("basecar_number");
                mPostForRelease.standardId = data.getIntExtra("standard_id", -1);
                mPostForRelease.brandId = data.getIntExtra("brand_id", -1);
                mPostForRelease.modelId = data.getIntExtra("model_id", -1);
                mPostForRelease.baseCarId = data.getIntExtra("basecar_id", -1);
                // Custom cars have no catalogue ids, so their names stand in as the id strings
                // sent to the server.
                mPostForRelease.modelIdStr = isCustom ? modelName : String.valueOf(data.getIntExtra("model_id", -1));
                mPostForRelease.baseCarIdStr = isCustom ? style : String.valueOf(data.getIntExtra("basecar_id", -1));
                discountWayTemp = QuoteDialog.MOBILE_CONFER;
                discountConTemp = "";
                mInners = data.getStringArrayListExtra("inner_list");
                mOuters = data.getStringArrayListExtra("outer_list");
                base_price = data.getFloatExtra("basecar_price", 0);
                history_base_price = data.getFloatExtra("history_base_price", 0);
                history_base_price_display = data.getStringExtra("history_base_price_display");
                use_history_base_price = data.getBooleanExtra("use_history_base_price", false);
                // setViewIsShowByStatus relies on is_chinese_standard and has_configuration just
                // set from the extras.
                setViewIsShowByStatus();
                isHaveBasePrice = base_price > 0;
                // Clears the shown price and the dialog's memory, then seeds it with the new guide
                // prices.
                if (quoteDialog != null) {
                    result_price.setText("");
                    quoteDialog.clearMemory();
                    quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
                    quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
                }
                insurance_tv.setText("");
                mPostForRelease.insurance = "";
                // 重置资源类型
                oriResourceType = "";
                resourceTypeOptions = null;
                res_type_layout.setVisibility(View.GONE);
                res_type_tv.setText("");
                mPostForRelease.resourceType = "";

                // 选车完成，修改界面
                StringBuilder sb = new StringBuilder();
                // Builds "standard brand model style", adding the base car number only when it is
                // non-empty and not "0"; for example number "3" appends " 3", while "0" appends
                // nothing.
                sb.append(standardName)
                        .append(" ")
                        .append(brandName)
                        .append(" ")
                        .append(modelName)
                        .append(" ")
                        .append(style)
                        .append(!TextUtils.isEmpty(basecar_number) && !"0".equals(basecar_number) ? " " + basecar_number : "");
                rr_choose_standard_brand_model_style.setText(sb.toString());
                rr_choose_standard_brand_model_style.setTextColor(getResources().getColor(R.color.colorGray1));
                rr_choose_outer_inner.setText("");
                showOrHideViewsByStandardAndResType();
                // 清空自动报价选项
                autoQuoteOptions = null;
                oriAutoQuoteOptions = null;
                changeAutoQuoteOptions = null;
                layout_auto_quote.setVisibility(View.GONE);
                // 这里需要重置保险、期限数据
                if (resSundries != null) {
                    DurationBean resDuration = resSundries.getDuration();
                    if (resDuration != null) {
                        resetExpiryDataText(resDuration, resDuration.getOptions());
                    }
                    resetInsuranceText(resSundries.insurance);
                }
                // Deselects every tag view before clearing, so the chips look unselected until
                // sundries rebuild them.
                tagsSelected.clear();
                for (TextView tv : tagsSelectedList) {
                    tv.setSelected(false);
                    tv.setTextColor(getResources().getColor(R.color.colorGray1));
                }
                tagsSelectedList.clear();
                // 重新请求资源杂项
                requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
                resPromotionSelected = null;
                renderResPromotion();
                break;
            case EXT_CHOOSE_INNER_OUTER_COMPLETE: // 外观内饰色
                // Colors come back as separate strings and are shown as outer/inner; the
                // auto-tender data is then refetched.
                mPostForRelease.innerColor = data.getStringExtra("inner_color");
                mPostForRelease.outerColor = data.getStringExtra("outer_color");
                // 显示在展示框
                rr_choose_outer_inner.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
                rr_choose_outer_inner.setTextColor(getResources().getColor(R.color.colorGray1));
                checkSubmitBtnStatus();
                // 同时发起请求新的自动报价选项数据
                requestAutoTenderData();
                break;
            case EXT_CHOOSE_SELL_AREA_COMPLETE: // 售卖地
                // The sell area may come back as an AutoQuoteChooseItem or as a plain name String;
                // a name becomes a new item with only its name set. A null result clears the
                // selection.
                outSerial = data.getSerializableExtra("BACK_AREA_DATA");
                if (outSerial != null) {
                    if (outSerial instanceof AutoQuoteChooseItem) {
                        currentSellArea = (AutoQuoteChooseItem) outSerial;
                    } else if (outSerial instanceof String) {
                        currentSellArea = new AutoQuoteChooseItem();
                        currentSellArea.setName((String) outSerial);
                    }
                    if (currentSellArea == null) {
                        currentSellArea = new AutoQuoteChooseItem();
                        String areaName = data.getStringExtra("BACK_AREA_DATA");
                        currentSellArea.setName(convertString(areaName));
                    }
                    text_sell_area.setText(convertString(currentSellArea.getName()));
                } else {
                    currentSellArea = null;
                    text_sell_area.setText("");
                }
                break;
            case EXT_CHOOSE_TAKE_CAR_AREA_COMPLETE: // 提车地
                // Only an AutoQuoteChooseItem is taken as is; otherwise a new item is built from
                // the extra read as a String. A null result clears the selection.
                outSerial = data.getSerializableExtra("BACK_AREA_DATA");
                if (outSerial != null) {
                    if (outSerial instanceof AutoQuoteChooseItem) {
                        currentTakeCarArea = (AutoQuoteChooseItem) outSerial;
                    }
                    if (currentTakeCarArea == null) {
                        currentTakeCarArea = new AutoQuoteChooseItem();
                        String areaName = data.getStringExtra("BACK_AREA_DATA");
                        currentTakeCarArea.setName(convertString(areaName));
                    }
                    text_car_in_area.setText(currentTakeCarArea.getName());
                } else {
                    currentTakeCarArea = null;
                    text_car_in_area.setText("");
                }
                break;
            case EXT_SEARCH_BY_PRICE_COMPLETE: // 搜索选择车型
                // A null search result leaves the form untouched.
                BaseCarResource baseCarResource = (BaseCarResource) data.getSerializableExtra("BACK_SEARCH_DATA");
                if (baseCarResource == null) {
                    break;
                }
                // clearSelectedData also resets the promotion and tags, unlike the variant used
                // for case 0.
                clearSelectedData();
                standardName = baseCarResource.getStandard_name();
                brandName = baseCarResource.getBrand_name();
                modelName = baseCarResource.getCar_model_name();
                style = baseCarResource.getStyle();
                mPostForRelease.standardId = (baseCarResource.getStandard_id());
                mPostForRelease.brandId = (baseCarResource.getBrand_id());
                mPostForRelease.modelId = (baseCarResource.getCar_model_id());
                mPostForRelease.baseCarId = (baseCarResource.getId());
                mPostForRelease.modelIdStr = String.valueOf(baseCarResource.getCar_model_id());
                mPostForRelease.baseCarIdStr = String.valueOf(baseCarResource.getId());
                // Search results always come from the catalogue, so the id strings are the numeric
                // ids.
                isCustom = false;
                mInners = baseCarResource.getInner_color();
                mOuters = baseCarResource.getOuter_color();

                String number = baseCarResource.getNumber();
                // 在显示区域显示车品牌车系车型
                rr_choose_standard_brand_model_style.setText(
                        String.format("%s %s %s %s%s",
                                standardName,
                                brandName,
                                modelName,
                                style,
                                !TextUtils.isEmpty(number) && !"0".equals(number) ? " " + number : ""));
                rr_choose_standard_brand_model_style.setTextColor(getResources().getColor(R.color.colorGray1));
                // The guide prices come straight from the search result, and isHaveBasePrice is
                // recomputed from them.
                base_price = baseCarResource.base_price; // 获取基础指导价
                history_base_price = baseCarResource.history_base_price;
                history_base_price_display = baseCarResource.history_base_price_display;
                use_history_base_price = baseCarResource.use_history_base_price;
                isHaveBasePrice = base_price > 0;
                if (quoteDialog != null) {
                    result_price.setText("");
                    quoteDialog.clearMemory();
                    quoteDialog.setBase_price(String.valueOf(base_price), "指导价");
                    quoteDialog.setHistory_base_price(base_price, history_base_price, use_history_base_price, history_base_price_display);
                }
                // 重置资源类型
                oriResourceType = "";
                resourceTypeOptions = null;
                res_type_layout.setVisibility(View.GONE);
                res_type_tv.setText("");
                mPostForRelease.resourceType = "";
                insurance_tv.setText("");
                mPostForRelease.insurance = "";
                is_chinese_standard = baseCarResource.is_chinese_standard();
                has_configuration = baseCarResource.isHas_configuration();

                // 重新请求资源杂项
                requestResSundries(mPostForRelease != null ? mPostForRelease.brandId : -1, mPostForRelease.baseCarIdStr, getResId());
                // Sundries are requested before the view flags are applied; the response handler
                // runs later and fills the options.
                setViewIsShowByStatus();
                showOrHideViewsByStandardAndResType();
                break;
        }
    }


    protected void initView() {
        mBackBtn = findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not leave directly; it asks for confirmation first.
                closeCurActivity();
            }
        });


        // Replaces the back icon with a text title.
        setBackLayout();

        TextView titleView = (TextView) findViewById(R.id.pub_title_text);
        titleView.setText(mPageTitle);

        layout_loading = ((NNLoading) findViewById(R.id.layout_loading));

        health_sorting_rules_layout = findViewById(R.id.health_sorting_rules_layout);
        health_sorting_rules_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object bean = v.getTag();
                if (null != bean && bean instanceof String) {
                    String scheme_url = (String) v.getTag();

                    String appen = "&";
                    if (!scheme_url.contains("?")) {
                        appen = "?";
                    }

                    String url;
                    if (isResEditActivity()) {
                        url = scheme_url + appen + "from=edit_res" + "&post_id=" + mResId;
                    } else {
                        url = scheme_url + appen + "from=pub_res&base_car_id=" + (null != mPostForRelease ? mPostForRelease.baseCarId : "");
                    }

                    SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, url).schemeProcessing();
                }
            }
        });
        health_sorting_score = findViewById(R.id.health_sorting_score);
        health_sorting_progress = findViewById(R.id.health_sorting_progress);
        // Sizes the progress bar to the screen width minus 20dp, and 16dp high.
        health_sorting_progress.setViewWH(ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20), ViewUtils.dip2px(this, 16));

        LinearLayout result_price_layout = (LinearLayout) findViewById(R.id.result_price_layout);
        result_price_layout.setOnClickListener(this);
        result_price = (TextView) findViewById(R.id.result_price);


        // Configured once: the dialog cannot be cancelled with back but closes on an outside
        // touch, opens the keyboard, and remembers previous input.
        quoteDialog = new QuoteDialog(this);
        quoteDialog.builder()
                .setCancelable(false).setResultTip("期望价")
                .setIsShowRemark(false).setCanceledOnTouchOutside(true).setInComingShowKeyboard(true)
                .setIsReadMemory(true);
        quoteDialog.setListener(new QuoteDialog.IListener() {
            @Override
            public void okListener(boolean isVaild, int discountWayTemp, String discountConTemp, String disResult, final String resultPrice, boolean use_history_base_price) {
                NNCommonResEditActivity.this.use_history_base_price = use_history_base_price;
                if (!isVaild) {
                    Toast.makeText(NNCommonResEditActivity.this, "请选择报价方式", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(discountConTemp)) {
                    try {
                        float discountValue = Float.parseFloat(discountConTemp);
                        if (discountValue <= 0) {
                            discountWayTemp = QuoteDialog.MOBILE_CONFER;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    discountWayTemp = QuoteDialog.MOBILE_CONFER;
                }


                if (!TextUtils.isEmpty(resultPrice)) {
                    result_price.setText(resultPrice);
                } else {
                    result_price.setText("");
                }

                // The pending values are stored before dismissing, and resource types are then
                // refetched because the available types depend on the quoted price.
                NNCommonResEditActivity.this.discountWayTemp = discountWayTemp;
                NNCommonResEditActivity.this.discountConTemp = discountConTemp;
                checkSubmitBtnStatus();
                quoteDialog.dismiss();

                requestResTypeOptions(NNCommonResEditActivity.this.discountWayTemp, Float.valueOf(convertString(NNCommonResEditActivity.this.discountConTemp, "0")), use_history_base_price, false);
            }
        });

        pics_draggable_grid_view = (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // Adds the plus cell at the end; the adapter shares picsList and picsSrcList, so later
        // edits to these lists appear after notifyDataSetChanged.
        picsList.add("plus");
        pics_adapter = new NNDraggableGridView.GridViewAdapter(this, picsList, picsSrcList);
        pics_adapter.setCallback(new NNDraggableGridView.SwapCallback() {
            @Override
            public void onSwaped() {
                // Reordering photos changes the submission order, so the button state is
                // rechecked.
                checkSubmitBtnStatus();
            }
        });
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plus cell opens the multi-picker for the remaining slots; any other cell
                // records its position in selected_index before selectImg handles it.
                if ("plus".equals(picsList.get(position))) {
                    Intent intent = new Intent(NNCommonResEditActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("image_index", image_max_index);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_IMAGE_COUNT - image_count);
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGES);
                } else {
                    selected_index = position;
                    selectImg(position);
                }
            }
        });

        rr_note = (EditText) findViewById(R.id.rr_note);
        rr_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The note feeds the submit button state on every keystroke.
                checkSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rr_choose_standard_brand_model_style_layout = (LinearLayout) findViewById(R.id.rr_choose_standard_brand_model_style_layout);
        rr_choose_outer_inner_layout = (LinearLayout) findViewById(R.id.rr_choose_outer_inner_layout);

        rr_choose_standard_brand_model_style = (TextView) findViewById(R.id.rr_choose_standard_brand_model_style);
        rr_choose_outer_inner = (TextView) findViewById(R.id.rr_hoose_outer_inner);

        rr_choose_standard_brand_model_style_layout.setOnClickListener(this);
        rr_choose_outer_inner_layout.setOnClickListener(this);

        img_car_info_arrow = (ImageView) findViewById(R.id.img_car_info_arrow);

        expiry_date_layout = (LinearLayout) findViewById(R.id.expiry_date_layout);
        expiry_date_layout.setOnClickListener(this);
        expiry_date_tv = (TextView) findViewById(R.id.expiry_date_tv);

        carframe_num_layout = (LinearLayout) findViewById(R.id.carframe_num_layout);
        carframe_num_edit = (EditText) findViewById(R.id.carframe_num_edit);
        carframe_num_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Enforces at most 6 characters: "1234567" is cut to "123456". setText re-enters
                // this watcher, which then finds 6 characters and only moves the cursor to the
                // end.
                checkSubmitBtnStatus();

                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 6) {
                        carframe_num_edit.setText(s.subSequence(0, 6));
                    }

                    Editable ea = carframe_num_edit.getText();
                    Selection.setSelection(ea, ea.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmitBtnStatus();
            }
        });

        configuration_layout = (LinearLayout) findViewById(R.id.configuration_layout);
        // Configuration rows start hidden; setViewIsShowByStatus reveals them once a car is
        // chosen.
        configuration_layout.setVisibility(View.GONE);
        configuration_layout.setOnClickListener(this);
        configuration_hint = (TextView) findViewById(R.id.configuration_hint);
        con_remark = (TextView) findViewById(R.id.con_remark);
        con_price = (TextView) findViewById(R.id.con_price);
        con_price_layout = (LinearLayout) findViewById(R.id.con_price_layout);
        con_price_layout.setVisibility(View.GONE);

        res_promotion_root_layout = (LinearLayout) findViewById(R.id.res_promotion_root_layout);
        res_promotion_layout = (LinearLayout) findViewById(R.id.res_promotion_layout);
        res_promotion_title = (TextView) findViewById(R.id.res_promotion_title);
        res_promotion_tip = (TextView) findViewById(R.id.res_promotion_tip);
        res_promotion_sub_title = (TextView) findViewById(R.id.res_promotion_sub_title);
        res_promotion_right_title = (TextView) findViewById(R.id.res_promotion_right_title);
        res_promotion_right_arr = (ImageView) findViewById(R.id.res_promotion_right_arr);
        res_promotion_display_layout = (LinearLayout) findViewById(R.id.res_promotion_display_layout);
        res_promotion_display = (TextView) findViewById(R.id.res_promotion_display);
        res_promotion_banner = (ImageView) findViewById(R.id.res_promotion_banner);
        res_promotion_layout.setOnClickListener(this);
        res_promotion_banner.setOnClickListener(this);

        layout_car_in_area = (LinearLayout) findViewById(R.id.layout_car_in_area);
        layout_car_in_area.setOnClickListener(this);
        text_car_in_area = (TextView) findViewById(R.id.text_car_in_area);

        layout_sell_area = (LinearLayout) findViewById(R.id.layout_sell_area);
        layout_sell_area.setOnClickListener(this);
        text_sell_area = (TextView) findViewById(R.id.text_sell_area);

        layout_procedure = (LinearLayout) findViewById(R.id.layout_procedure);
        layout_procedure.setOnClickListener(this);
        text_procedure = (TextView) findViewById(R.id.text_procedure);

        layout_arrival_time_store = (LinearLayout) findViewById(R.id.layout_arrival_time_store);
        layout_arrival_time_store.setOnClickListener(this);
        text_arrival_time_store = (TextView) findViewById(R.id.text_arrival_time_store);

        layout_arrival_time_port = (LinearLayout) findViewById(R.id.layout_arrival_time_port);
        layout_arrival_time_port.setOnClickListener(this);
        text_arrival_time_port = (TextView) findViewById(R.id.text_arrival_time_port);

        rr_action_sure_button = (TextView) findViewById(R.id.rr_action_sure_button);
        rr_action_sure_button.setOnClickListener(this);

        pub_title_release_text = (TextView) findViewById(R.id.pub_title_release_text);
        pub_title_release_text.setOnClickListener(this);

        res_type_layout = (LinearLayout) findViewById(R.id.res_type_layout);
        res_type_layout.setOnClickListener(this);
        res_type_tv = (TextView) findViewById(R.id.res_type_tv);

        insurance_layout = (LinearLayout) findViewById(R.id.insurance_layout);
        insurance_layout.setOnClickListener(this);
        insurance_tv = (TextView) findViewById(R.id.insurance_tv);

        layout_auto_quote = (LinearLayout) findViewById(R.id.layout_auto_quote);
        // "1" highlights the row as a pointer for the user.
        if ("1".equals(highlight_auto_tender)) {
            layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.nnc_FFEBD8));
        } else {
            layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        text_auto_quote_config = (TextView) findViewById(R.id.text_auto_quote_config);
        text_auto_quote_config_title = (TextView) findViewById(R.id.text_auto_quote_config_title);

        final ObservableScrollView scrollView = findViewById(R.id.res_scrollview);
        // Keeps the note field in view when the keyboard opens.
        controlKeyboardLayout(scrollView, this);

        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        tip_text = (TextView) findViewById(R.id.tip_text);
        tip_close = (TextView) findViewById(R.id.tip_close);
        // The tag holds the tip type set by renderTopTip; the dismissal is stored per user and
        // type under the same key renderTopTip reads, so a closed tip stays hidden.
        tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = "";
                Object obj = v.getTag();
                if (null != obj && obj instanceof String) {
                    key = (String) obj;
                }

                NNApplication.asp.write(AccountUtil.getUserId() + "NNCommonResEditActivity" + key, true);
                if (null != tip_layout) {
                    tip_layout.setVisibility(View.GONE);
                }
            }
        });

        // Filled by fillTags when sundries provide tags.
        tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
    }

    /**
     * 根据是否是国产车源、资源类型，显隐相关按钮
     */
    protected void showOrHideViewsByStandardAndResType() {
        // 区分是否是期货车源、隐藏“在库区域”、“手续”按钮
        if ("futures".equals(mPostForRelease.resourceType)) {
            // "futures" resources hide car-in-area and procedure. Store arrival then shows only
            // for domestic standard, and port arrival only for imported cars; non-futures show
            // car-in-area and procedure and hide store arrival.
            layout_car_in_area.setVisibility(View.GONE);
            layout_procedure.setVisibility(View.GONE);
            if (is_chinese_standard) {
                layout_arrival_time_store.setVisibility(View.VISIBLE);
            } else {
                layout_arrival_time_store.setVisibility(View.GONE);
            }
        } else {
            layout_car_in_area.setVisibility(View.VISIBLE);
            layout_procedure.setVisibility(View.VISIBLE);
            layout_arrival_time_store.setVisibility(View.GONE);
        }

        // 区分是否是国产车源，隐藏“销售区域”按钮
        if (is_chinese_standard) {
            // Sell area applies only to domestic-standard cars.
            layout_sell_area.setVisibility(View.VISIBLE);
        } else {
            layout_sell_area.setVisibility(View.GONE);
        }

        // “到港时间”仅进口车期货资源显示
        if (!is_chinese_standard && "futures".equals(mPostForRelease.resourceType)) {
            layout_arrival_time_port.setVisibility(View.VISIBLE);
        } else {
            layout_arrival_time_port.setVisibility(View.GONE);
        }
    }

    /**
     * 根据是否是国产车源，有无车型配置，显隐相关按钮
     */
    protected void setViewIsShowByStatus() {
        // Domestic cars with a configuration show either the hint (nothing entered) or the price
        // row; domestic cars without one hide the row. Imported cars always show configuration and
        // frame number but never a configuration price.
        if (is_chinese_standard) {
            // 国产车源
            if (has_configuration) {
                configuration_layout.setVisibility(View.VISIBLE);
                String price = con_price.getText().toString();
                if (TextUtils.isEmpty(con_remark.getText().toString()) && TextUtils.isEmpty(price)) {
                    configuration_hint.setVisibility(View.VISIBLE);
                    con_price_layout.setVisibility(View.GONE);
                } else {
                    configuration_hint.setVisibility(View.GONE);
                    if (is_chinese_standard) {
                        con_price.setVisibility(View.VISIBLE);
                        con_price_layout.setVisibility(View.VISIBLE);
                    } else {
                        con_price.setVisibility(View.GONE);
                        con_price_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                configuration_layout.setVisibility(View.GONE);
            }
        } else {
            configuration_layout.setVisibility(View.VISIBLE);
            carframe_num_layout.setVisibility(View.VISIBLE);
            con_price.setVisibility(View.GONE);
            con_price_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭当前页面
     */
    protected void closeCurActivity() {

        // Confirmation is required before leaving; the message is used only when the dialog info
        // is first built.
        showDeviatePriceDialog("填写的信息尚未保存，确定取消吗？");
    }

    /**
     * set pub_title_back
     */
    protected void setBackLayout() {
        // 隐藏返回图标，标题改为“取消”
        if (mBackBtn != null) {
            // Assumes the back button layout contains back_icon and back_title.
            View backIcon = mBackBtn.findViewById(R.id.back_icon);
            backIcon.setVisibility(View.GONE);

            TextView uploadTitle = (TextView) mBackBtn.findViewById(R.id.back_title);
            uploadTitle.setText("取消");
        }
    }

    private void showDeviatePriceDialog(String msg) {
        // Builds the info and dialog lazily and nulls both on dismiss, so a second call while one
        // is open does nothing and the next call after dismissal rebuilds them.
        if (isFinishing()) {
            return;
        }

        if (deviatePriceDialogInfo == null) {
            deviatePriceDialogInfo = new CommonDialogInfo();

            deviatePriceDialogInfo.content = msg;
            deviatePriceDialogInfo.title = "提示";

            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton button1 = new CommonDialogButton();
            button1.name = "确定取消";
            // The first button carries a scheme URL for CommonDialog to act on; the second has
            // none and only closes the dialog.
            button1.scheme_url = "niuniu://1001";
            buttons.add(button1);

            CommonDialogButton button2 = new CommonDialogButton();
            button2.name = "继续填写";
            buttons.add(button2);

            deviatePriceDialogInfo.buttons = buttons;
        }

        if (deviatePriceDialog == null && null != deviatePriceDialogInfo) {
            deviatePriceDialog = new CommonDialog(this);

            deviatePriceDialog.setDialogContent(deviatePriceDialogInfo);

            deviatePriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deviatePriceDialogInfo = null;
                    deviatePriceDialog = null;

                }
            });

            deviatePriceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back press so the dialog stays open until a button is
                    // chosen.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            deviatePriceDialog.show();
        }
    }


    // 备注输入框获得焦点且软键盘弹出时，滚动到底部
    private void controlKeyboardLayout(ScrollView root, Activity activity) {
        // Treats a gap of over 100px between the root height and the visible frame bottom as an
        // open keyboard: a 2000px root with bottom at 1200 leaves 800, so the view scrolls to the
        // end while the note has focus.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (NNCommonResEditActivity.this.rr_note != null && NNCommonResEditActivity.this.rr_note.isFocused()) {
                    Rect rect = new Rect();
                    root.getWindowVisibleDisplayFrame(rect);
                    if (root.getRootView().getHeight() - rect.bottom > 100) {
                        root.fullScroll(View.FOCUS_DOWN);
                    }
                }
            }
        });
    }

    private float getBasePrice() {
        String priceText = this.con_price.getText().toString();
        if (!TextUtils.isEmpty(priceText)) {
            return Float.valueOf(convertString(priceText, "0"));
        }
        return base_price;
    }

    protected boolean showSelectTip() {
        // A standardId of 0 means no car is chosen yet; the dialog offers to open the car picker.
        if (mPostForRelease.standardId == 0) {
            showErrDialog(getString(R.string.prompt_choose_standard_basecar_model_style));
            return true;
        }
        return false;
    }

    protected boolean checkRequestPostData(boolean showTip) {
        // Returns false at the first unmet requirement, in this order: car, outer color,
        // insurance, expiry. Expiry is not required on the edit screen, and a toast appears only
        // when showTip is true.
        if (mPostForRelease == null) {
            mPostForRelease = new PostForRelease();
        }
        String tip = null;
        if (mPostForRelease.standardId == 0) {
            tip = getString(R.string.prompt_choose_standard_basecar_model_style);
        } else if (TextUtils.isEmpty(mPostForRelease.outerColor)) {
            tip = getString(R.string.prompt_choose_outer_inner);
        } else if (TextUtils.isEmpty(mPostForRelease.insurance)) {
            tip = "请选择保险要求";
        } else if (TextUtils.isEmpty(mPostForRelease.expiry_date) && !(this instanceof NNEditMyResActivity)) {
            tip = "请选择车源有效期";
        }
        if (!TextUtils.isEmpty(tip)) {
            if (showTip) {
                toast(tip);
            }
            return false;
        }
        // The pending resource type is always copied, even when empty; when options exist but none
        // is selected, submission stops.
        mPostForRelease.resourceType = resourceTypeTemp;
        mPostForRelease.resourceTypeName = resourceTypeNameTemp;
        mPostForRelease.resourceTypeDesc = resourceTypeDescTemp;
        if (this.resourceTypeOptions != null && this.resourceTypeOptions.selected_option_position == null) {
            if (showTip) {
                toast("请选择车源状态");
            }
            return false;
        }
        String frameNumber = carframe_num_edit.getText().toString();
        String configPrice = con_price.getText().toString();
        String configRemark = con_remark.getText().toString();
        // Also refreshes the configuration hint: the hint shows when both remark and price are
        // empty, and the price row otherwise appears only for domestic cars.
        if (TextUtils.isEmpty(configRemark) && TextUtils.isEmpty(configPrice)) {
            configuration_hint.setVisibility(View.VISIBLE);
            con_price_layout.setVisibility(View.GONE);
        } else {
            configuration_hint.setVisibility(View.GONE);
            if (is_chinese_standard) {
                con_price_layout.setVisibility(View.VISIBLE);
            } else {
                con_price_layout.setVisibility(View.GONE);
            }
        }
        mPostForRelease.frame_number = frameNumber;
        mPostForRelease.configuration_remark = configRemark;
        try {
            mPostForRelease.configuration_price = Float.valueOf(convertString(configPrice, "0"));
            // Domestic cars keep the chosen way. Imported cars with a price are sent as DIRECT,
            // and without one as MOBILE_CONFER with 0.
            if (is_chinese_standard) {
                mPostForRelease.discountWay = discountWayTemp;
                mPostForRelease.discountContent = Float.valueOf(convertString(discountConTemp, "0"));
            } else if (!TextUtils.isEmpty(discountConTemp)) {
                mPostForRelease.discountWay = QuoteDialog.DIRECT;
                mPostForRelease.discountContent = Float.valueOf(convertString(discountConTemp, "0"));
            } else {
                mPostForRelease.discountWay = QuoteDialog.MOBILE_CONFER;
                mPostForRelease.discountContent = 0.0F;
            }
        } catch (NumberFormatException e) {
            // A number format failure leaves the values assigned before it in place and continues.
            e.printStackTrace();
        }
        mPostForRelease.remark = rr_note.getText().toString();
        // The check fails when TextChanged.textLengthListener flags the note against the 1000
        // limit.
        return !TextChanged.textLengthListener(this, rr_note, 1000, getString(R.string.remark_tip));
    }

    private void showErrDialog(String message) {
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(message)
                .setConfirmText("知道了")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                // Confirming opens the car picker with the same extras as the car selection row.
                Intent intent = new Intent(NNCommonResEditActivity.this, NNChooseStandardWithSearchAty.class);
                intent.putExtra("by_tag", NNCommonResEditActivity.this.getBY_TAG());
                intent.putExtra("choose_type", NNChooseCarActivity.RELEASE_STANDARDS);
                intent.putExtra("standard_type", NNCommonResEditActivity.this.standardType);
                intent.putExtra("type", "publish_resource");
                NNCommonResEditActivity.this.startActivity(intent);
            }
        }).show();
    }

    private void showConfigPriceDialog(String message) {
        if (isFinishing()) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(message).setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                // Opens the configuration screen for a result, prefilled with the current remark
                // and price; returning goes through REQUEST_CODE_CONFIG.
                Intent intent = new Intent(NNCommonResEditActivity.this, NNConfigurationActivity.class);
                intent.putExtra("IS_CHINESE_STANDARD", NNCommonResEditActivity.this.is_chinese_standard);
                intent.putExtra("REMARK", NNCommonResEditActivity.this.con_remark.getText().toString());
                intent.putExtra("PRICE", Float.parseFloat(NNCommonResEditActivity.this.convertString(
                        NNCommonResEditActivity.this.con_price.getText().toString(), "0")));
                intent.putExtra("BY_TAG", NNCommonResEditActivity.this.getBY_TAG());
                NNCommonResEditActivity.this.startActivityForResult(intent, REQUEST_CODE_CONFIG);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.res_type_layout:
                // Ignores a second tap in quick succession.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                Intent intent_res_type = new Intent(this, NNResTypeOptionsAty.class);
                // Passes the last options so the type screen can show the current choice.
                if (this.resourceTypeOptions != null)
                    intent_res_type.putExtra("LAST_OPTIONS", this.resourceTypeOptions);
                this.startActivityForResult(intent_res_type, REQUEST_CODE_RES_TYPE);
                break;
            case R.id.rr_choose_standard_brand_model_style_layout: //选择标准车型
                //选择品、牌、车型、款（标准车型）
                Intent intent_choose_standard = new Intent(this, NNChooseStandardWithSearchAty.class);
                intent_choose_standard.putExtra("by_tag", this.getBY_TAG());
                intent_choose_standard.putExtra("choose_type", NNChooseCarActivity.RELEASE_STANDARDS);
                intent_choose_standard.putExtra("standard_type", this.standardType);
                intent_choose_standard.putExtra("type", "publish_resource"); //标记来源发布资源
                // Started without a request code; the chosen car comes back through onNewIntent
                // and processIntent.
                this.startActivity(intent_choose_standard);
                break;
            case R.id.rr_choose_outer_inner_layout:
                // Colors depend on the car, so a car must be chosen first.
                if (this.mPostForRelease.standardId == 0) {
                    showErrDialog("请先选择车辆信息");
                    return;
                }
                // Catalogue cars need the color lists from the picker, while custom cars need a
                // model name and open free color entry.
                if (!isCustom) {
                    if (this.mInners == null) {
                        ToastUtil.show(this, getString(R.string.please_choose_basecar_first), Toast.LENGTH_SHORT);
                    } else {
                        Intent intent_color = new Intent(NNCommonResEditActivity.this, NNChooseCarActivity.class);
                        intent_color.putExtra("by_tag", this.getBY_TAG());
                        intent_color.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                        intent_color.putStringArrayListExtra("inner_list", this.mInners);
                        intent_color.putStringArrayListExtra("outer_list", this.mOuters);
                        this.startActivity(intent_color);
                    }
                } else {
                    if (TextUtils.isEmpty(modelName)) {
                        ToastUtil.show(this, getString(R.string.please_choose_basecar_first), Toast.LENGTH_SHORT);
                    } else {
                        Intent intent_color = new Intent(NNCommonResEditActivity.this, NNChooseCarActivity.class);
                        intent_color.putExtra("by_tag", this.getBY_TAG());
                        intent_color.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                        intent_color.putExtra("EXT_IS_COLOR_CUSTOM", true);
                        this.startActivity(intent_color);
                    }
                }
                break;
            case R.id.insurance_layout:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                showInsuranceDialog();
            case R.id.res_promotion_layout:
            case R.id.res_promotion_banner:
                // The tag holds the promotion scheme URL set in renderResPromotion; brand id and
                // source screen are added as launch parameters, and the chosen promotion returns
                // through REQUEST_CODE_RES_PROMOTION.
                Object tagObj = v.getTag();
                if (tagObj != null && tagObj instanceof String && !TextUtils.isEmpty(String.valueOf(tagObj))) {
                    String deepLink = (String) tagObj;
                    Map<String, Object> launchParams = new HashMap<>();
                    String brandId = mPostForRelease != null ? String.valueOf(mPostForRelease.brandId) : "";
                    launchParams.put("brand_id", brandId);
                    if (isResEditActivity()) launchParams.put("from", "edit_res");
                    else launchParams.put("from", "pub_res");
                    SchemeUtil.getInstance().initData(this, deepLink, launchParams).schemeProcessing(true, REQUEST_CODE_RES_PROMOTION);
                }
                break;
            case R.id.rr_action_sure_button:          // 提交
            case R.id.pub_title_release_text:          // 提交
                // Submits only when the fields pass validation (with tips), the account status
                // check passes and the frame number length is acceptable; the first attempt asks
                // the server to check similarity without replacing an old resource.
                ZhugeIOHelper.track("发布资源Click", "点击", "发布提交");
                boolean checkRes = checkRequestPostData(true);
                if (checkRes && AccountUtil.checkUserStatus(NNCommonResEditActivity.this, null)) {
                    if (checkAndTip()) {
                        return;
                    }
                    requestReleaseRes(mPostForRelease, true, false);
                }
                break;
            case R.id.configuration_layout:
                Intent intent_config = new Intent(this, NNConfigurationActivity.class);
                intent_config.putExtra("IS_CHINESE_STANDARD", this.is_chinese_standard);
                intent_config.putExtra("REMARK", this.con_remark.getText().toString());
                intent_config.putExtra("PRICE", Float.parseFloat(this.convertString(this.con_price.getText().toString(), "0")));
                intent_config.putExtra("BY_TAG", this.getBY_TAG());
                // Returns remark and price through REQUEST_CODE_CONFIG, handled by
                // renderConfigPrice.
                this.startActivityForResult(intent_config, REQUEST_CODE_CONFIG);
                break;
            case R.id.expiry_date_layout:
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                showExpiryDialog();
                break;
            case R.id.layout_auto_quote:
                // When the config offers a description URL, the row opens it instead of the
                // configuration screen.
                if (!TextUtils.isEmpty(autoTenderConfig.getDesc_url())) {
                    SchemeUtil.getInstance().initData(this, autoTenderConfig.getDesc_url()).schemeProcessing();
                    ZhugeIOHelper.track("发布资源Click", "点击", "自动报价说明");
                } else {
                    Intent intent = new Intent(this, NNAutoQuoteConfigAty.class);
                    intent.putExtra("FROM", "resEdit");
                    // The config screen is keyed by base car once auto-quote was switched off,
                    // otherwise by post id when editing, else by base car; with no usable id the
                    // click does nothing.
                    if (changeAutoQuoteOptions != null && "close".equals(changeAutoQuoteOptions.get("auto_tender_config[status]"))) {
                        if (mPostForRelease.baseCarId <= 0) {
                            return;
                        }
                        intent.putExtra("base_car_id", mPostForRelease.baseCarId);
                    } else if (mResId > 0) {
                        intent.putExtra("post_id", mResId);
                    } else if (mPostForRelease.baseCarId > 0) {
                        intent.putExtra("base_car_id", mPostForRelease.baseCarId);
                    } else return;
                    // Passes the current, original, quote and color values so the config screen
                    // can prefill and compute prices.
                    if (autoQuoteOptions != null) intent.putExtra("LAST_CONFIG", autoQuoteOptions);
                    if (oriAutoQuoteOptions != null)
                        intent.putExtra("ORI_CONFIG", oriAutoQuoteOptions);
                    if (!TextUtils.isEmpty(discountConTemp)) {
                        intent.putExtra("DISCOUNT_CONTENT_FROM_RES", discountConTemp);
                        intent.putExtra("DISCOUNT_WAY_FROM_RES", discountWayTemp);
                    }
                    if (!TextUtils.isEmpty(mPostForRelease.outerColor))
                        intent.putExtra("OUTER_COLOR", mPostForRelease.outerColor);
                    startActivityForResult(intent, REQUEST_CODE_AUTO_TENDER_CONFIG);
                    ZhugeIOHelper.track("发布资源Click", "点击", "自动报价配置");
                }
                // Clicking removes the highlight from the row.
                layout_auto_quote.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                break;
            case R.id.result_price_layout:
                // A car is required; domestic cars with a configuration also need a configuration
                // price, because the quote is based on it.
                if (this.mPostForRelease.standardId == 0) {
                    showErrDialog("请先选择车辆信息");
                    return;
                }
                if (is_chinese_standard && has_configuration && (this.con_price != null && TextUtils.isEmpty(this.con_price.getText().toString()))) {
                    showConfigPriceDialog("请先输入配置价");
                    return;
                }
                this.quoteDialog.show();
                break;
            case R.id.layout_sell_area:
                // Does nothing until sundries supplied sell area options.
                if (sellAreaList.size() > 0) {
                    Intent intent_sell = new Intent(this, NNCommonAreaAty.class);
                    intent_sell.putExtra("TITLE", "销售区域");
                    intent_sell.putExtra("BY_TAG", this.getBY_TAG());
                    intent_sell.putExtra("FROM_PAGE_NUMBER", EXT_CHOOSE_SELL_AREA_COMPLETE);
                    intent_sell.putExtra("AREAS", (Serializable) this.sellAreaList);
                    this.startActivity(intent_sell);
                }
                break;
            case R.id.layout_car_in_area:
                // Does nothing until sundries supplied the location options.
                if (car_in_area_options != null) {
                    Intent intent = new Intent(this, NNChooseAreaAty.class);
                    intent.putExtra("FROM_PAGE_NUMBER", EXT_CHOOSE_TAKE_CAR_AREA_COMPLETE);
                    intent.putExtra("BY_TAG", this.getBY_TAG());
                    intent.putExtra("AREAS", (Serializable) car_in_area_options.getRegions());
                    this.startActivity(intent);
                }
                break;
            case R.id.layout_arrival_time_port:
                String instance = "提示：\n未发货，可以填入“未发船”或“xx月xx日发船”；\n" +
                        "发货中，可以填入“xx月xx日到港”；\n已到港，可以填入“已到港”、“报关中”、“报税中”等内容。";
                // Port arrival text is limited to 15 characters, and the editor shows examples at
                // the bottom.
                goToEdit("到港时间", 15, REQUEST_CODE_APRIVAL_TIME_PORT, this.text_arrival_time_port, instance, "请输入到港时间");
                break;
            case R.id.layout_arrival_time_store:
                goToEdit("到店时间", 15, REQUEST_CODE_ARRIVAL_TIME_STORE, this.text_arrival_time_store, "", "请输入到店时间");
                break;
            case R.id.layout_procedure:
                // Removes the listener so the dialog cannot open twice; showTitleDialog restores
                // it on dismiss.
                layout_procedure.setOnClickListener(null);
                showTitleDialog(text_procedure, is_chinese_standard ? procedureArr1 : procedureArr2);
                break;
            default:
                break;
        }
    }

    private void showExpiryDialog() {
        // No options means nothing to pick; the list is filled by the sundries response.
        if (this.tenderExpiryDates.isEmpty()) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (DurationBean.OptionsBeanX datum : this.tenderExpiryDates) {
            dialog.addSheetItem(datum.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (NNCommonResEditActivity.this.expiry_date_tv != null) {
                        // 下标从1开始，取值时减1
                        DurationBean.OptionsBeanX beanX = tenderExpiryDates.get(which - 1);
                        NNCommonResEditActivity.this.expiry_date_tv.setTextColor(NNCommonResEditActivity.this.getResources().getColor(R.color.nnc_030303));
                        NNCommonResEditActivity.this.expiry_date_tv.setText(beanX.getName());
                        // The value is kept both in the view tag, later sent as post[duration],
                        // and in the model, which validation checks.
                        NNCommonResEditActivity.this.expiry_date_tv.setTag(beanX.getValue());
                        mPostForRelease.expiry_date = beanX.getValue();
                    }
                    checkSubmitBtnStatus();
                }
            });
        }
        dialog.show();
    }


    //选择保险期限的弹窗
    private void showInsuranceDialog() {
        // Empty until sundries arrive; the chosen value goes to the view tag, sent as
        // post[insurance], and to the model used by validation.
        if (insuranceDates.isEmpty())
            return;

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (AutoQuoteChooseItem item : insuranceDates) {
            dialog.addSheetItem(item.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (insurance_tv != null) {
                                // Action sheet positions start at 1, hence the minus one.
                                AutoQuoteChooseItem selectedItem = insuranceDates.get(position - 1);
                                insurance_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
                                insurance_tv.setText(selectedItem.getName());
                                insurance_tv.setTag(selectedItem.getValue());
                                mPostForRelease.insurance = selectedItem.getValue();
                            }
                            checkSubmitBtnStatus();
                        }
                    });
        }

        dialog.show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reopens the quote dialog when asked, rechecks the button, then handles flags set by
        // events received while the screen was not visible.
        if(isShowQuoteDialog){
            isShowQuoteDialog = false;
            quoteDialog.show();
        }
        checkSubmitBtnStatus();

        if(paySuccessNeedRefresh){
            paySuccessNeedRefresh = false;
            paySuccessRefresh();
        }
        if(needRefreshAutoTender){
            needRefreshAutoTender = false;
            requestAutoTenderData();
        }
    }

    protected void paySuccessRefresh(){
        // Drops the user's promotion so renderResPromotion falls back to the resource or sundries
        // promotion.
        resPromotionSelected = null;
        renderResPromotion();
    }

    //检查内容是否有变化
    protected boolean checkContentChange() {
        // Compares each form field with the loaded resource and combines the flags differently for
        // domestic cars (with or without configuration) and imported cars.
        if (myResource == null || mPostForRelease == null){
            return false;
        }

        boolean inner_color_changed = !myResource.inner_color.equals(mPostForRelease.innerColor);
        boolean out_color_changed = !myResource.outer_color.equals(mPostForRelease.outerColor);

        // The integer way is mapped to the label stored on the resource; an unknown way keeps the
        // stored label, and a missing stored label counts as the phone-negotiation label.
        String discount_way = convertString(myResource.discount_way);
        switch (discountWayTemp){
            case QuoteDialog.POINT:
                discount_way = "优惠点数";
                break;

            case QuoteDialog.AMOUNT:
                discount_way = "优惠金额";
                break;

            case QuoteDialog.ADD_AMOUNT:
                discount_way = "加价金额";
                break;

            case QuoteDialog.DIRECT:
                discount_way = "直接报价";
                break;

            case QuoteDialog.MOBILE_CONFER:
                discount_way = "电议";
                break;
        }
        boolean discount_way_changed = !discount_way.equals(convertString(myResource.discount_way, "电议"));

        boolean discount_content_changed = false;
        try {
            // Only a non-empty content that differs numerically counts; for example stored 2.0 and
            // typed "2" are equal.
            String temp = convertString(discountConTemp, "0");
            discount_content_changed = (temp.length() > 0 && myResource.discount_content != Float.parseFloat(temp.trim()));
        }catch (Exception e){
            e.printStackTrace();
        }
        String con_remark_s = convertString(con_remark.getText().toString(), "");
        String con_price_s = convertString(con_price.getText().toString(), "0");

        String currentRemark = "";
        float currentPrice = 0;
        if(myResource.configuration != null){
            if (!TextUtils.isEmpty(myResource.configuration.remark)) {
                currentRemark = myResource.configuration.remark;
            }
            currentPrice = myResource.configuration.price;
        }
        boolean remark_changed = !currentRemark.equals(con_remark_s);
        boolean price_changed = (currentPrice != Float.parseFloat(con_price_s));
        // Also shows the configuration hint when both remark and price are empty or zero.
        if(TextUtils.isEmpty(con_remark_s) && "0".equals(con_price_s)){
            configuration_hint.setVisibility(View.VISIBLE);
        }else {
            configuration_hint.setVisibility(View.GONE);
        }

        String temp = convertString(discountConTemp, "0");
        boolean discount_value_changed = (myResource.discount_content != Float.parseFloat(temp));
        //车架号是否有变化
        String car_framenum = carframe_num_edit.getText().toString();
        // Normalizes a null frame number to "" on the resource so the comparison works.
        if(myResource.frame_number == null)
            myResource.frame_number = "";
        boolean car_framenum_changed = !myResource.frame_number.equals(car_framenum);

        boolean pic_count_equal = false;//表示图片的个数一样，但是图片对应的位置不一样了
        // Walks the stored photo map in key order against the adapter items; the first missing or
        // differing URL marks a change. For example stored [a, b] against [b, a, plus] differs at
        // position 0.
        if (myResource.photos_new != null && myResource.photos_new.size() > 0) {
            int i = 0;
            for (String url : myResource.photos_new.keySet()) {
                String storage_url = myResource.photos_new.get(url);
                String local_url = pics_adapter.getItem(i++);
                if (TextUtils.isEmpty(storage_url) || TextUtils.isEmpty(local_url)
                        || !storage_url.equals(local_url)) {
                    pic_count_equal = true;
                    break;
                }
            }
        }
        boolean count_chaned = true;//表示图片个数有更改
        int count = pics_adapter.getCount();
        n:
        {
            // Removes the plus cell from the count: 3 photos plus the plus cell give 4, compared
            // as 3.
            if (count > 0) {//先判断是否存在添加图标，如果存在则去除掉多余的计数
                if (pics_adapter.getItem(count - 1).equals("plus"))
                    count--;
            }
            if (count == (myResource.photos_new == null ? 0 : myResource.photos_new.size())) {
                count_chaned = false;
            }
        }

        boolean photo_changed = false;
        if (pic_count_equal || count_chaned) {
            photo_changed = true;
        }

        String remark_new = rr_note.getText().toString().trim();
        boolean note_changed = !convertString(myResource.remark, "").trim().equals(remark_new);
        boolean car_in_area_change = false;
        // Area, procedure and arrival fields count only while their row is visible, since hidden
        // rows are not submitted.
        if(layout_car_in_area.getVisibility() == View.VISIBLE) {
            car_in_area_change = !text_car_in_area.getText().toString().equals(convertString(myResource.car_in_area));
        }

        boolean sell_area_changed = false;
        if(layout_sell_area.getVisibility() == View.VISIBLE) {
            sell_area_changed = !text_sell_area.getText().toString().equals(convertString(myResource.take_car_area));
        }

        boolean procedure_change = false;
        if(layout_procedure.getVisibility() == View.VISIBLE){
            procedure_change = !text_procedure.getText().toString().equals(convertString(myResource.ticket_pack_time));
        }

        boolean arrival_time_store_change = false;
        if(layout_arrival_time_store.getVisibility() == View.VISIBLE){
            arrival_time_store_change = !text_arrival_time_store.getText().toString().equals(convertString(myResource.arrival_time_store));
        }

        boolean arrival_time_port_change = false;
        if(layout_arrival_time_port.getVisibility() == View.VISIBLE){
            arrival_time_port_change = !text_arrival_time_port.getText().toString().equals(convertString(myResource.arrival_time_port));
        }

        boolean auto_quote_change = false;
        // Any entry from the auto-quote screen counts as a change.
        if(changeAutoQuoteOptions != null && changeAutoQuoteOptions.size() > 0){
            auto_quote_change = true;
        }

        boolean res_promotion_changed = false;
        // Compares promotion types only while the promotion area is shown, treating missing types
        // as "".
        if(res_promotion_root_layout != null && res_promotion_root_layout.getVisibility() == View.VISIBLE) {
            String promotion_origin = myResource.res_promotion != null && !TextUtils.isEmpty(myResource.res_promotion.res_promotion_type) ? myResource.res_promotion.res_promotion_type : "";
            String promotion_new = resPromotionParam != null && !TextUtils.isEmpty(resPromotionParam.res_promotion_type) ? resPromotionParam.res_promotion_type : "";
            res_promotion_changed = !promotion_origin.equals(promotion_new);
        }

        boolean expiry_change = false;
        // Expiry and insurance count only once set in the form.
        if (!TextUtils.isEmpty(mPostForRelease.expiry_date)){
            expiry_change = !mPostForRelease.expiry_date.equals(myResource.expiry_date);
        }

        boolean resourceTypeChanged = false;
        // Checks in both directions, so a type being set or cleared relative to the original both
        // count.
        if (!TextUtils.isEmpty(mPostForRelease.resourceType)){
            resourceTypeChanged = !mPostForRelease.resourceType.equals(oriResourceType);
        }else if (!TextUtils.isEmpty(oriResourceType)){
            resourceTypeChanged = !oriResourceType.equals(mPostForRelease.resourceType);
        }

        boolean insuranceChanged = false;
        if (!TextUtils.isEmpty(mPostForRelease.insurance)){
            insuranceChanged = !mPostForRelease.insurance.equals(myResource.insurance);
        }

        if (tagsSelected == null){
            tagsSelected = new ArrayList<>();
        }

        // Tags differ when the counts differ; with equal counts, every selected tag must be among
        // the stored ones. For example stored [a, b] and selected [b, a] are unchanged.
        boolean tagsChanged = true;
        if (myResource.remark_list == null){
            if (tagsSelected.isEmpty())
                tagsChanged = false;
        }else {
            if (myResource.remark_list.size() == tagsSelected.size()){
                Set<String> set = new HashSet<>(myResource.remark_list);
                tagsChanged = false;
                for (String str : tagsSelected){
                    if (!set.contains(str)){
                        tagsChanged = true;
                        break;
                    }
                }
            }
        }

        // Domestic cars compare the quote way and content; configuration remark and price count
        // only when the car has a configuration. Imported cars compare the frame number and the
        // quote value instead of the way.
        if (is_chinese_standard) {
            if(has_configuration) {
                return inner_color_changed || out_color_changed || discount_way_changed
                        || discount_content_changed || note_changed || photo_changed || remark_changed || price_changed
                        || car_in_area_change|| sell_area_changed|| procedure_change|| arrival_time_store_change
                        || arrival_time_port_change || res_promotion_changed || auto_quote_change
                        || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
            }
            else{
                return inner_color_changed || out_color_changed || discount_way_changed
                        || discount_content_changed || note_changed || photo_changed
                        || car_in_area_change|| sell_area_changed
                        || procedure_change|| arrival_time_store_change
                        || arrival_time_port_change || res_promotion_changed
                        || auto_quote_change || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
            }


        } else {

            return inner_color_changed || out_color_changed
                    || note_changed || photo_changed || remark_changed || discount_value_changed
                    || car_framenum_changed
                    || car_in_area_change|| sell_area_changed || procedure_change|| arrival_time_store_change
                    || arrival_time_port_change || res_promotion_changed || auto_quote_change
                    || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
        }
    }

    //检查输入的内容，并进行更改
    protected void checkContentAndSet(){
        // Writes form values back into the loaded resource for each field that differs, using the
        // same comparisons as checkContentChange.
        if (myResource == null)
            return;
        //内饰颜色
        if (!myResource.inner_color.equals(mPostForRelease.innerColor)) {
            myResource.inner_color = mPostForRelease.innerColor;
        }

        //外部颜色
        if (!myResource.outer_color.equals(mPostForRelease.outerColor)) {
            myResource.outer_color = mPostForRelease.outerColor;
        }

        //报价方式
        String discount_way = myResource.discount_way;
        // Same way-to-label mapping as checkContentChange; the label is written only when it
        // differs from the stored one.
        switch (discountWayTemp){
            case QuoteDialog.POINT:
                discount_way = "优惠点数";
                break;

            case QuoteDialog.AMOUNT:
                discount_way = "优惠金额";
                break;

            case QuoteDialog.ADD_AMOUNT:
                discount_way = "加价金额";
                break;

            case QuoteDialog.DIRECT:
                discount_way = "直接报价";
                break;

            case QuoteDialog.MOBILE_CONFER:
                discount_way = "电议";
                break;
        }
        if (!discount_way.equals(convertString(myResource.discount_way, "电议"))) {
            myResource.discount_way = discount_way;
        }

        //车辆配置说明
        if(myResource.configuration != null) {
            // The remark is updated only when the resource already has one; the price is updated
            // whenever it differs.
            if (myResource.configuration.remark != null) {
                String con_remark_s = convertString(con_remark.getText().toString(), "");
                if (!myResource.configuration.remark.equals(con_remark_s)) {
                    myResource.configuration.remark = con_remark_s;
                }
            }
            //配置价格
            String con_price_s = convertString(con_price.getText().toString(), "0");
            boolean price_changed = (myResource.configuration.price != Float.parseFloat(con_price_s));
            if (price_changed) {
                myResource.configuration.price = Float.parseFloat(con_price_s);
            }
        }

        // Content is written from the typed text with "0" for empty; domestic cars repeat the
        // comparison on the trimmed text, and imported cars update the frame number instead.
        String temp = convertString(discountConTemp, "0");
        boolean discount_content_changed = (myResource.discount_content != Float.parseFloat(temp));
        if(discount_content_changed)
            myResource.discount_content = Float.parseFloat(temp);
        if (is_chinese_standard) {
            String temp1 = convertString(discountConTemp.trim(), "0");
            boolean changed = (temp1.length() > 0 && myResource.discount_content != Float.parseFloat(temp1.trim()));
            if (changed)
                myResource.discount_content = Float.parseFloat(temp1.trim());
        }else{
            String car_framenum = carframe_num_edit.getText().toString();
            if(!convertString(myResource.frame_number).equals(car_framenum))
                myResource.frame_number = car_framenum;
        }
        boolean pic_count_equal = false;//表示图片的个数一样，但是图片对应的位置不一样了
        if (myResource.photos_new != null && myResource.photos_new.size() > 0) {
            int i = 0;
            for (String url : myResource.photos_new.keySet()) {
                String storage_url = myResource.photos_new.get(url);
                String local_url = pics_adapter.getItem(i++);
                if (TextUtils.isEmpty(storage_url) || TextUtils.isEmpty(local_url)
                        || !storage_url.equals(local_url)) {
                    pic_count_equal = true;
                    break;
                }
            }
        }

        boolean count_chaned = true;//表示图片个数有更改
        int count = pics_adapter.getCount();
        n: {
            if (count > 0) {//先判断是否存在添加图标，如果存在则去除掉多余的计数
                if (pics_adapter.getItem(count - 1).equals("plus"))
                    count--;
            }
            if (count == (myResource.photos_new == null ? 0 : myResource.photos_new.size())) {
                count_chaned = false;
            }
        }

        if (pic_count_equal || count_chaned) {
        }

        // Notes are compared trimmed and stored trimmed.
        String remark_new = rr_note.getText().toString().trim();
        if(!convertString(myResource.remark, "").trim().equals(remark_new))
            myResource.remark = remark_new;
    }

    //删除图片的回调
    @Override
    protected void onDelImg(int position) {
        // Removes the position from all three photo lists when it is in range, then resizes the
        // grid.
        if (position < picsSrcList.size())
            picsSrcList.remove(position);

        if (position < picsList.size())
            picsList.remove(position);

        if (position < picsList_medi.size())
            picsList_medi.remove(position);

        //更新GridView的尺寸
        pics_draggable_grid_view.measure(0, 0);
        // Height equals (row height + 10dp) times rows, minus 10dp, with two rows past 4 cells;
        // for example 100px rows, 10dp = 30px and 5 cells give 130 × 2 − 30 = 230px.
        pics_draggable_grid_view.getLayoutParams().height = (pics_draggable_grid_view.getMeasuredHeight() +
                ViewUtils.dip2px(this, 10)) * (picsList.size() > 4 ? 2 : 1) -
                ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();

        // One fewer real photo, which also moves the insertion point for the next batch.
        image_count--;
        checkSubmitBtnStatus();
    }

    //查看图片详情
    @Override
    protected void onCheckImg(int position) {
        super.onCheckImg(position);
        //长度判断
        if(picsSrcList.size() <= position)
            return;
        //开启新的Activity，对相应的图片进行裁剪
        final Intent intent = new Intent(this, NNCropPhotoActivity.class);
        // Names the crop output by the current time; onPhotoCropped rebuilds the same path from
        // this name.
        CropHelper.currentFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        Uri iconUri = null;
        Object obj = picsSrcList.get(position);
        // String sources are file paths turned into file Uris, and Uri sources are used as is.
        if(obj instanceof String)
            iconUri = Uri.fromFile(new File((String)obj));
        else if(obj instanceof Uri)
            iconUri = (Uri)obj;

        if(iconUri != null) {
            intent.putExtra("Uri", iconUri);
            intent.putExtra("isFullScreen", true);
            startActivityForResult(intent, CropHelper.REQUEST_CROP);
        }
    }

    //更改图片
    @Override
    public void changePic(int position) {
        // Clears the previous crop file, then opens the picker for one image; the result replaces
        // the entry at selected_index.
        CropHelper.clearCachedCropFile(mCropParams.uri);
        final Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("image_index", image_max_index);
        /**是否显示照相**/
        intent.putExtra("show_camera", true);
        /**最大可选择的图片张数,设置为1张**/
        intent.putExtra("max_select_count", 1);
        /**选择方式，显示单选还是多选**/
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGES);
    }

    public void showDeviateDialog(String content) {
        // Shows at most one deviation dialog and hides the quote dialog behind it. Cancel asks for
        // customer service, reusing and updating serviceUserInfo, and confirm reopens the quote
        // dialog for a correction.
        if (!isDialog){
            isDialog = true;
            if (quoteDialog != null)
                quoteDialog.dismiss();

            SweetAlertDialog deviateDialog = new SweetAlertDialog(NNCommonResEditActivity.this,
                    0).setTitleText("提示").setContentText(content);
            deviateDialog.setCancelText("联系客服").setConfirmText("立即修改").showCancelButton(true).setCancelClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isDialog = false;
                            sweetAlertDialog.dismiss();

                            //请求联系客服
                            AccountUtil.requestGetUserCustomerService(NNCommonResEditActivity.this, serviceUserInfo,
                                    new AccountUtil.GetUserCustomerServiceListener() {
                                        @Override
                                        public void onSuccess(CustomerService valueInfo) {
                                            serviceUserInfo = valueInfo;
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                            });
                        }
                    });
            deviateDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    quoteDialog.show();
                }
            });
            deviateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Releasing back clears the guard; returning false lets the dialog handle back
                    // normally.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            isDialog = false;
                        }
                    }
                    return false;
                }
            });
            deviateDialog.show();
        }

    }


    /**
     * 发布资源
     * @param postForRelease 发布的资源参数
     * @param check_similarity 相似参数
     * @param replace_old      更换参数
     */
    protected void requestReleaseRes(final PostForRelease postForRelease, boolean check_similarity, boolean replace_old) {

        // Checks the frame number again, because this method is also called directly from the
        // confirmation dialog. Both submit controls stay disabled and the loading view shown until
        // a callback re-enables them.
        if (checkAndTip()) {
            return;
        }
        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在上传请稍等");
        rr_action_sure_button.setEnabled(false);
        rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_bg));
        pub_title_release_text.setEnabled(false);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("check_similarity", check_similarity);
        requestParams.put("replace_old", replace_old);
        requestParams.put("post[_type]", 0);
        requestParams.put("post[standard_id]", postForRelease.standardId);
        requestParams.put("post[brand_id]", postForRelease.brandId);
        requestParams.put("post[outer_color]", postForRelease.outerColor);
        requestParams.put("post[inner_color]", postForRelease.innerColor);
        requestParams.put("post[car_model_id]", postForRelease.modelIdStr);
        requestParams.put("post[base_car_id]", postForRelease.baseCarIdStr);
        // The frame number is sent only when entered.
        if (!TextUtils.isEmpty(postForRelease.frame_number))
            requestParams.put("post[frame_number]", postForRelease.frame_number);

        requestParams.put("post[configuration_price]", postForRelease.configuration_price);
        requestParams.put("post[configuration_remark]", postForRelease.configuration_remark);

        // 设置优惠方式和优惠名称
        if (postForRelease.discountContent > 0 && postForRelease.discountWay != QuoteDialog.MOBILE_CONFER) {
            requestParams.put("post[discount_way]", postForRelease.discountWay);
            requestParams.put("post[discount_content]", postForRelease.discountContent);
        } else {
            requestParams.put("post[discount_way]", QuoteDialog.MOBILE_CONFER);
            requestParams.put("post[discount_content]", "电议");
        }

        requestParams.put("post[remark]", postForRelease.remark);

        // 办票时间，店内时间，到港时间
        if (layout_procedure.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_procedure.getText())) {
                requestParams.put("post[ticket_pack_time]", text_procedure.getText());
            }
        }
        if (layout_arrival_time_store.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_arrival_time_store.getText()))
                requestParams.put("post[arrival_time_store]", text_arrival_time_store.getText());
        }
        if (layout_arrival_time_port.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(text_arrival_time_port.getText())) {
                requestParams.put("post[arrival_time_port]", text_arrival_time_port.getText());
            }
        }

        Map<String, Object> filesMap = new HashMap<>();
        try {
            // Numbers photos by adapter position, which follows the drag order, and skips the plus
            // cell; "i" is replaced with position + 1, so position 0 becomes post_photos[1].
            for (int i = 0; i < pics_adapter.getCount(); i++) {
                String imagePath = pics_adapter.getItem(i);
                if (!imagePath.startsWith("plus")) {
                    String key = "post_photos[i]".replace("i", String.valueOf(i + 1));
                    filesMap.put(key, new File(imagePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //tender_id 直接添加在提交data中即可
        if (tenderId > 0) {
            requestParams.put("tender_id", tenderId);
        }

        String res_promotion_type_text = "";
        // The promotion type is sent only while the promotion area is visible.
        if (res_promotion_root_layout != null && res_promotion_root_layout.getVisibility() == View.VISIBLE && resPromotionParam != null && resPromotionParam.res_promotion_type != null) {
            res_promotion_type_text = resPromotionParam.res_promotion_type;
        }
        if (!TextUtils.isEmpty(res_promotion_type_text)) {
            requestParams.put("post[res_promotion_type]", res_promotion_type_text);
        }

        // 自动报价配置
        if (oriAutoQuoteOptions != null) {
            if (autoQuoteOptions == null) {
                requestParams.put("auto_tender_config[status]", "close");
            } else {
                requestParams.put("auto_tender_config[status]", "activate");
                // 获取没选项的默认值
                if (!changeAutoQuoteOptions.containsKey("array{auto_tender_config[inner_color]}")) {
                    changeAutoQuoteOptions.put("array{auto_tender_config[inner_color]}", autoQuoteOptions.getInner_color());
                }
                if (!changeAutoQuoteOptions.containsKey("array{auto_tender_config[region_ids]}")) {
                    changeAutoQuoteOptions.put("array{auto_tender_config[region_ids]}", autoQuoteOptions.getCar_license_area());
                }

                for (String key : changeAutoQuoteOptions.keySet()) {
                    switch (key) {
                        case "auto_tender_config[duration]":
                            requestParams.put(key, ((AutoQuoteChooseItem) changeAutoQuoteOptions.get(key)).getValue());
                            break;
                        case "array{auto_tender_config[region_ids]}":
                        case "array{auto_tender_config[inner_color]}":
                            AutoQuoteOptions.Options options = (AutoQuoteOptions.Options) changeAutoQuoteOptions.get(key);
                            if (options == null) continue;
                            if (options.getSelect_index() == null) continue;
                            StringBuilder params = new StringBuilder();
                            // Joins the selected option values with commas: select_index [0, 2]
                            // over options v0, v1, v2 gives "v0,v2".
                            for (int i = 0; i < options.getSelect_index().size(); i++) {
                                params.append(options.getOptions().get(options.getSelect_index().get(i)).getValue()).append(i == options.getSelect_index().size() - 1 ? "" : ",");
                            }
                            requestParams.put(key, params.toString());
                            break;
                        default:
                            requestParams.put(key, changeAutoQuoteOptions.get(key));
                            break;
                    }
                }
            }
        }

        // 车源所在地
        if (layout_car_in_area.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text_car_in_area.getText())) {
            // Ids are sent only when positive; the name alone is not submitted.
            if (currentTakeCarArea != null) {
                if (currentTakeCarArea.getArea_id() > 0)
                    requestParams.put("post[car_in_area_id]", currentTakeCarArea.getArea_id());
                if (currentTakeCarArea.getRegion_id() > 0)
                    requestParams.put("post[car_in_region_id]", currentTakeCarArea.getRegion_id());
            }
        }

        if (layout_sell_area.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text_sell_area.getText())) {
            if (currentSellArea != null) {
                // The sell area is sent by name and region value, each only when present.
                if (!TextUtils.isEmpty(currentSellArea.getName()))
                    requestParams.put("post[take_car_area]", currentSellArea.getName());

                if (!TextUtils.isEmpty(currentSellArea.getValue()))
                    requestParams.put("post[take_car_region_id]", currentSellArea.getValue());
            }
        }

        // 过期时间参数
        if (expiry_date_tv != null && expiry_date_tv.getTag() != null) {
            // The tag holds the value chosen in the expiry sheet or applied as the server default.
            requestParams.put("post[duration]", (String) expiry_date_tv.getTag());
        }

        // Resource type fields are sent only when non-empty; checkRequestPostData has just copied
        // them from the pending values.
        if (!TextUtils.isEmpty(postForRelease.resourceType)) {
            requestParams.put("post[resource_type]", postForRelease.resourceType);
        }
        if (!TextUtils.isEmpty(postForRelease.resourceTypeName)) {
            requestParams.put("post[resource_type_name]", postForRelease.resourceTypeName);
        }
        if (!TextUtils.isEmpty(postForRelease.resourceTypeDesc)) {
            requestParams.put("post[resource_type_desc]", postForRelease.resourceTypeDesc);
        }
        if (insurance_tv != null && insurance_tv.getTag() != null) {
            requestParams.put("post[insurance]", (String) insurance_tv.getTag());
        }

        // 标签 post[remark_list]
        StringBuffer remarkList = new StringBuffer();
        // Joins tags with commas, for example [a, b] becomes "a,b"; with no tags the parameter is
        // left out.
        for (int i = 0; i < tagsSelected.size(); i++) {
            remarkList.append(tagsSelected.get(i));
            remarkList.append(i == tagsSelected.size() - 1 ? "" : ",");
        }
        if (!TextUtils.isEmpty(remarkList))
            requestParams.put("array{post[remark_list]}", remarkList.toString());

        // 底价
        requestParams.put("post[use_history_base_price]", use_history_base_price);

        NNOkHttpClient.instance().post(NNOkHttpClient.API_POST_CREATE_V2(), requestParams, filesMap, new NNOkHttpResponseHandler<Post<NNResource>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedShowDialog(String message) {
                super.onNeedShowDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                if (isFinishing())
                    return;
                new SweetAlertDialog(NNCommonResEditActivity.this, 5).setTitleText("提示").setContentText(message).setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmText("立即充值").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, "niuniu://17").schemeProcessing();
                        sweetAlertDialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onNeedShowDeviateDialog(String message) {
                // Deviation from the expected price reopens the quote through showDeviateDialog.
                super.onNeedShowDeviateDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                showDeviateDialog(message);
            }

            @Override
            public void onNeedShowConfirmDialog(String message) {
                // Reports a similar existing resource. The cancel button resubmits without the
                // similarity check as a new resource, and the confirm button resubmits replacing
                // the old one.
                super.onNeedShowConfirmDialog(message);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                if (isFinishing())
                    return;
                new SweetAlertDialog(NNCommonResEditActivity.this, 5).setTitleText("提示").setContentText(message).setCancelText("再次发布").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        requestReleaseRes(postForRelease, false, false);
                    }
                }).setConfirmText("替换资源").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        requestReleaseRes(postForRelease, false, true);
                    }
                }).show();
            }

            @Override
            public void onPubDialog(CommonDialogInfo info) {
                // Server-supplied dialog content is shown through showServiceDialog without
                // promotion tracking.
                super.onPubDialog(info);
                layout_loading.setVisibility(View.GONE);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                showServiceDialog(info, false);
            }
        }, new TypeReference<Result<Post<NNResource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Post<NNResource> object) {
                // A payment scheme from the server takes precedence; otherwise an optional message
                // is shown first and releaseResSuccess runs when it is confirmed.
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                layout_loading.setVisibility(View.GONE);
                ZhugeIOHelper.track("发布资源Click", "点击", "发布成功");
                if (object != null) {
                    if (null != object.res_promotion_pay_scheme) {
                        SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, object.res_promotion_pay_scheme).schemeProcessing();
                    } else if (TextUtils.isEmpty(object.single_button_dialog_message)) {
                        releaseResSuccess(object, replace_old);
                    } else {
                        if (isFinishing())
                            return;
                        new SweetAlertDialog(NNCommonResEditActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(object.single_button_dialog_message).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                releaseResSuccess(object, replace_old);
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                // Restores the submit controls so the user can retry.
                super.onFailure(statusCode, error, errorCode, message);
                rr_action_sure_button.setEnabled(true);
                rr_action_sure_button.setBackground(getResources().getDrawable(R.drawable.nn_btn_1_ff8500));
                pub_title_release_text.setEnabled(true);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    protected void showServiceDialog(CommonDialogInfo dialogInfo, final boolean isAdPromotion) {
        // Only one service dialog at a time; the reference is cleared on dismiss so a later call
        // can show a new one.
        if (isFinishing())
            return;
        if (serviceDialog == null && dialogInfo != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(dialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });

            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View button, CommonDialogButton dialogButton) {
                    // Close and button clicks are tracked only for ad promotion dialogs, labelled
                    // with the edit or publish screen.
                    if (isAdPromotion && dialogButton != null) {
                        Map<String, Object> prop = new HashMap<>();
                        prop.put("点击", dialogButton.name);
                        if (getLocalClassName().endsWith("NNEditMyResActivity")) {
                            prop.put("from", "编辑资源");
                        } else {
                            prop.put("from", "发布资源");
                        }
                        ZhugeIOHelper.track("单条资源推广Click", prop);
                    }
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View button, CommonDialogButton dialogButton) {
                    if (isAdPromotion && dialogButton != null) {
                        Map<String, Object> prop = new HashMap<>();
                        prop.put("点击", dialogButton.name);
                        if (getLocalClassName().endsWith("NNEditMyResActivity")) {
                            prop.put("from", "编辑资源");
                        } else {
                            prop.put("from", "发布资源");
                        }
                        ZhugeIOHelper.track("单条资源推广Click", prop);
                    }
                }
            });
            // 拦截返回键，避免关闭弹窗
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back press so the user must choose a button.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }


    private void releaseResSuccess(Post<NNResource> post, boolean isNStoSaleBtn) {
        // The caller gets RESULT_OK with NeedRefresh. The activity then either opens resource
        // management or only posts refresh events with the new post, plus the tab index when one
        // was given, and finishes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("NeedRefresh", true);
        setResult(RESULT_OK, returnIntent);
        if (isJumpResManage) {
            SchemeUtil.getInstance().initData(this, "niuniu://62?tab=3&index=0").schemeProcessing();
            //刷新上架资源数量
            EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent());
        } else {
            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(false, "refresh"));
            if (isNStoSaleBtn) {
                //刷新添加上去的那条资源
                EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(post.post));
                //跳转至在售资源
                if (needChangeIndex > -1) {
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            } else {
                //刷新添加上去的那条资源
                EventBus.getDefault().post(new NNEventType.NNResRefreshOnlineEvent(post.post));
                //跳转至在售资源
                if (needChangeIndex > -1) {
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            }
        }
        finish();
    }

    private boolean checkAndTip() {
        // Blocks submission only when the frame number row is visible and its trimmed text is 1 to
        // 3 characters, or above 6: "123" shows a tip and focuses the field, while empty passes.
        if (carframe_num_layout.getVisibility() == View.GONE) {
            return false;
        }
        String num = carframe_num_edit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            return false;
        } else {
            if (num.length() < 4 || num.length() > 6) {
                toast("请输入车架号后4到6位");
                carframe_num_edit.requestFocus();
                carframe_num_edit.setSelection(carframe_num_edit.getText().length());
                return true;
            } else {
                return false;
            }
        }
    }

    private void clearSelectedData() {
        // Resets the car and form fields, the configuration and frame number, the note, the
        // promotion choice and the tags. The photo lists are left as they are.
        mPostForRelease.carLicenseArea = "";//车牌归属地。
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.carInArea = "";
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.remark = "";
        mPostForRelease.discountContent = 0;
        mPostForRelease.configuration_price = 0;
        mPostForRelease.configuration_remark = "";
        mPostForRelease.frame_number = "";

        carframe_num_layout.setVisibility(View.GONE);
        carframe_num_edit.setText("");

        con_remark.setText("");
        con_price.setText("");
        con_price_layout.setVisibility(View.GONE);

        rr_choose_standard_brand_model_style.setText("");
        rr_choose_outer_inner.setText("");
        rr_note.setText("");
        //清空上次勾选的资源亮点标签
        resPromotionSelected = null;
        renderResPromotion();
        tagsSelected.clear();
        for (TextView tagsSelected : tagsSelectedList) {
            tagsSelected.setSelected(false);
            tagsSelected.setTextColor(getResources().getColor(R.color.colorGray1));
        }
        tagsSelectedList.clear();
        checkSubmitBtnStatus();
    }

    private void clearSelectedDataNoImg() {
        // Same field resets as clearSelectedData, plus clearing the area, procedure and arrival
        // texts, but it keeps the promotion and tags.
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.carInArea = "";
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.remark = "";
        mPostForRelease.discountContent = 0;
        mPostForRelease.configuration_price = 0;
        mPostForRelease.configuration_remark = "";
        mPostForRelease.frame_number = "";

        con_remark.setText("");
        con_price.setText("");
        con_price_layout.setVisibility(View.GONE);

        carframe_num_layout.setVisibility(View.GONE);
        carframe_num_edit.setText("");

        rr_choose_standard_brand_model_style.setText("");
        rr_choose_outer_inner.setText("");
        rr_note.setText("");
        text_car_in_area.setText("");
        text_sell_area.setText("");
        text_procedure.setText("");
        text_arrival_time_store.setText("");
        text_arrival_time_port.setText("");

        checkSubmitBtnStatus();
    }

    /**
     * @param title
     * @param limit
     * @param what
     * @param targetView    修改的目标控件
     * @param tipTextBottom  底部的tip文本
     * @param textHint  输入的hint
     */
    private void goToEdit(String title, int limit, int what, TextView targetView, String tipTextBottom, String textHint) {
        // Opens the shared text editor; the request code decides which row receives
        // RESULT_CONTENT. The LAST_CONTENT prefill is passed only when a target view is given.
        Intent intent = new Intent(NNCommonResEditActivity.this, NNCommonEditAty.class);
        intent.putExtra("INPUT_TYPE", "INPUT_TYPE_STRING");
        intent.putExtra("TITLE", title);
        intent.putExtra("WHAT", title);
        if (!TextUtils.isEmpty(textHint)) {
            intent.putExtra("HINT", textHint);
        }
        if (!TextUtils.isEmpty(tipTextBottom)) {
            intent.putExtra("TIP_BOTTOM", tipTextBottom);
        }
        intent.putExtra("LIMIT", limit);
        if (targetView != null) {
            intent.putExtra("LAST_CONTENT", targetView.getText().toString());
        }
        startActivityForResult(intent, what);
    }

    private void showTitleDialog(final TextView targetView, final String[] titleArr) {
        // Item positions start at 1. The leave-blank entry clears the row, and the custom entry
        // opens the editor; its result arrives as REQUEST_CODE_PROCEDURE.
        if (titleArr == null || titleArr.length == 0) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the procedure row's listener that onClick removed before opening the
                // sheet.
                layout_procedure.setOnClickListener(NNCommonResEditActivity.this);
            }
        });
        for (int i = 0; i < titleArr.length; i++) {
            dialog.addSheetItem(titleArr[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if ("不填".equals(titleArr[which - 1])) {
                        targetView.setText("");
                    } else if ("自定义手续时间".equals(titleArr[which - 1])) {
                        goToEdit("自定义手续时间", 15, REQUEST_CODE_PROCEDURE, null, "", "请输入手续时间");
                    } else {
                        targetView.setText(titleArr[which - 1]);
                    }
                    checkSubmitBtnStatus();
                }
            });
        }
        dialog.show();
    }

    protected void renderConfigPrice(String con_remark_str, float con_price_float, float manual_base_price, boolean isUseManualBasePrice, float history_base_price, boolean use_history_base_price, String history_base_price_display) {
        // Shows the remark only when non-empty.
        if (this.con_remark != null) {
            if (!TextUtils.isEmpty(con_remark_str)) {
                this.con_remark.setVisibility(View.VISIBLE);
                this.con_remark.setText(con_remark_str);//配置说明
            } else {
                this.con_remark.setVisibility(View.GONE);
                this.con_remark.setText("");
            }
        }
        // With a remark but no price, and manual base price allowed, the guide price fills in:
        // remark "x", price 0 and base 25.8 show 25.8.
        if (con_price_float == 0.0f && isUseManualBasePrice && !TextUtils.isEmpty(con_remark_str)) {//如果当配置说明不为空但配置价格为0时，把指导价填充到配置价格中
            con_price_float = manual_base_price;
        }
        if (this.con_price_layout != null) {
            if (con_price_float > 0.0f) {
                this.con_price.setText(QuoteDialog.subZeroAndDot(String.valueOf(con_price_float)));//配置价格
                this.con_price.setVisibility(View.VISIBLE);
                this.con_price_layout.setVisibility(View.VISIBLE);
            } else {
                this.con_price.setText("");//配置价格
                this.con_price.setVisibility(View.GONE);
                this.con_price_layout.setVisibility(View.GONE);
            }
        }
        // Any configuration change invalidates the previous quote, so the shown price, the pending
        // way and content, and the dialog memory are cleared. The dialog is then based on the
        // configuration price when positive, otherwise on the guide price when one exists,
        // otherwise left without a base.
        if (quoteDialog != null) {//将配置价格传递给弹出框
            result_price.setText("");//清空上次的金额
            discountWayTemp = QuoteDialog.MOBILE_CONFER;//清空上次所选的优惠方式
            discountConTemp = "";//清空上次的优惠内容
            quoteDialog.clearMemory();//清除弹出框的内存
            if (con_price_float > 0.0f) {
                quoteDialog.setBase_price(QuoteDialog.subZeroAndDot(String.valueOf(con_price_float)), "配置价");
            } else {
                if (isHaveBasePrice) {//用于本地判断是否有指导价
                    quoteDialog.setBase_price(QuoteDialog.subZeroAndDot(String.valueOf(manual_base_price)), "指导价");
                    quoteDialog.setHistory_base_price(manual_base_price, history_base_price, use_history_base_price, history_base_price_display);
                } else {
                    quoteDialog.setBase_price("", "");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code; most branches return early when data is null.
        if (requestCode == REQUEST_CODE_CONFIG) {
            if (data != null) {
                // PRICE is read as a string, and empty becomes "0".
                renderConfigPrice(data.getStringExtra("REMARK"), Float.parseFloat(convertString(data.getStringExtra("PRICE"), "0")), base_price, true, history_base_price, use_history_base_price, history_base_price_display);
                checkSubmitBtnStatus();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            if (data == null) {
                return;
            }
            // Sources are appended first, the camera Uri last, then paths are inserted before the
            // plus cell. For example [a, b, plus] plus [c, d] becomes [a, b, c, d, plus] with
            // image_count 4.
            List<String> pathList = data.getStringArrayListExtra("select_result");//sd卡的绝对路径和 内存的相对路径
            List<String> srcList = data.getStringArrayListExtra("select_result_src");//sd卡的绝对路径和 内存的相对路径
            if (srcList != null && srcList.size() > 0) {
                picsSrcList.addAll(srcList);
            }
            Uri srcList_take_photo = data.getParcelableExtra("select_result_take_photo_src");
            if (srcList_take_photo != null) {
                picsSrcList.add(srcList_take_photo);//专门给相机使用的。
            }
            if (pathList != null && pathList.size() > 0) {
                picsList.addAll(image_count, pathList);
                picsList_medi.addAll(image_count, pathList);
                image_max_index += pathList.size();
                image_count += pathList.size();
                pics_draggable_grid_view.measure(0, 0);//重新计算gridview高度
                pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(this, 10);
                pics_adapter.notifyDataSetChanged();
                checkSubmitBtnStatus();
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            if (data == null) {
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("select_result");//sd卡的绝对路径和 内存的相对路径
            if (pathList != null && pathList.size() > 0) {
                // Replaces the thumbnail at selected_index; its source is replaced only when that
                // index exists in picsSrcList.
                picsList.set(selected_index, pathList.get(0));
                picsList_medi.set(selected_index, pathList.get(0));
                pics_adapter.notifyDataSetChanged();
                ++image_max_index;
                List<Object> srcList = new ArrayList<>();
                List<String> srcList_p = data.getStringArrayListExtra("select_result_src");//sd卡的绝对路径和 内存的相对路径
                if (srcList_p != null && srcList_p.size() > 0) {
                    srcList.addAll(srcList_p);
                }
                Uri srcList_take_photo = data.getParcelableExtra("select_result_take_photo_src");
                if (srcList_take_photo != null) {
                    srcList.add(srcList_take_photo);//专门给相机使用的。
                }
                if (pathList.size() > 0 && selected_index < picsSrcList.size() && srcList.size() > 0) {
                    picsSrcList.set(selected_index, srcList.get(0));
                    checkSubmitBtnStatus();
                }
            }
        } else if (requestCode == REQUEST_CODE_ARRIVAL_TIME_STORE) {
            if (data == null) {
                return;
            }
            // Editor results overwrite the target row directly.
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_arrival_time_store.setText(newContent);
        } else if (requestCode == REQUEST_CODE_APRIVAL_TIME_PORT) {

            if (data == null) {
                return;
            }
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_arrival_time_port.setText(newContent);
        } else if (requestCode == REQUEST_CODE_PROCEDURE) {
            if (data == null) {
                return;
            }
            String newContent = data.getStringExtra("RESULT_CONTENT");
            newContent = convertString(newContent);
            text_procedure.setText(newContent);
        } else if (requestCode == REQUEST_CODE_AUTO_TENDER_CONFIG) {
            if (data == null) {
                return;
            }
            // The auto-quote screen returns the new current, changed and original configurations.
            autoQuoteOptions = (AutoQuoteOptions) data.getSerializableExtra("RESULT_DATA");
            changeAutoQuoteOptions = (Map<String, Object>) data.getSerializableExtra("CHANGE_DATA");
            oriAutoQuoteOptions = (AutoQuoteOptions) data.getSerializableExtra("ORI_CONFIG");
            if (autoQuoteOptions != null) {
                // Builds an HTML summary with the duration name and the price in red; a contact
                // tip is appended when the first selected index is within the options.
                String value = String.format("资源发布成功后，%s内将以<font color='#F24948'>%s万元</font>对同车型同外观的寻车自动报价", autoQuoteOptions.current_duration.getName(), autoQuoteOptions.getPrice());
                TenderContactBean option = autoQuoteOptions.tender_contact;
                if (option != null && option.options != null && option.select_index != null && option.select_index.get(0) > -1 && option.select_index.get(0) < option.options.size()) {
                    String autoQuoteTip = option.options.get(option.select_index.get(0)).getAutoQuoteTip();
                    if (!TextUtils.isEmpty(autoQuoteTip)) {
                        value += autoQuoteTip;
                    }
                }
                text_auto_quote_config.setText(Html.fromHtml(value));
            } else {
                // No current configuration means auto-quote is off.
                text_auto_quote_config.setText("点击配置自动报价条件");
            }
            checkSubmitBtnStatus();
        } else if (requestCode == REQUEST_CODE_RES_PROMOTION) {
            if (data == null) {
                return;
            }
            // The chosen promotion takes priority in renderResPromotion.
            resPromotionSelected = (NNResPromotion) data.getSerializableExtra("result_res_promotion");
            renderResPromotion();
            checkSubmitBtnStatus();
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK results are read; success shows a dialog whose texts come from stored
            // preferences, with defaults when absent.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String pay_success_message = NNApplication.asp.read("payment_success_message", "支付成功");
                String pay_success_button_title = NNApplication.asp.read("payment_success_button_title", "确定");
                String pay_success_button_schema_url = NNApplication.asp.read("payment_success_button_schema_url", "");
                //处理返回值
                //  "success" - 支付成功
                //  "fail"    - 支付失败
                //  "cancel"  - 取消支付
                //  "invalid" - 支付插件未安装
                String errorMsg = "";
                String extraMsg = "";
                switch (result == null ? "" : result) {
                    case "success":
                        showPaySucDialog(pay_success_message, pay_success_button_title, pay_success_button_schema_url);
                        break;
                    case "fail":
                        toast("支付失败");
                        break;
                    case "cancel":
                        toast("您已取消支付");
                        break;
                    case "invalid":
                        errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                        extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                        toast("您未安装支付插件，请安装后再试#errorMsg:" + errorMsg + "#extraMsg:" + extraMsg);
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == REQUEST_CODE_RES_TYPE) {
            if (data == null) {
                return;
            }
            // Applies the selected option when its section and index are in range; for a custom
            // tag the content becomes the name and the description is cleared.
            resourceTypeOptions = (ResourceTypeOptions) data.getSerializableExtra("RESULT_DATA");
            if (resourceTypeOptions.selected_option_position != null) {
                int pos_a = resourceTypeOptions.selected_option_position.section;
                int pos_b = resourceTypeOptions.selected_option_position.index;
                List<ResourceTypeOptions.OptionGroup> option_groups = resourceTypeOptions.option_groups;
                if (option_groups != null && pos_a < option_groups.size()) {
                    List<ResourceTypeOptions.Option> option = option_groups.get(pos_a).options;
                    if (option != null && pos_b < option.size()) {
                        if (mPostForRelease != null) {
                            mPostForRelease.resourceType = option.get(pos_b).value;
                            if (!option.get(pos_b).is_custom_tag) {
                                mPostForRelease.resourceTypeName = option.get(pos_b).name;
                                mPostForRelease.resourceTypeDesc = option.get(pos_b).content;
                            } else {
                                mPostForRelease.resourceTypeName = option.get(pos_b).content;
                                mPostForRelease.resourceTypeDesc = "";
                            }
                        }

                        resourceTypeTemp = option.get(pos_b).value;
                        if (!option.get(pos_b).is_custom_tag) {
                            resourceTypeNameTemp = option.get(pos_b).name;
                            resourceTypeDescTemp = option.get(pos_b).content;
                        } else {
                            resourceTypeNameTemp = option.get(pos_b).content;
                            resourceTypeDescTemp = "";
                        }
                        res_type_tv.setText(convertString(resourceTypeNameTemp));
                        checkSubmitBtnStatus();
                        // The type may switch to or from "futures", which changes which rows
                        // apply.
                        showOrHideViewsByStandardAndResType();
                    }
                }
            }
        }
    }



    public void showPaySucDialog(String contentText, String confirmText, final String btnSchemaUrl) {
        if (isFinishing()) return;
        PaySuccessDialog tmp = new PaySuccessDialog(this);
        tmp.setTitleText("提示").setContentText(contentText).setConfirmText(confirmText)
                .setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sweetDialog) {
                        sweetDialog.dismiss();

                        // Maps the stored purchase type to an event; unknown types produce the
                        // refresh operation, which this activity handles in onResume.
                        String type = NNApplication.asp.read("B_TYPE", "");
                        NNEventType.NNMerchandisesPayEvent event = new NNEventType.NNMerchandisesPayEvent();

                        if ("res_single_promotion".equals(type)) {             //资源置顶
                            event.setOperation("res_single_promotion");
                        } else if ("ad_res".equals(type)) {                    //资源广告
                            event.setOperation("ad_res");
                        } else if ("ad_package_res".equals(type)) {            //资源套餐
                            event.setOperation("ad_package_res");
                        } else {
                            event.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        }

                        // send pay success event
                        EventBus.getDefault().post(event);

                        // Clears the stored payment dialog info before following the optional
                        // button scheme.
                        MerchandisesPay.getInstance().clearPayDialogInfo();

                        //点击确认按钮的跳转链接
                        if (!TextUtils.isEmpty(btnSchemaUrl)) {
                            SchemeUtil.getInstance().initData(NNCommonResEditActivity.this, btnSchemaUrl).schemeProcessing();
                        }
                    }
                });
        tmp.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    event.getRepeatCount();
                }
                // Returning false lets back behave normally.
                return false;
            }
        });
        tmp.show();

    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Rebuilds the crop output path from the name set in onCheckImg and shows it at
        // selected_index.
        String cutImgPath = CropHelper.getSavePathFromName(CropHelper.currentFileName);

        //标识显示图片(相机)的路径
        picsList.set(selected_index, cutImgPath);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 请求自动定价数据
     */
    protected void requestAutoTenderData() {
        // Uses post_id when editing, otherwise base_car_id; with neither nothing is requested.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        if (mResId > 0) {
            params.put("post_id", mResId);
        } else if (mPostForRelease.baseCarId > 0) {
            params.put("base_car_id", mPostForRelease.baseCarId);
        } else {
            return;
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_AUTO_TENDER_DATA(), params, new NNOkHttpResponseHandler<AutoTenderConfig>
                (new TypeReference<Result<AutoTenderConfig>>(){}) {
            @Override
            public void onSuccess(int responseCode, AutoTenderConfig bean, boolean isFromCache) {
                autoTenderConfig = bean;

                // A null response keeps the previous row state.
                if (autoTenderConfig == null) return;

                if ("true".equals(autoTenderConfig.getCan_display_tender_config_cell())) {
                    layout_auto_quote.setVisibility(View.VISIBLE);
                    text_auto_quote_config_title.setText(convertString(autoTenderConfig.getTitle()));         /* 设置标题 */

                    // The subtitle is shown only while the user has no configuration, so a
                    // configured summary is not overwritten.
                    if (autoQuoteOptions == null) {
                        text_auto_quote_config.setText(Html.fromHtml(convertString(autoTenderConfig.getSub_title())));  /* 设置副标题 */
                    }

                    // The click listener is attached only here, so the row does nothing until a
                    // displayable config arrives.
                    layout_auto_quote.setOnClickListener(NNCommonResEditActivity.this);
                } else {
                    layout_auto_quote.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取资源类型Option
     */
    protected void requestResTypeOptions(int discountWay, float discountContent, boolean useHistoryBasePrice, final boolean isFirst) {
        // Clears every resource type value before the request, so an earlier type cannot outlive a
        // price change.
        if (mPostForRelease != null) {
            mPostForRelease.resourceType = "";
            mPostForRelease.resourceTypeName = "";
            mPostForRelease.resourceTypeDesc = "";
        }
        resourceTypeTemp = "";
        resourceTypeNameTemp = "";
        resourceTypeDescTemp = "";
        resourceTypeOptions = null;
        res_type_tv.setText("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(mPostForRelease.baseCarIdStr)) {
            params.put("base_car_id", mPostForRelease.baseCarIdStr);
        }
        if (mResId > 0) {
            params.put("post_id", mResId);
        }
        params.put("discount_way", discountWay);
        params.put("discount_content", discountContent);
        params.put("use_history_base_price", useHistoryBasePrice);

        // The configuration price is sent only when the price view is visible and positive.
        if (con_price != null) {
            if (con_price.getVisibility() == View.VISIBLE) {
                String val = con_price.getText().toString();
                float tmpVal = 0;
                try {
                    val = convertString(val, "0");
                    tmpVal = Float.valueOf(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tmpVal > 0) {
                    params.put("configuration_price", tmpVal);
                }
            }
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_RES_TYPE_OPTIONS(), params, new NNOkHttpResponseHandler<ResourceTypeOptions>
                (new TypeReference<Result<ResourceTypeOptions>>(){}) {
            @Override
            public void onSuccess(int responseCode, ResourceTypeOptions bean, boolean isFromCache) {
                resourceTypeOptions = bean;

                // A null response hides the type row.
                if (resourceTypeOptions == null) {
                    res_type_layout.setVisibility(View.GONE);
                    return;
                }

                res_type_layout.setVisibility(View.VISIBLE);
                // Applies a server-preselected option when its section and index are in range.
                if (resourceTypeOptions.selected_option_position != null) {
                    int row = resourceTypeOptions.selected_option_position.section;
                    int column = resourceTypeOptions.selected_option_position.index;
                    List<ResourceTypeOptions.OptionGroup> groups = resourceTypeOptions.option_groups;

                    if (groups != null && row < groups.size()) {
                        List<ResourceTypeOptions.Option> options = groups.get(row).options;
                        if (options != null && column < options.size()) {
                            if (mPostForRelease != null) {
                                mPostForRelease.resourceType = options.get(column).value;
                                if (!options.get(column).is_custom_tag) {
                                    mPostForRelease.resourceTypeName = options.get(column).name;
                                    mPostForRelease.resourceTypeDesc = options.get(column).content;
                                } else {
                                    mPostForRelease.resourceTypeName = options.get(column).content;
                                    mPostForRelease.resourceTypeDesc = "";
                                }
                            }

                            resourceTypeTemp = options.get(column).value;
                            if (!options.get(column).is_custom_tag) {
                                resourceTypeNameTemp = options.get(column).name;
                                resourceTypeDescTemp = options.get(column).content;
                            } else {
                                resourceTypeNameTemp = options.get(column).content;
                                resourceTypeDescTemp = "";
                            }
                            res_type_tv.setText(convertString(mPostForRelease.resourceTypeName));

                            // Only the first request records the original type and refreshes
                            // visibility.
                            if (isFirst) {
                                oriResourceType = options.get(column).value;
                                showOrHideViewsByStandardAndResType();
                            }
                        }
                    }
                }

                checkSubmitBtnStatus();
            }
        });
    }

    /**
     * request the res sundries from server
     */
    protected void requestResSundries(final int actionTag, String baseCarIdStr, int postId) {
        // Sends base_car_id when known and post_id when positive.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(baseCarIdStr)) {
            params.put("base_car_id", baseCarIdStr);
        }

        if (postId > 0) {
            params.put("post_id", postId);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_RESOURCE_SUNDRIES(), params, new NNOkHttpResponseHandler<NNResSundries>
                (new TypeReference<Result<NNResSundries>>(){}) {
            @Override
            public void onSuccess(int responseCode, NNResSundries result) {
                resSundries = result;
                // A null response leaves the previous sundries in place.
                if (resSundries == null) return;

                /* 车源分布情况 */
                car_in_area_options = resSundries.getCar_in_area();

                /* 提车区域选项 */
                sellAreaList.clear();
                // Sell area options replace the old list each time.
                sellAreaList.addAll(resSundries.getTake_car_area().getOptions());

                /* 竞标有效期 */
                tenderExpiryDates.clear();
                DurationBean expiryDataSundries = resSundries.getDuration();
                if (expiryDataSundries != null) {
                    List<DurationBean.OptionsBeanX> expiry_options = expiryDataSundries.getOptions();
                    tenderExpiryDates.addAll(expiry_options);

                    // refreshExpiryDataText applies the default only on the release screens; the
                    // options list is filled everywhere.
                    refreshExpiryDataText(expiryDataSundries, expiry_options);
                }

                /* 保险时间 */
                insuranceDates.clear();
                AutoQuoteOptions.Options insurance_options = resSundries.insurance;
                if (insurance_options != null) {
                    List<AutoQuoteChooseItem> options = insurance_options.getOptions();
                    insuranceDates.addAll(options);

                    refreshInsuranceText(insurance_options);
                }

                /* 备注标签 */
                if (resSundries.getRemark_list() != null && resSundries.getRemark_list().size() > 0) {
                    // Tags are rebuilt on each response; fillTags clears any earlier selection.
                    remarkList.clear();
                    remarkList.addAll(resSundries.getRemark_list());
                    tagsLayout.setVisibility(View.VISIBLE);
                    fillTags(tagsLayout, remarkList, null);
                } else {
                    tagsLayout.setVisibility(View.GONE);
                }

                //车源质量评估
                healthSortingRules = resSundries.health_sorting_rules;

                // Edit screen: an existing top tip suppresses health scoring. Other screens: the
                // server's top tip replaces the health panel when present.
                if (isResEditActivity()) {
                    if (resTopTip != null) {
                        healthSortingRules = null;
                    }

                } else {
                    // 非资源编辑页面.
                    resTopTip = resSundries.top_tip_info;
                    if (resTopTip != null) {
                        // 有顶部Tips时,此处不展示健康分
                        healthSortingRules = null;

                        renderTopTip(resTopTip);
                    }
                }

                // On the edit screen the health panel shows only for single resources.
                if (healthSortingRules != null) {
                    if (isResEditActivity()) {
                        if ("single".equals(resType)) {
                            health_sorting_rules_layout.setVisibility(View.VISIBLE);
                            findViewById(R.id.health_space).setVisibility(View.VISIBLE);
                        } else {
                            health_sorting_rules_layout.setVisibility(View.GONE);
                            findViewById(R.id.health_space).setVisibility(View.GONE);
                        }
                    } else {
                        health_sorting_rules_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.health_space).setVisibility(View.VISIBLE);
                    }

                    // The tag is the scheme URL opened by the health panel click.
                    health_sorting_rules_layout.setTag(healthSortingRules.scheme_url);
                    health_sorting_score.setText(String.valueOf(healthSortingRules.resource_base_score));
                    health_sorting_progress.setMaxProgress(MAX_PROGRESS);

                    checkSubmitBtnStatus();
                } else {
                    health_sorting_rules_layout.setVisibility(View.GONE);
                    findViewById(R.id.health_space).setVisibility(View.GONE);
                }

                resPromotionSundries = resSundries.res_promotion;
                renderResPromotion();
                // The one-time guide is shown only over a visible banner with a guide message,
                // once per user.
                if (res_promotion_banner.getVisibility() == View.VISIBLE
                        && resPromotionSundries != null
                        && !TextUtils.isEmpty(resPromotionSundries.guide_message)) {
                    // 显示引导: 1元推广

                    showGuideView(res_promotion_banner, resPromotionSundries.guide_message, "1元推广" + AccountUtil.getUserId());
                }

                // Hook for subclass screens after the sundries are applied.
                onSundriesRequestSuccess();
            }
        });

    }

    /**
     * Handles the tag chips, the guide overlay, the top tip, the promotion banner,
     * and the expiry and insurance selectors of the resource edit screen.
     */

    protected int getBY_TAG() {
        // Passed as by_tag to the pickers; returns the release value here.
        return NNChooseCarActivity.byReleaseResActivity;
    }

    protected int getResId() {
        // -1 means no post id is sent with the sundries request.
        return -1;
    }

    @Override
    public void onCropCancel() {
    }

    protected void onSundriesRequestSuccess() {
    }

    /**
     * Called after most edits.
     */
    protected void checkSubmitBtnStatus() {
    }

    protected void fillTags(final LinearLayout tags, List<String> item_tags, Set<String> selected_tags) {
        // Rebuilds all tag chips and clears selections, then reselects tags found in
        // selected_tags.
        int screenWidth = ViewUtils.getScreenWidthPixels(this);
        tags.removeAllViews();
        tagsSelected.clear();
        tagsSelectedList.clear();
        int item_padding = ViewUtils.dip2px(this, 10);
        // starts at full width so that the first tag opens a new row
        int itemMaxWidth = screenWidth;
        Iterator<String> iterator = item_tags.iterator();
        LinearLayout layout = null;
        while (iterator.hasNext()) {

            final String tag = iterator.next();
            final TextView tagTV = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(this, 32));
            layoutParams.leftMargin = ViewUtils.dip2px(this, 10);
            tagTV.setGravity(Gravity.CENTER_VERTICAL);
            tagTV.setLayoutParams(layoutParams);
            tagTV.setText(tag);
            tagTV.setSingleLine();
            tagTV.setBackgroundResource(R.drawable.bg_fc_tags_item);
            tagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagTV.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            tagTV.setPadding(ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 0), ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 0));

            // Toggles the chip and keeps both selection lists in sync, removing by text and by
            // view.
            tagTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        if (tv.isSelected()) {
                            tv.setSelected(false);
                            tv.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                            tagsSelected.remove(tv.getText().toString());
                            tagsSelectedList.remove(tv);
                        } else {
                            tv.setSelected(true);
                            tv.setTextColor(getResources().getColor(R.color.colorWhite));
                            tagsSelected.add(tv.getText().toString());
                            tagsSelectedList.add(tv);
                        }
                        checkSubmitBtnStatus();
                    }
                }
            });

            tagTV.measure(0, 0);

            // Adds each chip's width plus padding to the running row width and opens a new row
            // when the total plus 10dp exceeds the screen. For example, on a 1080px screen with
            // 300px chips and 30px padding, three chips fit (330, 660, 990) and the fourth wraps.
            itemMaxWidth += tagTV.getMeasuredWidth() + item_padding;

            if (itemMaxWidth + ViewUtils.dip2px(this, 10) > screenWidth) {
                layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams1 =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.bottomMargin = item_padding;
                layout.setLayoutParams(layoutParams1);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                tags.addView(layout);

                itemMaxWidth = tagTV.getMeasuredWidth() + item_padding;
            }

            // Preselects chips whose text is in selected_tags.
            if (selected_tags != null && selected_tags.contains(tag)) {
                tagsSelected.add(tag);
                tagsSelectedList.add(tagTV);
                tagTV.setSelected(true);
                tagTV.setTextColor(getResources().getColor(R.color.colorWhite));
            }

            if (layout != null) {
                layout.addView(tagTV);
            }
        }
    }

    /**
     * 引导灰色蒙层
     */
    public void showGuideView(final View targetView, final String tip, final String key) {
        //tip是遮罩文案
        boolean isShowed = NNApplication.asp.read(key, false);
        // The flag is written before showing, so the guide appears at most once per key even if
        // showing fails.
        if (isShowed) {
            return;
        }

        NNApplication.asp.write(key, true);
        if (targetView != null) {
            // Delayed 500ms so the layout has settled before positions are measured.
            targetView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LinearLayout edit_bottom = findViewById(R.id.edit_bottom);
                        int scroll_y;
                        ObservableScrollView res_scrollview = findViewById(R.id.res_scrollview);
                        int[] location = new int[2];
                        targetView.getLocationOnScreen(location);
                        int targetView_y = location[1];
                        // Scrolls so the target sits above the bottom bar: target at y 2100 and
                        // 200px high, on a 2000px screen with a 150px bar, gives 2100 − 1800 + 150
                        // = 450, and negative results clamp to 0.
                        scroll_y = targetView_y - (ViewUtils.getScreenHeightPixels(NNCommonResEditActivity.this) - targetView.getHeight())
                                + (edit_bottom.getVisibility() == View.VISIBLE ? edit_bottom.getHeight() : 0);
                        res_scrollview.scrollTo(0, Math.max(0, scroll_y));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GuideMaskBuilder builder = new GuideMaskBuilder();
                    builder
                            .setTargetView(targetView)
                            .setHighTargetGraphStyle(3)
                            .resetMaskBg(true)
                            .setHiddenTargetRadiate(true)
                            .setAlpha(70)
                            .setHighTargetCorner(ViewUtils.dip2px(NNCommonResEditActivity.this, 5))
                            .setHighTargetPaddingLeft(-10)
                            .setHighTargetPaddingTop(4)
                            .setHighTargetPaddingRight(-10)
                            .setHighTargetPaddingBottom(4)
                            .setTargetTip(tip)
                            .setHighLightedText(key)
                            .setOnVisibilityChangedListener(new GuideMaskBuilder.OnVisibilityChangedListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                    GuideMask mask = builder.createGuide();
                    mask.setShouldCheckLocInWindow(true);
                    mask.show(NNCommonResEditActivity.this);
                }
            }, 500);
        }

    }


    protected void renderTopTip(ResTopTip resTopTip) {
        // always_show tips have no close button; other types stay hidden once closed, using the
        // per-user, per-type key written by the close handler.
        if (tip_layout != null) {
            if (!TextUtils.isEmpty(resTopTip.text)) {
                String tipType = "";
                if (!TextUtils.isEmpty(resTopTip.type)) {
                    tipType = resTopTip.type;
                }
                if ("always_show".equals(tipType)) {
                    tip_layout.setVisibility(View.VISIBLE);
                    tip_text.setText(resTopTip.text);
                    tip_close.setVisibility(View.GONE);
                } else {
                    //已关闭的提示不再显示
                    boolean isClosed = NNApplication.asp.read(AccountUtil.getUserId() + "NNCommonResEditActivity" + tipType, false);
                    if (!isClosed) {
                        tip_layout.setVisibility(View.VISIBLE);
                        tip_text.setText(resTopTip.text);
                        tip_close.setTag(resTopTip.type);
                    } else {
                        tip_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                tip_layout.setVisibility(View.GONE);
            }
        }
    }

    //推广区域 start
    protected void renderResPromotion() {
        // On the edit screen, non-single resources get no promotion. The publish screen prefers
        // the user's pick, then sundries; other screens prefer the pick, then the resource's
        // promotion, then sundries.
        resPromotionParam = null;
        if (isResEditActivity() && !"single".equals(resType)) {
            //complex
        } else {
            if (isResReleaseActivity()) {
                //资源发布页：选中的推广优先，否则显示杂项的推广
                if (resPromotionSelected != null) {
                    resPromotionParam = resPromotionSelected;
                } else {
                    resPromotionParam = resPromotionSundries;
                }
            } else {
                //其他编辑页：选中的推广优先，其次资源的推广，最后杂项的推广
                if (resPromotionSelected != null) {
                    resPromotionParam = resPromotionSelected;
                } else {
                    if (resPromotionResource != null) {
                        resPromotionParam = resPromotionResource;
                    } else {
                        resPromotionParam = resPromotionSundries;
                    }
                }
            }
        }

        if (resPromotionParam != null) {
            res_promotion_root_layout.setVisibility(View.VISIBLE);
            //banner
            if (!TextUtils.isEmpty(resPromotionParam.ad_image_url)) {
                res_promotion_layout.setVisibility(View.GONE);
                res_promotion_banner.setVisibility(View.VISIBLE);
                res_promotion_banner.setTag(resPromotionParam.scheme_url);

                res_promotion_banner.setLayoutParams(ViewUtils.getLayoutParams(this,
                        80, 375));
                Picasso.with(this)
                        .load(resPromotionParam.ad_image_url)
                        .placeholder(R.drawable.img_default_promotion)
                        .error(R.drawable.img_default_promotion)
                        .config(Bitmap.Config.RGB_565)
                        .into(res_promotion_banner, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                res_promotion_layout.setVisibility(View.VISIBLE);
                res_promotion_banner.setVisibility(View.GONE);
                res_promotion_layout.setTag(resPromotionParam.scheme_url);
                res_promotion_right_arr.setVisibility(!TextUtils.isEmpty(resPromotionParam.scheme_url) ? View.VISIBLE : View.GONE);

                res_promotion_title.setText(TUtils.convertString(resPromotionParam.selected_title));
                res_promotion_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.selected_title) ? View.VISIBLE : View.GONE);

                res_promotion_tip.setText(Html.fromHtml(TUtils.convertString(resPromotionParam.tip_html)));
                res_promotion_tip.setVisibility(!TextUtils.isEmpty(resPromotionParam.tip_html) ? View.VISIBLE : View.GONE);

                res_promotion_sub_title.setText(Html.fromHtml(TUtils.convertString(resPromotionParam.subtitle_html)));
                res_promotion_sub_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.subtitle_html) ? View.VISIBLE : View.GONE);

                res_promotion_right_title.setText(TUtils.convertString(resPromotionParam.right_title));
                res_promotion_right_title.setVisibility(!TextUtils.isEmpty(resPromotionParam.right_title) ? View.VISIBLE : View.GONE);

                res_promotion_display.setText(TUtils.convertString(resPromotionParam.res_promotion_display));
                res_promotion_display_layout.setVisibility(!TextUtils.isEmpty(resPromotionParam.res_promotion_display) ? View.VISIBLE : View.GONE);
            }
        } else {
            res_promotion_root_layout.setVisibility(View.GONE);
        }
    }

    private boolean isResEditActivity() {
        // Screens are told apart by the suffix of the local class name.
        return getLocalClassName().endsWith("NNEditMyResActivity");
    }

    private boolean isResReleaseActivity() {
        return getLocalClassName().endsWith("NNReleaseResActivity");
    }

    private boolean isResReleaseSameActivity() {
        return getLocalClassName().endsWith("NNReleaseSameResActivity");
    }
    //推广区域 end

    private void refreshExpiryDataText(DurationBean bean, List<DurationBean.OptionsBeanX> data) {
        // Applies the server default expiry only on the release screen, or on the same-resource
        // screen for a tender; other screens keep their existing value.
        if (!(this instanceof NNReleaseResActivity)
                && !(this instanceof NNReleaseSameResActivity && tenderId != -1)) {
            return;
        }

        resetExpiryDataText(bean, data);
    }

    private void resetExpiryDataText(DurationBean bean, List<DurationBean.OptionsBeanX> data) {
        if (expiry_date_tv == null) {
            return;
        }

        // Uses the first select_index when in range, otherwise default_index. For example 3
        // options with select [5] fall back to default 1; when that is out of range too, nothing
        // is set.
        int selectIndex = -1;
        List<Integer> selectIndexList = bean.getSelect_index();
        if (selectIndexList != null && !selectIndexList.isEmpty()) {
            selectIndex = selectIndexList.get(0);
            if (selectIndex >= data.size() || selectIndex <= -1) {
                selectIndex = -1;
            }
        }
        if (selectIndex >= data.size() || selectIndex <= -1) {
            selectIndex = bean.getDefault_index();
        }
        if (selectIndex < data.size() && selectIndex > -1) {
            DurationBean.OptionsBeanX option = data.get(selectIndex);
            expiry_date_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
            expiry_date_tv.setText(option.getName());
            expiry_date_tv.setTag(option.getValue());

            mPostForRelease.expiry_date = option.getValue();
        }

        checkSubmitBtnStatus();
    }

    private void refreshInsuranceText(AutoQuoteOptions.Options baoxianResponse) {
        // Same screen gating as refreshExpiryDataText.
        if (!(this instanceof NNReleaseResActivity)
                && !(this instanceof NNReleaseSameResActivity && tenderId != -1)) {
            return;
        }

        resetInsuranceText(baoxianResponse);
    }

    private void resetInsuranceText(AutoQuoteOptions.Options baoxianResponse) {
        // Same selection rule as resetExpiryDataText, applied to the insurance options; the chosen
        // value goes to the tag and the model.
        if (baoxianResponse == null) {
            return;
        }

        if (insurance_tv == null) {
            return;
        }

        List<AutoQuoteChooseItem> options = baoxianResponse.getOptions();

        int selectIndex = -1;
        List<Integer> selectIndexList = baoxianResponse.getSelect_index();
        if (selectIndexList != null && !selectIndexList.isEmpty()) {
            selectIndex = selectIndexList.get(0);
            if (selectIndex >= options.size() || selectIndex <= -1) {
                selectIndex = -1;
            }
        }
        if (selectIndex >= options.size() || selectIndex <= -1) {
            selectIndex = baoxianResponse.getDefault_index();
        }

        if (selectIndex < options.size() && selectIndex > -1) {
            AutoQuoteChooseItem option = options.get(selectIndex);
            insurance_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
            insurance_tv.setText(option.getName());
            insurance_tv.setTag(option.getValue());

            mPostForRelease.insurance = option.getValue();
        }

        checkSubmitBtnStatus();
    }
}
