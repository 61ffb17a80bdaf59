/*
 * Runs a form for publishing a car-finding auction request. The user picks a car, colours, a
 * licence area, a deposit and a validity period, then fills requirement rows whose layout comes
 * from the server. onCreate either rebuilds a saved draft through recoverData or opens the brand
 * picker. Picker choices return through onNewIntent into processIntent, which resets the form and
 * calls requestProps. The group and props it loads choose the importation or homemade layout and
 * drive both rendering and preRequestPost. preRequestPost gates the button colour and the publish
 * call in requestCreateAuctionFC, whose response may start payment or close the page.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNChooseBrandsWithSearchAty;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.NNCustomShareActivity;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseProvinceAty;
import com.valvira.niuniuqiche.customview.NNFindcarDialog;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.customview.animationdialog.PaySuccessDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.dialog.NNImgDialog;
import com.valvira.niuniuqiche.customview.wheel.adapters.ArrayWheelAdapter;
import com.valvira.niuniuqiche.customview.wheel.widget.OnWheelChangedListener;
import com.valvira.niuniuqiche.customview.wheel.widget.WheelView;
import com.valvira.niuniuqiche.models.AuctionStart;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.findcar.AutionProps;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.MerchandisesPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener for most form views and for the city dialog buttons, and
 * OnWheelChangedListener for the province and city wheels.
 */
public class NNAuctionFindCarAty extends NNBaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * These are the values of the complete_choose_type extra that processIntent switches on: 0 for
     * a chosen standard car, 1 for chosen colours and 4 for a car found by price search. Any other
     * value, including the -1 default when the extra is absent, changes nothing.
     */
    public static final int EXT_CHOOSE_INNER_OUTER_COMPLETE = 1;
    public static final int EXT_CHOOSE_STANDARD_COMPLETE = 0;
    public static final String EXT_COMPLETE_CHOOSE_TYPE = "complete_choose_type";
    public static final int EXT_SEARCH_BY_PRICE_COMPLETE = 4;
    /**
     * Key read in onCreate into fromPage, first from the intent extras. When the intent also
     * carries a data URI, the from_page query parameter of that URI overrides the extra.
     */
    public static final String FROM_PAGE = "from_page";
    public static final String FROM_MY_FINDCAR = "from_my_findcar";
    /**
     * Request code for NNCustomShareActivity, started from showTitleDialog when a custom option is
     * picked. onActivityResult reads SHARE_TITLE back into the pending row and its PropContent.
     */
    private static final int REQUST_CODE = 17;
    /**
     * Request code for the brand picker that onCreate opens when there is no draft. A RESULT_OK
     * for this code finishes this activity. The chosen car itself arrives through onNewIntent.
     */
    private static final int REQUEST_CODE_AUTO_JUMP_TO_BRANDS = 3;

    private View mBackbtn;
    private TextView mPub_title_text;
    private String mPageTitle = "发布靠谱寻车";

    private TextView pub_title_help;

    private TextView auction_detail;
    private ImageView break_contract;
    private TextView auction_desc;

    private TextView mStandardBrandModelStyleTextView;
    private LinearLayout mStandardBrandModelStyleLayout;
    private TextView mOuterInnerEditTextView;
    private LinearLayout mOuterInnerLayout;
    private TextView mCarLicenseAreaTextView;
    private LinearLayout mCar_license_area_layout;

    private Button mSureToRelease;
    private EditText deposit;
    private LinearLayout deposit_layout;
    private TextView tv_amount;
    private LinearLayout agree_cb_layout;
    private LinearLayout invoice_amount_layout_extra2;

    private LinearLayout discharge_layout_extra2;
    private LinearLayout car_type_layout_extra2;
    private LinearLayout certification_layout_extra1;
    private LinearLayout invoice_require_layout_extra1;
    private LinearLayout ticket_require_layout_extra1;
    private LinearLayout ticket_require_layout_extra2;
    private LinearLayout formalities_require_layout_extra2;
    private LinearLayout config_require_layout_extra2;
    private LinearLayout ticket_pack_time_layout_extra1;

    private FrameLayout extra_require_1_layout;
    private FrameLayout extra_require_2_layout;

    private ImageView agree_cb;

    /**
     * True when the picker reported a custom car. The colour picker then opens in custom mode, and
     * the publish request also sends style under base_car_id.
     */
    private boolean isCustom = false;
    private String modelName = "";//车型名称
    private String style = "";//基础车型唯一标识

    /**
     * Price of the chosen base car from the picker or the price search. The picker's default of
     * -1.0 marks a missing price, and any value at or below zero sets haveNoBasePrice.
     */
    protected float base_price = 0f;
    private boolean haveNoBasePrice = false;

    //是否同意协议
    private boolean mIsAcceptAgreement = false;

    private BaseCarResource baseCarResource;
    private TextView choose_duration;
    private LinearLayout take_car_area_layout_base1;
    private LinearLayout take_car_distance_layout_base1;
    private LinearLayout take_car_distance_layout_base2;
    private LinearLayout take_car_time_layout_base1;
    private LinearLayout customer_info_layout_base1;

    private LinearLayout date_of_manufacture_layout_extra1;
    private LinearLayout extra_type_2_layout;
    private LinearLayout base_type_2_layout;

    private LinearLayout extra_type_1_layout;
    private LinearLayout base_type_1_layout;
    private LinearLayout other_require_layout_extra1;
    private LinearLayout other_require_layout_extra2;

    private NNLoading layout_loading;
    private LinearLayout duration_layout;
    private String group;
    private TextView rb1_title;
    private TextView rb2_title;

    /**
     * Holds the two radio images for customer_info, built in renderHomemadeViews. It is null until
     * then, so setRbSelected does nothing before homemade props have been rendered.
     */
    List<ImageView> rbList;
    /**
     * Amount loaded by requestStartFindCar, shown in tv_amount and sent as auction[amount]. It
     * stays 0 until that request succeeds.
     */
    private int amount;
    /**
     * Result code set together with NeedRefresh=true whenever the page closes after a release or a
     * confirmed payment.
     */
    public static final int FIND_CAR_RELEASE_RESULT_CODE = 3;

    /**
     * Validity-period choices. requestStartFindCar fills them only while the list is empty, and
     * processIntent empties it on a standard pick so that the next onResume reloads the list and
     * its default.
     */
    private List<AutoQuoteChooseItem> durationOptions = new ArrayList<>();

    /**
     * Set when the user confirms the dialog offered by checkAuthority. The next onResume runs
     * checkAuthority again and then clears the flag.
     */
    private boolean needCheckOnResume = false;
    /**
     * Points to the same Props object as props after requestProps or recoverData. Option picks
     * write default_value into its members, and this is the object onSaveInstanceState stores, so
     * drafts keep the picked values.
     */
    private AutionProps.Props props_save;

    /**
     * True when the activity opened without a draft, and onSaveInstanceState writes nothing while
     * it is set. onNewIntent clears it, so a draft is saved only after a picker result has
     * arrived.
     */
    private boolean noNeedRecover = false;
    private int curRbIndex = 0;//single rb index
    /**
     * tv_current and propContent_current are the row and prop waiting for a custom value.
     * showTitleDialog sets them, and onActivityResult fills them for REQUST_CODE.
     */
    private TextView tv_current;
    private AutionProps.PropContent propContent_current;
    private Button csv_cancel;
    private Button csv_confrim;
    /**
     * 省的WheelView控件
     */
    private WheelView mViewProvince;
    /**
     * 市的WheelView控件
     */
    private WheelView mViewCity;
    /**
     * Dialog holding the province and city wheels for the pick-up area. showCitySelectView creates
     * it and closeCitySelectView dismisses and nulls it.
     */
    private Dialog mCitySelectDialog = null;
    private View mCitySelect = null;
    /**
     * City id looked up in mIdDatasMap when the city dialog is confirmed, using the city name the
     * wheels last settled on.
     */
    private int register_area_id;

    private String fromPage;
    /**
     * Request model that collects ids, colours, licence area and duration. preRequestPost
     * refreshes its licence fields from the area view before validating, and
     * requestCreateAuctionFC reads it to build the post.
     */
    private PostForRelease mPostForRelease;
    /**
     * Colour and region lists of the chosen car. onClick treats a null list as a sign that no
     * catalogue car has been chosen yet.
     */
    private ArrayList<String> mInners;
    private ArrayList<String> mOuters;
    private ArrayList<String> mRegions;
    /**
     * Per-field settings from the server for the chosen car. Each member gives a name, a
     * default_value, options and an is_hide flag, which the code compares with the strings "true"
     * and "false".
     */
    private AutionProps.Props props;

    /**
     * Scrolled by preRequestPost and onClick to bring the first invalid row into view.
     */
    private ObservableScrollView fc_scrollview;
    /**
     * cancelDialog and cancelDialogInfo are both nulled when the dialog is dismissed, so
     * showCancelDialog keeps at most one cancel dialog at a time.
     */
    private CommonDialog cancelDialog;
    private CommonDialogInfo cancelDialogInfo;

    /**
     * These four fields hold resource ids of the theme's activity open and close animations, read
     * in animationInit. Each one is 0 when the theme does not define it.
     */
    private int activityCloseEnterAnimation;

    private int activityCloseExitAnimation;

    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Set by a pay_suc wallet event. The next onResume clears the form and finishes with
     * FIND_CAR_RELEASE_RESULT_CODE.
     */
    private boolean paySuccess;
    /**
     * Minimum deposit returned by requestProps, and 0 until props arrive. onClick checks it only
     * on submit, not in preRequestPost, so the button can look ready while the deposit is still
     * below it.
     */
    private int min_deposit;

    /**
     * Reads the theme's windowAnimationStyle resource, then takes the open and close enter/exit
     * animation ids from that style. onCreate and finish pass these ids to
     * overridePendingTransition.
     */
    private void animationInit() {
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        // windowAnimationStyleResId is 0 when the theme lacks the attribute, and each
        // getResourceId below then falls back to 0.
        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
        activityOpenEnterAnimation = activityStyle.getResourceId(0, 0);
        activityOpenExitAnimation = activityStyle.getResourceId(1, 0);

        activityStyle.recycle();
    }


    /**
     * Applies the theme's close animation after every finish, including those on the payment and
     * release paths.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉 Activity 的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature requested just above must come before this call, because Android
        // requires window features to be set before content is added.
        setContentView(R.layout.activity_auction_fc);

        fromPage = getIntent().getStringExtra(FROM_PAGE);

        // When a data URI is present, its from_page query parameter replaces the extra, even if
        // that parameter is absent and yields null.
        if(getIntent().getData()!=null){
            fromPage = getIntent().getData().getQueryParameter(FROM_PAGE);
        };
        //注册事件总线
        EventBus.getDefault().register(this);
        // animationInit has to run before overridePendingTransition, since the animation fields
        // are 0 until it fills them.
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        //获取城市数据
        initProvinceDatas();
        //新建空的请求参数
        mPostForRelease = new PostForRelease();
        //初始化控件
        initViews();
        // A recoverData extra holds the JSON that onSaveInstanceState wrote. initViews above must
        // run first, because recoverData writes into the views. A parse error is only printed and
        // leaves the empty form.
        if (getIntent() != null && getIntent().getStringExtra("recoverData") != null) {
            //有恢复数据时不需要跳转选车页面
           checkAuthority();
            try {
                recoverData(JSONObject.parseObject(getIntent().getStringExtra("recoverData")));
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // With no draft the brand picker opens right away. A RESULT_OK from it closes this
            // page, while an actual pick comes back through onNewIntent.
            noNeedRecover = true;
            //没有恢复数据时先跳转选车页面
            Intent intent = new Intent(this, NNChooseBrandsWithSearchAty.class);
            intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
            intent.putExtra("by_tag", NNChooseCarActivity.byReleaseAuctionsFindCarActivity);
            startActivityForResult(intent, REQUEST_CODE_AUTO_JUMP_TO_BRANDS);
        }

    }

    /**
     * Shows the loading view while AccountUtil.checkUserStatus runs and hides it again on either
     * outcome. If the user confirms the dialog that call offers, needCheckOnResume makes onResume
     * check again.
     */
    private void checkAuthority() {
        layout_loading.setVisibility(View.VISIBLE,false);
        layout_loading.setTip("");
        if (!AccountUtil.checkUserStatus(this, new AccountUtil.CallBack(){

            @Override
            public void dialogConfirmed() {
                needCheckOnResume = true;
            }
        },true)) {
            layout_loading.setVisibility(View.GONE);
            return;
        }else{
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the form from the draft JSON: scalar fields, the PostForRelease, the colour and
     * region lists, then props and group, which choose and render one layout. Rendering runs
     * before curRbIndex is restored, because setRbSelected needs rbList from renderHomemadeViews.
     * It also runs before the free-text fields are refilled, because group decides which layout
     * holds them.
     */
    private void recoverData(JSONObject recoverData) {
        isCustom = recoverData.getBooleanValue("custom");
        modelName = recoverData.getString("modelName");
        style = recoverData.getString("style");

        PostForRelease postForRelease = JSON.parseObject(recoverData.getJSONObject("postForRelease").toString(), PostForRelease.class);
        // A fresh PostForRelease is used only when parsing yields null, so code later in this
        // method never has to handle a null request model.
        mPostForRelease = postForRelease == null ? new PostForRelease() : postForRelease;
        base_price = recoverData.getFloat("base_price");
        haveNoBasePrice = recoverData.getBooleanValue("haveNoBasePrice");
        mInners = (ArrayList<String>) JSON.parseArray(recoverData.getJSONArray("inners").toString(), String.class);
        mOuters = (ArrayList<String>) JSON.parseArray(recoverData.getJSONArray("outers").toString(), String.class);
        mRegions = (ArrayList<String>) JSON.parseArray(recoverData.getJSONArray("regions").toString(), String.class);
        mStandardBrandModelStyleTextView.setText(recoverData.getString("mStandardBrandModelStyleTextView"));
        // Colour text is shown only when both colours exist, formatted outer/inner, for example
        // "white/black". If a model exists but a colour is missing, the hint asks for both
        // instead.
        if (!TextUtils.isEmpty(mPostForRelease.outerColor) && !TextUtils.isEmpty(mPostForRelease.innerColor)) {
            mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
        } else if (!TextUtils.isEmpty(modelName)) {
            mOuterInnerEditTextView.setHint("请选择外观/内饰");
        }
        // A chosen model unlocks the deposit field, which initViews leaves unfocusable.
        if(!TextUtils.isEmpty(modelName)){
            deposit.setFocusable(true);
            deposit.setFocusableInTouchMode(true);
        }
        if (!TextUtils.isEmpty(mPostForRelease.innerColor) && !TextUtils.isEmpty(mPostForRelease.outerColor)) {
            mCarLicenseAreaTextView.setFocusableInTouchMode(true);
        }

        if (!TextUtils.isEmpty(recoverData.getString("deposit"))){
            deposit.setText(recoverData.getString("deposit"));
        }

        if (!TextUtils.isEmpty(recoverData.getString("carLicenseArea"))){
            mCarLicenseAreaTextView.setText(recoverData.getString("carLicenseArea"));
            mPostForRelease.carLicenseArea = recoverData.getString("carLicenseArea");
        }

        // carLicenseAreaId -1 is the saved marker for no area tag. Any other id is put back both
        // into the request and into the view tag that preRequestPost reads.
        if (recoverData.getIntValue("carLicenseAreaId")!=-1){
            mPostForRelease.carLicenseAreaId = recoverData.getIntValue("carLicenseAreaId");
            mCarLicenseAreaTextView.setTag(mPostForRelease.carLicenseAreaId);
        }

        group = recoverData.getString("group");
        // props and props_save end up pointing to the same parsed object, just as after
        // requestProps.
        props_save = props = JSON.parseObject(recoverData.getJSONObject("props").toString(), AutionProps.Props.class);

        // The group value selects the layout. Any value other than importation or homemade leaves
        // both group layouts hidden and renders nothing.
        if (group.equals("importation")) {
            base_type_2_layout.setVisibility(View.VISIBLE);
            extra_type_2_layout.setVisibility(View.VISIBLE);
            base_type_1_layout.setVisibility(View.GONE);
            extra_type_1_layout.setVisibility(View.GONE);
            renderImportationViews();
        } else if (group.equals("homemade")) {
            base_type_1_layout.setVisibility(View.VISIBLE);
            extra_type_1_layout.setVisibility(View.VISIBLE);
            base_type_2_layout.setVisibility(View.GONE);
            extra_type_2_layout.setVisibility(View.GONE);
            renderHomemadeViews();
        }
        // The assignment sets curRbIndex before setRbSelected runs, so the saved index is kept
        // even when rbList does not exist or is too short.
        setRbSelected(curRbIndex = recoverData.getIntValue("curRbIndex"));

        // The free-text fields differ by group: importation has other and config requirements, and
        // homemade has only other.
        if (group.equals("importation")) {
            if (!TextUtils.isEmpty(recoverData.getString("other_require")))
                ((EditText) other_require_layout_extra2.findViewById(R.id.other_require)).setText(recoverData.getString("other_require"));
            if (!TextUtils.isEmpty(recoverData.getString("config_require")))
                ((EditText) config_require_layout_extra2.findViewById(R.id.config_require)).setText(recoverData.getString("config_require"));
        } else if (group.equals("homemade")) {
            if (!TextUtils.isEmpty(recoverData.getString("other_require")))
                ((EditText) other_require_layout_extra1.findViewById(R.id.other_require)).setText(recoverData.getString("other_require"));
        }

    }

    /**
     * Serializable snapshot of the form. onSaveInstanceState writes it as JSON and recoverData
     * reads it back key by key. Keys such as custom, curRbIndex and carLicenseAreaId come from
     * these property names, so renaming one breaks the restore.
     */
    public static class RecoverData implements Serializable{
        public AutionProps.Props getProps() {
            return props;
        }

        public void setProps(AutionProps.Props props) {
            this.props = props;
        }

        public PostForRelease getPostForRelease() {
            return postForRelease;
        }

        public void setPostForRelease(PostForRelease postForRelease) {
            this.postForRelease = postForRelease;
        }

        public boolean isCustom() {
            return custom;
        }

        public void setCustom(boolean custom) {
            this.custom = custom;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public ArrayList<String> getInners() {
            return inners;
        }

        public void setInners(ArrayList<String> inners) {
            this.inners = inners;
        }

        public ArrayList<String> getOuters() {
            return outers;
        }

        public void setOuters(ArrayList<String> outers) {
            this.outers = outers;
        }

        public ArrayList<String> getRegions() {
            return regions;
        }

        public void setRegions(ArrayList<String> regions) {
            this.regions = regions;
        }

        public boolean isHaveNoBasePrice() {
            return haveNoBasePrice;
        }

        public void setHaveNoBasePrice(boolean haveNoBasePrice) {
            this.haveNoBasePrice = haveNoBasePrice;
        }

        public String getmStandardBrandModelStyleTextView() {
            return mStandardBrandModelStyleTextView;
        }

        public void setmStandardBrandModelStyleTextView(String mStandardBrandModelStyleTextView) {
            this.mStandardBrandModelStyleTextView = mStandardBrandModelStyleTextView;
        }

        public float getBase_price() {
            return base_price;
        }

        public void setBase_price(float base_price) {
            this.base_price = base_price;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getCurRbIndex() {
            return curRbIndex;
        }

        public void setCurRbIndex(int curRbIndex) {
            this.curRbIndex = curRbIndex;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getOther_require() {
            return other_require;
        }

        public void setOther_require(String other_require) {
            this.other_require = other_require;
        }

        public String getConfig_require() {
            return config_require;
        }

        public void setConfig_require(String config_require) {
            this.config_require = config_require;
        }

        public String getCarLicenseArea() {
            return carLicenseArea;
        }

        public void setCarLicenseArea(String carLicenseArea) {
            this.carLicenseArea = carLicenseArea;
        }

        public int getCarLicenseAreaId() {
            return carLicenseAreaId;
        }

        public void setCarLicenseAreaId(int carLicenseAreaId) {
            this.carLicenseAreaId = carLicenseAreaId;
        }

        public AutionProps.Props props;
        public PostForRelease postForRelease;
        public boolean custom;
        public String modelName;//车型名称
        public String style;//基础车型唯一标识
        public ArrayList<String> inners;
        public ArrayList<String> outers;
        public ArrayList<String> regions;
        public boolean haveNoBasePrice;
        public float base_price;
        public String mStandardBrandModelStyleTextView;
        public int curRbIndex;
        public String group;
        public String deposit;
        public String other_require;
        public String config_require;
        public String carLicenseArea;
        /**
         * Set to -1 when the area view had no Integer tag; recoverData skips the id in that case.
         */
        public int carLicenseAreaId;
    }
    /**
     * Saves a draft only after a car has been picked (noNeedRecover false). The snapshot is passed
     * to setTargetParam under the key recoverData, the same name onCreate reads as an extra, and
     * then handed to AtyStateUtil under this class's canonical name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(!noNeedRecover){
            RecoverData data = new RecoverData();
            data.setCustom(isCustom);
            data.setModelName(modelName);
            data.setStyle(style);
            data.setInners(mInners);
            data.setOuters(mOuters);
            data.setRegions(mRegions);
            data.setHaveNoBasePrice(haveNoBasePrice);
            data.setBase_price(base_price);
            data.setmStandardBrandModelStyleTextView(mStandardBrandModelStyleTextView.getText().toString());
            data.setCarLicenseArea(mCarLicenseAreaTextView.getText().toString());
            // The licence area id is kept only as the view's tag. -1 stands for none here,
            // matching preRequestPost.
            Object tag = mCarLicenseAreaTextView.getTag();
            if(tag!=null&&tag instanceof Integer){
                data.setCarLicenseAreaId((Integer) tag);
            }else{
                data.setCarLicenseAreaId(-1);
            }
            data.setPostForRelease(mPostForRelease);
            data.setCurRbIndex(curRbIndex);
            data.setDeposit(deposit.getText().toString());
            // group is null before props load and after clearEditTextAndData. In that case no
            // free-text requirement goes into the draft.
            if (group!=null) {
                if (group.equals("importation")) {
                    data.setOther_require(((EditText) other_require_layout_extra2.findViewById(R.id.other_require)).getText().toString());
                    data.setConfig_require(((EditText) config_require_layout_extra2.findViewById(R.id.config_require)).getText().toString());
                } else if (group.equals("homemade")) {
                    data.setOther_require(((EditText) other_require_layout_extra1.findViewById(R.id.other_require)).getText().toString());
                }
            }
            // props_save carries the option values picked in showTitleDialog, because those picks
            // are written into its default_value fields.
            data.setProps(props_save);
            data.setGroup(group);
            setTargetParam(new String[]{"recoverData"},new Object[]{JSONObject.toJSONString(data)});
            AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(),
                    mTargetParam);

        }
    }

    private NNFindcarDialog dialog;

    /**
     * Binds every view and wires the listeners. Later methods assume these fields are non-null, so
     * this must run before any rendering or restore. Both group layouts start hidden, and the
     * deposit field starts unfocusable until a car is chosen.
     */
    private void initViews() {
        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        fc_scrollview = (ObservableScrollView) findViewById(R.id.fc_scrollview);
        // Hides the soft keyboard when the second and fourth scroll values differ and the input
        // method is active. getCurrentFocus may return null, and any exception from this is
        // printed and ignored.
        fc_scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(Context context, int i, int i1, int i2, int i3) {
                try {
                    if (i1 != i3 && ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The image back button is hidden in favour of the text one, which onClick routes to
        // showCancelDialog.
        findViewById(R.id.pub_title_back_btn).setVisibility(View.GONE);
        mBackbtn = findViewById(R.id.pub_title_back_text);
        mBackbtn.setVisibility(View.VISIBLE);
        mBackbtn.setOnClickListener(this);

        mPub_title_text = (TextView) findViewById(R.id.pub_title_text);
        mPub_title_text.setText(mPageTitle);

        pub_title_help = (TextView) findViewById(R.id.pub_title_help);
        pub_title_help.setVisibility(View.VISIBLE);
        pub_title_help.setOnClickListener(this);

        auction_detail = (TextView) findViewById(R.id.auction_detail);
        auction_detail.setOnClickListener(this);

        break_contract = (ImageView) findViewById(R.id.break_contract);
        break_contract.setOnClickListener(this);

        auction_desc = (TextView) findViewById(R.id.auction_desc);

        mStandardBrandModelStyleTextView = (TextView) findViewById(R.id.choose_standard_brand_model_style);
        mStandardBrandModelStyleLayout = (LinearLayout) findViewById(R.id.car_info_layout);
        mStandardBrandModelStyleLayout.setOnClickListener(this);

        mOuterInnerEditTextView = (TextView) findViewById(R.id.choose_outer_inner);
        mOuterInnerLayout = (LinearLayout) findViewById(R.id.outer_inner_layout);
        mOuterInnerLayout.setOnClickListener(this);

        mCarLicenseAreaTextView = (TextView) findViewById(R.id.choose_car_license_area);
        mCar_license_area_layout = (LinearLayout) findViewById(R.id.car_license_area_layout);
        // standardId 0 means no car is chosen, which is the value clearEditTextAndData sets.
        // Otherwise the province picker starts with request code 257, and its CityInfo result is
        // handled in the final branch of onActivityResult.
        mCar_license_area_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostForRelease.standardId == 0){
                    showAlertErrDialog("请先选择车辆信息");
                    return;
                }
                Intent intent = new Intent(NNAuctionFindCarAty.this, NNChooseProvinceAty.class);
                startActivityForResult(intent, 257);
            };
        });

        mSureToRelease = (Button) findViewById(R.id.action_sure_button);
        mSureToRelease.setOnClickListener(this);
        deposit = (EditText) findViewById(R.id.deposit);
        deposit.setOnClickListener(this);
        // Each edit re-evaluates the submit button and clears the tint that onClick sets when the
        // deposit is too low.
        deposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmitBtnStatus();
                deposit_layout.setBackgroundColor(0xFFFFFFFF);
            }
        });
        // The field stays unfocusable until processIntent or recoverData enables it, so no deposit
        // can be typed before a car is chosen. A tap still reaches onClick, which then asks for
        // the car first.
        deposit.setFocusable(false);
        deposit.setFocusableInTouchMode(false);

        initHomemadeViews();
        initImportationViews();

        extra_require_1_layout = (FrameLayout) findViewById(R.id.extra_require_1_layout);
        extra_require_2_layout = (FrameLayout) findViewById(R.id.extra_require_2_layout);

        tv_amount = (TextView) findViewById(R.id.amount);
        agree_cb_layout = (LinearLayout) findViewById(R.id.agree_cb_layout);
        agree_cb = (ImageView) findViewById(R.id.agree_cb);
        agree_cb_layout.setOnClickListener(this);
        deposit_layout = (LinearLayout) findViewById(R.id.deposit_layout);
        deposit_layout.setOnClickListener(this);

        duration_layout = (LinearLayout) findViewById(R.id.duration_layout);
        choose_duration = (TextView) findViewById(R.id.choose_duration);
        duration_layout.setOnClickListener(this);
    }

    /**
     * Finds the homemade layouts and their rows and hides both layouts. The rows are looked up
     * inside their own parents because the two groups reuse ids such as ticket_require and
     * other_require.
     */
    private void initHomemadeViews() {
        base_type_1_layout = (LinearLayout) findViewById(R.id.base_type_1_layout);
        extra_type_1_layout = (LinearLayout) findViewById(R.id.extra_type_1_layout);
        base_type_1_layout.setVisibility(View.GONE);
        extra_type_1_layout.setVisibility(View.GONE);

        //base type 1
        take_car_area_layout_base1 = (LinearLayout) base_type_1_layout.findViewById(R.id.take_car_area_layout);
        take_car_distance_layout_base1 = (LinearLayout) base_type_1_layout.findViewById(R.id.take_car_distance_type_1_layout);
        take_car_time_layout_base1 = (LinearLayout) base_type_1_layout.findViewById(R.id.take_car_time_layout);
        customer_info_layout_base1 = (LinearLayout) base_type_1_layout.findViewById(R.id.customer_info_layout);

        // extra type 1
        date_of_manufacture_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.date_of_manufacture_layout);
        ticket_pack_time_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.ticket_pack_time_layout);
        certification_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.certification_layout);
        ticket_require_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.ticket_require_layout);
        invoice_require_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.invoice_require_layout);
        other_require_layout_extra1 = (LinearLayout) extra_type_1_layout.findViewById(R.id.other_require_layout);
    }

    /**
     * Same as initHomemadeViews for the importation layouts. Scoping each lookup to its parent
     * keeps the shared ids apart from the homemade rows.
     */
    private void initImportationViews() {
        base_type_2_layout = (LinearLayout) findViewById(R.id.base_type_2_layout);
        extra_type_2_layout = (LinearLayout) findViewById(R.id.extra_type_2_layout);
        base_type_2_layout.setVisibility(View.GONE);
        extra_type_2_layout.setVisibility(View.GONE);

        //base type 2
        take_car_distance_layout_base2 = (LinearLayout) base_type_2_layout.findViewById(R.id.take_car_distance_type_2_layout);

        // extra type 2
        discharge_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.discharge_layout);
        car_type_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.car_type_layout);
        formalities_require_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.formalities_require_layout);
        ticket_require_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.ticket_require_layout);
        invoice_amount_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.invoice_amount_layout);
        config_require_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.config_require_layout);
        other_require_layout_extra2 = (LinearLayout) extra_type_2_layout.findViewById(R.id.other_require_layout);
    }
    /**
     * Runs the full validation silently (isSubmit false) and only swaps the button background. It
     * never enables or disables the button, so a tap on a grey button still reaches
     * preRequestPost(true) with its prompts.
     */
    private void checkSubmitBtnStatus(){
        if(preRequestPost(false)){
            mSureToRelease.setBackgroundResource(R.drawable.btn_auctions_confirm);
        }else {
            mSureToRelease.setBackgroundResource(R.drawable.btn_auctions_disable);
        }
    }
    //处理选车页面返回的结果
    private void processIntent(Intent intent) {
        //结果码
        int tag = intent.getIntExtra(EXT_COMPLETE_CHOOSE_TYPE, -1);
        // tag is -1 when the extra is absent. That value falls through to default and leaves the
        // form unchanged.
        switch (tag) {
            case EXT_CHOOSE_STANDARD_COMPLETE:
                // clearEditTextAndData wipes earlier choices and sets standardId to 0, and the id
                // extras below then overwrite it. It also hides the group layouts and nulls group
                // until requestProps answers.
                clearEditTextAndData();
                isCustom = intent.getBooleanExtra("IS_CUSTOM", false);
                String standardName = intent.getStringExtra("standard_name");
                String brandName = intent.getStringExtra("brand_name");
                // The brand name is added to a search history kept per user id.
                SearchHistory searchHistory = new SearchHistory(this, "RECENTLY_RELEASE_FC_HISTORY" + AccountUtil.getUserId());
                searchHistory.addSearchHistory(brandName);
                modelName = intent.getStringExtra("model_name");
                style = intent.getStringExtra("basecar_style");
                String basecarNumber = intent.getStringExtra("basecar_number");
                // A null or "0" number is shown as nothing. Because the format always has five
                // slots, standard S, brand B, model M, style T and number "0" give "S B M T " with
                // a trailing space.
                basecarNumber = (basecarNumber == null || "0".equals(basecarNumber)) ? "" : basecarNumber;
                mPostForRelease.standardId = intent.getIntExtra("standard_id", -1);
                mPostForRelease.brandId = intent.getIntExtra("brand_id", -1);
                mPostForRelease.modelId = intent.getIntExtra("model_id", -1);
                mPostForRelease.baseCarId = intent.getIntExtra("basecar_id", -1);
                // The -1.0 default marks a missing price, and any value at or below zero sets
                // haveNoBasePrice.
                base_price = intent.getFloatExtra("basecar_price", -1.0f);
                haveNoBasePrice = base_price <= 0;
                mInners = intent.getStringArrayListExtra("inner_list");
                mOuters = intent.getStringArrayListExtra("outer_list");
                mRegions = intent.getStringArrayListExtra("regions");
                mStandardBrandModelStyleTextView.setText(String.format("%s %s %s %s %s", standardName, brandName, modelName, style, basecarNumber));
                mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
                mOuterInnerEditTextView.setText("");

                if (mInners != null) {
                    mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                }

                if(!TextUtils.isEmpty(modelName)){
                    mOuterInnerEditTextView.setHint("请选择外观/内饰");
                }

                // requestProps loads the group and field layout for the new standard id. Until it
                // answers, group stays null and preRequestPost returns false.
                requestProps(mPostForRelease);

                // Emptying the options lets the next requestStartFindCar refill them and apply the
                // server's default duration again.
                durationOptions.clear();

                deposit.setFocusable(true);
                deposit.setFocusableInTouchMode(true);
                break;

            // A colour pick overwrites only the two colours. The text is shown as outer/inner even
            // though the extras are read inner first.
            case EXT_CHOOSE_INNER_OUTER_COMPLETE:
                mPostForRelease.innerColor = intent.getStringExtra("inner_color");
                mPostForRelease.outerColor = intent.getStringExtra("outer_color");
                mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));

                if (!TextUtils.isEmpty(mPostForRelease.innerColor) && !TextUtils.isEmpty(mPostForRelease.outerColor)) {
                    mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                }
                break;
            // A search result resets the form like a standard pick but takes its ids and colour
            // lists from the BaseCarResource, and always sets isCustom to false. A null resource
            // leaves the form as it was apart from the button refresh.
            case EXT_SEARCH_BY_PRICE_COMPLETE:
                baseCarResource = (BaseCarResource) intent.getSerializableExtra("BACK_SEARCH_DATA");
                if(baseCarResource!=null) {
                    clearEditTextAndData();
                    String standard_name = baseCarResource.getStandard_name();
                    String brand_name = baseCarResource.getBrand_name();
                    modelName = baseCarResource.getCar_model_name();
                    style = baseCarResource.getStyle();
                    mPostForRelease.standardId = baseCarResource.getStandard_id();
                    mPostForRelease.brandId = baseCarResource.getBrand_id();
                    mPostForRelease.modelId = baseCarResource.getCar_model_id();
                    mPostForRelease.baseCarId = baseCarResource.getId();
                    isCustom = false;
                    mInners = baseCarResource.getInner_color();
                    mOuters = baseCarResource.getOuter_color();
                    String number = baseCarResource.getNumber();
                    // Unlike the standard branch, the number carries its own leading space here,
                    // so a null or "0" number adds nothing: "S B M T" with no trailing blank.
                    String temp=number == null || "0".equals(number) ? "" : " "+number;
                    mStandardBrandModelStyleTextView.setText(String.format("%s %s %s %s%s",standard_name, brand_name, modelName, style,temp));
                    mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
                    mOuterInnerEditTextView.setText("");
                    if (mInners != null) {
                        mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                    }
                    base_price = baseCarResource.base_price;
                    haveNoBasePrice = base_price <=0;

                    if(!TextUtils.isEmpty(modelName)){
                        mOuterInnerEditTextView.setHint("请选择外观/内饰");
                    }

                    requestProps(mPostForRelease);
                    deposit.setFocusable(true);
                    deposit.setFocusableInTouchMode(true);
                }
                checkSubmitBtnStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Picker activities deliver their choices here. Clearing noNeedRecover means a draft is saved
     * from now on, and setIntent keeps getIntent current for later reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        noNeedRecover = false;
        setIntent(intent);
        processIntent(intent);
        checkSubmitBtnStatus();
    }

    /**
     * Resets to an empty form. It sets the licence area to empty text and id -1, standardId to 0,
     * and clears outer colour, remark and discount. It then hides all four group layouts and
     * clears group, the deposit and the radio choice. innerColor, the brand, model and base-car
     * ids, duration and the agreement flag keep their values.
     */
    private void clearEditTextAndData(){
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.carLicenseAreaId =-1;
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.remark ="";
        mPostForRelease.discountContent=0f;

        mStandardBrandModelStyleTextView.setText("");
        mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
        mOuterInnerEditTextView.setText("");
        mCarLicenseAreaTextView.setText("");
        base_type_1_layout.setVisibility(View.GONE);
        base_type_2_layout.setVisibility(View.GONE);
        extra_type_1_layout.setVisibility(View.GONE);
        extra_type_2_layout.setVisibility(View.GONE);
        curRbIndex = 0;
        group = null;
        // Clearing the deposit fires its watcher, which already runs checkSubmitBtnStatus once
        // before the final call below.
        deposit.setText("");
        setRbSelected(0);
        checkSubmitBtnStatus();
    }

    /**
     * Handles clicks for this activity's views and the city dialog buttons. The car, colour and
     * region pickers start without a result; their choices come back through onNewIntent.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //选择车型
            case R.id.car_info_layout:
                intent = new Intent(this, NNChooseBrandsWithSearchAty.class);
                intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
                intent.putExtra("by_tag", NNChooseCarActivity.byReleaseAuctionsFindCarActivity);
                startActivity(intent);
                break;
            //选择颜色
            case R.id.outer_inner_layout:
                // Custom cars have no colour lists, so the picker opens in custom-colour mode as
                // long as a model name exists. Catalogue cars need mInners, which is null until a
                // car is chosen.
                if (isCustom) {
                    if (TextUtils.isEmpty(modelName)) {
                        showAlertErrDialog("请先选择车辆信息");
                        return;
                    }
                    intent = new Intent(this, NNChooseCarActivity.class);
                    intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                    intent.putExtra("EXT_IS_COLOR_CUSTOM", true);
                    intent.putExtra("by_tag", NNChooseCarActivity.byReleaseAuctionsFindCarActivity);
                    startActivity(intent);
                } else {
                    if (mInners == null) {
                        showAlertErrDialog("请先选择车辆信息");
                        return;
                    }
                    intent = new Intent(this, NNChooseCarActivity.class);
                    intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                    intent.putStringArrayListExtra("inner_list", mInners);
                    intent.putStringArrayListExtra("outer_list", mOuters);
                    intent.putExtra("by_tag", NNChooseCarActivity.byReleaseAuctionsFindCarActivity);
                    startActivity(intent);
                }
                break;
            //选择地区
            case R.id.area_layout:
                if (isCustom) {
                    if (TextUtils.isEmpty(modelName)) {
                        showAlertErrDialog("请先选择车辆信息");
                    }
                    intent = new Intent(this, NNChooseCarActivity.class);
                    intent.putExtra("choose_type", NNChooseCarActivity.REGION_CHOOSE);
                    intent.putStringArrayListExtra("regions", mRegions);
                    intent.putExtra("custom_area", true);
                    startActivity(intent);
                } else {
                    if (mRegions == null) {
                        showAlertErrDialog("请先选择车辆信息");
                        return;
                    }

                    intent = new Intent(this, NNChooseCarActivity.class);
                    intent.putExtra("choose_type", NNChooseCarActivity.REGION_CHOOSE);
                    intent.putStringArrayListExtra("regions", mRegions);
                    startActivity(intent);
                }
                break;
            // The text back button and the system back key both go to showCancelDialog, so leaving
            // always asks first.
            case R.id.pub_title_back_text:
                showCancelDialog("填写的信息尚未保存，确定取消吗？");
                break;
            case R.id.pub_title_help:
                // Shows the process image in a dialog. Its left button only dismisses, and its
                // right button opens the bid description page in NNWebViewActivity.
                new NNImgDialog(this).setTitleText("靠谱寻车流程").setImgUrl(R.drawable.img_auction_fc_process)
                        .setImgWH(311, 150).setLeftBtnListener(new NNImgDialog.ClickListener() {
                    @Override
                    public void onClick(NNImgDialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).setRightBtnListener(new NNImgDialog.ClickListener() {
                    @Override
                    public void onClick(NNImgDialog dialog, View view) {
                        Intent intent = new Intent(NNAuctionFindCarAty.this, NNWebViewActivity.class);
                        intent.putExtra("weburlpath", NNOkHttpClient.API_BID_DESC);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.auction_detail:
                intent = new Intent(this, NNWebViewActivity.class);
                intent.putExtra("weburlpath", NNOkHttpClient.API_CONTRACT_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.break_contract:
                intent = new Intent(this, NNWebViewActivity.class);
                intent.putExtra("weburlpath", NNOkHttpClient.API_BREAK_CONTRACT);
                startActivity(intent);
                break;
            // The agreement is the last check in preRequestPost, so toggling it refreshes the
            // button colour.
            case R.id.agree_cb_layout:
                //同意按钮
                mIsAcceptAgreement = !mIsAcceptAgreement;
                if (agree_cb != null)
                    agree_cb.setImageResource(mIsAcceptAgreement ? R.drawable.btn_select_down : R.drawable.btn_select_up);
                checkSubmitBtnStatus();
                break;
            // Moves the caret to the end of any existing deposit text. Errors from setSelection
            // are printed and ignored.
            case R.id.deposit:
                if(TextUtils.isEmpty(modelName)){
                    showAlertErrDialog("请先选择车辆信息");
                    return;
                }
                try{
                    deposit.setSelection(deposit.getText().length());
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // The sheet opens nothing while durationOptions is still empty, that is, before
            // requestStartFindCar has filled it.
            case R.id.duration_layout:
                showDuratonDialog(durationOptions);
                break;
            // Publishing needs preRequestPost(true), which prompts and scrolls to the first
            // missing field, and then an account status check that must also pass.
            case R.id.action_sure_button:
                ZhugeIOHelper.track("发布靠谱寻车Click", "点击", "发布提交");
                //发布询价单
                if(preRequestPost(true)&&AccountUtil.checkUserStatus(this,null)) {
                    try{
                        // Only text that parses as an int is held to min_deposit; if parsing
                        // throws, the catch publishes anyway. With min_deposit 1000, entering 800
                        // shows the prompt, scrolls to and tints the row, and stops.
                        int d = Integer.parseInt(deposit.getText().toString());
                        if(d<min_deposit){
                            toast("定金不能低于"+min_deposit+"元");
                            int[] location = new int[2];
                            deposit_layout.getLocationOnScreen(location);
                            // The scroll offset is the row's screen y minus the status bar height,
                            // the row height and 36 dp. For example, y 1400, status bar 72, height
                            // 150 and 36 dp at 3x = 108 give a scroll of 1070.
                            fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-deposit_layout.getHeight()-ViewUtils.dip2px(this,36));
                            // The pale tint marks the row until the next edit, when the watcher
                            // resets it to white. The keyboard is requested 500 ms later from a
                            // Timer task.
                            deposit_layout.setBackgroundColor(0xFFFFFBFA);

                            //延迟调用输入法弹起
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(deposit, 0);
                                }
                            }, 500);
                            // This break leaves the switch without publishing.
                            break;
                        }
                        requestCreateAuctionFC(mPostForRelease);
                    }catch (Exception e){
                        e.printStackTrace();
                        requestCreateAuctionFC(mPostForRelease);
                    }
                }
                break;


            // Cancel closes the wheel dialog and zeroes mCurrentId without changing the area
            // already shown.
            case R.id.csv_cancel:
                closeCitySelectView();
                mCurrentId = 0;
                break;

            case R.id.csv_confrim:
                // Confirm looks up the id of the current city, writes the province and city text
                // into the pick-up area row, closes the dialog and refreshes the button state.
                register_area_id = mIdDatasMap.get(mCurrentCityName);
                ((TextView) take_car_area_layout_base1.findViewById(R.id.take_car_area)).setText(takeCarAreaCreator());
                closeCitySelectView();
                checkSubmitBtnStatus();
                break;
        }
    }

    /**
     * Gets the platform's internal status_bar_height dimension id through reflection and converts
     * it to pixels. Any failure returns 0, which only makes the validation scroll move a little
     * further.
     */
    private int getStatusBarHeight(Context context){
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Joins province and city with a space unless the two names are equal. So "A" and "B" give "A
     * B", while "C" and "C" give just "C".
     */
    private String takeCarAreaCreator() {
        if (!mCurrentProviceName.equals(mCurrentCityName)) {
            return mCurrentProviceName + " " + mCurrentCityName;
        } else {
            return mCurrentCityName;
        }
    }


    /**
     * 活动返回
     * @param requestCode           请求码
     * @param resultCode            返回码
     * @param data                  传递数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A custom value from NNCustomShareActivity is passed through convertString, shown in the
        // pending row and written into the pending PropContent, so later renders and drafts keep
        // it.
        if (requestCode == REQUST_CODE) {
            if (resultCode == RESULT_OK) {
                //接收返回值
                String result = data.getStringExtra("SHARE_TITLE");
                // showTitleDialog sets tv_current and propContent_current in the same callback, so
                // a non-null tv_current comes with its prop.
                if (tv_current != null) {
                    tv_current.setText(convertString(result));
                    propContent_current.default_value = convertString(result);
                }

                checkSubmitBtnStatus();
            }
        } else if(requestCode==REQUEST_CODE_AUTO_JUMP_TO_BRANDS){
            if(resultCode == RESULT_OK)
            {
                finish();
            }
        } else if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(result.equals("success")){
                    String message = NNApplication.asp.read("payment_success_message","支付成功");
                    String payment_success_button_title =
                            NNApplication.asp.read("payment_success_button_title", "确定");
                    String btnSchemaUrl = NNApplication.asp.read("payment_success_button_schema_url","");
                    showPaySucDialog(message,payment_success_button_title,btnSchemaUrl);
                }else if(result.equals("fail")){
                    toast("支付失败");
                }else if(result.equals("cancel")){
                    toast("您已取消支付");
                }else if(result.equals("invalid")){
                    toast("您未安装支付插件，请安装后再试"+"#errorMsg:"+data.getExtras().getString("error_msg")+"#extraMsg:"+data.getExtras().getString("extra_msg"));
                }
            }
        }else {
            // Handles every other request code. It accepts only a CityInfo under ADD with a
            // non-empty name, and stores that city's id as the view tag that preRequestPost turns
            // into carLicenseAreaId.
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    Serializable add = data.getSerializableExtra("ADD");
                    if(add!=null&&add instanceof CityInfo){
                        CityInfo result = (CityInfo) add;
                        if(!TextUtils.isEmpty(result.getName())){
                            mCarLicenseAreaTextView.setText(result.getName());
                            mCarLicenseAreaTextView.setTag(result.getId());
                            checkSubmitBtnStatus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the importation rows from props. Each option field is hidden when absent or when
     * is_hide is "true". Otherwise the row shows default_value and name, tags the value view with
     * the name, and opens an option sheet on tap. The method ends by refreshing the button.
     */
    private void renderImportationViews() {

        if(props==null)
            return;
        TextView tv;
        if(props.take_car_distance!=null) {
            if(props.take_car_distance.is_hide.equals("true")) {
                take_car_distance_layout_base2.setVisibility(View.GONE);
            }else {
                take_car_distance_layout_base2.setVisibility(View.VISIBLE);
                tv = (TextView) take_car_distance_layout_base2.findViewById(R.id.take_car_distance_type_2);
                tv.setText(convertString(props.take_car_distance.default_value));
                // The tag carries the field name, which showTitleDialog uses to title the
                // custom-value screen.
                tv.setTag(props.take_car_distance.name);
                ((TextView) take_car_distance_layout_base2.findViewById(R.id.take_car_distance_type_2_title)).setText(convertString(props.take_car_distance.name));
                // props_save is the same object as props, so picks written to its default_value
                // reappear when the rows render again.
                take_car_distance_layout_base2.setOnClickListener(clickListenerCreator(tv, props.take_car_distance.options,props_save.take_car_distance));
            }
        }else{
            take_car_distance_layout_base2.setVisibility(View.GONE);
        }

        if(props.discharge!=null) {
            if(props.discharge.is_hide.equals("true")) {
                discharge_layout_extra2.setVisibility(View.GONE);
            }else {
                discharge_layout_extra2.setVisibility(View.VISIBLE);
                tv = (TextView) discharge_layout_extra2.findViewById(R.id.discharge);
                tv.setText(convertString(props.discharge.default_value));
                tv.setTag(props.discharge.name);
                ((TextView) discharge_layout_extra2.findViewById(R.id.discharge_title)).setText(convertString(props.discharge.name));
                discharge_layout_extra2.setOnClickListener(clickListenerCreator(tv, props.discharge.options,props_save.discharge));
            }
        }else{
            discharge_layout_extra2.setVisibility(View.GONE);
        }

        if(props.car_type!=null) {
            if(props.car_type.is_hide.equals("true")) {
                car_type_layout_extra2.setVisibility(View.GONE);
            }else {
                car_type_layout_extra2.setVisibility(View.VISIBLE);
                tv = (TextView) car_type_layout_extra2.findViewById(R.id.car_type);
                tv.setText(convertString(props.car_type.default_value));
                tv.setTag(props.car_type.name);
                ((TextView) car_type_layout_extra2.findViewById(R.id.car_type_title)).setText(convertString(props.car_type.name));
                car_type_layout_extra2.setOnClickListener(clickListenerCreator(tv, props.car_type.options,props_save.car_type));
            }
        }else{
            car_type_layout_extra2.setVisibility(View.GONE);
        }

        if(props.formalities_require!=null) {
            if(props.formalities_require.is_hide.equals("true")) {
                formalities_require_layout_extra2.setVisibility(View.GONE);
            }else {
                formalities_require_layout_extra2.setVisibility(View.VISIBLE);
                tv = (TextView) formalities_require_layout_extra2.findViewById(R.id.formalities_require);
                tv.setText(convertString(props.formalities_require.default_value));
                tv.setTag(props.formalities_require.name);
                ((TextView) formalities_require_layout_extra2.findViewById(R.id.formalities_require_title)).setText(convertString(props.formalities_require.name));
                formalities_require_layout_extra2.setOnClickListener(clickListenerCreator(tv, props.formalities_require.options,props_save.formalities_require));
            }
        } else {
            formalities_require_layout_extra2.setVisibility(View.GONE);
        }

        if(props.ticket_require!=null) {
            if(props.ticket_require.is_hide.equals("true")) {
                ticket_require_layout_extra2.setVisibility(View.GONE);
            }else {
                ticket_require_layout_extra2.setVisibility(View.VISIBLE);
                tv = (TextView) ticket_require_layout_extra2.findViewById(R.id.ticket_require);
                tv.setText(convertString(props.ticket_require.default_value));
                tv.setTag(props.ticket_require.name);
                ((TextView) ticket_require_layout_extra2.findViewById(R.id.ticket_require_title)).setText(convertString(props.ticket_require.name));
                ticket_require_layout_extra2.setOnClickListener(clickListenerCreator(tv, props.ticket_require.options,props_save.ticket_require));
            }
        }else {
            ticket_require_layout_extra2.setVisibility(View.GONE);
        }

        if(props.invoice_amount!=null) {
            if(props.invoice_amount.is_hide.equals("true")) {
                invoice_amount_layout_extra2.setVisibility(View.GONE);
            }else {
                invoice_amount_layout_extra2.setVisibility(View.VISIBLE);
                tv = (TextView) invoice_amount_layout_extra2.findViewById(R.id.invoice_amount);
                tv.setText(convertString(props.invoice_amount.default_value));
                tv.setTag(props.invoice_amount.name);
                ((TextView) invoice_amount_layout_extra2.findViewById(R.id.invoice_amount_title)).setText(convertString(props.invoice_amount.name));
                invoice_amount_layout_extra2.setOnClickListener(clickListenerCreator(tv, props.invoice_amount.options,props_save.invoice_amount));
            }
        }else {
            invoice_amount_layout_extra2.setVisibility(View.GONE);
        }

        // The config and other requirements are free text. Only their titles come from props, and
        // requestCreateAuctionFC reads their text directly.
        if(props.config_require!=null) {
            if(props.config_require.is_hide.equals("true")) {
                config_require_layout_extra2.setVisibility(View.GONE);
            }else {
                config_require_layout_extra2.setVisibility(View.VISIBLE);
                ((TextView) config_require_layout_extra2.findViewById(R.id.config_require_title)).setText(convertString(props.config_require.name));
            }
        } else {
            config_require_layout_extra2.setVisibility(View.GONE);
        }

        if(props.other_require!=null) {
            if(props.other_require.is_hide.equals("true")) {
                other_require_layout_extra2.setVisibility(View.GONE);
            }else {
                other_require_layout_extra2.setVisibility(View.VISIBLE);
                ((TextView) other_require_layout_extra2.findViewById(R.id.other_require_title)).setText(convertString(props.other_require.name));
            }
        } else {
            other_require_layout_extra2.setVisibility(View.GONE);
        }

        // The two extra requirement rows sit outside both group layouts, so both render methods
        // fill them and both groups publish them.
        if(props.extra_require_1!=null) {
            if(props.extra_require_1.is_hide.equals("true")) {
                extra_require_1_layout.setVisibility(View.GONE);
            }else {
                extra_require_1_layout.setVisibility(View.VISIBLE);
                tv = (TextView) extra_require_1_layout.findViewById(R.id.extra_require_1);
                tv.setText(convertString(props.extra_require_1.default_value));
                tv.setTag(props.extra_require_1.name);
                ((TextView) extra_require_1_layout.findViewById(R.id.extra_require_1_title)).setText(convertString(props.extra_require_1.name));
                extra_require_1_layout.setOnClickListener(clickListenerCreator(tv, props.extra_require_1.options,props_save.extra_require_1));
            }
        } else {
            extra_require_1_layout.setVisibility(View.GONE);
        }

        if(props.extra_require_2!=null) {
            if(props.extra_require_2.is_hide.equals("true")) {
                extra_require_2_layout.setVisibility(View.GONE);
            }else {
                extra_require_2_layout.setVisibility(View.VISIBLE);
                tv = (TextView) extra_require_2_layout.findViewById(R.id.extra_require_2);
                tv.setText(convertString(props.extra_require_2.default_value));
                tv.setTag(props.extra_require_2.name);
                ((TextView) extra_require_2_layout.findViewById(R.id.extra_require_2_title)).setText(convertString(props.extra_require_2.name));
                extra_require_2_layout.setOnClickListener(clickListenerCreator(tv, props.extra_require_2.options,props_save.extra_require_2));
            }
        } else {
            extra_require_2_layout.setVisibility(View.GONE);
        }
        checkSubmitBtnStatus();
    }
    /**
     * Fills the homemade rows in the same way as renderImportationViews, with two differences. The
     * pick-up area row opens the province/city wheels instead of an option sheet. customer_info
     * becomes a two-choice radio pair backed by rbList.
     */
    private void renderHomemadeViews() {
        if(props==null)
            return;
        //base1
        if(props.take_car_area!=null) {
            if(props.take_car_area.is_hide.equals("true")) {
                take_car_area_layout_base1.setVisibility(View.GONE);
            }else {
                take_car_area_layout_base1.setVisibility(View.VISIBLE);
                ((TextView) take_car_area_layout_base1.findViewById(R.id.take_car_area)).setText(convertString(props.take_car_area.default_value));
                ((TextView) take_car_area_layout_base1.findViewById(R.id.take_car_area_title)).setText(convertString(props.take_car_area.name));
                take_car_area_layout_base1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCitySelectView();
                    }
                });
            }
        }else {
            take_car_area_layout_base1.setVisibility(View.GONE);
        }

        TextView tv;
        if(props.take_car_distance!=null) {
            if(props.take_car_distance.is_hide.equals("true")) {
                take_car_distance_layout_base1.setVisibility(View.GONE);
            }else {
                take_car_distance_layout_base1.setVisibility(View.VISIBLE);
                tv = (TextView) take_car_distance_layout_base1.findViewById(R.id.take_car_distance_type_1);
                tv.setText(convertString(props.take_car_distance.default_value));
                tv.setTag(props.take_car_distance.name);
                ((TextView) take_car_distance_layout_base1.findViewById(R.id.take_car_distance_type_1_title)).setText(convertString(props.take_car_distance.name));
                take_car_distance_layout_base1.setOnClickListener(clickListenerCreator(tv, props.take_car_distance.options,props_save.take_car_distance));
            }
        } else {
            take_car_distance_layout_base1.setVisibility(View.GONE);
        }

        if(props.take_car_time!=null) {
            if(props.take_car_time.is_hide.equals("true")) {
                take_car_time_layout_base1.setVisibility(View.GONE);
            }else {
                take_car_time_layout_base1.setVisibility(View.VISIBLE);
                tv = (TextView) take_car_time_layout_base1.findViewById(R.id.take_car_time);
                tv.setText(convertString(props.take_car_time.default_value));
                tv.setTag(props.take_car_time.name);
                ((TextView) take_car_time_layout_base1.findViewById(R.id.take_car_time_title)).setText(convertString(props.take_car_time.name));
                take_car_time_layout_base1.setOnClickListener(clickListenerCreator(tv, props.take_car_time.options,props_save.take_car_time));
            }
        } else {
            take_car_time_layout_base1.setVisibility(View.GONE);
        }

        if(props.customer_info!=null) {
            if(props.customer_info.is_hide.equals("true")) {
                customer_info_layout_base1.setVisibility(View.GONE);
            }else {
                customer_info_layout_base1.setVisibility(View.VISIBLE);
                ((TextView) customer_info_layout_base1.findViewById(R.id.customer_info_title)).setText(convertString(props.customer_info.name));
                rb1_title = (TextView) customer_info_layout_base1.findViewById(R.id.rb1_title);
                rb2_title = (TextView) customer_info_layout_base1.findViewById(R.id.rb2_title);
                // The labels are taken from the first two options only when at least two exist.
                // Otherwise the layout's own labels stay, and the publish request can fall back to
                // them.
                if (props.customer_info.options != null && props.customer_info.options.size()>1) {
                    if (props.customer_info.options.size() > 0)
                        rb1_title.setText(props.customer_info.options.get(0));
                    if (props.customer_info.options.size() > 1)
                        rb2_title.setText(props.customer_info.options.get(1));
                }
                LinearLayout customer_info_1_layout = (LinearLayout) customer_info_layout_base1.findViewById(R.id.rb1_layout);
                LinearLayout customer_info_2_layout = (LinearLayout) customer_info_layout_base1.findViewById(R.id.rb2_layout);
                customer_info_1_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRbSelected(0);
                    }
                });
                customer_info_2_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRbSelected(1);
                    }
                });
                ImageView rb1img = (ImageView) customer_info_layout_base1.findViewById(R.id.rb1_img);
                ImageView rb2img = (ImageView) customer_info_layout_base1.findViewById(R.id.rb2_img);
                // rbList is rebuilt on each render, so setRbSelected takes effect only from here
                // on.
                rbList = new ArrayList<ImageView>();
                rbList.add(rb1img);
                rbList.add(rb2img);
            }
        }else {
            customer_info_layout_base1.setVisibility(View.GONE);
        }

        //extra1s
        if(props.date_of_manufacture!=null) {
            if(props.date_of_manufacture.is_hide.equals("true")) {
                date_of_manufacture_layout_extra1.setVisibility(View.GONE);
            }else {
                date_of_manufacture_layout_extra1.setVisibility(View.VISIBLE);
                tv = (TextView) date_of_manufacture_layout_extra1.findViewById(R.id.date_of_manufacture);
                tv.setText(convertString(props.date_of_manufacture.default_value));
                tv.setTag(props.date_of_manufacture.name);
                ((TextView) date_of_manufacture_layout_extra1.findViewById(R.id.date_of_manufacture_title)).setText(convertString(props.date_of_manufacture.name));
                date_of_manufacture_layout_extra1.setOnClickListener(clickListenerCreator(tv, props.date_of_manufacture.options,props_save.date_of_manufacture));
            }
        } else {
            date_of_manufacture_layout_extra1.setVisibility(View.GONE);
        }

        if(props.ticket_pack_time!=null) {
            if(props.ticket_pack_time.is_hide.equals("true")) {
                ticket_pack_time_layout_extra1.setVisibility(View.GONE);
            }else {
                ticket_pack_time_layout_extra1.setVisibility(View.VISIBLE);
                tv = (TextView) ticket_pack_time_layout_extra1.findViewById(R.id.ticket_pack_time);
                tv.setText(convertString(props.ticket_pack_time.default_value));
                tv.setTag(props.ticket_pack_time.name);
                ((TextView) ticket_pack_time_layout_extra1.findViewById(R.id.ticket_pack_time_title)).setText(convertString(props.ticket_pack_time.name));
                ticket_pack_time_layout_extra1.setOnClickListener(clickListenerCreator(tv, props.ticket_pack_time.options,props_save.ticket_pack_time));
            }
        } else {
            ticket_pack_time_layout_extra1.setVisibility(View.GONE);
        }

        if(props.certification!=null) {
            if(props.certification.is_hide.equals("true")) {
                certification_layout_extra1.setVisibility(View.GONE);
            }else {
                certification_layout_extra1.setVisibility(View.VISIBLE);
                tv = (TextView) certification_layout_extra1.findViewById(R.id.certification);
                tv.setText(convertString(props.certification.default_value));
                tv.setTag(props.certification.name);
                ((TextView) certification_layout_extra1.findViewById(R.id.certification_title)).setText(convertString(props.certification.name));
                certification_layout_extra1.setOnClickListener(clickListenerCreator(tv, props.certification.options,props_save.certification));
            }
        } else {
            certification_layout_extra1.setVisibility(View.GONE);
        }

        if(props.ticket_require!=null) {
            if(props.ticket_require.is_hide.equals("true")) {
                ticket_require_layout_extra1.setVisibility(View.GONE);
            }else {
                ticket_require_layout_extra1.setVisibility(View.VISIBLE);
                tv = (TextView) ticket_require_layout_extra1.findViewById(R.id.ticket_require);
                tv.setText(convertString(props.ticket_require.default_value));
                tv.setTag(props.ticket_require.name);
                ((TextView) ticket_require_layout_extra1.findViewById(R.id.ticket_require_title)).setText(convertString(props.ticket_require.name));
                ticket_require_layout_extra1.setOnClickListener(clickListenerCreator(tv, props.ticket_require.options,props_save.ticket_require));
            }
        } else {
            ticket_require_layout_extra1.setVisibility(View.GONE);
        }

        if(props.invoice_require!=null) {
            if(props.invoice_require.is_hide.equals("true")) {
                invoice_require_layout_extra1.setVisibility(View.GONE);
            }else {
                invoice_require_layout_extra1.setVisibility(View.VISIBLE);
                tv = (TextView) invoice_require_layout_extra1.findViewById(R.id.invoice_require);
                tv.setText(convertString(props.invoice_require.default_value));
                tv.setTag(props.invoice_require.name);
                ((TextView) invoice_require_layout_extra1.findViewById(R.id.invoice_require_title)).setText(convertString(props.invoice_require.name));
                invoice_require_layout_extra1.setOnClickListener(clickListenerCreator(tv, props.invoice_require.options,props_save.invoice_require));
            }
        } else {
            invoice_require_layout_extra1.setVisibility(View.GONE);
        }

        if(props.other_require!=null) {
            if(props.other_require.is_hide.equals("true")) {
                other_require_layout_extra1.setVisibility(View.GONE);
            }else {
                other_require_layout_extra1.setVisibility(View.VISIBLE);
                ((TextView) other_require_layout_extra1.findViewById(R.id.other_require_title)).setText(convertString(props.other_require.name));
            }
        } else {
            other_require_layout_extra1.setVisibility(View.GONE);
        }

        //extra2s
        if(props.extra_require_1!=null) {
            if(props.extra_require_1.is_hide.equals("true")) {
                extra_require_1_layout.setVisibility(View.GONE);
            }else {
                extra_require_1_layout.setVisibility(View.VISIBLE);
                tv = (TextView) extra_require_1_layout.findViewById(R.id.extra_require_1);
                tv.setText(convertString(props.extra_require_1.default_value));
                tv.setTag(props.extra_require_1.name);
                ((TextView) extra_require_1_layout.findViewById(R.id.extra_require_1_title)).setText(convertString(props.extra_require_1.name));
                extra_require_1_layout.setOnClickListener(clickListenerCreator(tv, props.extra_require_1.options,props_save.extra_require_1));
            }
        } else {
            extra_require_1_layout.setVisibility(View.GONE);
        }

        if(props.extra_require_2!=null) {
            if(props.extra_require_2.is_hide.equals("true")) {
                extra_require_2_layout.setVisibility(View.GONE);
            }else {
                extra_require_2_layout.setVisibility(View.VISIBLE);
                tv = (TextView) extra_require_2_layout.findViewById(R.id.extra_require_2);
                tv.setText(convertString(props.extra_require_2.default_value));
                tv.setTag(props.extra_require_2.name);
                ((TextView) extra_require_2_layout.findViewById(R.id.extra_require_2_title)).setText(convertString(props.extra_require_2.name));
                extra_require_2_layout.setOnClickListener(clickListenerCreator(tv, props.extra_require_2.options,props_save.extra_require_2));
            }
        } else {
            extra_require_2_layout.setVisibility(View.GONE);
        }
        checkSubmitBtnStatus();
    }

    /**
     * Wraps showTitleDialog so each row keeps its own view, option list and PropContent. The final
     * parameters let the anonymous listener capture them.
     */
    private View.OnClickListener clickListenerCreator(final TextView tv, final List<String> titleArr, final AutionProps.PropContent propContent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleDialog(tv,titleArr,propContent);
            }
        };
    }

    /**
     * 根据车型获取靠谱寻车规格配置
     */
    private void requestProps(PostForRelease postForRelease) {
        // Fetches the field layout for the chosen standard id. On success it sets group, props,
        // props_save and min_deposit, shows one group's layouts and renders them. On failure it
        // only hides the loading view, leaving group null so the form stays invalid.
        layout_loading.setVisibility(View.VISIBLE,true);
        layout_loading.setTip("");
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("standard_id", postForRelease.standardId);
        NNOkHttpClient.instance().get(

                NNOkHttpClient.API_AUVTIONS_GET_PROPS(),
                nnRequestParams,
                new NNOkHttpResponseHandler<AutionProps>(new TypeReference<Result<AutionProps>>(){}) {
                    @Override
                    public void onSuccess(int statusCode, AutionProps autionProps) {
                        layout_loading.setVisibility(View.GONE);
                        group = autionProps.group;
                        props = autionProps.props;
                        props_save = props;
                        min_deposit = autionProps.min_deposit;
                        // The server placeholder replaces the deposit hint only when it is
                        // non-empty.
                        if(!TextUtils.isEmpty(autionProps.deposit_place_holder)){
                            deposit.setHint(autionProps.deposit_place_holder);
                        }
                        if (group.equals("importation")) {
                            base_type_2_layout.setVisibility(View.VISIBLE);
                            extra_type_2_layout.setVisibility(View.VISIBLE);
                            base_type_1_layout.setVisibility(View.GONE);
                            extra_type_1_layout.setVisibility(View.GONE);

                            renderImportationViews();

                        } else if (group.equals("homemade")) {
                            base_type_1_layout.setVisibility(View.VISIBLE);
                            extra_type_1_layout.setVisibility(View.VISIBLE);
                            base_type_2_layout.setVisibility(View.GONE);
                            extra_type_2_layout.setVisibility(View.GONE);
                            renderHomemadeViews();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                        layout_loading.setVisibility(View.GONE);
                    }
                });
    }

    private void requestStartFindCar() {
        // Runs on every onResume. It shows the amount and description, passes the server's dialog
        // type and message to AccountUtil.checkUserStatus, and on the first load fills
        // durationOptions. Exceptions inside the handler are printed and leave earlier values.
        layout_loading.setVisibility(View.VISIBLE,true);
        layout_loading.setTip("");
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_START_FIND_CAR(), nnRequestParams, new NNOkHttpResponseHandler<AuctionStart>(new TypeReference<Result<AuctionStart>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, AuctionStart auctionStart) {
                layout_loading.setVisibility(View.GONE);
                try {
                    amount = auctionStart.getAmount();
                    tv_amount.setText(String.valueOf(amount));
                    auction_desc.setText(convertString(auctionStart.getDesc()));
                    String dialog_type = auctionStart.getDialog_type();
                    String dialog_message = auctionStart.getDialog_message();
                    AccountUtil.checkUserStatus(NNAuctionFindCarAty.this,null, dialog_type, dialog_message);
                    // The size check keeps the user's duration choice across resumes; once the
                    // list is loaded, later responses do not reset it.
                    if(durationOptions.size()==0){
                        AutoQuoteOptions.Options duration = auctionStart.getDuration();
                        if (duration != null) {
                            durationOptions.clear();
                            if (duration.getOptions() != null) {
                                durationOptions.addAll(duration.getOptions());
                                // The default index must lie inside the list. With 3 options,
                                // default_index 1 picks the second, while 3 or -1 clears the
                                // duration, which keeps preRequestPost from passing.
                                if (durationOptions.size() > 0 && duration.getDefault_index() >= 0 && duration.getDefault_index() < durationOptions.size()) {
                                    AutoQuoteChooseItem autoQuoteChooseItem = durationOptions.get(duration.getDefault_index());
                                    choose_duration.setText(autoQuoteChooseItem.getName());
                                    mPostForRelease.duration = autoQuoteChooseItem.getValue();
                                } else {
                                    if(choose_duration!=null)
                                        choose_duration.setText("");
                                    if(mPostForRelease!=null)
                                        mPostForRelease.duration="";
                                }
                            }
                        } else {
                            if(choose_duration!=null)
                                choose_duration.setText("");
                            if(mPostForRelease!=null)
                                mPostForRelease.duration="";
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                super.onFailure(statusCode, throwable, errorCode, msg);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发布前判断
     */
    private boolean preRequestPost(boolean isSubmit) {
        // Validates in a fixed order and stops at the first gap: car, outer colour, deposit text,
        // licence area, duration, group, the visible group fields, then the agreement. With
        // isSubmit true it toasts the reason and, for the first five checks and the pick-up area,
        // scrolls to the row. It first copies the licence area text and tag into mPostForRelease.
        mPostForRelease.carLicenseArea = mCarLicenseAreaTextView.getText().toString();
        Object tag = mCarLicenseAreaTextView.getTag();
        if(tag!=null&&tag instanceof Integer){
            mPostForRelease.carLicenseAreaId = (int) tag;
        }else {
            mPostForRelease.carLicenseAreaId = -1;
        }

        if (mPostForRelease.standardId == 0) {
            if (isSubmit) {
                int[] location = new int[2];
                mStandardBrandModelStyleLayout.getLocationOnScreen(location);
                fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-mStandardBrandModelStyleLayout.getHeight()-ViewUtils.dip2px(this,36));
                toast("请选择车辆信息");
            }
            return false;
        }

        if (TextUtils.isEmpty(mPostForRelease.outerColor)) {
            if (isSubmit) {
                int[] location = new int[2];
                mOuterInnerLayout.getLocationOnScreen(location);
                fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-mOuterInnerLayout.getHeight()-ViewUtils.dip2px(this,36));
                toast("请选择外观/内饰");
            }
            return false;
        }

        if(TextUtils.isEmpty(deposit.getText().toString())){
            if (isSubmit) {
                int[] location = new int[2];
                deposit_layout.getLocationOnScreen(location);
                fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-deposit_layout.getHeight()-ViewUtils.dip2px(this,36));
                toast("请填写待付定金");
            }
            return false;
        }

        // The area passes when either the text is non-empty or the id is not -1.
        if (TextUtils.isEmpty(mPostForRelease.carLicenseArea) && mPostForRelease.carLicenseAreaId==-1) {
            if (isSubmit) {
                int[] location = new int[2];
                mCar_license_area_layout.getLocationOnScreen(location);
                fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-mCar_license_area_layout.getHeight()-ViewUtils.dip2px(this,36));
                toast("请选择上牌地点");
            }
            return false;
        }

        if(TextUtils.isEmpty(mPostForRelease.duration)){
            if (isSubmit) {
                int[] location = new int[2];
                duration_layout.getLocationOnScreen(location);
                fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-duration_layout.getHeight()-ViewUtils.dip2px(this,36));
                toast("请选择寻车有效期");
            }
            return false;
        }


        // group is null until requestProps succeeds, so the form cannot be valid before then. No
        // prompt is shown for this case.
        if (group == null) {
            return false;
        }
        if (group.equals("importation")) {
            String take_car_distance = ((TextView) take_car_distance_layout_base2.findViewById(R.id.take_car_distance_type_2)).getText().toString();
            String discharge = ((TextView) discharge_layout_extra2.findViewById(R.id.discharge)).getText().toString();
            String car_type = ((TextView) car_type_layout_extra2.findViewById(R.id.car_type)).getText().toString();
            String formalities_require = ((TextView) formalities_require_layout_extra2.findViewById(R.id.formalities_require)).getText().toString();
            String ticket_require = ((TextView) ticket_require_layout_extra2.findViewById(R.id.ticket_require)).getText().toString();
            String invoice_amount = ((TextView) invoice_amount_layout_extra2.findViewById(R.id.invoice_amount)).getText().toString();
            // A group field is required only when props defines it with is_hide exactly "false". A
            // field whose flag is missing or has any other value is optional here.
            if(TextUtils.isEmpty(take_car_distance)&&props.take_car_distance!=null&&"false".equals(props.take_car_distance.is_hide)){
                if(isSubmit)
                toast("请选择接受提车距离");
                return false;
            }
            if(TextUtils.isEmpty(discharge)&&props.discharge!=null&&"false".equals(props.discharge.is_hide)){
                if(isSubmit)
                toast("请选择环保排放");
                return false;
            }
            if(TextUtils.isEmpty(car_type)&&props.car_type!=null&&"false".equals(props.car_type.is_hide)){
                if(isSubmit)
                toast("请选择车辆状态");
                return false;
            }
            if(TextUtils.isEmpty(formalities_require)&&props.formalities_require!=null&&"false".equals(props.formalities_require.is_hide)){
                if(isSubmit)
                toast("请选择手续要求");
                return false;
            }
            if(TextUtils.isEmpty(ticket_require)&&props.ticket_require!=null&&"false".equals(props.ticket_require.is_hide)){
                if(isSubmit)
                toast("请选择票种要求");
                return false;
            }
            if(TextUtils.isEmpty(invoice_amount)&&props.invoice_amount!=null&&"false".equals(props.invoice_amount.is_hide)){
                if(isSubmit)
                toast("请选择开票金额");
                return false;
            }
        } else if (group.equals("homemade")) {
            String take_car_area = ((TextView) take_car_area_layout_base1.findViewById(R.id.take_car_area)).getText().toString();
            String take_car_distance = ((TextView) take_car_distance_layout_base1.findViewById(R.id.take_car_distance_type_1)).getText().toString();
            String take_car_time = ((TextView) take_car_time_layout_base1.findViewById(R.id.take_car_time)).getText().toString();
            String date_of_manufacture = ((TextView) date_of_manufacture_layout_extra1.findViewById(R.id.date_of_manufacture)).getText().toString();
            String ticket_pack_time = ((TextView) ticket_pack_time_layout_extra1.findViewById(R.id.ticket_pack_time)).getText().toString();
            String certification = ((TextView) certification_layout_extra1.findViewById(R.id.certification)).getText().toString();
            String ticket_require = ((TextView) ticket_require_layout_extra1.findViewById(R.id.ticket_require)).getText().toString();
            String invoice_require = ((TextView) invoice_require_layout_extra1.findViewById(R.id.invoice_require)).getText().toString();
            if(TextUtils.isEmpty(take_car_area)&&props.take_car_area!=null&&"false".equals(props.take_car_area.is_hide)){
               if(isSubmit){
                   toast("请选择提车地点");
                   int[] location = new int[2];
                   take_car_area_layout_base1.getLocationOnScreen(location);
                   fc_scrollview.smoothScrollBy(0,location[1]-getStatusBarHeight(this)-take_car_area_layout_base1.getHeight()-ViewUtils.dip2px(this,36));
               }
                return false;
            }
            if(TextUtils.isEmpty(take_car_distance)&&props.take_car_distance!=null&&"false".equals(props.take_car_distance.is_hide)){
                if(isSubmit)
                toast("请选择接受提车距离");
                return false;
            }
            if(TextUtils.isEmpty(take_car_time)&&props.take_car_time!=null&&"false".equals(props.take_car_time.is_hide)){
                if(isSubmit)
                toast("请选择提车时间");
                return false;
            }
            if(TextUtils.isEmpty(date_of_manufacture)&&props.date_of_manufacture!=null&&"false".equals(props.date_of_manufacture.is_hide)){
                if(isSubmit)
                toast("请选择生产日期");
                return false;
            }
            if(TextUtils.isEmpty(ticket_pack_time)&&props.ticket_pack_time!=null&&"false".equals(props.ticket_pack_time.is_hide)){
                if(isSubmit)
                toast("请选择票证原件寄出时间");
                return false;
            }
            if(TextUtils.isEmpty(certification)&&props.certification!=null&&"false".equals(props.certification.is_hide)){
                if(isSubmit)
                toast("请选择合格证扫描件");
                return false;
            }
            if(TextUtils.isEmpty(ticket_require)&&props.ticket_require!=null&&"false".equals(props.ticket_require.is_hide)){
                if(isSubmit)
                toast("请选择票种要求");
                return false;
            }
            if(TextUtils.isEmpty(invoice_require)&&props.invoice_require!=null&&"false".equals(props.invoice_require.is_hide)){
                if(isSubmit)
                toast("请选择店车店票要求");
                return false;
            }
        }

        // The agreement is checked last, so its prompt appears only once every other field is
        // filled.
        if (!mIsAcceptAgreement) {
            if(isSubmit)
            toast("请同意《在线交易协议》");
            return false;
        }
        return true;
    }

    /**
     * 发布
     */
    private void requestCreateAuctionFC(PostForRelease postForRelease) {
        // Builds the publish request from mPostForRelease, the deposit, the amount and the
        // non-empty requirement texts of the current group, then posts it. The submit button stays
        // disabled until one of the two callbacks re-enables it.
        layout_loading.setVisibility(View.VISIBLE,false);
        layout_loading.setTip("正在上传...");
        mSureToRelease.setEnabled(false);

        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("token", AccountUtil.getToken());
        nnRequestParams.put("post[_type]", 3);
        nnRequestParams.put("post[standard_id]", postForRelease.standardId);
        nnRequestParams.put("post[brand_id]", postForRelease.brandId);
        nnRequestParams.put("post[car_model_id]", postForRelease.modelId);
        nnRequestParams.put("post[base_car_id]", postForRelease.baseCarId);
        nnRequestParams.put("post[outer_color]", postForRelease.outerColor);
        nnRequestParams.put("post[inner_color]", postForRelease.innerColor);
        nnRequestParams.put("post[car_license_area_id]",postForRelease.carLicenseAreaId);
        if(!TextUtils.isEmpty(postForRelease.duration))
            nnRequestParams.put("post[duration]",postForRelease.duration);

        // For custom cars, the base_car_id key is put a second time with style instead of the
        // numeric id.
        if (isCustom) {
            nnRequestParams.put("post[base_car_id]", style);
        }
        // amount is whatever requestStartFindCar last loaded, or 0 if it has not yet succeeded.
        nnRequestParams.put("auction[amount]", amount + "");
        // The deposit is sent as typed, so text that failed integer parsing in onClick goes out
        // unchanged.
        nnRequestParams.put("auction[deposit]",deposit.getText().toString());
        String extra_require_1 = ((TextView) extra_require_1_layout.findViewById(R.id.extra_require_1)).getText().toString();
        if(!TextUtils.isEmpty(extra_require_1))
        nnRequestParams.put("auction_reqs[extra_require_1]", extra_require_1);
        String extra_require_2 = ((TextView) extra_require_2_layout.findViewById(R.id.extra_require_2)).getText().toString();
        if(!TextUtils.isEmpty(extra_require_2))
        nnRequestParams.put("auction_reqs[extra_require_2]", extra_require_2);


        // preRequestPost has returned true before this runs, so group is set. A value other than
        // the two names adds no group fields.
        if (group.equals("importation")) {
            String take_car_distance = ((TextView) take_car_distance_layout_base2.findViewById(R.id.take_car_distance_type_2)).getText().toString();
            String discharge = ((TextView) discharge_layout_extra2.findViewById(R.id.discharge)).getText().toString();
            String car_type = ((TextView) car_type_layout_extra2.findViewById(R.id.car_type)).getText().toString();
            String formalities_require = ((TextView) formalities_require_layout_extra2.findViewById(R.id.formalities_require)).getText().toString();
            String ticket_require = ((TextView) ticket_require_layout_extra2.findViewById(R.id.ticket_require)).getText().toString();
            String invoice_amount = ((TextView) invoice_amount_layout_extra2.findViewById(R.id.invoice_amount)).getText().toString();
            String other_require =  ((EditText) other_require_layout_extra2.findViewById(R.id.other_require)).getText().toString();
            String config_require = ((EditText) config_require_layout_extra2.findViewById(R.id.config_require)).getText().toString();

            if(!TextUtils.isEmpty(take_car_distance))
                nnRequestParams.put("auction_reqs[take_car_distance]", take_car_distance);
            if(!TextUtils.isEmpty(discharge))
                nnRequestParams.put("auction_reqs[discharge]", discharge);
            if(!TextUtils.isEmpty(car_type))
                nnRequestParams.put("auction_reqs[car_type]", car_type);
            if(!TextUtils.isEmpty(formalities_require))
                nnRequestParams.put("auction_reqs[formalities_require]", formalities_require);
            if(!TextUtils.isEmpty(ticket_require))
                nnRequestParams.put("auction_reqs[ticket_require]", ticket_require);
            if(!TextUtils.isEmpty(invoice_amount))
                nnRequestParams.put("auction_reqs[invoice_amount]", invoice_amount);
            if(!TextUtils.isEmpty(other_require))
                nnRequestParams.put("auction_reqs[other_require]", other_require);
            if(!TextUtils.isEmpty(config_require))
                nnRequestParams.put("auction_reqs[config_require]", config_require);

        } else if (group.equals("homemade")) {
            String take_car_area = ((TextView) take_car_area_layout_base1.findViewById(R.id.take_car_area)).getText().toString();
            String take_car_distance = ((TextView) take_car_distance_layout_base1.findViewById(R.id.take_car_distance_type_1)).getText().toString();
            String take_car_time = ((TextView) take_car_time_layout_base1.findViewById(R.id.take_car_time)).getText().toString();
            String date_of_manufacture = ((TextView) date_of_manufacture_layout_extra1.findViewById(R.id.date_of_manufacture)).getText().toString();
            String ticket_pack_time = ((TextView) ticket_pack_time_layout_extra1.findViewById(R.id.ticket_pack_time)).getText().toString();
            String certification = ((TextView) certification_layout_extra1.findViewById(R.id.certification)).getText().toString();
            String ticket_require = ((TextView) ticket_require_layout_extra1.findViewById(R.id.ticket_require)).getText().toString();
            String invoice_require = ((TextView) invoice_require_layout_extra1.findViewById(R.id.invoice_require)).getText().toString();
            String customer_info;
            // customer_info is the option at curRbIndex. If props lack it, the catch uses the
            // visible labels: the second label for any index above 1, and an empty value for
            // negatives, which leaves the key out.
            try {
                customer_info = props.customer_info.options.get(curRbIndex);
            } catch (Exception e) {
                if(curRbIndex == 0) {
                    customer_info =  rb1_title.getText().toString();
                }else if(curRbIndex == 1){
                    customer_info =  rb2_title.getText().toString();
                }else if(curRbIndex > 1){
                    customer_info =  rb2_title.getText().toString();
                }else{
                    customer_info = "";
                }
            }
            String other_require =  ((EditText) other_require_layout_extra1.findViewById(R.id.other_require)).getText().toString();


            if(!TextUtils.isEmpty(take_car_area))
                nnRequestParams.put("auction_reqs[take_car_area]", take_car_area);
            if(!TextUtils.isEmpty(take_car_distance))
                nnRequestParams.put("auction_reqs[take_car_distance]", take_car_distance);
            if(!TextUtils.isEmpty(take_car_time))
                nnRequestParams.put("auction_reqs[take_car_time]", take_car_time);
            if(!TextUtils.isEmpty(date_of_manufacture))
                nnRequestParams.put("auction_reqs[date_of_manufacture]", date_of_manufacture);
            if(!TextUtils.isEmpty(ticket_pack_time))
                nnRequestParams.put("auction_reqs[ticket_pack_time]", ticket_pack_time);
            if(!TextUtils.isEmpty(certification))
                nnRequestParams.put("auction_reqs[certification]", certification);
            if(!TextUtils.isEmpty(ticket_require))
                nnRequestParams.put("auction_reqs[ticket_require]", ticket_require);
            if(!TextUtils.isEmpty(invoice_require))
                nnRequestParams.put("auction_reqs[invoice_require]", invoice_require);
            if(!TextUtils.isEmpty(customer_info))
                nnRequestParams.put("auction_reqs[customer_info]", customer_info);
            if(!TextUtils.isEmpty(other_require))
                nnRequestParams.put("auction_reqs[other_require]", other_require);

        }
        NNOkHttpClient.instance().post(

                NNOkHttpClient.API_CREATE_AUCTIONS_FIND_CAR(),
                nnRequestParams,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Only status 200 counts as success; any other status just re-enables the
                        // button with no message. On success a pay_scheme_url is handed to
                        // SchemeUtil and the page stays open; otherwise scheme_url runs; with
                        // neither, afterReleaseSuccess closes the page.
                        int status = response.getIntValue("status");
                        JSONObject data = response.getJSONObject("data");
                        if (status == 200) {
                            ZhugeIOHelper.track("发布靠谱寻车Click", "点击", "发布成功");
                            if(data!=null){
                                String scheme_url = data.getString("scheme_url");
                                String pay_scheme_url = data.getString("pay_scheme_url");
                                if(!TextUtils.isEmpty(pay_scheme_url)){
                                    //跳转到支付
                                    SchemeUtil.getInstance().initData(NNAuctionFindCarAty.this, pay_scheme_url).schemeProcessing();
                                }else if(!TextUtils.isEmpty(scheme_url)){
                                    //否则执行scheme
                                    SchemeUtil.getInstance().initData(NNAuctionFindCarAty.this, scheme_url).schemeProcessing();
                                    //非 niuniu://13 的 scheme 执行后关闭页面
                                    if(!scheme_url.startsWith("niuniu://13?"))
                                        finish();
                                }else {
                                    //发布成功后关闭
                                    afterReleaseSuccess(false);
                                }
                            }else {
                                //发布成功后关闭
                                afterReleaseSuccess(false);
                            }
                        }
                        // These lines run after every response that reaches onSuccess, including
                        // one that has already called finish.
                        mSureToRelease.setEnabled(true);
                        layout_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, throwable, errorResponse);
                        // Every failure shows the same message, whatever the status or error body.
                        ToastUtil.showPositions(NNAuctionFindCarAty.this, "发布失败", Toast.LENGTH_SHORT);
                        // checkSubmitBtnStatus only changes the background. The setEnabled(true)
                        // call after it lets the user publish again after a failure.
                        checkSubmitBtnStatus();
                        mSureToRelease.setEnabled(true);
                        layout_loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Clears the form, greys the button, and posts a release_suc wallet event and a
     * RELEASE_AFC_SUC release event. With toast true it shows the frozen amount and finishes. With
     * false, the only value passed in this class, it finishes with FIND_CAR_RELEASE_RESULT_CODE
     * and NeedRefresh.
     */
    private void afterReleaseSuccess(boolean toast) {
        clearEditTextAndData();
        mSureToRelease.setBackgroundResource(R.drawable.btn_auctions_disable);
        NNEventType.NNWalletEvent walletEvent = new NNEventType.NNWalletEvent();
        walletEvent.setOperation("release_suc");
        EventBus.getDefault().post(walletEvent);
        EventBus.getDefault().post(new NNEventType.NNReleaseEvent("RELEASE_AFC_SUC"));
        if(toast) {
            ToastUtil.show(NNAuctionFindCarAty.this, "靠谱寻车发布成功,已冻结靠谱金" + amount + "元", Toast.LENGTH_LONG);
            finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("NeedRefresh",true);
            setResult(FIND_CAR_RELEASE_RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * The home button goes through onBackPressed, so it also asks via the cancel dialog.
     * action_settings is consumed without action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) return true;
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Reloads the start-of-find-car data on each resume and repeats the account check if the user
     * confirmed its dialog. When a pay_suc event arrived while the page was away, it clears the
     * form and finishes with the refresh result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("发布靠谱寻车PV");
        requestStartFindCar();
        if(needCheckOnResume){
            checkAuthority();
            needCheckOnResume = false;
        }
        if(paySuccess){
            paySuccess = false;
            clearEditTextAndData();
            mSureToRelease.setBackgroundResource(R.drawable.btn_auctions_disable);
            Intent intent = new Intent();
            intent.putExtra("NeedRefresh",true);
            setResult(FIND_CAR_RELEASE_RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from the event bus registered in onCreate, so bus events stop reaching this
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows one sheet item per option, and the code uses which-1 as the list index. An option
     * containing 自定义 opens NNCustomShareActivity for free text, titled from the view's tag when
     * that is a String. Any other option is written to both the view and
     * propContent.default_value. A null or empty list shows nothing.
     */
    private void showTitleDialog(final TextView tv, final List<String> titleArr, final AutionProps.PropContent propContent){

        if(titleArr==null||titleArr.size()==0){
            return;
        }

        actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < titleArr.size() ; i++) {
            actionSheetDialog.addSheetItem(titleArr.get(i), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if(titleArr.get(which-1).contains("自定义")){
                                tv_current = tv;
                                Intent intent = new Intent(NNAuctionFindCarAty.this, NNCustomShareActivity.class);
                                if(tv.getTag()!=null&&tv.getTag() instanceof String) {
                                    intent.putExtra("FROM_PAGE", (String) tv.getTag());
                                    intent.putExtra("TITLE", "自定义" + tv.getTag());
                                }else {
                                    intent.putExtra("TITLE", titleArr.get(which-1));
                                }
                                // The hint is 请输入 followed by the option with 自定义 removed and
                                // passed through convertString, so for 自定义里程 the remaining 里程 is
                                // converted.
                                intent.putExtra("HINT", "请输入"+convertString(titleArr.get(which-1).replace("自定义","")));
                                startActivityForResult(intent, REQUST_CODE);
                                propContent_current = propContent;
                            }else {
                                tv.setText(titleArr.get(which-1));
                                propContent.default_value = titleArr.get(which-1);
                            }
                        }
                    });
        }
        actionSheetDialog.show();
    }
    /**
     * Ignores calls made before rbList exists and any index at or beyond its size. Otherwise it
     * stores the index, marks that image selected and the others unselected. Only indexes 0 and 1
     * also change the two label colours.
     */
    protected void setRbSelected(int index) {
        if (rbList == null || index >= rbList.size())
            return;
        curRbIndex = index;
        for (int i = 0; i < rbList.size(); i++) {
            ImageView rb = rbList.get(i);
            if (i == curRbIndex) {
                rb.setImageResource(R.drawable.btn_receive_s);
            } else {
                rb.setImageResource(R.drawable.btn_receive_p);
            }
        }

        if(curRbIndex == 0){
            rb1_title.setTextColor(getResources().getColor(R.color.nnc_030303));
            rb2_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        }else if(curRbIndex == 1){
            rb2_title.setTextColor(getResources().getColor(R.color.nnc_030303));
            rb1_title.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
        }
    }

    /**
     * Lists the duration choices by name, with which-1 indexing the list as in showTitleDialog. A
     * pick shows the name, stores its value in mPostForRelease.duration and refreshes the button.
     */
    private void showDuratonDialog(final List<AutoQuoteChooseItem> titleArr){

        if(titleArr==null||titleArr.size()==0){
            return;
        }

        ActionSheetDialog durationDialog = new ActionSheetDialog(this);
        durationDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < titleArr.size() ; i++) {
            durationDialog.addSheetItem(titleArr.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            choose_duration.setText(titleArr.get(which-1).getName());
                            mPostForRelease.duration =titleArr.get(which-1).getValue();
                            checkSubmitBtnStatus();
                        }
                    });
        }
        durationDialog.show();
    }

    /**
     * Builds a fresh wheel dialog on each call. The province wheel gets all provinces, both wheels
     * report changes to onChanged, and updateCities seeds the city wheel before the dialog shows.
     * The window is centred and spans the full display width.
     */
    private void showCitySelectView() {
        mCitySelect = LayoutInflater.from(this).inflate(R.layout.view_pub_city_select, null);
        RelativeLayout btn_layout = (RelativeLayout) mCitySelect.findViewById(R.id.btn_layout);
        btn_layout.setBackgroundColor(WheelView.SHADOWS_COLORS[0]);
        mViewProvince = (WheelView) mCitySelect.findViewById(R.id.id_province);
        mViewCity = (WheelView) mCitySelect.findViewById(R.id.id_city);
        csv_cancel = (Button) mCitySelect.findViewById(R.id.csv_cancel);
        csv_confrim = (Button) mCitySelect.findViewById(R.id.csv_confrim);
        csv_cancel.setOnClickListener(this);
        csv_confrim.setOnClickListener(this);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(14);
        mViewCity.setVisibleItems(14);
        updateCities();
        updateAreas();
        mCitySelectDialog = new Dialog(this, R.style.CitySelectStyle);
        mCitySelectDialog.setContentView(mCitySelect);
        mCitySelectDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mCitySelectDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕、分辨率
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (d.getWidth() * 1.0);
        dialogWindow.setAttributes(lp);
        mCitySelectDialog.show();
    }

    /**
     * A province change rebuilds the city wheel and resets it to the first city. A city change
     * only updates the current city name and id.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * Reads the selected province and swaps in its city list, or a single empty entry when the
     * province has none mapped. It then moves to the first city so that updateAreas reads index 0.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Sets mCurrentCityName and mCurrentId from the city wheel's position. The confirm button and
     * takeCarAreaCreator read these values.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // This reads the city list again by province name. For a province with no cities, the
        // city name stays empty.
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            mCurrentCityName = "";
            mCurrentId = 0;
            return;
        }
        mCurrentCityName = cities[pCurrent];
        mCurrentId = mIdDatasMap.get(mCurrentCityName);
    }

    /**
     * Dismisses the dialog and drops it; a second call finds the field null and does nothing.
     */
    private void closeCitySelectView() {
        if(mCitySelectDialog != null) {
            mCitySelectDialog.dismiss();
            mCitySelectDialog = null;
        }
    }

    /**
     * Event bus callback on the main thread. Only the pay_suc operation is acted on, and it sets
     * paySuccess for the next onResume instead of finishing right away.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if(event!=null &&!TextUtils.isEmpty(event.getOperation())){
            switch (event.getOperation()) {
                case "pay_suc":
                    paySuccess = true;
                    break;
            }
        }
    }

    /**
     * Back always opens the cancel dialog instead of closing the page.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog("填写的信息尚未保存，确定取消吗？");
    }

    /**
     * Builds the dialog content once and keeps one dialog at a time; the dismiss listener nulls
     * both fields so the next call rebuilds them. The first button carries a scheme_url and the
     * second carries none. The key listener consumes back events with repeat count 0, so back does
     * not close the dialog.
     */
    private void showCancelDialog(String content){
        if(isFinishing()) return;
        // content is used only when the info is first built. While a dialog is showing, a later
        // call with different text changes nothing.
        if(cancelDialogInfo==null){
            cancelDialogInfo = new CommonDialogInfo();
            cancelDialogInfo.content = content;
            cancelDialogInfo.title = "提示";
            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton button = new CommonDialogButton();
            button.name = "确定取消";
            button.scheme_url = "niuniu://1001";
            buttons.add(button);
            button = new CommonDialogButton();
            button.name = "继续填写";
            buttons.add(button);
            cancelDialogInfo.buttons = buttons;
        }
        if(cancelDialog==null&&cancelDialogInfo!=null){
            cancelDialog = new CommonDialog(this);
            cancelDialog.setDialogContent(cancelDialogInfo);
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelDialogInfo = null;
                    cancelDialog = null;
                }
            });
            cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {//拦截返回键
                        return true;
                    }
                    return false;
                }
            });
            cancelDialog.show();
        }
    }

    /**
     * Confirming dismisses the dialog and posts the PUB_PAY_SUC_NEED_REFRESH event. It then clears
     * MerchandisesPay's saved dialog info, runs the optional button scheme, and finishes the page.
     * The key listener always returns false, so it consumes no back key.
     */
    public void showPaySucDialog(String content,String okBtnText,String btnSchemaUrl){
        if(isFinishing()) return;
        final PaySuccessDialog paySuc = new PaySuccessDialog(this);;
        paySuc.setTitleText("提示").setContentText(content)
                .setConfirmText(okBtnText).setConfirmClickListener(new PaySuccessDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(PaySuccessDialog sDialog) {
                        sDialog.dismiss();
                        NNEventType.NNMerchandisesPayEvent event = new NNEventType.NNMerchandisesPayEvent();
                        event.setOperation(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH);
                        EventBus.getDefault().post(event);
                        MerchandisesPay.getInstance().clearPayDialogInfo();
                        if(!TextUtils.isEmpty(btnSchemaUrl)){
                            SchemeUtil.getInstance().initData(NNAuctionFindCarAty.this,btnSchemaUrl).schemeProcessing();
                        }
                        finish();
                    }
                });
        paySuc.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    event.getRepeatCount();
                }
                return false;
            }
        });
        paySuc.show();
    }
}
