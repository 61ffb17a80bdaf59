/*
 * Lets the user type a custom value (car model, car style, outer or inner colour, region, pickup
 * area or selling area) and passes it on to the screen that started the flow. setContentView reads
 * the launching Intent's extras into fields first, many of them inherited, and only then builds
 * the views, because the title, hint and routing all read those fields. For Chinese-standard cars
 * in model or style mode, initViews adds a text watcher that sends each trimmed edit to a server
 * query and shows the matches in a list. Tapping a match, or the done button after
 * checkEditContent passes, builds the Intent for the next screen. A custom model opens this same
 * activity again in style mode with FROM_CUSTOM_CAR_MODEL set.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.findcar.activities.NNAuctionFindCarAty;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNEditMyResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseSameResActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.cache.db.dao.NNHistoryDaos;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.BaseCarThinks;
import com.valvira.niuniuqiche.models.CarModelThink;
import com.valvira.niuniuqiche.models.CarModelThinks;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础资源自定义
 */
public class NNCustomActivity extends NNChooseCarActivity implements View.OnClickListener {
    /**
     * 是否是自定义的
     */
    public static final String IS_CUSTOM = "IS_CUSTOM";

    /**
     * Line above the input showing "standard model", for example "国标 A4". It is visible only when
     * both names are present, the model is not the "自定义" placeholder, and the page is not the
     * model page.
     */
    private TextView title;

    /**
     * Suggestion list. It is looked up and assigned only inside the suggestion branch of
     * initViews, so for other modes it stays null and no search runs.
     */
    private ListView keyWordLv;

    /**
     * 是否从车型自定义进入
     */
    private boolean fromCustomCarModel;

    /**
     * Extra key that the model page sets to true when it opens this activity for the style. In
     * style mode with this flag set, initViews skips the suggestion watcher, so the user types the
     * style freely.
     */
    public static final String FROM_CUSTOM_CAR_MODEL = "from_custom_car_model";

    /**
     * 数据源
     */
    private List<BaseCarResource> baseCarThinkData;

    /**
     * 联想满足条件列表适配器
     */
    private BaseCarThinkAdapter baseCarThinkAdapter;

    /**
     * 数据源
     */
    private List<CarModelThink> carModelThinkData;


    //联想满足条件列表适配器
    private CarModelThinkAdapter carModelThinkAdapter;

    /**
     * 是否是国标车
     */
    private boolean m_is_chinese_standard;

    /**
     * 是否有配置
     */
    private boolean m_has_configuration;

    /**
     * 自定义title
     */
    public static final String CUSTOM_TITLE_TAG = "CUSTOM_TITLE_TAG";

    /**
     * Base title. initViews appends customTitle, so "款式" gives a title of "自定义款式".
     */
    private String mPageTitle = "自定义";

    /**
     * Field name passed in under CUSTOM_TITLE_TAG. It fills the title suffix, the label, the input
     * hint and the empty-input toast, and it is compared with "车型" when deciding whether to show
     * the title line.
     */
    private String customTitle = "";

    private LinearLayout mBackbtn;

    private LinearLayout mTitle_layout;

    private TextView mTitle_text;

    private TextView pub_edit_over;

    private TextView custom_title;

    /**
     * The only input on the page. Every done branch and both suggestion searches read its text.
     */
    private EditText custom_edit;

    /**
     * Inner colour list received from the caller. The custom outer colour branch forwards it
     * unchanged to the inner colour chooser, so earlier choices survive that step.
     */
    private ArrayList<String> mInner;

    /**
     * Order matters here. Fields are read from the Intent before the layout is inflated, and
     * fromCustomCarModel is read before initViews because initViews uses it to decide whether
     * style suggestions are enabled.
     */
    @Override
    protected void setContentView() {
        setupUI(getIntent());
        setContentView(R.layout.activity_custom);
        fromCustomCarModel = getIntent().getBooleanExtra(FROM_CUSTOM_CAR_MODEL, false);
        initViews();
    }

    /**
     * Copies the launch extras into fields. If an extra is missing, ids default to -1, by_tag and
     * choose_type default to 0, and strings and lists stay null.
     */
    @Override
    protected void setupUI(Intent intent) {
        mByActivity = intent.getIntExtra("by_tag", 0);
        m_is_chinese_standard = intent.getBooleanExtra("EXT_IS_CHINESE_STANDARD", false);
        m_has_configuration = intent.getBooleanExtra("EXT_HAS_CONFIGURATION", false);
        // mChooseType selects the page's mode. Both initViews and onClick branch on it, with 3
        // meaning the car model page.
        mChooseType = intent.getIntExtra("choose_type", 0);
        mStandardId = intent.getIntExtra("standard_id", -1);
        mStandardName = intent.getStringExtra("standard_name");
        mBrandId = intent.getIntExtra("brand_id", -1);
        mBrandName = intent.getStringExtra("brand_name");
        mModelId = intent.getIntExtra("model_id", -1);
        mModelName = intent.getStringExtra("model_name");
        mInner = intent.getStringArrayListExtra("inner_list");
        mInnerColor = intent.getStringExtra("inner_color");
        mOuter = intent.getStringArrayListExtra("outer_list");
        mOuterColor = intent.getStringExtra("outer_color");
        mRegions = intent.getStringArrayListExtra("regions");
        mPeriods = intent.getStringArrayListExtra("get_car_periods");
        mExtStyle = intent.getStringExtra("EXT_STYLE");
        // This overwrites the field's "" default and becomes null when the caller sends no title.
        customTitle = intent.getStringExtra(NNCustomActivity.CUSTOM_TITLE_TAG);
        mInner = intent.getStringArrayListExtra("inner_list");

    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.c_title_layout);
        // The back button and title text are looked up inside the shared title layout rather than
        // the whole page.
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        mPageTitle += customTitle;
        mTitle_text.setText(mPageTitle);
        pub_edit_over = (TextView) findViewById(R.id.pub_edit_over);
        // The done button is hidden by default in the layout reuse and is shown here. Its clicks
        // go to onClick, where validation and routing happen.
        pub_edit_over.setVisibility(View.VISIBLE);
        pub_edit_over.setOnClickListener(this);
        custom_title = (TextView) findViewById(R.id.custom_title);
        custom_edit = (EditText) findViewById(R.id.custom_edit);
        // Plain text input class, so the keyboard offers text rather than numbers for every mode.
        custom_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        custom_title.setText(customTitle);
        custom_edit.setHint("请输入自定义" + customTitle);
        title = (TextView) findViewById(R.id.title);
        // Worked case: standard "国标", model "A4", customTitle "款式" shows "国标 A4". If the model is
        // "自定义" or the page title is "车型", the line is hidden.
        if (!TextUtils.isEmpty(mStandardName) && !TextUtils.isEmpty(mModelName) && !"自定义".equals(mModelName) && !TextUtils.isEmpty(customTitle) && !customTitle.equals("车型")) {
            title.setVisibility(View.VISIBLE);
            title.setText(mStandardName + " " + mModelName);
        } else {
            title.setVisibility(View.GONE);
        }

        // Suggestions exist only for Chinese-standard cars. They apply to the model page, or to
        // the style page when it was opened from the resource release flow and not from a typed
        // custom model.
        if (m_is_chinese_standard) {
            // 3: 车型, 8: 款式
            if (mChooseType == 3
                    || (mChooseType == CUSTOM_STYLE && !fromCustomCarModel && mByActivity == byReleaseResActivity)) {
                custom_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, so each keystroke sends one query. An empty
                        // trimmed key clears the list without a request, and responses refill the
                        // list in the order they arrive.
                        String _key = s.toString().trim();
                        if (mChooseType == 3)
                            searchCarModelThinkWords(_key);
                        else if (mChooseType == CUSTOM_STYLE)
                            searchBaseCarThinkWords(_key);
                    }
                });
                // Lookup happens only here, so the search callbacks can rely on keyWordLv being
                // set whenever the watcher exists.
                keyWordLv = (ListView) findViewById(R.id.search_keywords);
                keyWordLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color))); // 设置分隔线的颜色
                // Height 0 means no divider line is drawn between suggestions.
                keyWordLv.setDividerHeight(0);//设置分割线的高度
                // Only one adapter and data list are built, matching the mode. The adapter holds
                // the same list object that the search callbacks clear and refill in place before
                // notifying it.
                if (m_is_chinese_standard) {
                    if (mChooseType == 3) {
                        carModelThinkData = new ArrayList<CarModelThink>();
                        carModelThinkAdapter = new CarModelThinkAdapter(this, carModelThinkData, R.layout.view_search_custom);
                        keyWordLv.setAdapter(carModelThinkAdapter);
                    } else if (mChooseType == CUSTOM_STYLE) {
                        baseCarThinkData = new ArrayList<BaseCarResource>();
                        baseCarThinkAdapter = new BaseCarThinkAdapter(this, baseCarThinkData, R.layout.view_search_custom);
                        keyWordLv.setAdapter(baseCarThinkAdapter);
                    }
                }

                keyWordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //点击事件要新建activity，带入品牌和车型数据
                        Object obj = parent.getItemAtPosition(position);
                        if (mChooseType == 3) {
                            if (obj != null && obj instanceof CarModelThink) {
                                CarModelThink carModelThink = (CarModelThink) obj;
                                // A model suggestion reopens the car chooser. It carries the
                                // suggestion's standard, name and configuration flags plus this
                                // page's brand, so the user continues by picking a style for that
                                // model.
                                Intent intent = new Intent();
                                intent.putExtra("EXT_IS_CHINESE_STANDARD", m_is_chinese_standard);
                                intent.putExtra("EXT_HAS_CONFIGURATION", carModelThink.isHas_configuration());
                                intent.putExtra("standard_id", carModelThink.getStandard_id());
                                intent.putExtra("brand_id", mBrandId);
                                intent.putExtra("brand_name", mBrandName);
                                intent.putExtra("standard_type", standardType);
                                intent.putExtra("model_name", carModelThink.getName());

                                intent.putExtra("has_multi_standard", carModelThink.isHas_multi_standard());

                                // Tells the chooser which flow it serves. The find-car and auction
                                // find-car sources get their own choose types, and every other
                                // source gets BASECAR_CHOOSE.
                                if (mByActivity == byReleaseFindCarActivity) {
                                    intent.putExtra("choose_type", BASECAR_CHOOSE_FINDCAR);
                                } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                                    intent.putExtra("choose_type", BASECAR_CHOOSE_AUCTIONS_FINDCAR);
                                } else {
                                    intent.putExtra("choose_type", BASECAR_CHOOSE);
                                }

                                intent.putExtra("manufacturer", carModelThink.getManufacturer());
                                intent.putExtra("by_tag", mByActivity);
                                intent.setClass(NNCustomActivity.this, NNChooseCarActivity.class);
                                startActivity(intent);
                                // Records an analytics click event after the navigation is
                                // started.
                                ZhugeIOHelper.track("发布资源流程Click", "点击", "自定义车型联想点击");
                            }
                        } else if (mChooseType == CUSTOM_STYLE) {
                            if (obj != null && obj instanceof BaseCarResource) {
                                BaseCarResource baseCarResource = (BaseCarResource) obj;
                                // Keeps the picked model id on this activity as well as in the
                                // outgoing extras.
                                mModelId = baseCarResource.getCar_model_id();
                                Intent intent = new Intent();
                                // Routes back to the screen that started the flow. Any source not
                                // listed, including the configuration screen, goes to
                                // NNFindCarActivity.
                                switch (mByActivity) {
                                    case byReleaseResActivity://发布资源
                                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                                        break;
                                    case byEditMyResActivity://编辑资源
                                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                                        break;
                                    case byReleaseAuctionsFindCarActivity:
                                        intent.setClass(NNCustomActivity.this, NNAuctionFindCarAty.class);
                                        break;
                                    case byReleaseSameResActivity://同行发布
                                        intent.setClass(NNCustomActivity.this, NNReleaseSameResActivity.class);
                                        break;
                                    default:
                                        intent.setClass(NNCustomActivity.this, NNFindCarActivity.class);
                                        break;
                                }

                                ArrayList<String> selectInnerColor = null;
                                ArrayList<String> selectOuterColor = null;

                                // Builds new lists from the suggestion's colour lists, so the
                                // extras hold their own ArrayList objects.
                                selectInnerColor = new ArrayList<String>(baseCarResource.inner_color);
                                selectOuterColor = new ArrayList<String>(baseCarResource.outer_color);

                                intent.putExtra("basecar_id", baseCarResource.getId());
                                String displayStyle = baseCarResource.getStyle();
                                // The raw style passes through the inherited convertString before
                                // being sent as basecar_style.
                                intent.putExtra("basecar_style", convertString(displayStyle));
                                intent.putExtra("basecar_price", baseCarResource.getBase_price());

                                intent.putExtra("history_base_price", baseCarResource.getHistory_base_price());
                                intent.putExtra("history_base_price_display", baseCarResource.history_base_price_display);
                                intent.putExtra("use_history_base_price", baseCarResource.use_history_base_price);

                                intent.putExtra("basecar_number", baseCarResource.getNumber());
                                intent.putStringArrayListExtra("inner_list", selectInnerColor);
                                intent.putStringArrayListExtra("outer_list", selectOuterColor);
                                // The fields take the suggestion's own flags, which replace the
                                // ones received at launch, and these are what the extras and the
                                // history entry record.
                                m_is_chinese_standard = baseCarResource.is_chinese_standard;
                                m_has_configuration = baseCarResource.has_configuration;
                                intent.putExtra("EXT_IS_CHINESE_STANDARD", m_is_chinese_standard);
                                intent.putExtra("EXT_HAS_CONFIGURATION", m_has_configuration);

                                // Except when coming from the configuration screen, CLEAR_TOP
                                // makes the target, if already in the task, receive this Intent
                                // with the chooser screens above it removed.
                                if (mByActivity != byConfigurationActivity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }

                                intent.putExtra("standard_id", baseCarResource.getStandard_id());
                                intent.putExtra("standard_name", baseCarResource.getStandard_name());
                                intent.putExtra("brand_id", mBrandId);
                                intent.putExtra("brand_name", mBrandName);

                                intent.putExtra("model_id", baseCarResource.getCar_model_id());
                                intent.putExtra("model_name", baseCarResource.getCar_model_name());
                                // complete_choose_type tells the receiver what kind of value came
                                // back. The branches here use 0 for style, 1 for inner colour, 2
                                // for region, 3 for pickup area and 4 for selling area.
                                intent.putExtra("complete_choose_type", 0);

                                // A history entry is written only for a real model id (>0) outside
                                // the configuration flow. Any exception is printed and swallowed,
                                // so navigation still happens.
                                try {
                                    if (baseCarResource.getCar_model_id() > 0 && mByActivity != byConfigurationActivity) {
                                        NNHistoryDaos.getInstance(NNCustomActivity.this).addOrUpdateHistoryUser(baseCarResource.getStandard_id(), baseCarResource.getStandard_name(),
                                                mBrandId, mBrandName, baseCarResource.getCar_model_id(), baseCarResource.getCar_model_name(), m_is_chinese_standard, m_has_configuration);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Started after the history write. In the done-button style branch
                                // the order is reversed, with the write following startActivity.
                                startActivity(intent);
                                ZhugeIOHelper.track("发布资源流程Click", "点击", "自定义款式联想点击");
                            }
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View v) {
        // The back button case has no break, so it falls into default, which only breaks.
        switch (v.getId()) {
            case R.id.pub_edit_over:
                // Every done action is blocked until checkEditContent accepts the text, and that
                // method has already shown the reason.
                if (!checkEditContent()) {
                    return;
                }
                // 自定义车型点击完成
                if (mChooseType == 3) {
                    // A finished custom model opens a new instance of this activity as the style
                    // page. It passes the typed name as model_name, the title "款式" and
                    // FROM_CUSTOM_CAR_MODEL, which keeps style suggestions off there.
                    Intent intent = new Intent();
                    intent.setClass(NNCustomActivity.this, NNCustomActivity.class);
                    intent.putExtra("EXT_IS_CHINESE_STANDARD", m_is_chinese_standard);
                    intent.putExtra("EXT_HAS_CONFIGURATION", m_has_configuration);
                    intent.putExtra("by_tag", mByActivity);
                    intent.putExtra(NNCustomActivity.CUSTOM_TITLE_TAG, "款式");
                    intent.putExtra("standard_id", mStandardId);
                    intent.putExtra("standard_name", mStandardName);
                    intent.putExtra("brand_id", mBrandId);
                    intent.putExtra("brand_name", mBrandName);
                    intent.putExtra("model_id", "");
                    intent.putExtra("model_name", custom_edit.getText().toString());
                    intent.putExtra("choose_type", CUSTOM_STYLE);
                    intent.putExtra(NNCustomActivity.FROM_CUSTOM_CAR_MODEL, true);
                    startActivity(intent);
                } else if (mChooseType == CUSTOM_STYLE) {//自定义款式点击完成
                    Intent intent = new Intent();
                    if (mByActivity == byReleaseResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                    } else if (mByActivity == byEditMyResActivity) {
                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                    } else if (mByActivity == byReleaseSameResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseSameResActivity.class);
                    } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                        intent.setClass(NNCustomActivity.this, NNAuctionFindCarAty.class);
                    } else if (mByActivity == byLaunchDepositTradeActivity) {
                        intent.setClass(NNCustomActivity.this, NNLaunchDepositTradeAty.class);
                    } else {
                        intent.setClass(NNCustomActivity.this, NNFindCarActivity.class);
                    }
                    intent.putExtra("EXT_IS_CHINESE_STANDARD", m_is_chinese_standard);
                    intent.putExtra("EXT_HAS_CONFIGURATION", m_has_configuration);
                    // IS_CUSTOM marks the value as typed. basecar_id is sent empty, and the colour
                    // and region lists are sent as null, so the receiver gets no preset base car
                    // data.
                    intent.putExtra(IS_CUSTOM, true);
                    intent.putExtra("basecar_id", "");
                    intent.putExtra("basecar_style", custom_edit.getText().toString());
                    intent.putStringArrayListExtra("inner_list", null);
                    intent.putStringArrayListExtra("outer_list", null);
                    intent.putStringArrayListExtra("regions", null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("standard_id", mStandardId);
                    intent.putExtra("standard_name", mStandardName);
                    intent.putExtra("brand_id", mBrandId);
                    intent.putExtra("brand_name", mBrandName);
                    intent.putExtra("model_id", mModelId);
                    intent.putExtra("model_name", mModelName);
                    intent.putExtra("complete_choose_type", 0);
                    startActivity(intent);

                    try {
                        // mModelId is -1 when no model_id extra arrived, so in that case no
                        // history entry is written.
                        if (mModelId > 0 && mByActivity != byConfigurationActivity) {
                            NNHistoryDaos.getInstance(this).addOrUpdateHistoryUser(mStandardId, mStandardName,
                                    mBrandId, mBrandName, mModelId, mModelName, m_is_chinese_standard, m_has_configuration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mChooseType == CUSTOM_OUTER) {//发布资源自定义外观颜色
                    // A custom outer colour does not return to the source. It continues to the
                    // inner colour chooser, carrying the typed outer colour, the source tag and
                    // the inner list received earlier.
                    Intent intent = new Intent(NNCustomActivity.this, NNChooseCarActivity.class);
                    intent.putExtra("by_tag", mByActivity);
                    intent.putExtra("choose_type", INNER_CHOOSE);
                    intent.putExtra("outer_color", custom_edit.getText().toString());

                    intent.putExtra("inner_list", mInner);

                    // Both paths start the same Intent. The only difference is that the
                    // "res_style" marker is passed through when it came in.
                    if (mExtStyle != null && mExtStyle.equals("res_style")) {
                        intent.putExtra("EXT_STYLE", "res_style");

                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }

                } else if (mChooseType == CUSTOM_INNER) {//发布资源自定义内饰颜色

                    // A custom inner colour ends colour selection. It returns the typed inner
                    // colour together with the outer colour received from the outer step, with
                    // type 1.
                    Intent intent = new Intent();
                    if (mByActivity == byReleaseResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                    } else if (mByActivity == byEditMyResActivity) {
                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                    } else if (mByActivity == byReleaseSameResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseSameResActivity.class);
                    } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                        intent.setClass(NNCustomActivity.this, NNAuctionFindCarAty.class);
                    } else if (mByActivity == byLaunchDepositTradeActivity) {
                        intent.setClass(NNCustomActivity.this, NNLaunchDepositTradeAty.class);
                    } else {
                        intent.setClass(NNCustomActivity.this, NNFindCarActivity.class);
                    }
                    intent.putExtra(IS_CUSTOM, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("outer_color", mOuterColor);
                    intent.putExtra("inner_color", custom_edit.getText().toString());
                    intent.putExtra("complete_choose_type", 1);
                    startActivity(intent);

                } else if (mChooseType == CUSTOM_CARAREA) {//发布资源自定义区域
                    // A custom region returns the typed text under "regions" with type 2. The
                    // sources accepted here are fewer than in the colour branches, and everything
                    // else goes to NNFindCarActivity.
                    Intent intent = new Intent();
                    if (mByActivity == byReleaseResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                    } else if (mByActivity == byEditMyResActivity) {
                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                    } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                        intent.setClass(NNCustomActivity.this, NNAuctionFindCarAty.class);
                    } else {
                        intent.setClass(NNCustomActivity.this, NNFindCarActivity.class);
                    }
                    intent.putExtra(IS_CUSTOM, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("regions", custom_edit.getText().toString());
                    intent.putExtra("complete_choose_type", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (mChooseType == CUSTOM_TAKE_CAR_AREA) {
                    // Pickup area is accepted only from the release, edit and same-trade release
                    // sources. Any other source returns without leaving the page. The result goes
                    // under BACK_AREA_DATA with type 3.
                    Intent intent = new Intent(NNCustomActivity.this, NNReleaseResActivity.class);
                    if (mByActivity == byReleaseResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                    } else if (mByActivity == byEditMyResActivity) {
                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                    } else if (mByActivity == byReleaseSameResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseSameResActivity.class);
                    } else {
                        return;
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("complete_choose_type", 3);
                    intent.putExtra("BACK_AREA_DATA", custom_edit.getText().toString());
                    startActivity(intent);
                } else if (mChooseType == CUSTOM_SELL_AREA) {
                    // Same routing and early return as the pickup area branch, but with type 4, so
                    // the receiver can tell the two areas apart.
                    Intent intent = new Intent(NNCustomActivity.this, NNReleaseResActivity.class);
                    if (mByActivity == byReleaseResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseResActivity.class);
                    } else if (mByActivity == byEditMyResActivity) {
                        intent.setClass(NNCustomActivity.this, NNEditMyResActivity.class);
                    } else if (mByActivity == byReleaseSameResActivity) {
                        intent.setClass(NNCustomActivity.this, NNReleaseSameResActivity.class);
                    } else {
                        return;
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("complete_choose_type", 4);
                    intent.putExtra("BACK_AREA_DATA", custom_edit.getText().toString());
                    startActivity(intent);

                }
                break;
            case R.id.pub_title_back_btn:
                finish();
            default:
                break;
        }
    }

    /**
     * Returns false after showing a message for the first rule that fails. Empty or
     * whitespace-only input is always rejected. For the length checks, a true result from
     * TextChanged.textLengthListener means the text is rejected.
     */
    private boolean checkEditContent() {
        if (custom_edit.getText().toString().trim().equals("")) {
            toast("请输入" + customTitle);
            return false;
        } else if (mChooseType == CUSTOM_OUTER) {
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, NNContract.CUSTOM_COLOR_LIMIT_LENGTH, getString(R.string.color_outer_tip))) {
                return false;
            }
        } else if (mChooseType == CUSTOM_INNER) {
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, NNContract.CUSTOM_COLOR_LIMIT_LENGTH, getString(R.string.color_inner_tip))) {
                return false;
            }
        } else if (mChooseType == 3) {
            // Car models are limited to 10 characters, and the tip is formatted with that same
            // number.
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, 10, String.format(getString(R.string.carmode_add_tip), 10))) {
                return false;
            }
        } else if (mChooseType == CUSTOM_STYLE) {
            // Rejects a style made only of digits, matched on the untrimmed text. For example,
            // "2024" is rejected, while "2024款" or " 2024" with a leading space passes this check.
            if (custom_edit.getText().toString().matches("[0-9]+")) {
                toast("款式不能为纯数字，请修改！");
                return false;
            }
            // Styles are limited to 50 characters, pickup and selling areas to 18, and colours and
            // regions to the limits defined in NNContract.
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, 50, String.format(getString(R.string.carstyle_add_tip), 50))) {
                return false;
            }
        } else if (mChooseType == CUSTOM_CARAREA) {
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, NNContract.CAR_AREA_LIMIT_LENGTH, String.format(getString(R.string.cararea_add_tip), NNContract.CAR_AREA_LIMIT_LENGTH))) {
                return false;
            }
        } else if (mChooseType == CUSTOM_TAKE_CAR_AREA) {
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, 18, String.format(getString(R.string.take_car_area_add_tip), 18))) {
                return false;
            }
        } else if (mChooseType == CUSTOM_SELL_AREA) {
            if (TextChanged.textLengthListener(NNCustomActivity.this, custom_edit, 18, String.format(getString(R.string.sell_area_add_tip), 18))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Calls the inherited closeIme on every pause, for example when a done action starts the next
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }


    /**
     * 构造 车型联想的适配器
     */
    class CarModelThinkAdapter extends WNBaseAdapter<CarModelThink> {
        /**
         * Model suggestion adapter. Each row shows only name_display in text_think, while the
         * click handler reads the item's other fields.
         */
        public CarModelThinkAdapter(Context context, List<CarModelThink> data, int layoutResourceId) {
            super(context, data, layoutResourceId);
        }

        @Override
        public void convertView(WNViewHolder viewHolder, CarModelThink item, int position) {
            viewHolder.setText(R.id.text_think, item.getName_display());
        }
    }

    /**
     * 构造 车款的联想的适配器
     */
    class BaseCarThinkAdapter extends WNBaseAdapter<BaseCarResource> {
        /**
         * Style suggestion adapter. Rows show style_display, while the click handler sends the
         * item's raw style after convertString.
         */
        public BaseCarThinkAdapter(Context context, List<BaseCarResource> data, int layoutResourceId) {
            super(context, data, layoutResourceId);
        }

        @Override
        public void convertView(WNViewHolder viewHolder, BaseCarResource item, int position) {
            viewHolder.setText(R.id.text_think, item.style_display);
        }
    }


    /**
     * Empty keys clear the shown list locally. Otherwise the query is sent with the token and,
     * only when positive, the standard and brand ids, so the -1 defaults are left out.
     */
    private void searchCarModelThinkWords(String key) {
        if (TextUtils.isEmpty(key)) {
            carModelThinkData.clear();
            carModelThinkAdapter.notifyDataSetChanged();
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("query", key);
        if (mStandardId > 0) {
            params.put("sid", mStandardId);
        }
        if (mBrandId > 0) {
            params.put("bid", mBrandId);
        }

        // The response handler parses a Result wrapper into CarModelThinks through fastjson's
        // TypeReference and delivers the payload to onSuccess.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CAR_MODELS_CUSTOM_QUERY(), params, new NNOkHttpResponseHandler<CarModelThinks>(
                new TypeReference<Result<CarModelThinks>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, CarModelThinks response) {
                // Only a non-empty result replaces the list contents. A null or empty result just
                // hides the list, leaving the previous items in the data list.
                if (response != null && response.getCar_models() != null && !response.getCar_models().isEmpty()) {
                    keyWordLv.setVisibility(View.VISIBLE);
                    carModelThinkData.clear();
                    carModelThinkData.addAll(response.getCar_models());
                    if (carModelThinkAdapter != null) {
                        carModelThinkAdapter.notifyDataSetChanged();
                    }
                } else {
                    keyWordLv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                // The parent handler runs first, then the list is hidden so stale suggestions are
                // not shown after a failed query.
                super.onFailure(statusCode, error, errorCode, message);
                keyWordLv.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same flow as the model search, but it sends the model and brand by name, each only when
     * non-empty, and the standard id only when positive.
     */
    private void searchBaseCarThinkWords(String key) {
        if (TextUtils.isEmpty(key)) {
            baseCarThinkData.clear();
            baseCarThinkAdapter.notifyDataSetChanged();
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("query", key);
        if (mStandardId > 0) {
            params.put("sid", mStandardId);
        }
        if (!TextUtils.isEmpty(mModelName)) {
            params.put("car_model_name", mModelName);
        }
        if (!TextUtils.isEmpty(mBrandName)) {
            params.put("brand_name", mBrandName);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_BASE_CARS_CUSTOM_QUERY(), params, new NNOkHttpResponseHandler<BaseCarThinks>(
                new TypeReference<Result<BaseCarThinks>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, BaseCarThinks response) {
                // A non-empty list of base cars replaces the suggestions and shows the list.
                // Anything else hides it without clearing.
                if (response != null && response.getBase_cars() != null && !response.getBase_cars().isEmpty()) {
                    keyWordLv.setVisibility(View.VISIBLE);
                    baseCarThinkData.clear();
                    baseCarThinkData.addAll(response.getBase_cars());
                    if (baseCarThinkAdapter != null) {
                        baseCarThinkAdapter.notifyDataSetChanged();
                    }
                } else {
                    keyWordLv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                super.onFailure(statusCode, error, errorCode, message);
                // A failed style query hides the list, matching the model search.
                keyWordLv.setVisibility(View.GONE);
            }
        });

    }

}
