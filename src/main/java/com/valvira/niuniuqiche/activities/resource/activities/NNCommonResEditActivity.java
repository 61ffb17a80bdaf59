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

public class NNCommonResEditActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * This is the upper limit on pictures attached to one resource.
     */
    public static final int   MAX_IMAGE_COUNT = 8;
    protected           float base_price      = 0F;
    /** used for modify resource */
    public static final String            RES_ID                        = "id";
    public static final String            HIGHTLIGT_AUTO_TENDER         = "highlight_auto_tender";
    public static final String            EXT_NEED_CHANGE_INDEX         = "EXT_NEED_CHANGE_INDEX";
    public static final String            IS_JUMP_RES_MANAGE            = "isJumpResManage";
    public static final int               REQUEST_CODE_AUTO_JUMP_TO_BRANDS = 7;
    private static final int              REQUEST_CODE_ARRIVAL_TIME_STORE = 8;
    private static final int              REQUEST_CODE_APRIVAL_TIME_PORT  = 9;
    public static final int               EXT_CHOOSE_TAKE_CAR_AREA_COMPLETE = 3;
    public static final int               EXT_CHOOSE_SELL_AREA_COMPLETE   = 4;
    protected           int               mResId;
    protected           PostForRelease    mPostForRelease;
    private             int               activityOpenEnterAnimation;
    private             int               activityOpenExitAnimation;
    private             int               activityCloseEnterAnimation;
    private             int               activityCloseExitAnimation;
    protected           MyResource        myResource;
    protected           AutoQuoteOptions  autoQuoteOptions;
    protected           AutoQuoteOptions  oriAutoQuoteOptions;
    protected           Map<String, Object> changeAutoQuoteOptions;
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
    protected List<String>        tagsSelected     = new ArrayList<>();
    protected List<TextView>      tagsSelectedList = new ArrayList<>();
    protected ArrayList<String>   mInners; // 内饰集合
    protected ArrayList<String>   mOuters; // 外饰集合
    protected List<String>        remarkList       = new ArrayList<>();
    private NNHorizontalProgressBar health_sorting_progress;
    protected boolean noNeedRecover = false;
    protected ResourceTypeOptions resourceTypeOptions;
    protected String resourceTypeTemp;
    protected String resourceTypeNameTemp;
    protected String resourceTypeDescTemp;
    protected LinearLayout expiry_date_layout;
    protected TextView     expiry_date_tv;
    protected String discountConTemp;
    protected int discountWayTemp      = 5;


    protected QuoteDialog quoteDialog;
    private TextView health_sorting_score;
    protected String history_base_price_display;
    protected float  history_base_price = 0;
    protected boolean  is_chinese_standard;
    protected LinearLayout carframe_num_layout;
    protected EditText     carframe_num_edit;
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
    protected NNResPromotion resPromotionSelected;//选中的增值服务
    protected NNResPromotion resPromotionParam;   //参数中获取的增值服务商品
    private   CommonDialog deviatePriceDialog;
    private   CommonDialogInfo deviatePriceDialogInfo;
    private   CustomerService serviceUserInfo;
    private   CommonDialog serviceDialog;
    protected boolean use_history_base_price;
    protected NNResPromotion resPromotionSundries;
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
     * This is the full-scale value of the health sorting progress bar.
     */
    public static final int MAX_PROGRESS    = 1100;
    private final List<DurationBean.OptionsBeanX> tenderExpiryDates = new ArrayList<>();
    protected final List<AutoQuoteChooseItem> insuranceDates = new ArrayList<>();
    protected LinearLayout insurance_layout;
    protected TextView     insurance_tv;
    protected LinearLayout res_type_layout; // 物品类型
    protected TextView     res_type_tv;
    protected boolean needCheckStatus = true;
    /**
     * This is saved and restored with the instance state; it starts at 1.
     */
    private int  cur_index = 1;
    private int selected_index = 0;
    private boolean isShowQuoteDialog =false;
    private boolean isDialog =false;

    protected LinearLayout layout_car_in_area;
    private   NNCarInArea   car_in_area_options;
    protected TextView       text_car_in_area;
    protected LinearLayout layout_sell_area;
    protected TextView     text_sell_area;
    protected AutoQuoteChooseItem currentTakeCarArea;
    protected AutoQuoteChooseItem currentSellArea;
    private      final List<AutoQuoteChooseItem> sellAreaList      = new ArrayList<>();

    protected                 boolean                 isHaveBasePrice             = false;
    protected                 TextView                result_price;
    protected LinearLayout tagsLayout;
    private static final int EXT_CHOOSE_STANDARD_COMPLETE    = 0;
    private static final int EXT_CHOOSE_INNER_OUTER_COMPLETE = 1;
    public static final int EXT_SEARCH_BY_PRICE_COMPLETE    = 2;
    public static final String RES_TYPE_SINGLE            = "single";
    public static final String RES_TYPE_BATCH             = "batch";
    public static final String RES_TYPE_SOLD_OUT          = "sold_out";
    public static final String EXT_COMPLETE_CHOOSE_TYPE = "complete_choose_type";

    public              String   resType                  = "";
    private boolean paySuccessNeedRefresh;
    /**
     * Stays -1 unless an index was passed in. Only values above -1 cause the resource manage list
     * to be told to change position.
     */
    private int needChangeIndex = -1;
    protected final ArrayList<String> picsList       = new ArrayList<>();
    protected final ArrayList<String> picsList_medi     = new ArrayList<>();
    private final ArrayList<Object> picsSrcList    = new ArrayList<>(); // 记录源文件(路径或者uri)
    private static final int REQUEST_CODE_CONFIG                        = 3;
    private static final int REQUEST_CODE_CHANGE_IMAGES                 = 5;
    public static final int  REQUEST_CODE_SELECT_IMAGES                 = 4;
    private static final int REQUEST_CODE_PROCEDURE                     = 16;
    protected static final int REQUEST_CODE_AUTO_TENDER_CONFIG           = 17;
    protected static final int REQUEST_CODE_RES_PROMOTION                = 18;
    protected static final int REQUEST_CODE_RES_TYPE                     = 19;

    protected String    tenderType;
    private String    highlight_auto_tender; //是否有高亮 自动投标项
    protected int tenderId = -1;

    protected int image_count = 0;
    protected int image_max_index = 0;

    /**
     * This default title is replaced by a non-empty jump_page_title extra.
     */
    private String mPageTitle = "发布资源";
    protected ResTopTip resTopTip;// 头顶提示
    /**
     * The procedure options for one resource kind. The last entry means the field is left blank.
     */
    private final String[] procedureArr1 = new String[]{"手续随车", "手续3-7天", "手续15天内", "手续15天以上", "自定义手续时间", "不填"};
    /**
     * The longer option set adds customs and inspection entries in front of the shared ones.
     */
    private final String[] procedureArr2 = new String[]{"关单", "商检", "手续齐全", "手续随车", "手续3-7天", "手续15天内",
            "手续15天以上", "自定义手续时间", "不填"};
    protected boolean isJumpResManage = true;

    private void animationInit() {
        // This resolves the theme's windowAnimationStyle so the activity open and close animations
        // match the system ones for this theme. A missing attribute yields resource id 0.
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

    /**
     * overridePendingTransition must run after super.finish() so the close animation applies to
     * this exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        setExitAnimation();
    }

    /**
     * The animation ids are read from the theme here, so setExitAnimation relies on this having
     * run first. Until then its ids are 0.
     */
    protected void setEntryAnimation() {
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
    }

    protected void setExitAnimation() {
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_release_res);
        // Registration happens before data and views are set up, so the onEventMainThread handlers
        // can fire as soon as onCreate returns.
        EventBus.getDefault().register(this);
        setEntryAnimation();
        initData();
        initView();
        // State is restored only after initData and initView, so the restored values overwrite the
        // intent defaults and fill already-created views. A restore failure is logged and the
        // fresh state is kept.
        if(null!=savedInstanceState){// 数据恢复
            try {recoverData(savedInstanceState);} catch (Exception e) {e.printStackTrace();}
        }
    }

    private void initData() {
        mPostForRelease = new PostForRelease();
        mPostForRelease.discountWay = 4;
        // The crop width is a quarter of the screen width in pixels, so a 1080 px wide screen
        // gives 270.
        mCropParams = new CropParams(ViewUtils.getScreenWidthPixels(NNCommonResEditActivity.this) / 4, 4, 3);
        // A standard_type query parameter on the launching URI replaces the value from the extra,
        // even when the parameter is absent and the result is null.
        standardType = getIntent().getStringExtra("standard_type");
        if(null!=getIntent().getData()){
            standardType = getIntent().getData().getQueryParameter("standard_type");
        }

        // The value defaults to -1, which means no index. A URI parameter replaces it only when it
        // is non-empty and all digits, so a negative value can only come from the extra.
        needChangeIndex = getIntent().getIntExtra(EXT_NEED_CHANGE_INDEX,-1);
        if(null!=getIntent().getData()){
            String ss = getIntent().getData().getQueryParameter(EXT_NEED_CHANGE_INDEX);
            // isDigitsOnly blocks signs and letters before parseInt. A digit string longer than
            // int range still makes parseInt throw here.
            if(!TextUtils.isEmpty(ss)&&TextUtils.isDigitsOnly(ss)){
                needChangeIndex = Integer.parseInt(ss);
            }
        }
        // The URI boolean parameter, which defaults to true, replaces the extra whenever the
        // launching intent carries data.
        isJumpResManage = getIntent().getBooleanExtra(IS_JUMP_RES_MANAGE,true);
        if(null!=getIntent().getData()){
            isJumpResManage = getIntent().getData().getBooleanQueryParameter(IS_JUMP_RES_MANAGE,true);
        }
        String pageTitle = getIntent().getStringExtra("jump_page_title");
        if(!TextUtils.isEmpty(pageTitle)){
            mPageTitle =pageTitle;
        }
        // The URI is read only when the extra is missing (-1), so an explicit id extra takes
        // precedence. Unlike the index above, this parse is wrapped in try/catch.
        mResId = getIntent().getIntExtra(RES_ID, -1);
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
                // This stays null when the intent has no data URI.
                highlight_auto_tender = getIntent().getData().getQueryParameter(HIGHTLIGT_AUTO_TENDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if(null!=event&&!TextUtils.isEmpty(event.getOperation())){
            if(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
                // This only records the flag; the refresh itself is driven by whoever reads
                // paySuccessNeedRefresh.
                paySuccessNeedRefresh =true;
            }else if("res_single_promotion".equals(event.getOperation())
                    ||"ad_res".equals(event.getOperation())
                    ||"ad_package_res".equals(event.getOperation())){
                // The resource manage list is told to change index only when a real index (0 or
                // above) was passed in.
                if(needChangeIndex>-1){
                    EventBus.getDefault().post(new NNEventType.NNResManageChangeIndex(needChangeIndex));
                }
            }
        }
    }
    private boolean needRefreshAutoTender;
    /**
     * Any VIP-opened event marks the auto tender config for a refresh; the event contents are not
     * inspected.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        needRefreshAutoTender = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reopens the page for a fresh edit. Both flags are reset before
        // processIntent so that state saving and progress refresh work again.
        noNeedRecover = false;
        canRefreshProgress = true;
        // setIntent comes before processIntent so that later getIntent() calls see the new extras
        // and URI.
        setIntent(intent);
        processIntent(intent);
        checkSubmitBtnStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When noNeedRecover is set, nothing is saved and a recreated page starts empty.
        if(!noNeedRecover){
            // Every value is written twice: once to the Bundle and once to RecoverData.
            // RecoverData is serialized to JSON and kept through AtyStateUtil under this class's
            // canonical name.
            RecoverData data = new RecoverData();
            outState.putInt("cur_index", cur_index);
            data.cur_index = cur_index;
            // The temporary discount fields are copied into the post here, so the saved post
            // reflects what is being edited. A missing discount text falls back to "0".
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
            outState.putString("modelName", mPostForRelease.modelIdStr);
            outState.putString("style", mPostForRelease.baseCarIdStr);
            data.modelName = modelName;
            data.style = style;

            // The image counters are kept only in the Bundle and are not part of RecoverData.
            outState.putInt("image_max_index",image_max_index);
            outState.putInt("image_count",image_count);

            // picsList and picsSrcList are paired by position. Each thumbnail path is used as the
            // Bundle key for its source, which is a String path or a Uri.
            outState.putStringArrayList("picsList", picsList);
            int i=0;
            Object value;
            for (String path_thumb : picsList) {
                value = null;
                // i advances only while sources remain, so any thumbnails beyond the source list
                // get no source entry.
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

            // This stores the View visibility constant (VISIBLE, INVISIBLE or GONE), not a
            // boolean.
            outState.putInt("carFrameNum_isShow",carframe_num_layout.getVisibility());
            data.carFrameNum_isShow = carframe_num_layout.getVisibility();
            outState.putString("carFrameNum",carframe_num_edit.getText().toString());
            data.carFrameNum = carframe_num_edit.getText().toString();
            outState.putString("configuration_remark",con_remark.getText().toString());
            data.configuration_remark = con_remark.getText().toString();
            outState.putString("configuration_price",con_price.getText().toString());
            data.configuration_price = con_price.getText().toString();

            // The JSON copy survives outside the Bundle. It is keyed by class name, so only one
            // saved draft per edit screen class is kept.
            setTargetParam(new String[]{"recoverData"},new Object[]{JSONObject.toJSONString(data)});
            AtyStateUtil.getInstance().saveTargetData(getClass().getCanonicalName(),mTargetParam);
        }
    }

}
