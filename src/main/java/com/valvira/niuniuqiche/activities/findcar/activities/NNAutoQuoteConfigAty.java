/*
 * Lets a user set up or close automatic quoting for one post or base car, covering the discount,
 * duration, interior colours, licence areas and tender contact. The config arrives either as
 * intent extras (LAST_CONFIG plus ORI_CONFIG) or from a server fetch, and a fetch also snapshots
 * an independent baseline through initOriOptions. renderViews fills the screen and normalises
 * selections. Every edit then calls checkCommitBtnStatus, which rebuilds changeConfigMap by
 * diffing the working config against the baseline and enables the save button when that map ends
 * non-empty. Save first runs a server quote check. In "resEdit" mode the changes go back to the
 * caller as a result, otherwise requestReleaseRes PATCHes the post directly.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteLayout;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.AutoQuoteOptions;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.quote.TenderContactBean;
import com.valvira.niuniuqiche.models.tender.TenderResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自动报价设置
 */

public class NNAutoQuoteConfigAty extends NNBaseActivity implements View.OnClickListener{
    /**
     * Request codes that onActivityResult uses to tell which NNAutoQuoteChooseAty launch returned.
     */
    public static final int REQUEST_CODE_SELECT_INNER_COLORS = 1;
    public static final int REQUEST_CODE_SELECT_CAR_LICENSE_AREA = 2;

    /**
     * Read only as a query parameter of the intent's data URI; the value "true" is needed before
     * the post title row is shown.
     */
    public static final String SHOW_TITLE = "show_title";

    /**
     * Intent extra keys. RESULT_DATA, ORI_CONFIG and CHANGE_DATA are also used to return data to
     * the caller in "resEdit" mode, and POST_ID and BASE_CAR_ID double as URI query parameter
     * names.
     */
    public static final String DISCOUNT_CONTENT_FROM_RES = "DISCOUNT_CONTENT_FROM_RES";
    public static final String DISCOUNT_WAY_FROM_RES = "DISCOUNT_WAY_FROM_RES";
    public static final String BASE_PRICE = "BASE_PRICE";
    public static final String LAST_CONFIG = "LAST_CONFIG";
    public static final String FROM = "FROM";
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String ORI_CONFIG = "ORI_CONFIG";
    public static final String CHANGE_DATA = "CHANGE_DATA";
    public static final String BASE_CAR_ID = "base_car_id";
    public static final String POST_ID = "post_id";
    public static final String OUTER_COLOR = "OUTER_COLOR";
    private TextView text_auto_quote_duration_remaining;
    private ImageView duration_arrow;
    private TextView text_car_info;
    private FrameLayout layout_car_info;
    private TextView text_car_license_area;
    private TextView text_inner_color_extra;
    private TextView user_mobile_tv;
    private TextView tender_contact_title;
    private LinearLayout tender_contact_layout;
    private LinearLayout tender_contact_layout_parent;
    private ScrollView sv_auto_tender;
    private InputMethodManager imm;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private LinearLayout layout_desc;
    private TextView mTitle_text;
    private TextView mRightBtn;
    private String mPageTitle = "设置自动报价";

    private String mCurQuotePrice;
    /**
     * Seeded from the loaded config in renderViews before being pushed into the QuoteLayout.
     */
    private int mLastDiscountWay;
    private String mLastQuotePrice;

    private FrameLayout layout_close_auto_quote;
    private LinearLayout layout_auto_quote_duration;
    private TextView text_auto_quote_duration;
    private TextView text_outer_color;
    private LinearLayout layout_inner_color;
    private TextView text_inner_color;
    private LinearLayout layout_car_license_area;

    private QuoteLayout quote_layout;
    private LinearLayout progress;

    /**
     * Copy of tender_contact.options, rebuilt on each renderViews; sheet positions in
     * showMobileDialog index into it.
     */
    private List<TenderContactBean.OptionsBean> tenderContacts = new ArrayList<>();
    private TenderContactBean tenderContactBean;

    /**
     * autoQuoteOptions is the working config that edits mutate; oriAutoQuoteConfig is the baseline
     * the diff compares against, and without it checkCommitBtnStatus does nothing.
     */
    private AutoQuoteOptions autoQuoteOptions;
    private AutoQuoteOptions oriAutoQuoteConfig;
    /**
     * Sections cached by renderViews; onClick reads them, so those rows are only usable after
     * rendering has run.
     */
    private AutoQuoteOptions.Options innerColor;
    private AutoQuoteOptions.Options carLicenseArea;
    private AutoQuoteOptions.Options duration;

    /**
     * Kept in pairs: the item lists feed the row labels, while the index lists are what gets
     * diffed, sent to the chooser and written back into the config.
     */
    private List<AutoQuoteChooseItem> selectedInnerColors = new ArrayList<>();
    private List<Integer> selectedInnerColorIndexs = new ArrayList<>();
    private List<AutoQuoteChooseItem> selectedCarLicenseAreas = new ArrayList<>();
    private List<Integer> selectedCarLicenseAreaIndexs = new ArrayList<>();
    /**
     * -1 means "not given"; every request needs postId or baseCarId above -1, and postId wins when
     * both are set.
     */
    private int postId = -1;
    private int baseCarId = -1;
    /**
     * Maps request-parameter keys to changed values; it is cleared and refilled on every
     * checkCommitBtnStatus call, then read by requestReleaseRes or returned as CHANGE_DATA.
     */
    private Map<String, Object> changeConfigMap = new HashMap<>();
    private String discountContentFromRes;
    private int discountWayFromRes;
    private String outerColorFromRes;
    /**
     * Set when the discount is prefilled from the DISCOUNT_*_FROM_RES extras; it keeps the
     * close-auto-quote row hidden.
     */
    private boolean hideClose;
    /**
     * "resEdit" switches save and close from calling the server to returning a result to the
     * caller.
     */
    private String from;
    private String showTitle;
    private CustomerService serviceUserInfo;
    /**
     * The single option offered in the close-confirmation sheet.
     */
    private String[] arry = new String[]{"确定"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView and rendering, because it decides whether a config was
        // passed in. With LAST_CONFIG the screen renders at once; otherwise the config is fetched
        // first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_quote_config);
        initData();
        initView();
        if (autoQuoteOptions != null) {
            renderViews();
        } else {
            requestAutoQuoteOptions();
        }
    }

    /**
     * Binds the title bar and rows. Save is clickable until the first checkCommitBtnStatus decides
     * otherwise, and the progress overlay and tender contact block start hidden.
     */
    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitle_text = ((TextView) mTitleLayout.findViewById(R.id.pub_title_text));
        mTitle_text.setText(mPageTitle);
        mRightBtn = (TextView) mTitleLayout.findViewById(R.id.pub_right_title);
        mRightBtn.setText("保存");
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        layout_close_auto_quote = (FrameLayout) findViewById(R.id.layout_close_auto_quote);
        layout_auto_quote_duration = (LinearLayout) findViewById(R.id.layout_auto_quote_duration);
        text_auto_quote_duration = (TextView) findViewById(R.id.text_auto_quote_duration);
        text_auto_quote_duration_remaining = (TextView) findViewById(R.id.text_auto_quote_duration_remaining);
        duration_arrow = (ImageView) findViewById(R.id.duration_arrow);
        text_outer_color = (TextView) findViewById(R.id.text_outer_color);
        layout_inner_color = (LinearLayout) findViewById(R.id.layout_inner_color);
        layout_inner_color.setOnClickListener(this);
        text_inner_color = (TextView) findViewById(R.id.text_inner_color);
        text_inner_color_extra = (TextView) findViewById(R.id.text_inner_color_extra);
        layout_car_license_area = (LinearLayout) findViewById(R.id.layout_car_license_area);
        layout_car_license_area.setOnClickListener(this);
        text_car_license_area = (TextView) findViewById(R.id.text_car_license_area);

        quote_layout = (QuoteLayout) findViewById(R.id.quote_layout);
        // The QuoteLayout reports every price change here, and each one re-runs the diff so the
        // save button tracks the edit.
        quote_layout.setResultListener(new QuoteLayout.IResultListener() {
            @Override
            public void callBack(String price) {
                mCurQuotePrice = price;
                checkCommitBtnStatus();
            }
        });
        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        sv_auto_tender = (ScrollView) findViewById(R.id.sv_auto_tender);

        layout_desc = (LinearLayout) findViewById(R.id.layout_desc);
        layout_desc.setOnClickListener(this);

        layout_car_info = (FrameLayout) findViewById(R.id.layout_car_info);
        text_car_info = (TextView) findViewById(R.id.text_car_info);
        tender_contact_layout_parent = (LinearLayout) findViewById(R.id.tender_contact_layout_parent);
        // Stays hidden unless renderViews finds a tender_contact in the config.
        tender_contact_layout_parent.setVisibility(View.GONE);

        tender_contact_layout = (LinearLayout) findViewById(R.id.tender_contact_layout);
        tender_contact_layout.setOnClickListener(this);

        tender_contact_title = (TextView) findViewById(R.id.tender_contact_title);
        user_mobile_tv = (TextView) findViewById(R.id.user_mobile_tv);

    }

    private void initData() {
        // Each id is read from the extras first, then from the data URI's query parameters when
        // the extra is missing.
        postId = getIntent().getIntExtra(POST_ID, -1);
        //处理外部跳转数据
        if (postId == -1 && getIntent().getData() != null) {
            String post_id = getIntent().getData().getQueryParameter(POST_ID);
            // isDigitsOnly accepts an empty string, so the isEmpty check is what keeps parseInt
            // away from "". Signs and other characters are rejected, leaving -1.
            if (!TextUtils.isEmpty(post_id) && TextUtils.isDigitsOnly(post_id)) {
                postId = Integer.parseInt(post_id);
            }
        }
        baseCarId = getIntent().getIntExtra(BASE_CAR_ID, -1);
        if (baseCarId == -1 && getIntent().getData() != null) {
            String base_car_id = getIntent().getData().getQueryParameter(BASE_CAR_ID);
            if (!TextUtils.isEmpty(base_car_id) && TextUtils.isDigitsOnly(base_car_id)) {
                baseCarId = Integer.parseInt(base_car_id);
            }
        }
        discountContentFromRes = getIntent().getStringExtra(DISCOUNT_CONTENT_FROM_RES);
        // -1 marks "no discount way supplied"; renderViews only uses the supplied content when
        // this is above -1.
        discountWayFromRes = getIntent().getIntExtra(DISCOUNT_WAY_FROM_RES, -1);
        outerColorFromRes = getIntent().getStringExtra(OUTER_COLOR);

        // A non-null LAST_CONFIG makes onCreate skip the network fetch; ORI_CONFIG then has to
        // supply the baseline.
        autoQuoteOptions = (AutoQuoteOptions) getIntent().getSerializableExtra(LAST_CONFIG);
        oriAutoQuoteConfig = (AutoQuoteOptions) getIntent().getSerializableExtra(ORI_CONFIG);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        from = getIntent().getStringExtra(FROM);

        // showTitle only ever comes from the URI, never from an extra.
        if (getIntent().getData() != null) {
            showTitle = getIntent().getData().getQueryParameter(SHOW_TITLE);
        }
    }

    /**
     * Pushes the config into the widgets, normalises every select_index list, and ends with a diff
     * so the save button matches the loaded state.
     */
    private void renderViews() {
        if (autoQuoteOptions == null) {
            return;
        }
        quote_layout.setBasePrice(String.valueOf(autoQuoteOptions.getBase_price()), "指导价");

        mLastDiscountWay = autoQuoteOptions.getDiscount_way();
        // A negative discount_way means none is stored, so the QuoteLayout keeps its own default
        // way.
        if (mLastDiscountWay > -1) {
            quote_layout.setDiscountWay(mLastDiscountWay);
        }
        mLastQuotePrice = autoQuoteOptions.getDiscount_content();
        // A discount already stored in the config wins. Otherwise the resource extras are used
        // when the content is non-empty, not "0" and a way is set. For example, "1.5" with way 0
        // sets both, while "abc" parses to 0, so only the way is applied. hideClose is set either
        // way.
        if (!TextUtils.isEmpty(mLastQuotePrice)) {
            quote_layout.setQuotePrice(mLastQuotePrice);
        } else if (!TextUtils.isEmpty(discountContentFromRes) && !"0".equals(discountContentFromRes) && discountWayFromRes > -1) {
            float discountContent = 0.0f;
            try {
                discountContent = Float.parseFloat(discountContentFromRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            quote_layout.setDiscountWay(discountWayFromRes);
            if (discountContent > 0) {
                quote_layout.setQuotePrice(discountContentFromRes);
            }
            hideClose = true;
        }
        // An outer colour passed as an extra overrides the one in the config.
        if (!TextUtils.isEmpty(outerColorFromRes)) {
            text_outer_color.setText(convertString(outerColorFromRes));
        } else {
            text_outer_color.setText(convertString(autoQuoteOptions.getOuter_color()));
        }

        duration = autoQuoteOptions.getAuto_tender_duration();
        List<AutoQuoteChooseItem> durations = duration.getOptions();
        // A non-empty remaining-duration text means the duration is locked: the remaining time is
        // shown, the arrow is hidden and the row stops reacting to taps. current_duration is still
        // filled from select_index, but checkCommitBtnStatus skips it while the lock text is set.
        if (!TextUtils.isEmpty(autoQuoteOptions.getRemaining_duration_display())) {
            text_auto_quote_duration.setText("");
            text_auto_quote_duration_remaining.setText(autoQuoteOptions.getRemaining_duration_display());
            duration_arrow.setVisibility(View.GONE);
            layout_auto_quote_duration.setOnClickListener(null);
            if (duration.getSelect_index() != null && duration.getSelect_index().size() > 0) {
                autoQuoteOptions.current_duration = durations.get(duration.getSelect_index().get(0));
            }
        } else {
            text_auto_quote_duration_remaining.setText("");
            duration_arrow.setVisibility(View.VISIBLE);
            layout_auto_quote_duration.setOnClickListener(this);
            if (durations != null && durations.size() > 0) {
                // The selected index is used if present, otherwise default_index. An out-of-range
                // index is caught, which leaves the label and current_duration untouched.
                try {
                    if (duration.getSelect_index() != null && duration.getSelect_index().size() > 0) {
                        text_auto_quote_duration.setText(convertString(durations.get(duration.getSelect_index().get(0)).getName()));
                        autoQuoteOptions.current_duration = durations.get(duration.getSelect_index().get(0));
                    } else {
                        text_auto_quote_duration.setText(convertString(durations.get(duration.getDefault_index()).getName()));
                        autoQuoteOptions.current_duration = durations.get(duration.getDefault_index());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        innerColor = autoQuoteOptions.getInner_color();
        // An empty or missing selection becomes [default_index] and is written back at the
        // select_index assignment, so the config and the diff see the same list the chooser
        // receives.
        selectedInnerColorIndexs = innerColor.getSelect_index();
        if (selectedInnerColorIndexs == null || selectedInnerColorIndexs.size() == 0) {
            selectedInnerColorIndexs = new ArrayList<>();
            selectedInnerColorIndexs.add(innerColor.getDefault_index());
        }

        // An invalid index throws inside the loop, so only items before it are added to the label
        // list.
        try {
            for (Integer index : selectedInnerColorIndexs) {
                selectedInnerColors.add(innerColor.getOptions().get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        innerColor.select_index = selectedInnerColorIndexs;
        // Joins names with "、", appending the separator except after the last item; for example,
        // names A, B and C give "A、B、C".
        String colorStr = "";
        int size = 0;
        for (AutoQuoteChooseItem color : selectedInnerColors) {
            colorStr += color.getName();
            if (size != selectedInnerColors.size() - 1) {
                colorStr += "、";
            }
            size++;
        }
        text_inner_color.setText(colorStr);
        // Past three selections an extra label shows the count, for example 5 items give "等5个".
        if (selectedInnerColors.size() > 3) {
            text_inner_color_extra.setText(String.format("等%d个", selectedInnerColors.size()));
        } else {
            text_inner_color_extra.setText("");
        }

        // Same normalisation as the interior colour, without the count label.
        carLicenseArea = autoQuoteOptions.getCar_license_area();
        selectedCarLicenseAreaIndexs = carLicenseArea.getSelect_index();
        if (selectedCarLicenseAreaIndexs == null || selectedCarLicenseAreaIndexs.size() == 0) {
            selectedCarLicenseAreaIndexs = new ArrayList<>();
            selectedCarLicenseAreaIndexs.add(carLicenseArea.getDefault_index());
        }
        try {
            for (Integer index : selectedCarLicenseAreaIndexs) {
                selectedCarLicenseAreas.add(carLicenseArea.getOptions().get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        carLicenseArea.select_index = selectedCarLicenseAreaIndexs;
        String areaStr = "";
        int areaSize = 0;
        for (AutoQuoteChooseItem area : selectedCarLicenseAreas) {
            areaStr += area.getName();
            if (areaSize != selectedCarLicenseAreas.size() - 1) {
                areaStr += "、";
            }
            areaSize++;
        }
        text_car_license_area.setText(areaStr);

        // The close row appears only when the loaded config already carries discount content and
        // the discount was not prefilled from the extras.
        if (autoQuoteOptions != null && !TextUtils.isEmpty(autoQuoteOptions.discount_content) && !hideClose) {
            layout_close_auto_quote.setVisibility(View.VISIBLE);
            layout_close_auto_quote.setOnClickListener(this);
        } else {
            layout_close_auto_quote.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(autoQuoteOptions.getPost_title()) && "true".equals(showTitle)) {
            layout_car_info.setVisibility(View.VISIBLE);
            text_car_info.setText(autoQuoteOptions.getPost_title());
        } else {
            layout_car_info.setVisibility(View.GONE);
        }
        tenderContacts.clear();
        // Shares the config's own tender_contact object, so selections written through
        // tenderContactBean are seen by checkCommitBtnStatus.
        tenderContactBean = autoQuoteOptions.tender_contact;
        if (tenderContactBean != null) {
            tender_contact_layout_parent.setVisibility(View.VISIBLE);
            List<TenderContactBean.OptionsBean> optionsBeans = tenderContactBean.options;
            if (optionsBeans != null) {
                tenderContacts.addAll(optionsBeans);
            }
            if (tender_contact_title != null) {
                tender_contact_title.setText(TUtils.convertString(tenderContactBean.title));
            }
            //设置输入框显示的数据
            if (user_mobile_tv != null) {
                // The index is resolved in order. The first select_index is tried (a null entry
                // counts as 0), then default_index if that is out of range, and a contact is shown
                // only if the result is in range. With 3 contacts, select_index [5] and default 1,
                // contact 1 is shown and select_index becomes [1]. If both are out of range,
                // nothing is shown and select_index is left as it was.
                int select_index;
                List<Integer> select_indexs = tenderContactBean.select_index;
                if (select_indexs == null || select_indexs.isEmpty()) {
                    select_index = -1;
                } else {
                    select_index = select_indexs.get(0) == null ? 0 : select_indexs.get(0);
                    if (select_index >= tenderContacts.size() || select_index < 0) {
                        select_index = -1;
                    }
                }
                if (select_index >= tenderContacts.size() || select_index < 0) {
                    select_index = tenderContactBean.default_index;
                }
                if (select_index < tenderContacts.size() && select_index > -1) {
                    TenderContactBean.OptionsBean optionsBean = tenderContacts.get(select_index);
                    user_mobile_tv.setText(optionsBean.getCellTitle());
                    if (tenderContactBean != null) {
                        List<Integer> select_indexs_new = new ArrayList<>();
                        select_indexs_new.add(select_index);
                        tenderContactBean.select_index = select_indexs_new;
                    }
                }

            }
        } else {
            tender_contact_layout_parent.setVisibility(View.GONE);
        }

        checkCommitBtnStatus();
    }

    /**
     * Rebuilds changeConfigMap from scratch. The save button is disabled when the discount is
     * empty or not positive, when tender contact options are empty, or when no interior colour or
     * licence area is selected; otherwise it is enabled exactly when the map is non-empty. When
     * either config is missing, it returns after clearing the map and leaves the button as it was.
     */
    private void checkCommitBtnStatus() {
        changeConfigMap.clear();
        if (autoQuoteOptions == null || oriAutoQuoteConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(quote_layout.getCurDiscountContent())) {
            String curDiscountContent = quote_layout.getCurDiscountContent();
            float lastDiscountContent = 0.0f;
            try {
                lastDiscountContent = Float.parseFloat(curDiscountContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unparsable content stays 0.0, so "abc" and "0" both disable save.
            if (lastDiscountContent <= 0) {
                setCommitBtnStatus(false);
                return;
            }
            // Copies the widget's values into the working config, so later requests and returned
            // results carry the edited discount.
            autoQuoteOptions.setDiscount_content(quote_layout.getCurDiscountContent());
            autoQuoteOptions.setDiscount_way(quote_layout.getCurDiscountWay());

            boolean isChanged = true;
            float contentF = -1.0f;
            float resF = -1.0f;
            try {
                resF = Float.parseFloat(oriAutoQuoteConfig.getDiscount_content());
                contentF = Float.parseFloat(autoQuoteOptions.getDiscount_content());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Compares numerically when both parse, so "1.0" and "1" count as equal; otherwise
            // falls back to string comparison, and a null original always counts as changed.
            if (contentF > 0 && resF > 0) {
                isChanged = contentF != resF;
            } else {
                isChanged = oriAutoQuoteConfig.discount_content == null || !oriAutoQuoteConfig.discount_content.equals(autoQuoteOptions.discount_content);
            }
            // A change in either way or content puts both keys into the map together.
            if (oriAutoQuoteConfig == null || oriAutoQuoteConfig.discount_way != autoQuoteOptions.discount_way || isChanged) {
                changeConfigMap.put("auto_tender_config[discount_way]", autoQuoteOptions.discount_way);
                changeConfigMap.put("auto_tender_config[discount_content]", autoQuoteOptions.discount_content);
            }
            // The duration goes in whenever one is selected and not locked, without comparing it
            // to the baseline.
            if (autoQuoteOptions.current_duration != null && TextUtils.isEmpty(autoQuoteOptions.remaining_duration_display)) {
                changeConfigMap.put("auto_tender_config[duration]", autoQuoteOptions.current_duration);
            }
            if (autoQuoteOptions.tender_contact != null) {
                TenderContactBean tenderContactBean = autoQuoteOptions.tender_contact;
                int index = 0;
                // With no selection recorded, the first contact (index 0) is taken as current.
                if (tenderContactBean.select_index != null && !tenderContactBean.select_index.isEmpty()) {
                    index = tenderContactBean.select_index.get(0);
                }
                if (tenderContactBean.options != null && !tenderContactBean.options.isEmpty()) {
                    TenderContactBean.OptionsBean newOptionsBean = tenderContactBean.options.get(index);
                    TenderContactBean oriTenderContactBean = oriAutoQuoteConfig.tender_contact;
                    // When the baseline has no recorded selection, the current contact always
                    // counts as changed. Otherwise name and mobile are compared, and an exception,
                    // such as a null name, is swallowed and adds no entry.
                    if (oriTenderContactBean.select_index != null && !oriTenderContactBean.select_index.isEmpty()) {
                        int oriIndex = oriTenderContactBean.select_index.get(0);
                        TenderContactBean.OptionsBean optionsBean = null;
                        if (oriTenderContactBean.options != null) {
                            optionsBean = oriTenderContactBean.options.get(oriIndex);
                        }
                        try {
                            if (optionsBean != null && newOptionsBean != null) {
                                if (!optionsBean.name.equals(newOptionsBean.name) || !optionsBean.mobile.equals(newOptionsBean.mobile)) {
                                    changeConfigMap.put("auto_tender_config[contact_mobile]", newOptionsBean.mobile);
                                    changeConfigMap.put("auto_tender_config[contact_name]", newOptionsBean.name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        changeConfigMap.put("auto_tender_config[contact_mobile]", newOptionsBean.mobile);
                        changeConfigMap.put("auto_tender_config[contact_name]", newOptionsBean.name);
                    }
                } else {
                    setCommitBtnStatus(false);
                    return;
                }
            }
            // Index lists are compared by size and then position by position, so [1,2] against
            // [2,1] counts as changed. The whole Options section is stored, and requestReleaseRes
            // later turns it into option values.
            if (innerColor != null && innerColor.getSelect_index() != null && innerColor.getSelect_index().size() > 0) {
                if ((oriAutoQuoteConfig.getInner_color().getSelect_index().size() == innerColor.getSelect_index().size())) {
                    for (int i = 0; i < innerColor.getSelect_index().size(); i++) {
                        if (!innerColor.getSelect_index().get(i).equals(oriAutoQuoteConfig.getInner_color().getSelect_index().get(i))) {
                            changeConfigMap.put("array{auto_tender_config[inner_color]}", autoQuoteOptions.inner_color);
                            break;
                        }
                    }
                } else {
                    changeConfigMap.put("array{auto_tender_config[inner_color]}", autoQuoteOptions.inner_color);
                }
                if (carLicenseArea != null && carLicenseArea.getSelect_index() != null && carLicenseArea.getSelect_index().size() > 0) {
                    if ((oriAutoQuoteConfig.getCar_license_area().getSelect_index().size() == carLicenseArea.getSelect_index().size())) {
                        for (int i = 0; i < carLicenseArea.getSelect_index().size(); i++) {
                            if (!carLicenseArea.getSelect_index().get(i).equals(oriAutoQuoteConfig.getCar_license_area().getSelect_index().get(i))) {
                                changeConfigMap.put("array{auto_tender_config[region_ids]}", autoQuoteOptions.car_license_area);
                                break;
                            }
                        }
                    } else {
                        changeConfigMap.put("array{auto_tender_config[region_ids]}", autoQuoteOptions.car_license_area);
                    }
                    if (changeConfigMap.size() > 0) {
                        setCommitBtnStatus(true);
                    } else {
                        setCommitBtnStatus(false);
                    }
                    return;
                }
                setCommitBtnStatus(false);
                return;
            }
            setCommitBtnStatus(false);
            return;
        }
        setCommitBtnStatus(false);
    }

    /**
     * 设置提交按钮颜色
     */
    private void setCommitBtnStatus(boolean status) {
        // Enabling also re-attaches the click listener and disabling removes it, so a grey save
        // button ignores taps instead of merely looking inactive.
        if (status) {
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.btn_nnc_text_click);
            mRightBtn.setTextColor(colorStateList);
            mRightBtn.setOnClickListener(this);
        } else {
            mRightBtn.setTextColor(getResources().getColor(R.color.nnc_C3C3C3));
            mRightBtn.setOnClickListener(null);
        }
    }

    /**
     * The row's listener is removed before this is called and re-attached on dismiss, so repeated
     * taps cannot stack sheets. The item handler treats which as one-based and maps it to
     * days.get(which - 1). It records that index as the new select_index and current_duration,
     * then re-runs the diff.
     */
    private void showDurationDialog(final TextView textView, final List<AutoQuoteChooseItem> days) {
        if (days == null || days.size() == 0) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        layout_auto_quote_duration.setOnClickListener(NNAutoQuoteConfigAty.this);
                    }
                });
        for (AutoQuoteChooseItem autoQuoteChooseItem : days) {
            dialog.addSheetItem(autoQuoteChooseItem.getName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        textView.setText(days.get(which - 1).getName());
                        try {
                            List<Integer> select_index = new ArrayList<>();
                            select_index.add(which - 1);
                            autoQuoteOptions.auto_tender_duration.select_index = select_index;
                            autoQuoteOptions.current_duration = days.get(which - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        checkCommitBtnStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Asks for confirmation before closing. In "resEdit" mode the map is replaced with just a
     * status "close" entry, added only if the baseline status is "activate" (otherwise an empty
     * map is returned), and the screen finishes with RESULT_OK. Outside that mode the close is
     * sent to the server.
     */
    private void showCloseDialog(String[] days) {
        if (days == null || days.length == 0) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        layout_close_auto_quote.setOnClickListener(NNAutoQuoteConfigAty.this);
                    }
                }).setTitle("当前配置条件将被清空，确定关闭自动报价?");
        for (String autoQuoteChooseItem : days) {
            dialog.addSheetItem(autoQuoteChooseItem, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (!TextUtils.isEmpty(from) && "resEdit".equals(from)) {
                        changeConfigMap.clear();
                        if ("activate".equals(oriAutoQuoteConfig.getStatus())) {
                            changeConfigMap.put("auto_tender_config[status]", "close");
                        }
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra(CHANGE_DATA, (Serializable) changeConfigMap);
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    } else {
                        requestReleaseRes(true);
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_right_title:
                // Save goes through a server-side quote check first; the actual save happens in
                // that request's success handler.
                requestQuoteCheck();
                break;
            case R.id.layout_desc:
                Intent webIntent = new Intent(this, NNWebViewActivity.class);
                webIntent.putExtra("weburlpath", NNOkHttpClient.API_AUTO_TENDER_DESC);
                startActivity(webIntent);
                break;
            case R.id.layout_auto_quote_duration:
                // The listener is detached until the duration sheet is dismissed.
                layout_auto_quote_duration.setOnClickListener(null);
                showDurationDialog(text_auto_quote_duration, duration.getOptions());
                break;
            case R.id.layout_inner_color:
                // The chooser gets the full option list and, when present, the current indexes;
                // its picks come back through onActivityResult with the matching request code.
                Intent intent = new Intent(this, NNAutoQuoteChooseAty.class);
                intent.putExtra("TITLE", "内饰颜色限制");
                intent.putExtra("TOP_MESSAGE", innerColor.getTop_message());
                intent.putExtra("ITEMS", (Serializable) innerColor.getOptions());
                if (selectedInnerColorIndexs != null && selectedInnerColorIndexs.size() > 0) {
                    intent.putExtra("SELECTED_INDEXS", (Serializable) selectedInnerColorIndexs);
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_INNER_COLORS);
                break;
            case R.id.layout_car_license_area:
                Intent intent1 = new Intent(this, NNAutoQuoteChooseAty.class);
                intent1.putExtra("TITLE", "上牌地点限制");
                intent1.putExtra("TOP_MESSAGE", carLicenseArea.getTop_message());
                intent1.putExtra("ITEMS", (Serializable) carLicenseArea.getOptions());
                if (selectedCarLicenseAreaIndexs != null && selectedCarLicenseAreaIndexs.size() > 0) {
                    intent1.putExtra("SELECTED_INDEXS", (Serializable) selectedCarLicenseAreaIndexs);
                }
                startActivityForResult(intent1, REQUEST_CODE_SELECT_CAR_LICENSE_AREA);
                break;
            case R.id.layout_close_auto_quote:
                layout_close_auto_quote.setOnClickListener(null);
                showCloseDialog(arry);
                break;
            case R.id.tender_contact_layout:
                showMobileDialog();
                break;

        }
    }

    /**
     * Does nothing when there are no contacts. The picked position (which - 1) is shown and stored
     * as the single select_index on the shared tender contact, then the diff runs again. The
     * isFinishing check keeps the sheet from being shown on a closing activity.
     */
    private void showMobileDialog() {
        if (tenderContacts == null || tenderContacts.isEmpty()) {
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(NNAutoQuoteConfigAty.this);
        actionSheetDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (int i = 0; i < tenderContacts.size(); i++) {
            actionSheetDialog.addSheetItem(tenderContacts.get(i).getCellTitle(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (user_mobile_tv != null) {
                        TenderContactBean.OptionsBean optionsBean = tenderContacts.get(which - 1);
                        user_mobile_tv.setText(optionsBean.getCellTitle());
                        List<Integer> select_index = new ArrayList<>();
                        select_index.add(which - 1);
                        tenderContactBean.select_index = select_index;
                    }
                    checkCommitBtnStatus();
                }
            });
        }
        if (!isFinishing()) {
            actionSheetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the returned item and index lists replace the current
        // ones. The indexes are written into the working config before the diff runs. When no item
        // list comes back, the labels keep their old text, but the diff still runs.
        if (requestCode == REQUEST_CODE_SELECT_INNER_COLORS) {
            selectedInnerColors = (List<AutoQuoteChooseItem>) data.getSerializableExtra("SELECTED_ITEMS");
            selectedInnerColorIndexs = (List<Integer>) data.getSerializableExtra("SELECTED_INDEXS");
            try {
                autoQuoteOptions.inner_color.select_index = selectedInnerColorIndexs;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedInnerColors != null) {
                String colorStr = "";
                int size = 0;
                for (AutoQuoteChooseItem color : selectedInnerColors) {
                    colorStr += color.getName();
                    if (size != selectedInnerColors.size() - 1) {
                        colorStr += "、";
                    }
                    size++;
                }
                text_inner_color.setText(colorStr);
                if (selectedInnerColors.size() > 3) {
                    text_inner_color_extra.setText(String.format("等%d个", selectedInnerColors.size()));
                } else {
                    text_inner_color_extra.setText("");
                }
            }
            checkCommitBtnStatus();
        } else if (requestCode == REQUEST_CODE_SELECT_CAR_LICENSE_AREA) {
            selectedCarLicenseAreas = (List<AutoQuoteChooseItem>) data.getSerializableExtra("SELECTED_ITEMS");
            selectedCarLicenseAreaIndexs = (List<Integer>) data.getSerializableExtra("SELECTED_INDEXS");
            try {
                autoQuoteOptions.car_license_area.select_index = selectedCarLicenseAreaIndexs;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedCarLicenseAreas != null) {
                String areaStr = "";
                int size = 0;
                for (AutoQuoteChooseItem area : selectedCarLicenseAreas) {
                    areaStr += area.getName();
                    if (size != selectedCarLicenseAreas.size() - 1) {
                        areaStr += "、";
                    }
                    size++;
                }
                text_car_license_area.setText(areaStr);
            }
            checkCommitBtnStatus();
        }
    }

    /**
     * post_id is preferred over base_car_id, and with neither the method returns without showing
     * progress. On success the baseline is snapshotted before renderViews, because rendering
     * rewrites select_index lists that the snapshot must not reflect. On failure only the overlay
     * is hidden, after the base handler runs.
     */
    private void requestAutoQuoteOptions() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (postId > -1) {
            params.put("post_id", postId);
        } else if (baseCarId > -1) {
            params.put("base_car_id", baseCarId);
        } else {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_AUTO_TENDER_OPTIONS(), params, new NNOkHttpResponseHandler<AutoQuoteOptions>(new TypeReference<Result<AutoQuoteOptions>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, AutoQuoteOptions autoQuoteOptions) {
                progress.setVisibility(View.GONE);
                NNAutoQuoteConfigAty.this.autoQuoteOptions = autoQuoteOptions;
                initOriOptions(autoQuoteOptions);
                renderViews();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                super.onFailure(statusCode, e, code, msg);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the current discount for validation under the same id rule. A deviation response opens
     * showDeviateDialog. On success, "resEdit" mode re-runs the diff, copies the widget's
     * discount, way and result price into the config, and returns it with the baseline and change
     * map. Otherwise the changes are saved to the server.
     */
    private void requestQuoteCheck() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (postId > -1) {
            params.put("post_id", postId);
        } else if (baseCarId > -1) {
            params.put("base_car_id", baseCarId);
        } else {
            return;
        }
        if (autoQuoteOptions != null) {
            params.put("discount_way", autoQuoteOptions.getDiscount_way());
            params.put("discount_content", autoQuoteOptions.getDiscount_content());
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_CHECK(), params, new NNOkHttpResponseHandler<TenderResult>(
                new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedShowDeviateDialog(String errMsg) {
                        super.onNeedShowDeviateDialog(errMsg);
                        showDeviateDialog(errMsg);
                    }
                }, new TypeReference<Result<TenderResult>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, TenderResult tenderResult, String msg) {
                if (!TextUtils.isEmpty(from) && "resEdit".equals(from)) {
                    checkCommitBtnStatus();
                    Intent intent = new Intent();
                    autoQuoteOptions.discount_content = quote_layout.getCurDiscountContent();
                    autoQuoteOptions.discount_way = quote_layout.getCurDiscountWay();
                    autoQuoteOptions.price = quote_layout.getCurResultPrice();
                    intent.putExtra(RESULT_DATA, autoQuoteOptions);
                    intent.putExtra(ORI_CONFIG, oriAutoQuoteConfig);
                    intent.putExtra(CHANGE_DATA, (Serializable) changeConfigMap);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    requestReleaseRes(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                super.onFailure(statusCode, e, code, msg);
            }
        });
    }

    /**
     * Builds a baseline detached from the working config. Lists are copied into new ArrayLists, so
     * later selection edits cannot leak into it, while the contact option objects themselves are
     * shared. tender_contact is always set, even to an empty bean, so the diff can read it. An
     * empty colour or area selection becomes the default index of a freshly created Options
     * object.
     */
    private void initOriOptions(AutoQuoteOptions option) {
        oriAutoQuoteConfig = new AutoQuoteOptions();
        oriAutoQuoteConfig.setStatus(option.getStatus());
        oriAutoQuoteConfig.setDiscount_content(option.getDiscount_content());
        oriAutoQuoteConfig.setDiscount_way(option.getDiscount_way());
        TenderContactBean tenderContactBeanConfig = option.tender_contact;
        TenderContactBean oriTenderContactBean = new TenderContactBean();
        if (tenderContactBeanConfig != null) {
            if (tenderContactBeanConfig.options != null) {
                List<TenderContactBean.OptionsBean> optionsBeans = new ArrayList<>();
                optionsBeans.addAll(tenderContactBeanConfig.options);
                oriTenderContactBean.options = optionsBeans;
            }
            if (tenderContactBeanConfig.select_index != null) {
                List<Integer> tempIndex = new ArrayList<>();
                tempIndex.addAll(tenderContactBeanConfig.select_index);
                oriTenderContactBean.select_index = tempIndex;
            }
            oriTenderContactBean.default_index = tenderContactBeanConfig.default_index;
            oriTenderContactBean.title = tenderContactBeanConfig.title;
        }
        oriAutoQuoteConfig.setTender_contact(oriTenderContactBean);
        if (option.getInner_color() != null) {
            AutoQuoteOptions.Options temp = new AutoQuoteOptions.Options();
            List<Integer> tempIndex = new ArrayList<>();
            if (option.getInner_color().getSelect_index() != null) {
                for (Integer integer : option.getInner_color().getSelect_index()) {
                    tempIndex.add(integer.intValue());
                }
                temp.setSelect_index(tempIndex);
                oriAutoQuoteConfig.setInner_color(temp);
            }
            if (tempIndex.size() == 0) {
                tempIndex.add(temp.getDefault_index());
                temp.setSelect_index(tempIndex);
                oriAutoQuoteConfig.setInner_color(temp);
            }
        }

        if (option.getCar_license_area() != null) {
            AutoQuoteOptions.Options temp = new AutoQuoteOptions.Options();
            List<Integer> tempIndex = new ArrayList<>();
            if (option.getCar_license_area().getSelect_index() != null) {
                for (Integer integer : option.getCar_license_area().getSelect_index()) {
                    tempIndex.add(integer.intValue());
                }
                temp.setSelect_index(tempIndex);
                oriAutoQuoteConfig.setCar_license_area(temp);
            }
            if (tempIndex.size() == 0) {
                tempIndex.add(temp.getDefault_index());
                temp.setSelect_index(tempIndex);
                oriAutoQuoteConfig.setCar_license_area(temp);
            }
        }
    }

    /**
     * Guards against stacking deviation dialogs; either button, or a back-key release, clears it.
     */
    private boolean isDialog = false;

    /**
     * "联系客服" asks for customer service and caches the returned info in serviceUserInfo, which is
     * passed into the next call. "立即修改" scrolls to the top and focuses the price field, then
     * toggles the soft keyboard 43 ms later through a posted Runnable.
     */
    private void showDeviateDialog(String content) {
        if (!isDialog) {
            isDialog = true;
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(content);
            dialog.setCancelText("联系客服").setConfirmText("立即修改").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    AccountUtil.requestGetUserCustomerService(NNAutoQuoteConfigAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNAutoQuoteConfigAty.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    sv_auto_tender.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_auto_tender.fullScroll(ScrollView.FOCUS_UP);
                            if(quote_layout != null) {
                                quote_layout.priceEtFocusable();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(imm != null) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }
                            }, 43);
                        }
                    });
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first, non-repeated back-key release clears the guard. Returning
                    // false leaves the key to the dialog's own handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        isDialog = false;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * PATCHes the post identified by postId. Closing sends only status "close". Activating sends
     * status "activate" plus each map entry converted by key: the duration becomes its item value,
     * and colours or regions become the comma-joined values of their selected options. For
     * example, option values 11, 12 and 13 with select_index [0,2] give "11,13". Other keys are
     * sent as stored. A non-null success result shows a toast and finishes with the overlay still
     * up, while a failure hides the overlay.
     */
    protected void requestReleaseRes(final boolean close) {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post[id]", postId);
        if (close) {
            params.put("auto_tender_config[status]", "close");
        } else {
            params.put("auto_tender_config[status]", "activate");
            for (String key : changeConfigMap.keySet()) {
                if (key.equals("auto_tender_config[duration]")) {
                    AutoQuoteChooseItem item = (AutoQuoteChooseItem) changeConfigMap.get(key);
                    params.put(key, item.getValue());
                } else if (key.equals("array{auto_tender_config[inner_color]}")) {
                    AutoQuoteOptions.Options options = (AutoQuoteOptions.Options) changeConfigMap.get(key);
                    if (options != null && options.getSelect_index() != null) {
                        StringBuffer valueBuf = new StringBuffer();
                        for (int i = 0; i < options.getSelect_index().size(); i++) {
                            valueBuf.append(options.getOptions().get(options.getSelect_index().get(i)).getValue());
                            valueBuf.append(i == options.getSelect_index().size() - 1 ? "" : ",");
                        }
                        params.put(key, valueBuf.toString());
                    }
                } else if (key.equals("array{auto_tender_config[region_ids]}")) {
                    AutoQuoteOptions.Options options = (AutoQuoteOptions.Options) changeConfigMap.get(key);
                    if (options != null && options.getSelect_index() != null) {
                        StringBuffer valueBuf = new StringBuffer();
                        for (int i = 0; i < options.getSelect_index().size(); i++) {
                            valueBuf.append(options.getOptions().get(options.getSelect_index().get(i)).getValue());
                            valueBuf.append(i == options.getSelect_index().size() - 1 ? "" : ",");
                        }
                        params.put(key, valueBuf.toString());
                    }
                } else {
                    params.put(key, changeConfigMap.get(key));
                }
            }
        }
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_POST_UPDATA_V2(), params, new NNOkHttpResponseHandler<Post<NNResource>>(new TypeReference<Result<Post<NNResource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Post<NNResource> result) {
                if (result != null) {
                    if (close) {
                        toast("关闭自动报价成功");
                    } else {
                        toast("设置自动报价成功");
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                super.onFailure(statusCode, e, code, msg);
                progress.setVisibility(View.GONE);
            }
        });
    }

}
