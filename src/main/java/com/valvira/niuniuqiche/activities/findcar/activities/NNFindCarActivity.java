/*
 * Runs the form for posting a car-wanted request. The user picks a car, colors, license area, area
 * requirement, pickup distance and duration, and can add remark tags, text and configuration
 * remarks and a voice note, all sent in one multipart post. On a fresh start the screen opens the
 * brand chooser straight away. Later selections come back in two ways: onNewIntent passes them to
 * processIntent, which switches on EXT_COMPLETE_CHOOSE_TYPE, and onActivityResult handles the
 * custom-text and province screens. Each choice is written into the shared PostForRelease, and
 * checkSubmitBtnStatus then reruns validation to enable or disable submit. When state is saved,
 * the form is flattened into a RecoverFCData JSON draft that onCreate can later feed to
 * recoverData.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNChooseBrandsWithSearchAty;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.NNCustomShareActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseProvinceAty;
import com.valvira.niuniuqiche.customview.AudioButton;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNPlayerView;
import com.valvira.niuniuqiche.customview.ObservableScrollView;
import com.valvira.niuniuqiche.customview.SwitchView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.NNFCSundries;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.fc_detail.FCResult;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tappable row registered in initViews, so onClick dispatches
 * on the clicked view's id.
 */
public class NNFindCarActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Set only by the price-search branch of processIntent, from the "BACK_SEARCH_DATA" extra; it
     * can be null when that extra is missing.
     */
    private BaseCarResource baseCarResource;
    private TextView mStandardBrandModelStyleTextView;
    private LinearLayout mStandardBrandModelStyleLayout;

    private TextView mOuterInnerEditTextView;
    private LinearLayout mOuterInnerLayout;

    private TextView mCarAreaTextView;
    private LinearLayout mCarAreaLayout;

    private TextView choose_duration;
    private LinearLayout duration_layout;

    private TextView mCarLicenseAreaTextView;
    private LinearLayout mCar_license_area_layout;

    private EditText mRemarkEditText;

    private EditText config_edit_text;
    private TextView config_limit_tv;

    private View mBackbtn;
    private Button mSureToRelease;
    private ObservableScrollView fc_scrollview;

    private NNLoading fc_progress;

    /**
     * Mirrors the no-disturb switch. The post includes it only when the server sent
     * tenderNoDisturbInfo; otherwise the value is ignored.
     */
    private boolean tender_no_disturb;

    /**
     * Comes from the "basecar_price" extra (default -1) or from a draft. It is saved in drafts but
     * is not one of the posted parameters.
     */
    protected float base_price = 0;

    private String standardName;
    private String brandName;
    /**
     * Starts empty. For custom cars the color row checks emptiness here to decide whether a car
     * has been chosen.
     */
    private String modelName = "";
    private String style = "";
    private String number;
    /**
     * The single request model that every picker writes into and requestPostForSearchCar reads
     * from. onCreate creates it before initViews, because initViews writes the default license
     * area into it.
     */
    private PostForRelease mPostForRelease;

    /**
     * Color lists for the chosen base car. A null mInners means no non-custom car is chosen yet,
     * and the color row then shows the "choose a car first" dialog instead of the color chooser.
     */
    private ArrayList<String> mInners;
    private ArrayList<String> mOuters;

    /**
     * Default page title, replaced in onCreate by a non-empty "jump_page_title" extra.
     */
    private String mPageTitle = "发布寻车";

    /**
     * Custom-car flag. It switches the color chooser into free-input mode, and on submit it makes
     * the post send style in place of the base car id.
     */
    private boolean isCustom = false;

    /**
     * Kept in step with tagsSelectedList: this list holds the text of each selected tag, that one
     * holds its view. Both are toggled together in fillTags and cleared together, so highlights
     * can be reset when the car changes.
     */
    private List<String> tagsSelected = new ArrayList<>();
    private List<TextView> tagsSelectedList = new ArrayList<>();
    private List<String> remarkList = new ArrayList<>();
    /**
     * Filled from the sundries reply. The area list gets a custom entry at the front, the distance
     * list gets one at the end, and the duration list gets none.
     */
    private List<AutoQuoteChooseItem> carInAreaOptions = new ArrayList<>();
    private List<AutoQuoteChooseItem> durationOptions = new ArrayList<>();
    private List<AutoQuoteChooseItem> takeCarDistanceOptions = new ArrayList<>();

    /**
     * The province chooser is started with the literal code 257, so its result falls into the
     * final else branch of onActivityResult, not one of these codes.
     */
    private static final int REQUEST_CODE_TAKE_CAR_DISTANCE_CUSTOM = 4;
    private static final int REQUEST_CODE_AREA_CUSTOM = 2;
    private static final int REQUEST_CODE_AUTO_JUMP_TO_BRANDS = 3;

    /**
     * Set when the user confirms the account-status dialog, so onResume reruns checkAuthority once
     * after returning.
     */
    private boolean needCheckOnResume = false;

    private AudioButton btn_record;

    private LinearLayout layout_play;

    private NNPlayerView view_player;

    private TextView btn_clear;

    private LinearLayout layout_config;

    private LinearLayout layout_tender_disturb;
    private TextView text_tender_disturb_title;
    private TextView text_tender_disturb_tip;
    private TextView text_tender_disturb_subtitle;
    private SwitchView tender_disturb_switch;

    /**
     * At most one area tip dialog exists at a time. commonDialogInfo is its content, taken from
     * the sundries reply's area_tip_dialog.
     */
    private CommonDialog tipDialog;
    private CommonDialogInfo commonDialogInfo;
    private NNFCSundries.TenderNoDisturbInfo tenderNoDisturbInfo;
    private TextView mPub_title_text;

    /**
     * True on a fresh start, where onSaveInstanceState then writes no draft. onNewIntent sets it
     * back to false once a selection arrives.
     */
    private boolean noNeedRecover = false;
    private LinearLayout record_layout;
    private TextView text_audio_title;
    private TextView text_audio_subtitle;
    private TextView choose_take_car_distance;
    private LinearLayout take_car_distance_layout;
    private LinearLayout tagsLayout;
    private TextView limit_tv;

    public static final String FROM_PAGE = "from_page";
    public static final String FROM_MY_FINDCAR = "from_my_findcar";
    /**
     * Extra key whose int value picks the branch in processIntent. A missing key reads as -1 and
     * falls to the default branch.
     */
    public static final String EXT_COMPLETE_CHOOSE_TYPE = "complete_choose_type";
    public static final int EXT_CHOOSE_STANDARD_COMPLETE = 0;
    public static final int EXT_CHOOSE_INNER_OUTER_COMPLETE = 1;
    public static final int EXT_CHOOSE_REGIONS_COMPLETE = 2;
    public static final int EXT_CHOOSE_PERIOD_COMPLETE_COMPLETE = 3;
    public static final int EXT_SEARCH_BY_PRICE_COMPLETE = 4;
    public static final int EXT_CHOOSE_TAKE_CAR_DISTANCE_COMPLETE = 5;
    private String fromPage;
    /**
     * Built lazily in showCancelDialog and nulled on dismiss, so each cancel prompt starts from
     * fresh content.
     */
    private CommonDialogInfo cancelDialogInfo;
    private CommonDialog cancelDialog;
    private CommonDialog serviceDialog;

    /**
     * Animation resource ids read from the theme by animationInit. Each is 0 when the theme does
     * not define it.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;
    private int activityOpenEnterAnimation;
    private int activityOpenExitAnimation;

    /**
     * Resolves the theme's window animation style first, then reads the open and close enter/exit
     * animations from that style. onCreate and finish pass them to overridePendingTransition.
     */
    private void animationInit() {
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowAnimationStyle});
        // A theme without windowAnimationStyle gives 0 here, and every lookup below then falls
        // back to 0.
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();

        a = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[] {
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                }
        );
        activityCloseEnterAnimation = a.getResourceId(0, 0);
        activityCloseExitAnimation = a.getResourceId(1, 0);

        a = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[] {
                        android.R.attr.activityOpenEnterAnimation,
                        android.R.attr.activityOpenExitAnimation
                }
        );
        activityOpenEnterAnimation = a.getResourceId(0, 0);
        activityOpenExitAnimation = a.getResourceId(1, 0);
        a.recycle();
    }

    /**
     * A serializable snapshot of the form that onSaveInstanceState turns into JSON with fastjson.
     * Its public fields use the same names as the keys recoverData reads back, such as
     * "standardName", "mInners" and "carLicenseAreaId".
     */
    public static class RecoverFCData implements java.io.Serializable {

        public boolean isCustom;
        public String standardName;
        public String brandName;
        public String modelName;
        public String style;
        public String number;
        public int standardId;
        public int brandId;
        public int modelId;
        public int baseCarId;

        public float base_price;

        public ArrayList<String> mInners;
        public ArrayList<String> mOuters;
        public ArrayList<String> mRegions;

        public String innerColor;
        public String outerColor;

        public String carInArea;
        public String carLicenseArea;

        public String remark;
        public String configuration_remark;
        public float discountContent;
        public int discountWay;
        public String periodName;
        /**
         * Holds -1 when the license area view had no integer tag at save time; recoverData skips
         * restoring the id in that case.
         */
        public int carLicenseAreaId;

        public boolean isCustom() {
            return isCustom;
        }

        public void setIsCustom(boolean custom) {
            isCustom = custom;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getStandardId() {
            return standardId;
        }

        public void setStandardId(int standardId) {
            this.standardId = standardId;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public int getBaseCarId() {
            return baseCarId;
        }

        public void setBaseCarId(int baseCarId) {
            this.baseCarId = baseCarId;
        }

        public float getBase_price() {
            return base_price;
        }

        public void setBase_price(float base_price) {
            this.base_price = base_price;
        }

        public ArrayList<String> getmInners() {
            return mInners;
        }

        public void setmInners(ArrayList<String> mInners) {
            this.mInners = mInners;
        }

        public ArrayList<String> getmOuters() {
            return mOuters;
        }

        public void setmOuters(ArrayList<String> mOuters) {
            this.mOuters = mOuters;
        }

        public ArrayList<String> getmRegions() {
            return mRegions;
        }

        public void setmRegions(ArrayList<String> mRegions) {
            this.mRegions = mRegions;
        }

        public String getInnerColor() {
            return innerColor;
        }

        public void setInnerColor(String innerColor) {
            this.innerColor = innerColor;
        }

        public String getOuterColor() {
            return outerColor;
        }

        public void setOuterColor(String outerColor) {
            this.outerColor = outerColor;
        }

        public String getCarInArea() {
            return carInArea;
        }

        public void setCarInArea(String carInArea) {
            this.carInArea = carInArea;
        }

        public String getCarLicenseArea() {
            return carLicenseArea;
        }

        public void setCarLicenseArea(String carLicenseArea) {
            this.carLicenseArea = carLicenseArea;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public float getDiscountContent() {
            return discountContent;
        }

        public void setDiscountContent(float discountContent) {
            this.discountContent = discountContent;
        }

        public int getDiscountWay() {
            return discountWay;
        }

        public void setDiscountWay(int discountWay) {
            this.discountWay = discountWay;
        }

        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public String getConfiguration_remark() {
            return configuration_remark;
        }

        public void setConfiguration_remark(String configuration_remark) {
            this.configuration_remark = configuration_remark;
        }

        public void setCustom(boolean custom) {
            isCustom = custom;
        }

        public int getCarLicenseAreaId() {
            return carLicenseAreaId;
        }

        public void setCarLicenseAreaId(int carLicenseAreaId) {
            this.carLicenseAreaId = carLicenseAreaId;
        }
    }

    /**
     * super.finish runs first, and the theme's close animation pair then replaces the default
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_car);
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The animation fields stay 0 until animationInit fills them, so it has to run before the
        // overridePendingTransition call below.
        animationInit();
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation);
        String title = getIntent().getStringExtra("jump_page_title");
        if (!TextUtils.isEmpty(title)) {
            mPageTitle = title;
        }
        fromPage = getIntent().getStringExtra(FROM_PAGE);
        // Created before initViews, because initViews stores the user's default license area on
        // it.
        mPostForRelease = new PostForRelease();
        fc_progress = (NNLoading) findViewById(R.id.fc_progress);
        fc_progress.setVisibility(View.GONE);
        initViews();
        // A "recoverData" extra means a saved draft is being restored. Without it, the form starts
        // empty and opens the brand chooser at once.
        if (getIntent() != null && getIntent().getStringExtra("recoverData") != null) {
            // Checks account status without showing the spinner, since the draft is restored
            // directly afterwards.
            checkAuthority(false);
            // A draft that fails to parse is only logged, and the form stays as initViews left it.
            try {
                JSONObject object = JSONObject.parseObject(getIntent().getStringExtra("recoverData"));
                this.recoverData(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Started for result with REQUEST_CODE_AUTO_JUMP_TO_BRANDS. onActivityResult closes
            // this screen when the chooser returns RESULT_OK, while the chosen car itself is
            // handled in processIntent.
            noNeedRecover = true;
            Intent intent = new Intent(NNFindCarActivity.this, NNChooseBrandsWithSearchAty.class);
            intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
            intent.putExtra("by_tag", NNChooseCarActivity.byReleaseFindCarActivity);
            startActivityForResult(intent, REQUEST_CODE_AUTO_JUMP_TO_BRANDS);
        }
    }

    /**
     * Optionally shows a blocking spinner, asks AccountUtil whether the user may post, and hides
     * the spinner on both outcomes. Confirming the helper's dialog sets needCheckOnResume so the
     * check repeats in onResume.
     */
    private void checkAuthority(boolean needShowLoading) {
        if (needShowLoading) {
            fc_progress.setVisibility(View.VISIBLE, false);
            fc_progress.setTip("");
        }
        if (!AccountUtil.checkUserStatus(this, new AccountUtil.CallBack() {
            @Override public void dialogConfirmed() {
                needCheckOnResume = true;
            }
        },true)) {
            fc_progress.setVisibility(View.GONE);
            return;
        }

        fc_progress.setVisibility(View.GONE);
    }

    /**
     * Restores a draft. It first wipes the form with clearEditTextAndData, which also clears the
     * license area default that initViews set, then copies the draft's car, colors, areas and
     * remarks into views and mPostForRelease. It ends by refetching sundries, whose reply can
     * replace the restored area, distance and duration with server defaults.
     */
    private void recoverData(JSONObject data) {
        clearEditTextAndData();
        isCustom = data.getBooleanValue("isCustom");
        standardName = data.getString("standardName");
        brandName = data.getString("brandName");
        modelName = data.getString("modelName");
        style = data.getString("style");
        number = data.getString("number");
        // A missing number or "0" becomes empty, so the summary line ends with a blank, not a
        // literal 0. For example, a number of "0" gives "A B C D " instead of "A B C D 0".
        if ((number == null || "0".equals(number))) {
            number = "";
        }
        mPostForRelease.standardId = data.getIntValue("standardId");
        mPostForRelease.brandId = data.getIntValue("brandId");
        mPostForRelease.modelId = data.getIntValue("modelId");
        mPostForRelease.baseCarId = data.getIntValue("baseCarId");
        base_price = data.getFloat("base_price");

        // Drafts saved by onSaveInstanceState store these lists as they were, so a list missing
        // from the draft, as for a custom car, is restored as null.
        mInners = data.getJSONArray("mInners") != null ? (ArrayList<String>) JSON.parseArray(data.getJSONArray("mInners").toString(), String.class) : null;
        mOuters = data.getJSONArray("mOuters") != null ? (ArrayList<String>) JSON.parseArray(data.getJSONArray("mOuters").toString(), String.class) : null;

        // Joins the five car parts with single spaces. Any part that is null prints as the text
        // "null".
        mStandardBrandModelStyleTextView.setText(String.format("%s %s %s %s %s", standardName, brandName, modelName, style, number));
        mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
        mOuterInnerEditTextView.setText("");

        if (mInners != null) {
            mCarLicenseAreaTextView.setFocusableInTouchMode(true);
        }

        mPostForRelease.innerColor = data.getString("innerColor");
        mPostForRelease.outerColor = data.getString("outerColor");
        // The combined color label appears only when both colors survived in the draft, and it is
        // written as "outer/inner".
        if (!TextUtils.isEmpty(mPostForRelease.outerColor) && !TextUtils.isEmpty(mPostForRelease.innerColor)) {
            mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));
        }
        if (!TextUtils.isEmpty(mPostForRelease.innerColor) && !TextUtils.isEmpty(mPostForRelease.outerColor)) {
            mCarLicenseAreaTextView.setFocusableInTouchMode(true);
        }

        mPostForRelease.carInArea = data.getString("carInArea");
        mCarAreaTextView.setText(mPostForRelease.carInArea);

        mPostForRelease.take_car_distance = data.getString("take_car_distance");
        choose_take_car_distance.setText(mPostForRelease.take_car_distance);
        mCarLicenseAreaTextView.setText(data.getString("carLicenseArea"));
        // -1 is the sentinel onSaveInstanceState writes when the view had no integer tag. Only a
        // real id is put back on the view's tag, where preRequestPost reads it.
        int id = data.getIntValue("carLicenseAreaId");
        if (id != -1) {
            mPostForRelease.carLicenseAreaId = data.getIntValue("carLicenseAreaId");
            mCarLicenseAreaTextView.setTag(mPostForRelease.carLicenseAreaId);
        }
        mPostForRelease.remark = data.getString("remark");
        mRemarkEditText.setText(mPostForRelease.remark);
        mPostForRelease.configuration_remark = data.getString("configuration_remark");
        config_edit_text.setText(mPostForRelease.configuration_remark);
        mPostForRelease.discountWay = data.getIntValue("discountWay");
        mPostForRelease.discountContent = data.getFloat("discountContent");
        // The option lists are not part of the draft, so they are fetched again for the restored
        // standard and brand ids.
        requestFindcarSundries();
        checkSubmitBtnStatus();
    }

    /**
     * Saves the form as a JSON draft through AtyStateUtil, keyed by this class's canonical name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fresh screen that has received no selection yet writes no draft.
        if (noNeedRecover) {
            return;
        }
        RecoverFCData recoverFCData = new RecoverFCData();
        recoverFCData.isCustom = isCustom;
        recoverFCData.standardName = standardName;
        recoverFCData.brandName = brandName;
        recoverFCData.modelName = modelName;
        recoverFCData.style = style;
        recoverFCData.number = number;
        recoverFCData.standardId = mPostForRelease.standardId;
        recoverFCData.brandId = mPostForRelease.brandId;
        recoverFCData.modelId = mPostForRelease.modelId;
        recoverFCData.baseCarId = mPostForRelease.baseCarId;
        recoverFCData.base_price = base_price;
        recoverFCData.mInners = mInners;
        recoverFCData.mOuters = mOuters;

        recoverFCData.innerColor = mPostForRelease.innerColor;
        recoverFCData.outerColor = mPostForRelease.outerColor;
        recoverFCData.carInArea = mPostForRelease.carInArea;
        // For the license area, the view's text and tag are the source of truth; mPostForRelease
        // only copies them when preRequestPost runs.
        recoverFCData.carLicenseArea = mCarLicenseAreaTextView.getText().toString();
        Object carLicenseAreaIdObj = mCarLicenseAreaTextView.getTag();
        if (carLicenseAreaIdObj != null && carLicenseAreaIdObj instanceof Integer) {
            recoverFCData.carLicenseAreaId = (Integer) carLicenseAreaIdObj;
        } else {
            recoverFCData.carLicenseAreaId = -1;
        }
        // Remarks are read from the edit texts, not the model, so text typed since the last
        // validation is kept.
        recoverFCData.remark = mRemarkEditText.getText().toString();
        recoverFCData.configuration_remark = config_edit_text.getText().toString();
        recoverFCData.discountContent = mPostForRelease.discountContent;
        recoverFCData.discountWay = mPostForRelease.discountWay;

        // Stored under "recoverData", the same extra name onCreate checks when deciding whether to
        // restore.
        this.setTargetParam(new String[]{"recoverData"}, new Object[]{JSONObject.toJSONString(recoverFCData)});
        AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(), mTargetParam);
    }

    private void initViews() {
        fc_scrollview = (ObservableScrollView) findViewById(R.id.fc_scrollview);

        // Only the text back button is shown. It and the system back key both lead to the cancel
        // dialog.
        findViewById(R.id.pub_title_back_btn).setVisibility(View.GONE);

        mBackbtn = findViewById(R.id.pub_title_back_text);
        mBackbtn.setVisibility(View.VISIBLE);
        mBackbtn.setOnClickListener(this);
        mPub_title_text = ((TextView) findViewById(R.id.pub_title_text));
        mPub_title_text.setText(mPageTitle);

        mStandardBrandModelStyleTextView = (TextView) findViewById(R.id.choose_standard_brand_model_style);
        mStandardBrandModelStyleLayout = (LinearLayout) findViewById(R.id.car_info_layout);
        mStandardBrandModelStyleLayout.setOnClickListener(this);

        mOuterInnerEditTextView = (TextView) findViewById(R.id.choose_outer_inner);
        mOuterInnerLayout = (LinearLayout) findViewById(R.id.outer_inner_layout);
        mOuterInnerLayout.setOnClickListener(this);

        mCarAreaTextView = (TextView) findViewById(R.id.choose_car_area);
        mCarAreaLayout = (LinearLayout) findViewById(R.id.area_layout);
        mCarAreaLayout.setOnClickListener(this);

        take_car_distance_layout = (LinearLayout) findViewById(R.id.take_car_distance_layout);
        take_car_distance_layout.setOnClickListener(this);

        choose_take_car_distance = (TextView) findViewById(R.id.choose_take_car_distance);

        choose_duration = (TextView) findViewById(R.id.choose_duration);
        duration_layout = (LinearLayout) findViewById(R.id.duration_layout);
        duration_layout.setOnClickListener(this);

        mCarLicenseAreaTextView = (TextView) findViewById(R.id.choose_car_license_area);
        // Pre-fills the license area from the logged-in user's profile. The id goes onto the
        // view's tag, which preRequestPost and onSaveInstanceState read.
        String areName = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getArea() : null;
        if (!TextUtils.isEmpty(areName)) {
            mCarLicenseAreaTextView.setText(areName);
            mPostForRelease.carLicenseArea = areName;
        }
        int area_id = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getArea_id() : -1;
        if ( area_id != -1) {
            mPostForRelease.carLicenseAreaId = area_id;
            mCarLicenseAreaTextView.setTag(area_id);
        }
        mCar_license_area_layout = (LinearLayout) findViewById(R.id.car_license_area_layout);
        mCar_license_area_layout.setOnClickListener(this);
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        mRemarkEditText = (EditText) findViewById(R.id.remark_edit_text);
        layout_config = (LinearLayout) findViewById(R.id.layout_config);
        // Stays hidden until a sundries reply reports has_configuration. preRequestPost and the
        // post read configuration only while this layout is visible.
        layout_config.setVisibility(View.GONE);
        config_edit_text = (EditText) findViewById(R.id.config_edit_text);
        config_limit_tv = (TextView) findViewById(R.id.config_limit_tv);
        mSureToRelease = (Button) findViewById(R.id.action_sure_button);
        mSureToRelease.setOnClickListener(this);
        tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);

        layout_tender_disturb = (LinearLayout) findViewById(R.id.layout_tender_disturb);
        text_tender_disturb_title = (TextView) findViewById(R.id.text_tender_disturb_title);
        text_tender_disturb_tip = (TextView) findViewById(R.id.text_tender_disturb_tip);
        text_tender_disturb_subtitle = (TextView) findViewById(R.id.text_tender_disturb_subtitle);
        tender_disturb_switch = (SwitchView) findViewById(R.id.tender_disturb_switch);
        // The switch starts off. A sundries reply with tenderNoDisturbInfo overrides this with the
        // server default.
        tender_disturb_switch.setState(false);
        text_tender_disturb_tip.setText("关闭");
        tender_disturb_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override public void toggleToOn(View v) {
                tender_no_disturb = true;
                tender_disturb_switch.setState(true);
                text_tender_disturb_tip.setText("开启");
            }

            @Override public void toggleToOff(View v) {
                tender_no_disturb = false;
                tender_disturb_switch.setState(false);
                text_tender_disturb_tip.setText("关闭");
            }
        });

        btn_record = (AudioButton) findViewById(R.id.btn_record);
        // When recording ends, the record button is swapped for the player. The player is fed an
        // NNAudioButton whose url carries the URL-encoded record file path and whose duration
        // comes from the button (0 if the button is null).
        btn_record.setCallback(new AudioButton.Callback() {
            @Override public void onRecordComplete() {
                btn_record.setVisibility(View.GONE);
                layout_play.setVisibility(View.VISIBLE);
                if (view_player != null) {
                    view_player.setTag(R.id.tag_play_state, "PLAY_STATE_STOP");
                    NNAudioButton audioButton = new NNAudioButton();
                    audioButton.url = "niuniu://732?audio_url=" + URLEncoder.encode(RecordUtils.recordFilePath);
                    audioButton.duration = btn_record != null ? btn_record.getRecordDuration() : 0;
                    audioButton.playing = false;
                    view_player.renderDataToView(audioButton, false);
                }
            }
        });
        layout_play = (LinearLayout) findViewById(R.id.layout_play);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        view_player = (NNPlayerView) findViewById(R.id.view_player);
        record_layout = (LinearLayout) findViewById(R.id.record_layout);
        text_audio_title = (TextView) findViewById(R.id.text_audio_title);
        text_audio_subtitle = (TextView) findViewById(R.id.text_audio_subtitle);
    }

    /**
     * Because preRequestPost also copies the license area and remarks into mPostForRelease, each
     * status refresh also refreshes those model fields.
     */
    private void checkSubmitBtnStatus() {
        if (preRequestPost()) {
            mSureToRelease.setEnabled(true);
        } else {
            mSureToRelease.setEnabled(false);
        }
    }

    /**
     * Applies a selection made on another screen. The EXT_COMPLETE_CHOOSE_TYPE code picks which
     * part of the form the intent's extras update.
     */
    private void processIntent(Intent data) {
        int completeType = data.getIntExtra(EXT_COMPLETE_CHOOSE_TYPE, -1);
        switch (completeType) {
            case EXT_CHOOSE_STANDARD_COMPLETE: {
                // Choosing a new car resets the car, color, remarks, discount and selected tags
                // before the new car is applied, so choices from the old car never carry over.
                mPostForRelease.standardId = 0;
                mPostForRelease.outerColor = "";
                mPostForRelease.remark = "";
                mPostForRelease.configuration_remark = "";
                mPostForRelease.discountContent = 0;
                mStandardBrandModelStyleTextView.setText("");
                mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
                mOuterInnerEditTextView.setText("");

                mRemarkEditText.setText("");
                config_edit_text.setText("");
                tagsSelected.clear();
                for (TextView textView : tagsSelectedList) {
                    textView.setSelected(false);
                    textView.setTextColor(getResources().getColor(R.color.colorGray1));
                }
                tagsSelectedList.clear();

                // This check runs while standardId is 0, so the button is disabled here.
                // onNewIntent reruns the check after the switch, with the new car in place.
                checkSubmitBtnStatus();

                isCustom = data.getBooleanExtra("IS_CUSTOM", false);
                standardName = data.getStringExtra("standard_name");
                brandName = data.getStringExtra("brand_name");
                if (!TextUtils.isEmpty(brandName)) {
                    // The chosen brand is recorded in a per-user recent history capped at 8
                    // entries.
                    SearchHistory searchHistory = new SearchHistory(NNFindCarActivity.this, "RECENTLY_RELEASE_FC_HISTORY" + AccountUtil.getUserId());
                    searchHistory.setDefaultCapacity(8);
                    searchHistory.addSearchHistory(brandName);
                }
                modelName = data.getStringExtra("model_name");
                style = data.getStringExtra("basecar_style");
                number = data.getStringExtra("basecar_number");
                if ((number == null || "0".equals(number))) {
                    number = "";
                }
                // Missing ids default to -1 and a missing price to -1. Note that a missing
                // standard_id (-1) passes preRequestPost's standardId == 0 check.
                mPostForRelease.standardId = data.getIntExtra("standard_id", -1);
                mPostForRelease.brandId = data.getIntExtra("brand_id", -1);
                mPostForRelease.modelId = data.getIntExtra("model_id", -1);
                mPostForRelease.baseCarId = data.getIntExtra("basecar_id", -1);
                base_price = data.getFloatExtra("basecar_price", -1);

                // Either list may be null, as for a custom car. A null mInners keeps the color row
                // on the "choose a car first" dialog unless the car is custom.
                mInners = data.getStringArrayListExtra("inner_list");
                mOuters = data.getStringArrayListExtra("outer_list");

                mStandardBrandModelStyleTextView.setText(String.format("%s %s %s %s %s", standardName, brandName, modelName, style, number));
                mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
                mOuterInnerEditTextView.setText("");

                if (mInners != null) {
                    mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                }

                requestFindcarSundries();
                break;
            }
            case EXT_CHOOSE_INNER_OUTER_COMPLETE: {
                mPostForRelease.innerColor = data.getStringExtra("inner_color");
                mPostForRelease.outerColor = data.getStringExtra("outer_color");

                // The label is written as "outer/inner". The license area view is made focusable
                // only when both colors are non-empty.
                mOuterInnerEditTextView.setText(String.format("%s/%s", mPostForRelease.outerColor, mPostForRelease.innerColor));

                if (!TextUtils.isEmpty(mPostForRelease.innerColor) && !TextUtils.isEmpty(mPostForRelease.outerColor)) {
                    mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                }
                break;
            }
            case EXT_CHOOSE_REGIONS_COMPLETE: {
                mPostForRelease.carInArea = data.getStringExtra("regions");
                mCarAreaTextView.setText(mPostForRelease.carInArea);
                break;
            }
            // A duration picked elsewhere is ignored here; the duration is set only through
            // showDuratonDialog or the sundries default.
            case EXT_CHOOSE_PERIOD_COMPLETE_COMPLETE: {
                break;
            }
            // Loads a car found by price search. When the extra is missing, the form is left as it
            // was, but the button check and the sundries refetch still run for the current ids.
            case EXT_SEARCH_BY_PRICE_COMPLETE: {
                baseCarResource = (BaseCarResource) data.getSerializableExtra("BACK_SEARCH_DATA");

                if (baseCarResource != null) {
                    mPostForRelease.standardId = 0;
                    mPostForRelease.outerColor = "";
                    mPostForRelease.remark = "";
                    mPostForRelease.configuration_remark = "";
                    mPostForRelease.discountContent = 0;
                    mStandardBrandModelStyleTextView.setText("");
                    mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
                    mOuterInnerEditTextView.setText("");

                    mRemarkEditText.setText("");
                    config_edit_text.setText("");
                    tagsSelected.clear();
                    for (TextView textView : tagsSelectedList) {
                        textView.setSelected(false);
                        textView.setTextColor(getResources().getColor(R.color.colorGray1));
                    }
                    tagsSelectedList.clear();

                    standardName = baseCarResource.getStandard_name();
                    brandName = baseCarResource.getBrand_name();
                    modelName = baseCarResource.getCar_model_name();
                    style = baseCarResource.getStyle();
                    mPostForRelease.standardId = baseCarResource.getStandard_id();
                    mPostForRelease.brandId = baseCarResource.getBrand_id();
                    mPostForRelease.modelId = baseCarResource.getCar_model_id();
                    mPostForRelease.baseCarId = baseCarResource.getId();
                    isCustom = false;

                    mInners = baseCarResource.getInner_color();
                    mOuters = baseCarResource.getOuter_color();

                    // The local variable shadows the field. The number is appended with its own
                    // leading space only when it is present and not "0": "3" gives "A B C D 3",
                    // while null or "0" gives "A B C D" with no trailing space.
                    String number = baseCarResource.getNumber();
                    this.number = number;
                    mStandardBrandModelStyleTextView.setText(String.format("%s %s %s %s%s", standardName, brandName, modelName, style, (number != null && !"0".equals(number) ? " " + this.number : "")));
                    mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner));
                    mOuterInnerEditTextView.setText("");

                    if (mInners != null) {
                        mCarLicenseAreaTextView.setFocusableInTouchMode(true);
                    }
                }
                checkSubmitBtnStatus();

                requestFindcarSundries();
                break;
            }

            case EXT_CHOOSE_TAKE_CAR_DISTANCE_COMPLETE:
                mPostForRelease.take_car_distance = data.getStringExtra("take_car_distance");
                choose_take_car_distance.setText(mPostForRelease.take_car_distance);

                break;
            default:
                break;
        }
    }

    /**
     * The stored intent is replaced so getIntent reflects the latest selection. Clearing
     * noNeedRecover lets the filled form be saved as a draft from now on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        noNeedRecover = false;
        setIntent(intent);
        processIntent(intent);
        checkSubmitBtnStatus();
    }

    /**
     * Validates the form and reports whether it may be submitted. On the way it copies the license
     * area, remark and (when visible) configuration into mPostForRelease, so it has side effects
     * even when it returns false.
     */
    private boolean preRequestPost() {
        mPostForRelease.carLicenseArea = mCarLicenseAreaTextView.getText().toString();
        Object carLicenseAreaIdObj = mCarLicenseAreaTextView.getTag();
        if (carLicenseAreaIdObj != null && carLicenseAreaIdObj instanceof Integer) {
            mPostForRelease.carLicenseAreaId = (Integer) carLicenseAreaIdObj;
        } else {
            mPostForRelease.carLicenseAreaId = -1;
        }
        String selectCarPromptText = null;
        // Fields are checked in form order: car, color, license area, area requirement, duration.
        // The first one missing stops the check with false.
        if (mPostForRelease.standardId == 0) {
            selectCarPromptText = getString(R.string.prompt_choose_standard_basecar_model_style);
        } else if (TextUtils.isEmpty(mPostForRelease.outerColor)) {
            selectCarPromptText = getString(R.string.prompt_choose_outer_inner);
        } else if (TextUtils.isEmpty(mPostForRelease.carLicenseArea) && mPostForRelease.carLicenseAreaId == -1) {
            selectCarPromptText = "请选择上牌地点";
        } else if (TextUtils.isEmpty(mPostForRelease.carInArea)) {
            selectCarPromptText = "请选择区域要求";
        } else if (TextUtils.isEmpty(mPostForRelease.duration)) {
            selectCarPromptText = "请选择寻车有效期";
        }
        if (selectCarPromptText != null) {
            return false;
        }

        mPostForRelease.remark = mRemarkEditText.getText().toString();
        // While the configuration layout is hidden, configuration_remark keeps whatever value it
        // had before.
        if (layout_config.getVisibility() == View.VISIBLE) {
            mPostForRelease.configuration_remark = config_edit_text.getText().toString();
        }

        // Both remarks are capped at 1000 characters. The helper's result is negated, so a true
        // return from it fails the check.
        boolean remarkWithinLimit = !TextChanged.textLengthListener(this, mRemarkEditText,
                1000, getString(R.string.remark_tip));

        boolean configWithinLimit = true;

        if (layout_config.getVisibility() == View.VISIBLE) {
            configWithinLimit = !TextChanged.textLengthListener(this, config_edit_text,
                    1000, getString(R.string.config_tip));
        }

        if (remarkWithinLimit && configWithinLimit) {
            return true;
        }
        return false;
    }

    /**
     * After the user confirms, opens the brand chooser with startActivity, not for result. A car
     * chosen there is handled only through processIntent.
     */
    private void showCarInfoUnselectedDialog() {
        new SweetAlertDialog(NNFindCarActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("请先选择车辆信息")
                .setConfirmText("知道了")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(NNFindCarActivity.this, NNChooseBrandsWithSearchAty.class);
                        intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
                        intent.putExtra("by_tag", NNChooseCarActivity.byReleaseFindCarActivity);
                        startActivity(intent);

                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Resets the car, colors, areas, remarks, discount and tag selection in both the model and the
     * views. The final status check then disables submit, because standardId is 0.
     */
    private void clearEditTextAndData() {
        mPostForRelease.carLicenseArea = "";
        mPostForRelease.carLicenseAreaId = -1;
        mPostForRelease.standardId = 0;
        mPostForRelease.outerColor = "";
        mPostForRelease.carInArea = "";
        mPostForRelease.remark = "";
        mPostForRelease.discountContent = 0;
        tagsSelected.clear();
        for (TextView textView : tagsSelectedList) {
            textView.setSelected(false);
            textView.setTextColor(getResources().getColor(R.color.colorGray1));
        }
        tagsSelectedList.clear();
        mStandardBrandModelStyleTextView.setText("");
        mOuterInnerEditTextView.setHint(getResources().getString(R.string.hint_choose_outer_inner_no_per));
        mOuterInnerEditTextView.setText("");
        mCarAreaTextView.setText("");
        choose_take_car_distance.setText("");
        mCarLicenseAreaTextView.setText("");
        mRemarkEditText.setText("");
        config_edit_text.setText("");
        checkSubmitBtnStatus();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_sure_button: {
                // The tap is counted for analytics before validation, so rejected attempts are
                // counted too.
                ZhugeIOHelper.track("发布寻车Click", "点击", "发布提交");
                if (preRequestPost()) {
                    // Passing validation is not enough: the account status must also pass, or
                    // nothing is posted.
                    if (AccountUtil.checkUserStatus(this, null)) {
                        requestPostForSearchCar(mPostForRelease);
                    }
                }
                break;
            }
            // Not started for result; a car chosen there comes back through processIntent.
            case R.id.car_info_layout: {
                Intent intent = new Intent(NNFindCarActivity.this, NNChooseBrandsWithSearchAty.class);
                intent.putExtra("choose_type", NNChooseCarActivity.BRANDS_CHOOSE);
                intent.putExtra("by_tag", NNChooseCarActivity.byReleaseFindCarActivity);
                startActivity(intent);

                break;
            }
            case R.id.outer_inner_layout: {
                // A custom car needs only a model name and opens the chooser in free color mode. A
                // listed car needs its color lists, which are passed along to the chooser.
                if (isCustom) {
                    if (TextUtils.isEmpty(modelName)) {
                        showCarInfoUnselectedDialog();
                    } else {
                        Intent intent = new Intent(NNFindCarActivity.this, NNChooseCarActivity.class);
                        intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                        // 内外饰自定义
                        intent.putExtra("EXT_IS_COLOR_CUSTOM", true);
                        startActivity(intent);
                    }
                } else {
                    if (mInners == null) {
                        showCarInfoUnselectedDialog();
                    } else {
                        Intent intent = new Intent(NNFindCarActivity.this, NNChooseCarActivity.class);
                        intent.putExtra("choose_type", NNChooseCarActivity.OUTER_CHOOSE);
                        intent.putStringArrayListExtra("inner_list", mInners);
                        intent.putStringArrayListExtra("outer_list", mOuters);
                        startActivity(intent);
                    }
                }
                break;
            }

            case R.id.pub_title_back_text: {
                showCancelDialog("填写的信息尚未保存，确定取消吗？");
                break;
            }

            case R.id.area_layout:
                // Before any sundries reply arrives, a lone custom entry is added so the sheet
                // still has something to show; showAreasDialog shows nothing for an empty list.
                if (carInAreaOptions.size() == 0) {
                    AutoQuoteChooseItem instance = new AutoQuoteChooseItem();
                    instance.setName("自定义区域要求");
                    carInAreaOptions.add(instance);
                }
                showAreasDialog(carInAreaOptions);
                break;

            case R.id.take_car_distance_layout:
                if (takeCarDistanceOptions.size() == 0) {
                    AutoQuoteChooseItem instance = new AutoQuoteChooseItem();
                    instance.setName("自定义距离");
                    takeCarDistanceOptions.add(instance);
                }
                showTakeCarDistanceDialog(takeCarDistanceOptions);
                break;

            case R.id.duration_layout:
                // There is no fallback entry here, so the duration sheet stays closed until a
                // sundries reply fills durationOptions.
                showDuratonDialog(durationOptions);
                break;

            case R.id.car_license_area_layout: {
                Intent intent = new Intent(NNFindCarActivity.this, NNChooseProvinceAty.class);
                // 257 matches none of the named request codes, so the result arrives in
                // onActivityResult's final else branch.
                startActivityForResult(intent, 257);
                break;
            }

            case R.id.btn_clear:
                new SweetAlertDialog(this, 5)
                        .setTitleText("提示")
                        .setContentText("确定删除语音备注?")
                        .setCancelText("取消")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmText("确定删除")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // Confirming restores the record button, stops playback and marks
                                // the button as having no recording, so the post no longer
                                // attaches the audio file.
                                btn_record.setVisibility(View.VISIBLE);
                                layout_play.setVisibility(View.GONE);
                                MediaPlayUtils.getsInstance().stopPlaying();
                                if (view_player != null) {
                                    view_player.stopAnimation();
                                }
                                btn_record.setHasRecord(false);
                            }
                        })
                        .setForceFinish(false)
                        .show();
                // 清除录音。
                break;
            // Only the views registered with this listener in initViews reach the switch; any
            // other id throws.
            default:
                throw new IllegalStateException("????");
        }
    }

    /**
     * Shows the area options as an action sheet. A custom entry opens a text input capped at 18
     * characters; any other entry is applied directly.
     */
    private void showAreasDialog(final List<AutoQuoteChooseItem> titleArr) {

        if (titleArr == null || titleArr.size() == 0) {
            return;
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < titleArr.size(); i++) {
            dialog.addSheetItem(titleArr.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override public void onClick(int which) {
                    // The code reads which - 1, so the sheet's index is taken as starting at 1.
                    // Entries are matched as custom by their name.
                    if (titleArr.get(which - 1).getName().contains("自定义")) {

                        Intent intent = new Intent(NNFindCarActivity.this, NNCustomShareActivity.class);
                        intent.putExtra("FROM_PAGE", "区域要求");
                        intent.putExtra("TITLE", "自定义区域要求");
                        intent.putExtra("HINT", "请输入区域要求(限" + 18 + "个字)");
                        intent.putExtra("LIMIT", 18);
                        startActivityForResult(intent, REQUEST_CODE_AREA_CUSTOM);
                    } else {
                        String name = titleArr.get(which - 1).getName();
                        String value = titleArr.get(which - 1).getValue();
                        mCarAreaTextView.setText(name);
                        // The name is both shown and posted as car_in_area, while the option's
                        // value is kept as carInAreaId, which the post sends as car_in_region_id.
                        mPostForRelease.carInArea = name;
                        mPostForRelease.carInAreaId = value;
                        checkSubmitBtnStatus();
                        // The area tip dialog is offered only for options with a non-empty value
                        // other than "1".
                        if (!TextUtils.isEmpty(value) && !"1".equals(value)) {
                            showTipDialog();
                        }
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog("填写的信息尚未保存，确定取消吗？");
    }

    /**
     * Works like showAreasDialog but for pickup distance. Note that a listed option stores its
     * value in take_car_distance while the view shows its name.
     */
    private void showTakeCarDistanceDialog(final List<AutoQuoteChooseItem> titleArr) {

        if (titleArr == null || titleArr.size() == 0) {
            return;
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < titleArr.size(); i++) {
            dialog.addSheetItem(titleArr.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override public void onClick(int which) {
                    if (titleArr.get(which - 1).getName().contains("自定义")) {

                        Intent intent = new Intent(NNFindCarActivity.this, NNCustomShareActivity.class);
                        intent.putExtra("FROM_PAGE", "接受提车距离");
                        intent.putExtra("TITLE", "自定义接受提车距离");
                        intent.putExtra("HINT", "请输入接受提车距离(限" + 18 + "个字)");
                        intent.putExtra("LIMIT", 18);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_CAR_DISTANCE_CUSTOM);
                    } else {
                        String name = titleArr.get(which - 1).getName();
                        String value = titleArr.get(which - 1).getValue();
                        choose_take_car_distance.setText(name);
                        mPostForRelease.take_car_distance = value;
                        checkSubmitBtnStatus();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Picking a duration sets the posted value from the option's value and the label from its
     * name. There is no custom entry in this list.
     */
    private void showDuratonDialog(final List<AutoQuoteChooseItem> titleArr) {

        if (titleArr == null || titleArr.size() == 0) {
            return;
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < titleArr.size(); i++) {
            dialog.addSheetItem(titleArr.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override public void onClick(int which) {
                    choose_duration.setText(titleArr.get(which - 1).getName());
                    mPostForRelease.duration = titleArr.get(which - 1).getValue();
                    checkSubmitBtnStatus();
                }
            });
        }
        dialog.show();
    }

    /**
     * Handles the screens started for result: custom area text, the auto-opened brand chooser,
     * custom distance text and the province chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AREA_CUSTOM) {
            // 自定义区域要求
            if (resultCode == RESULT_OK) {
                String str = data.getStringExtra("SHARE_TITLE");
                if (!TextUtils.isEmpty(str)) {
                    mPostForRelease.carInArea = str;
                    // Custom area text has no region id. Clearing it makes the post leave out
                    // car_in_region_id.
                    mPostForRelease.carInAreaId = "";
                    mCarAreaTextView.setText(mPostForRelease.carInArea);
                }
                checkSubmitBtnStatus();
            }
        } else if (requestCode == REQUEST_CODE_AUTO_JUMP_TO_BRANDS) {
            // The brand chooser opened on a fresh start returning RESULT_OK closes this screen.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_CAR_DISTANCE_CUSTOM) {
            // 自定义接受提车距离
            if (resultCode == RESULT_OK) {
                String str = data.getStringExtra("SHARE_TITLE");
                if (!TextUtils.isEmpty(str)) {
                    mPostForRelease.take_car_distance = str;
                    choose_take_car_distance.setText(mPostForRelease.take_car_distance);
                }
                checkSubmitBtnStatus();
            }
        } else {

            // Catches the province chooser's 257 and any other code. It applies a CityInfo from
            // the "ADD" extra only when that city has a non-empty name.
            if (resultCode == RESULT_OK && data != null) {
                Serializable instance = data.getSerializableExtra("ADD");
                if (instance != null && instance instanceof CityInfo) {

                    CityInfo pvInfo = (CityInfo) instance;
                    String name = pvInfo.getName();
                    if (!TextUtils.isEmpty(name)) {
                        mCarLicenseAreaTextView.setText(name);
                        mCarLicenseAreaTextView.setTag(pvInfo.getId());
                        checkSubmitBtnStatus();
                    }
                }

            }

        }
    }

    /**
     * Fetches the option lists and flags for the current standard and brand ids, then rebuilds
     * tags, area, distance and duration options, each with its default selection. The reply also
     * sets the configuration, no-disturb and voice-note sections and the area tip content.
     */
    private void requestFindcarSundries() {
        if (mPostForRelease == null) {
            return;
        }
        fc_progress.setVisibility(View.VISIBLE, true);
        fc_progress.setTip("");
        NNRequestParams httpParams = new NNRequestParams();
        httpParams.put("token", AccountUtil.getToken());
        httpParams.put("standard_id", mPostForRelease.standardId);
        httpParams.put("brand_id", mPostForRelease.brandId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FC_SUNDRIES(), httpParams, new NNOkHttpResponseHandler<NNFCSundries>(new TypeReference<Result<NNFCSundries>>() {
        }) {
            @Override public void onSuccess(int statusCode, NNFCSundries data) {
                fc_progress.setVisibility(View.GONE);

                if (data != null) {
                    // A reply with no remark tags hides the tag row. Tags already selected stay in
                    // tagsSelected.
                    if (data.getRemark_list() != null && data.getRemark_list().size() > 0) {
                        remarkList.clear();
                        remarkList.addAll(data.getRemark_list());
                        tagsLayout.setVisibility(View.VISIBLE);
                        fillTags(tagsLayout, remarkList);
                    } else {
                        tagsLayout.setVisibility(View.GONE);
                    }

                    AutoQuoteOptions.Options car_in_area = data.getCar_in_area();
                    if (car_in_area != null) {
                        carInAreaOptions.clear();
                        if (car_in_area.getOptions() != null) {
                            carInAreaOptions.addAll(car_in_area.getOptions());
                            // default_index points into the server's list before the custom entry
                            // is prepended. For example, options [X, Y] with default 1 select Y,
                            // and the sheet then lists custom, X, Y; which - 1 still maps each row
                            // to the right item.
                            if (carInAreaOptions.size() > 0 && car_in_area.getDefault_index() >= 0) {
                                AutoQuoteChooseItem autoQuoteChooseItem = carInAreaOptions.get(car_in_area.getDefault_index());
                                mCarAreaTextView.setText(autoQuoteChooseItem.getName());
                                mPostForRelease.carInArea = autoQuoteChooseItem.getName();
                                mPostForRelease.carInAreaId = autoQuoteChooseItem.getValue();

                            } else {
                                // With no default, the area is cleared. The same happens when the
                                // reply lacks options, so a restored or previous area does not
                                // survive such a reply.
                                resetCarInArea();
                            }

                            AutoQuoteChooseItem autoQuoteChooseItem = new AutoQuoteChooseItem();
                            autoQuoteChooseItem.setName("自定义区域要求");
                            carInAreaOptions.add(0, autoQuoteChooseItem);
                        } else {
                            resetCarInArea();
                        }
                    } else {
                        resetCarInArea();
                    }

                    AutoQuoteOptions.Options takeCarDistance = data.take_car_distance;
                    if (takeCarDistance != null) {
                        takeCarDistanceOptions.clear();
                        if (takeCarDistance.getOptions() != null) {
                            takeCarDistanceOptions.addAll(takeCarDistance.getOptions());
                            if (takeCarDistanceOptions.size() > 0 && takeCarDistance.getDefault_index() >= 0) {
                                AutoQuoteChooseItem autoQuoteChooseItem = takeCarDistanceOptions.get(takeCarDistance.getDefault_index());
                                choose_take_car_distance.setText(autoQuoteChooseItem.getName());
                                // The default distance shows its name but stores its value, as a
                                // manual pick in showTakeCarDistanceDialog does.
                                mPostForRelease.take_car_distance = autoQuoteChooseItem.getValue();
                            } else {
                                resetTakeCarDistance();
                            }
                            AutoQuoteChooseItem autoQuoteChooseItem = new AutoQuoteChooseItem();
                            autoQuoteChooseItem.setName("自定义距离");
                            // Here the custom entry is appended at the end, not the front, so it
                            // appears last in the sheet.
                            takeCarDistanceOptions.add(autoQuoteChooseItem);
                        } else {
                            resetTakeCarDistance();
                        }
                    } else {
                        resetTakeCarDistance();
                    }

                    AutoQuoteOptions.Options duration = data.getDuration();
                    if (duration != null) {
                        durationOptions.clear();
                        if (duration.getOptions() != null) {
                            durationOptions.addAll(duration.getOptions());
                            // A duration reply without a usable default clears the duration, and
                            // preRequestPost then keeps submit disabled until one is picked.
                            if (durationOptions.size() > 0 && duration.getDefault_index() >= 0) {
                                AutoQuoteChooseItem autoQuoteChooseItem = durationOptions.get(duration.getDefault_index());
                                if (choose_duration != null) {
                                    choose_duration.setText(autoQuoteChooseItem.getName());
                                }
                                if (mPostForRelease != null) {
                                    mPostForRelease.duration = autoQuoteChooseItem.getValue();
                                }
                            } else {
                                resetDuration();
                            }
                        } else {
                            resetDuration();
                        }
                    } else {
                        resetDuration();
                    }

                    if (data.isHas_configuration()) {
                        layout_config.setVisibility(View.VISIBLE);
                    } else {
                        layout_config.setVisibility(View.GONE);
                    }

                    // Kept for showTipDialog. It may be null, in which case no tip dialog appears.
                    commonDialogInfo = data.area_tip_dialog;

                    tenderNoDisturbInfo = data.tender_no_disturb_info;
                    if (tenderNoDisturbInfo != null) {
                        layout_tender_disturb.setVisibility(View.VISIBLE);
                        text_tender_disturb_title.setText(convertString(tenderNoDisturbInfo.title));
                        text_tender_disturb_subtitle.setText(convertString(tenderNoDisturbInfo.subtitle));
                        tender_disturb_switch.setState(tenderNoDisturbInfo.default_status);
                        text_tender_disturb_tip.setText(tenderNoDisturbInfo.default_status ? "开启" : "关闭");
                        // The switch, its label and the flag are all set to the server default, so
                        // any earlier toggle is replaced.
                        tender_no_disturb = tenderNoDisturbInfo.default_status;
                    } else {
                        layout_tender_disturb.setVisibility(View.GONE);
                    }

                    // The voice-note section is shown only when the reply describes it. The
                    // subtitle row is hidden when its text is empty.
                    if (data.audio_info != null) {
                        record_layout.setVisibility(View.VISIBLE);
                        text_audio_title.setText(convertString(data.audio_info.title, "语音备注"));
                        if (TextUtils.isEmpty(data.audio_info.subtitle)) {
                            text_audio_subtitle.setVisibility(View.GONE);
                        } else {
                            text_audio_subtitle.setVisibility(View.VISIBLE);
                            text_audio_subtitle.setText(data.audio_info.subtitle);
                        }
                    } else {
                        record_layout.setVisibility(View.GONE);
                    }
                }
            }

            // On failure only the spinner is hidden, and the option lists keep whatever they held
            // before.
            @Override public void onFailure(int statusCode, Throwable error, int code, String msg) {
                super.onFailure(statusCode, error, code, msg);
                fc_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the area tip at most once per user. A per-user flag is read first and is written when
     * the dialog is dismissed.
     */
    private void showTipDialog() {
        if (NNApplication.asp.read(AccountUtil.getUserId() + "is_show_area_dialog", false)) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Nothing is shown when a dialog is already open or when no content came from sundries. In
        // the second case the flag is not written, so a later pick can still show the dialog.
        if (tipDialog == null && commonDialogInfo != null) {
            tipDialog = new CommonDialog(this);
            tipDialog.setDialogContent(commonDialogInfo);
            tipDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog commonDialog, View view, CommonDialogButton commonDialogButton) {
                }
            });

            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    NNApplication.asp.write(AccountUtil.getUserId() + "is_show_area_dialog", Boolean.valueOf(true));
                    tipDialog = null;
                }
            });

            // Returning true for the back key consumes it, so back does not close this dialog.
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            tipDialog.show();
        }
    }

    /**
     * These resets are guarded against null fields because they are called from the network
     * callback as well.
     */
    private void resetDuration() {
        if (choose_duration != null) {
            choose_duration.setText("");
        }
        if (mPostForRelease != null) {
            mPostForRelease.duration = "";
        }
    }

    private void resetCarInArea() {
        if (mCarAreaTextView != null) {
            mCarAreaTextView.setText("");
        }
        if (mPostForRelease != null) {
            mPostForRelease.carInArea = "";
            mPostForRelease.carInAreaId = "";
        }
    }

    private void resetTakeCarDistance() {
        if (choose_take_car_distance != null) {
            choose_take_car_distance.setText("");
        }
        if (mPostForRelease != null) {
            mPostForRelease.take_car_distance = "";
        }
    }


    /**
     * Builds and posts the request from the given model, the selected tags and an optional voice
     * file. A server dialog, success and failure each hide the spinner and settle the submit
     * button.
     */
    private void requestPostForSearchCar(PostForRelease postForRelease) {
        fc_progress.setVisibility(View.VISIBLE, false);
        fc_progress.setTip("正在发布...");
        // Disabling submit blocks repeat posts. The failure and server-dialog paths re-enable it
        // through checkSubmitBtnStatus, while success closes the form instead.
        mSureToRelease.setEnabled(false);
        NNRequestParams httpParams = new NNRequestParams();
        httpParams.put("token", AccountUtil.getToken());
        httpParams.put("post[_type]", 1);
        httpParams.put("post[resource_type]", "spot");
        httpParams.put("post[standard_id]", postForRelease.standardId);
        httpParams.put("post[brand_id]", postForRelease.brandId);
        httpParams.put("post[car_model_id]", postForRelease.modelId);
        httpParams.put("post[base_car_id]", postForRelease.baseCarId);
        httpParams.put("post[outer_color]", postForRelease.outerColor);
        httpParams.put("post[inner_color]", postForRelease.innerColor);
        httpParams.put("post[car_license_area_id]", postForRelease.carLicenseAreaId);
        httpParams.put("post[car_in_area]", postForRelease.carInArea);
        httpParams.put("post[take_car_distance]", postForRelease.take_car_distance);

        // The no-disturb value is sent only when the server offered the option.
        if (tenderNoDisturbInfo != null) {
            httpParams.put("post[tender_no_disturb]", tender_no_disturb ? "true" : "false");
        }
        if (!TextUtils.isEmpty(postForRelease.carInAreaId)) {
            httpParams.put("post[car_in_region_id]", postForRelease.carInAreaId);
        }

        if (!TextUtils.isEmpty(postForRelease.duration)) {
            httpParams.put("post[duration]", postForRelease.duration);
        }
        // Joins the selected tag texts with commas and no trailing comma; for example ["a", "b",
        // "c"] becomes "a,b,c".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < tagsSelected.size(); i++) {
            stringBuffer.append(tagsSelected.get(i));
            stringBuffer.append(i == tagsSelected.size() - 1 ? "" : ",");
        }
        // With no tags selected the buffer stays empty and the remark_list parameter is left out.
        if (!TextUtils.isEmpty(stringBuffer)) {
            httpParams.put("array{post[remark_list]}", stringBuffer.toString());
        }
        httpParams.put("post[remark]", postForRelease.remark);
        if (layout_config.getVisibility() == View.VISIBLE) {
            httpParams.put("post[configuration_remark]", postForRelease.configuration_remark);
        }

        // This puts the same key again after the numeric base car id set above.
        if (isCustom) {
            /**
             * 发布寻车/竞价的自定义车型，base_car_id传style的名字
             */
            httpParams.put("post[base_car_id]", style);
        }

        HashMap<String, Object> stringObjectMap = new HashMap<>();

        // The recorded file travels in the file map under "audio", and its duration goes as a
        // plain parameter.
        if (btn_record != null && btn_record.isHasRecord()) {
            stringObjectMap.put("audio", new File(RecordUtils.recordFilePath));

            httpParams.put("audio_duration", btn_record.getRecordDuration());
        }

        NNOkHttpClient.instance().post(NNOkHttpClient.API_POST_CREATE_V2(), httpParams, null, stringObjectMap, new NNOkHttpResponseHandler<FCResult>(new NNOkHttpResponseHandler.Callback() {
            // A server-side dialog reply hides the spinner, re-enables submit per validation, and
            // shows that dialog.
            @Override public void onPubDialog(CommonDialogInfo commonDialogInfo) {
                super.onPubDialog(commonDialogInfo);
                fc_progress.setVisibility(View.GONE);
                checkSubmitBtnStatus();
                showServiceDialog(commonDialogInfo);
            }
        }, new TypeReference<Result<FCResult>>() {
        }) {
            @Override public void onSuccess(int statusCode, FCResult data, boolean success) {
                fc_progress.setVisibility(View.GONE);
                ZhugeIOHelper.track("发布寻车Click", "点击", "发布成功");
                // The form is cleared and RESULT_OK with "NeedRefresh" is set before the release
                // event is posted on the event bus.
                clearEditTextAndData();
                Intent intent = new Intent();
                intent.putExtra("NeedRefresh", true);
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new NNEventType.NNReleaseEvent("RELEASE_FC_SUC"));
                if (data != null) {
                    if (data.getPost() != null) {
                        data.getPost().getId();
                    }
                    if (!TextUtils.isEmpty(data.getScheme_url())) {
                        SchemeUtil.getInstance().initData(NNFindCarActivity.this, data.getScheme_url()).schemeProcessing();
                    }
                    // The screen closes only when the reply body is non-null; with a null body the
                    // cleared form stays open.
                    finish();
                }
            }

            @Override
            public void onFailure(int code, Throwable error, int code2, String msg) {
                // After a failure the spinner is hidden and submit is re-enabled per validation,
                // so the user can retry.
                super.onFailure(code, error, code2, msg);
                fc_progress.setVisibility(View.GONE);
                checkSubmitBtnStatus();
            }
        });
    }

    /**
     * Shows a server-supplied dialog, at most one at a time. Dismissing it clears the reference so
     * the next reply can show another.
     */
    private void showServiceDialog(CommonDialogInfo info) {
        if (isFinishing()) {
            return;
        }

        if (serviceDialog == null && info != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(info);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed, so it does not close this dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing. Home goes through onBackPressed and so
        // reaches the cancel dialog.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("发布寻车PV");
        // Reruns the account check once when the user confirmed the status dialog before leaving
        // the screen.
        if (needCheckOnResume) {
            checkAuthority(false);
            needCheckOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus to match onCreate, and stops any voice-note playback
        // still running.
        EventBus.getDefault().unregister(this);
        MediaPlayUtils.getsInstance().stopPlaying();
    }

    /**
     * Lays out tags in rows that fill the screen width, starting a new horizontal row when the
     * next tag would overflow. length tracks the width used in the current row.
     */
    private void fillTags(LinearLayout rootLayout, List<String> datas) {
        int total = ViewUtils.getScreenWidthPixels(this);
        // starts at full width so the first tag opens a new row
        int length = total;
        rootLayout.removeAllViews();
        LinearLayout linearLayout = null;

        for (String str : datas) {
            TextView tagView = new TextView(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ViewUtils.dip2px(NNFindCarActivity.this, 32));
            linearParams.leftMargin = ViewUtils.dip2px(NNFindCarActivity.this, 10);
            tagView.setGravity(Gravity.CENTER_VERTICAL);
            tagView.setLayoutParams(linearParams);
            tagView.setText(str);
            tagView.setSingleLine();
            tagView.setBackgroundResource(R.drawable.bg_fc_tags_item);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            tagView.setPadding(ViewUtils.dip2px(NNFindCarActivity.this, 8), ViewUtils.dip2px(NNFindCarActivity.this, 0), ViewUtils.dip2px(NNFindCarActivity.this, 8), ViewUtils.dip2px(NNFindCarActivity.this, 0));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the highlight and adds or removes the tag in both selection
                    // lists. Removal by text takes out the first equal entry, so duplicate tag
                    // texts still join to the same result.
                    if (v instanceof TextView) {
                        TextView textView = (TextView) v;
                        if (textView.isSelected()) {
                            textView.setSelected(false);
                            textView.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
                            tagsSelected.remove(textView.getText().toString());
                            tagsSelectedList.remove(textView);
                        } else {
                            textView.setSelected(true);
                            textView.setTextColor(getResources().getColor(R.color.colorWhite));
                            tagsSelected.add(textView.getText().toString());
                            tagsSelectedList.add(textView);
                        }
                    }
                }
            });
            // Measuring with 0, 0 (unspecified) gives the tag's natural width before it is
            // attached, which the row math needs.
            tagView.measure(0, 0);
            length += tagView.getMeasuredWidth();
            length += ViewUtils.dip2px(NNFindCarActivity.this, 10);
            // Worked case on a screen 1080 px wide where 10 dp is 30 px. The first tag (200 px)
            // gives 1080 + 200 + 30 = 1310, and 1340 > 1080 opens a row with length 230. A 300 px
            // tag then gives 560, and 590 ≤ 1080 keeps it on the same row.
            if (length + ViewUtils.dip2px(NNFindCarActivity.this, 10) > total) {
                linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams linearParam1s = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParam1s.topMargin = ViewUtils.dip2px(NNFindCarActivity.this, 10);
                linearLayout.setLayoutParams(linearParam1s);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                rootLayout.addView(linearLayout);
                length = tagView.getMeasuredWidth();
                length += ViewUtils.dip2px(NNFindCarActivity.this, 10);
            }
            // The first tag always opens a row, because length starts at full width, so this guard
            // only matters for an empty data list.
            if (linearLayout != null) {
                linearLayout.addView(tagView);
            }
        }
    }

    /**
     * Asks before leaving an unsaved form. The confirm button carries a scheme URL and the
     * continue button none; both are handled by CommonDialog.
     */
    private void showCancelDialog(String contentString) {
        if (isFinishing()) {
            return;
        }
        // contentString is applied only when the info is rebuilt. Because dismissal nulls the
        // info, every new prompt uses the text passed in.
        if (cancelDialogInfo == null) {
            cancelDialogInfo = new CommonDialogInfo();
            cancelDialogInfo.content = contentString;
            cancelDialogInfo.title = "提示";
            List<CommonDialogButton> buttons = new ArrayList<>();
            CommonDialogButton buttonConfirm = new CommonDialogButton();
            buttonConfirm.name = "确定取消";
            buttonConfirm.scheme_url = "niuniu://1001";
            buttons.add(buttonConfirm);
            CommonDialogButton buttonContinue = new CommonDialogButton();
            buttonContinue.name = "继续填写";
            buttons.add(buttonContinue);
            cancelDialogInfo.buttons = buttons;
        }
        // Only one cancel dialog is shown at a time, and its back-key handler consumes back so the
        // dialog stays open.
        if (cancelDialog == null && cancelDialogInfo != null) {
            cancelDialog = new CommonDialog(this);
            cancelDialog.setDialogContent(cancelDialogInfo);
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancelDialogInfo = null;
                    cancelDialog = null;
                }
            });
            cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            cancelDialog.show();
        }
    }
}
