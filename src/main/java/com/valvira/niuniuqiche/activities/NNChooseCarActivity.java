/*
 * Runs a multi-step car picker where this one screen class serves every step: standard, brand,
 * model, base car (style), outer and inner colour, region and pickup period. The step is chosen by
 * the EXT_CHOOSE_TYPE extra. onCreate resolves the standard type and origin from extras or the
 * launching URI. setupUI then copies the remaining extras into fields, builds the list, title and
 * search box, and requestData fetches the step's rows over HTTP or takes them from extras. The
 * steps keep their rows in the shared mDataSet list, with section headers and items interleaved,
 * and the adapter is re-pointed at it through refresh or setDataSet. onItemClick turns a tap into
 * the next Intent, either another picker step or a return to the screen named by BY_TAG with the
 * collected ids, names, prices and colours.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNAuctionFindCarAty;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarListAty;
import com.valvira.niuniuqiche.activities.resource.activities.NNEditMyResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNReleaseSameResActivity;
import com.valvira.niuniuqiche.activities.resource.activities.TabResActivity;
import com.valvira.niuniuqiche.adaptor.ResourceAdaptor;
import com.valvira.niuniuqiche.cache.db.beans.release.NNReleaseHistory;
import com.valvira.niuniuqiche.cache.db.dao.NNHistoryDaos;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNTabView;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.Common.CarInfo;
import com.valvira.niuniuqiche.models.Common.CommonItem;
import com.valvira.niuniuqiche.models.FindcarBaseCar;
import com.valvira.niuniuqiche.models.GroupedBaseCarResource;
import com.valvira.niuniuqiche.models.GroupedCarModel;
import com.valvira.niuniuqiche.models.Regions;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNCarModel;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TinyDb;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Serves as its own row-click listener, handling every step's selections in onItemClick, and its
 * own click listener, which handles only the title back button.
 */
public class NNChooseCarActivity extends NNBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG = "NNChooseCarActivity";
    /**
     * Intent extra keys shared with the screens this activity starts and the screens that start
     * it. The sender and receiver must use the same string, so renaming a value here breaks the
     * hand-off on the other side.
     */
    public static final String EXT_BASE_CAR_ID = "basecar_id";
    public static final String EXT_BASE_CAR_STYLE = "basecar_style";
    public static final String EXT_BASE_CAR_PRICE = "basecar_price";
    public static final String EXT_HISTORY_BASE_PRICE = "history_base_price";
    public static final String EXT_HISTORY_BASE_PRICE_DISPLAY = "history_base_price_display";
    public static final String EXT_USE_HISTORY_BASE_PRICE = "use_history_base_price";
    public static final String EXT_BASE_CAR_NUMBER = "basecar_number";
    public static final String EXT_PERIOD = "period";
    public static final String EXT_PERIOD_NAME = "period_name";
    /**
     * Holds the same string value as EXT_REGIONS_LIST, so both constants address one extra. The
     * region step reads the list under this key, and the chosen region is sent back under it.
     */
    public static final String EXT_REGION = "regions";
    public static final String EXT_MODEL_NAME = "model_name";
    public static final String EXT_MODEL_ID = "model_id";
    public static final String EXT_BRAND_NAME = "brand_name";
    public static final String EXT_BRAND_ID = "brand_id";
    public static final String EXT_STANDARD_NAME = "standard_name";
    public static final String EXT_STANDARD_ID = "standard_id";
    public static final String EXT_OUTER_COLOR = "outer_color";
    public static final String EXT_INNER_COLOR = "inner_color";
    public static final String EXT_HAS_MULTI_STANDARD = "has_multi_standard";
    /**
     * These keys use their own constant name as the value, unlike the lower-case keys above. They
     * are still matched only by string equality.
     */
    public static final String EXT_IS_COLOR_CUSTOM = "EXT_IS_COLOR_CUSTOM";
    public static final String EXT_IS_CHINESE_STANDARD = "EXT_IS_CHINESE_STANDARD";
    public static final String EXT_HAS_CONFIGURATION = "EXT_HAS_CONFIGURATION";
    public static final String EXT_STYLE = "EXT_STYLE";
    public static final String EXT_AREA_ID = "area_id";
    public static final String EXT_AREA_NAME = "area_name";
    public static final String EXT_TAKE_CAR_DISTANCE = "take_car_distance";
    public static final String EXT_SELF_DEFINE = "self_define";
    public static final String EXT_FIRM_NAME = "firm_name";
    public static final String EXT_CHOOSE_TYPE = "choose_type";
    /**
     * Key for the serializable area list that the GET_CAR_RESOURCE_AREAS step reads directly from
     * the launching Intent's extras.
     */
    public static final String EXT_AREA_LIST = "areas";
    /**
     * Value of EXT_STYLE that puts the screen in return-a-result mode. A tapped base car is handed
     * back with setResult instead of being navigated onward, and no custom-style row is appended.
     */
    public static final String EXT_RES_STYLE = "res_style";
    public static final String EXT_IS_CUSTOM_AREA = "custom_area";

    public static final String EXT_REGIONS_LIST = "regions";

    public static final String EXT_INNER_LIST = "inner_list";
    public static final String EXT_OUTER_LIST = "outer_list";
    public static final String EXT_GET_CAR_PERIODS = "get_car_periods";
    public static final String EXT_MANUFACTURER = "manufacturer";
    public static final String BY_TAG = "by_tag";

    /**
     * Standards-step variant that works like STANDARDS_CHOOSE, but also attaches locally stored
     * release history to each standard before display.
     */
    public static final int RELEASE_STANDARDS = 12;

    /**
     * Step identifiers read from EXT_CHOOSE_TYPE, which defaults to STANDARDS_CHOOSE when the
     * extra is missing. requestData, initActionBarTitles and onItemClick all branch on these
     * values, so a new step needs a branch in each of them.
     */
    public static final int STANDARDS_CHOOSE = 0;
    public static final int BRANDS_CHOOSE = 1;
    public static final int MODEL_CHOOSE = 2;
    public static final int BASECAR_CHOOSE = 3;
    public static final int INNER_CHOOSE = 4;
    public static final int OUTER_CHOOSE = 5;
    public static final int REGION_CHOOSE = 6;
    public static final int GET_CAR_PERIOD_CHOOSE = 7;
    public static final int GET_CAR_RESOURCE_AREAS = 8;
    public static final int GET_CAR_FIND_AREAS = 9;
    public static final int BASECAR_CHOOSE_FINDCAR = 10;
    /**
     * The two later base-car variants use 110 and 111 so they stay distinct from the single-digit
     * step numbers. All four base-car types show the search box and load base cars grouped by
     * standard.
     */
    public static final int BASECAR_CHOOSE_AUCTIONS_FINDCAR = 110;
    public static final int BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE = 111;

    /**
     * Codes sent under EXT_CHOOSE_TYPE only to NNCustomActivity. Several share numbers with the
     * step identifiers above: CUSTOM_INNER and BASECAR_CHOOSE_FINDCAR are both 10, CUSTOM_OUTER
     * and GET_CAR_FIND_AREAS are both 9, and CUSTOM_TAKE_CAR_AREA and RELEASE_STANDARDS are both
     * 12. Each value therefore only means something together with the class it is sent to.
     */
    public static final int CUSTOM_INNER = 10;
    public static final int CUSTOM_OUTER = 9;
    public static final int CUSTOM_CARAREA = 11;
    public static final int CUSTOM_TAKE_CAR_AREA = 12;
    public static final int CUSTOM_SELL_AREA = 13;
    public static final int CUSTOM_STYLE = 8;

    /**
     * Origin screen codes carried under BY_TAG from step to step. At the final step they select
     * the screen that receives the finished choice, and they decide whether custom rows are
     * offered.
     */
    public static final int byReleaseResActivity = 1;
    public static final int byEditMyResActivity = 2;
    public static final int byTabResActivity = 3;
    public static final int byReleaseSameResActivity = 5;
    public static final int byReleaseFindCarActivity = 6;
    public static final int byReleaseAuctionsFindCarActivity = 7;
    public static final int byConfigurationActivity = 8;
    public static final int byLaunchDepositTradeActivity = 9;
    public static final int bySearchCarActivity = 0;


    /**
     * Matches the case 1 handled in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Keys and values for the standard type. STANDARD_TYPE_PARALLEL_IMPORT and
     * FROM_PARALLEL_IMPORT hold the same string, and the code compares standardType against
     * FROM_PARALLEL_IMPORT to switch titles and the default origin.
     */
    public static final String STANDARD_TYPE = "standard_type";
    public static final String STANDARD_TYPE_STANDARD_ALL = "standard_all";
    public static final String STANDARD_TYPE_PARALLEL_IMPORT = "parallel_import";
    public static final String FROM_PARALLEL_IMPORT = "parallel_import";
    public static final String FROM_TYPE = "type";
    public static final String FROM_TYPE_PUBLISH_RESOURCE = "publish_resource";

    /**
     * Key for the origin marker. When it is absent, onCreate derives mCurFrom from standardType as
     * either FROM_PARALLEL_IMPORT or FROM_RESOURCE.
     */
    public static final String FROM_PARAM = "FROM_PARAM";
    public static final String FROM_RESOURCE = "resource";
    public static final String FROM_PARAMETER = "car_parameter";

    public static final String IS_FILTER = "IS_FILTER";

    public TextView mPub_title_text;
    public LinearLayout mTitle_layout;
    public LinearLayout mBackbtn;
    /**
     * Starts at bySearchCarActivity, but setupUI always overwrites it and falls back to -1 when
     * the BY_TAG extra is missing.
     */
    public int mByActivity = bySearchCarActivity;
    /**
     * When true, the outer-colour step loads its colours from the custom-colour endpoint instead
     * of using the list passed in the Intent.
     */
    private boolean is_color_custom;
    /**
     * Stays an empty string only until setupUI. After that it holds the EXT_STYLE extra, which may
     * be null, so every check tests for null before comparing with EXT_RES_STYLE.
     */
    protected String mExtStyle = "";

    protected ListView mListView;
    protected String mTitle;
    protected int mChooseType;
    /**
     * -1 means no standard is selected. requestCarModel sends sid only for values of 0 or more,
     * and requestBaseCarByRes only for values above -1.
     */
    protected int mStandardId = -1;
    protected int mBrandId;
    protected int mModelId;
    private int mBaseCarId;

    protected String mStandardName;
    protected String mBrandName;
    protected String mModelName;

    protected String manufacturer;
    private String mBaseCarStyle;

    protected String mInnerColor;
    protected String mOuterColor;

    protected ArrayList<String> mInner;
    protected ArrayList<String> mOuter;
    /**
     * Filled either from the Intent or asynchronously by requestAreas. In both cases a custom
     * entry is appended, which the region step turns into a jump to NNCustomActivity.
     */
    protected ArrayList<String> mRegions;
    protected ArrayList<String> mPeriods;

    protected boolean hasMultiStandard = false;
    /**
     * Current rows of the active step, shared with the adapter. It is declared with a wildcard and
     * cast to whichever ArrayList element type is being added, which works because generics are
     * erased. One list can therefore hold Section headers next to car rows. Many paths replace the
     * reference outright, so each replacement must be followed by refresh or setDataSet, or the
     * adapter keeps showing the old list.
     */
    protected List<?> mDataSet = new ArrayList<Object>();

    private ResourceAdaptor mAdapter;
    /**
     * Loading indicator, shown when a request starts and hidden in each success and failure
     * callback.
     */
    protected NNLoading choose_page_progress = null;

    /**
     * Base car tapped most recently in the BASECAR_CHOOSE step. Its fields fill the Intent sent
     * onward.
     */
    private BaseCarResource curBaseCarResource;

    private NNTabView tabs;
    private LinearLayout title_layout;

    protected String fromType = "";
    protected String standardType;
    protected String mCurFrom;

    /**
     * Year groups of the standard tab currently shown. searchBaseCarByKeyword rebuilds mDataSet
     * from this field, so the filter always works on the selected tab's full data, not on the
     * already filtered list.
     */
    List<GroupedBaseCarResource> groupedBaseCarResource;
    /**
     * Formats prices with exactly two decimals; for example, 25.5 becomes "25.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private EditText search_edit;
    private LinearLayout search_layout;
    /**
     * Last search text. A tab switch re-applies it so the new tab opens already filtered.
     */
    private String keyword;
    /**
     * Positions in mDataSet of the section headers passed while scrolling down. The top entry is
     * the header shown in the floating title_layout, and scrolling back above it pops to the
     * previous one.
     */
    private Stack<Integer> sectionsStack = new Stack<Integer>();
    /**
     * Standard group of the selected tab. Its standard id, standard name, model id and model name
     * are what the base-car steps pass on.
     */
    private FindcarBaseCar carResource;

    /**
     * Starts as the base-cars URL and is switched to the car-models URL by requestCarModel. The
     * model step in onItemClick compares against it to decide whether rows are
     * GroupedCarModel.CarModel or Resource.
     */
    private String requestUrl = NNOkHttpClient.API_BASE_CARS_V2();

    /**
     * Maps tab index to standard group. The base-car requests fill keys 0 to n-1 in response
     * order, which is also the order of the tab titles, so a tab index from NNTabView looks up its
     * own group.
     */
    private Map<Integer, FindcarBaseCar> findcarBaseCarMap = new HashMap<Integer, FindcarBaseCar>();
    /**
     * Comes first from the Intent, is overwritten by the car-model response and again by a tapped
     * base car, and is forwarded with the next Intent.
     */
    private boolean m_is_chinese_standard;
    private boolean m_has_configuration;
    private Intent paramIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores a fixed list of four brand names under the HOT_BRANDS key on every creation of
        // this screen.
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, "奥迪", "奔驰", "宝马", "路虎");
        new TinyDb(NNChooseCarActivity.this).putListString("HOT_BRANDS", list);
        paramIntent = this.getIntent();
        if (paramIntent != null) {
            standardType = paramIntent.getStringExtra(STANDARD_TYPE);
            // An explicit extra takes precedence. Otherwise the query parameter of the Intent's
            // data URI is used, so the same screen can be opened from a link as well as from code.
            if (TextUtils.isEmpty(standardType)){
                if (paramIntent.getData() != null){
                    standardType = paramIntent.getData().getQueryParameter("standard_type");
                }
            }

            // Resolved the same way as standardType: extra first, then the data URI query
            // parameter with the same key.
            fromType = paramIntent.getStringExtra(FROM_TYPE);
            if (TextUtils.isEmpty(fromType)){
                if (paramIntent.getData() != null){
                    fromType = paramIntent.getData().getQueryParameter(FROM_TYPE);
                }
            }
        }
        // Example: without FROM_PARAM and with standard_type "parallel_import", mCurFrom becomes
        // FROM_PARALLEL_IMPORT; any other standard type gives FROM_RESOURCE.
        mCurFrom = getIntent().getStringExtra(FROM_PARAM);
        if (TextUtils.isEmpty(mCurFrom)) {
            if (FROM_PARALLEL_IMPORT.equals(standardType)) {
                mCurFrom = FROM_PARALLEL_IMPORT;
            } else {
                mCurFrom = FROM_RESOURCE;
            }
        }
        // These must run in this order. standardType and fromType are needed before setupUI,
        // because initListView hands them to the adapter and requestData sends standardType to the
        // server, and the layout must be inflated before setupUI looks up views by id.
        getIntentData();
        setContentView();
        setupUI(getIntent());
    }

    /**
     * Empty hook for subclasses, called after the origin fields are resolved and before the layout
     * is inflated.
     */
    protected void getIntentData() {

    }

    /**
     * Overridable layout choice. A replacement layout must still provide the ids that setupUI and
     * initActionBarTitles look up, such as list, choose_page_progress and select_title_layout,
     * because several of them are used without a null check.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_choose_car);
    }

    /**
     * Copies the step's extras into fields, with -1 for missing ids, then wires the tabs, the
     * search box and the list, and finally starts loading. The per-step branches in requestData
     * rely on the fields set here.
     */
    protected void setupUI(Intent intent) {
        mByActivity = intent.getIntExtra(BY_TAG, -1);
        m_is_chinese_standard = intent.getBooleanExtra(EXT_IS_CHINESE_STANDARD, false);
        m_has_configuration = intent.getBooleanExtra(EXT_HAS_CONFIGURATION, false);
        mChooseType = intent.getIntExtra(EXT_CHOOSE_TYPE, STANDARDS_CHOOSE);
        mStandardId = intent.getIntExtra(EXT_STANDARD_ID, -1);
        mStandardName = intent.getStringExtra(EXT_STANDARD_NAME);
        mBrandId = intent.getIntExtra(EXT_BRAND_ID, -1);
        mBrandName = intent.getStringExtra(EXT_BRAND_NAME);
        mModelId = intent.getIntExtra(EXT_MODEL_ID, -1);
        mModelName = intent.getStringExtra(EXT_MODEL_NAME);
        manufacturer = intent.getStringExtra(EXT_MANUFACTURER);
        hasMultiStandard = intent.getBooleanExtra(EXT_HAS_MULTI_STANDARD, false);
        is_color_custom = intent.getBooleanExtra(EXT_IS_COLOR_CUSTOM, false);

        mInner = intent.getStringArrayListExtra(EXT_INNER_LIST);
        mInnerColor = intent.getStringExtra(EXT_INNER_COLOR);
        mOuter = intent.getStringArrayListExtra(EXT_OUTER_LIST);
        mOuterColor = intent.getStringExtra(EXT_OUTER_COLOR);

        // With EXT_IS_CUSTOM_AREA the regions come from the server and mRegions stays unset until
        // the response arrives. Otherwise the passed list gets the custom entry appended in place.
        if (intent.getBooleanExtra(EXT_IS_CUSTOM_AREA, false)) {
            requestAreas();
        } else {
            mRegions = intent.getStringArrayListExtra(EXT_REGIONS_LIST);
            if (mRegions != null)
                mRegions.add("自定义");
        }

        mPeriods = intent.getStringArrayListExtra(EXT_GET_CAR_PERIODS);

        mExtStyle = intent.getStringExtra(EXT_STYLE);

        // The indicator stays hidden until a request starts. Steps that take their rows from
        // extras never show it.
        choose_page_progress = (NNLoading) findViewById(R.id.choose_page_progress);
        choose_page_progress.setVisibility(View.GONE);
        tabs = (NNTabView) findViewById(R.id.choose_car_tabs);
        if (tabs != null) {
            // Fires when the user picks another standard tab. It rebuilds mDataSet from that tab's
            // year groups in the same shape as the initial load: one Section per year followed by
            // its cars. Unless the screen is in result mode or was opened from the configuration
            // screen, a trailing custom section and custom-style row follow. The map check makes
            // the listener do nothing before the base-car response has filled the map, and after
            // onDestroy has nulled it.
            tabs.setOnTabChangeLisener(new NNTabView.TabChangeLisener() {
                @Override
                public void onTabChanged(int curTab) {
                    if (findcarBaseCarMap != null && findcarBaseCarMap.size() > 0) {
                        carResource = findcarBaseCarMap.get(curTab);
                        groupedBaseCarResource = carResource.getBase_cars_group();
                        // Clears in place, so the adapter, which holds this same list from the
                        // last refresh, is emptied together with it until refresh runs.
                        mDataSet.clear();
                        for (GroupedBaseCarResource value : groupedBaseCarResource) {
                            ResourceAdaptor.Section section = new ResourceAdaptor.Section();
                            section.title = value.year;
                            ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                            for (BaseCarResource baseCarResource : value.base_cars) {
                                ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                            }
                        }

                        // Same rule as in both base-car requests and the search. The custom row is
                        // always last, which onItemClick relies on when it treats the last
                        // position as the custom choice.
                        if (mExtStyle == null || !mExtStyle.equals(EXT_RES_STYLE)) {
                            if (mByActivity != byConfigurationActivity) {
                                // add section title custom
                                ResourceAdaptor.Section section;
                                section = new ResourceAdaptor.Section();
                                section.title = "自定义";
                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                                BaseCarResource baseCarResource = new BaseCarResource();
                                baseCarResource.setStyle("自定义款式");
                                ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                            }
                        }

                        // Example: with keyword "2550" set before the tab switch, the new tab's
                        // list is filtered at once instead of shown in full.
                        if (TextUtils.isEmpty(keyword)) {
                            refresh(ResourceAdaptor.TYPE_BASECAR);
                        } else {
                            searchBaseCarByKeyword(keyword);
                        }
                    }
                }
            });

            // Tabs appear only when the chosen model spans several standards. Otherwise the first
            // group is shown without a way to switch.
            if (hasMultiStandard) {
                tabs.setVisibility(View.VISIBLE);
            } else {
                tabs.setVisibility(View.GONE);
            }
        }
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        if (title_layout != null) {
            title_layout.setVisibility(View.GONE);
        }

        search_layout = (LinearLayout) findViewById(R.id.choose_car_search_layout);
        // Only the four base-car steps get a search box. search_edit stays null for every other
        // step, and the base-car request callbacks call it without a null check.
        if (mChooseType == BASECAR_CHOOSE
                || mChooseType == BASECAR_CHOOSE_FINDCAR
                || mChooseType == BASECAR_CHOOSE_AUCTIONS_FINDCAR
                || mChooseType == BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE) {
            if (search_layout != null) {
                search_layout.setVisibility(View.VISIBLE);
            }
            search_edit = (EditText) findViewById(R.id.search_edit);
            // Caps the query at 50 characters and uses a plain single-line text keyboard.
            InputFilter[] filters = {new InputFilter.LengthFilter(50)};
            search_edit.setFilters(filters);
            search_edit.setInputType(InputType.TYPE_CLASS_TEXT);

            if (search_edit != null) {
                search_edit.clearFocus();
                // A hint mentioning the guide price is shown for the two listed standard names, or
                // when no name is known. The base-car responses later reset the hint from the
                // first tab's standard name.
                if (!TextUtils.isEmpty(mStandardName)) {
                    if (mStandardName.equals("中规") || mStandardName.equals("国产")) {
                        search_edit.setHint("可输入关键字/指导价快速筛选");
                    } else {
                        search_edit.setHint("可输入关键字快速筛选");
                    }
                } else {
                    search_edit.setHint("可输入关键字/指导价快速筛选");
                }
                // Filters on every edit, not on submit. Each change rebuilds the whole list from
                // groupedBaseCarResource.
                search_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        keyword = editable.toString();
                        searchBaseCarByKeyword(editable.toString());
                    }
                });
            }
        } else {
            if (search_layout != null) {
                search_layout.setVisibility(View.GONE);
            }
        }

        // The adapter must exist before requestData, because its branches and callbacks call
        // mAdapter and refresh. The title depends on mChooseType, which was read above.
        initListView();
        initActionBarTitles();
        requestData();

        // This step has no branch in requestData. Its rows come as a serializable list from the
        // extras, and they are shown through refresh only when the list is non-empty.
        if (mChooseType == GET_CAR_RESOURCE_AREAS) {
            mDataSet = (ArrayList<Parcelable>) intent.getExtras().getSerializable(EXT_AREA_LIST);
            if (mDataSet != null && mDataSet.size() > 0) {
                refresh(REGION_CHOOSE);
            }
        }
    }

    /**
     * Rebuilds mDataSet from the selected tab's groups, keeping only cars that contain every
     * space-separated keyword and only the year headers that still have cars. It then appends the
     * custom row, refreshes, and moves the floating header to the section that now covers the top
     * of the list. An empty keyword restores the full list.
     */
    private void searchBaseCarByKeyword(String keyword) {
        if (mDataSet == null) {
            return;
        }

        // Captured before the list changes, so the old top row can be mapped to its position in
        // the filtered list.
        int topFirstPosition = mListView.getFirstVisiblePosition();

        // Snapshot of the rows before filtering, used only for the position mapping below.
        List<Object> tempDataSet = new ArrayList<>();
        tempDataSet.addAll(mDataSet);

        // Collects the rows that survive the filter. Membership is decided by the row objects' own
        // equals and hashCode.
        Set<Object> rightDataSet = new HashSet<>();

        // Cleared before the null check, so returning early here leaves mDataSet empty without
        // calling refresh.
        mDataSet.clear();
        if (groupedBaseCarResource == null) {
            return;
        }


        for (GroupedBaseCarResource carResource : groupedBaseCarResource) {
            ResourceAdaptor.Section section = new ResourceAdaptor.Section();
            section.title = carResource.year;

            ArrayList<BaseCarResource> resources = carResource.base_cars;
            List<BaseCarResource> datas = new ArrayList<>();
            for (BaseCarResource baseCarResource : resources) {
                // Display-style price with a unit suffix, e.g. base price 25.5 gives "25.50万 ". It
                // is left empty when the price is 0 or less, so unpriced cars match only on style
                // or history price.
                String price = "";
                if (!TextUtils.isEmpty(keyword)) {
                    if (baseCarResource.getBase_price() > 0) {
                        price = df.format(baseCarResource.getBase_price()) + "万" + " ";
                    } else {
                        price = "";
                    }
                    // Digits-only form of the price, so a query without a decimal point still
                    // matches: 25.5 gives "25.50" and then "2550".
                    String onlyPrice = "";
                    if (baseCarResource.getBase_price() > 0) {
                        onlyPrice = df.format(baseCarResource.getBase_price());
                    } else {
                        onlyPrice = "";
                    }
                    String tempString = onlyPrice;
                    if (!TextUtils.isEmpty(tempString)) {
                        onlyPrice = tempString.replace(".", "");
                    }
                    // The history price text goes through convertString, and it is kept both as-is
                    // (historyTempString) and without dots (onlyHistoryPrice), so either form can
                    // match.
                    String onlyHistoryPrice = convertString(baseCarResource.history_base_price_display);
                    String historyTempString = onlyHistoryPrice;
                    if (!TextUtils.isEmpty(historyTempString)) {
                        onlyHistoryPrice = historyTempString.replace(".", "");
                    }

                    String style = baseCarResource.getStyle();

                    // Splits on spaces, strips leftover spaces and drops empty tokens. Example:
                    // "x5  2550" becomes ["x5", "2550"]. The same token list is handed to the
                    // adapter.
                    String[] keyWordsStringArray = keyword.split(" ");
                    List<String> keyWordsArray = new ArrayList<>();
                    for (int i = 0; i < keyWordsStringArray.length; i++) {
                        if (!TextUtils.isEmpty(keyWordsStringArray[i])) {
                            keyWordsStringArray[i] = keyWordsStringArray[i].replace(" ", "");
                            if (!TextUtils.isEmpty(keyWordsStringArray[i])) {
                                keyWordsArray.add(keyWordsStringArray[i]);
                            }
                        }
                    }
                    mAdapter.setKeywords(keyWordsArray);
                    // AND match: isRight ends true only if every token occurs case-insensitively
                    // in the combined text, and the first miss stops the loop. A keyword of only
                    // spaces yields no tokens, so isRight stays false and no car is kept.
                    boolean isRight = false;
                    for (String key : keyWordsArray) {
                        // Combined search text per car, e.g. "25.50万 " + style + "2550" + history
                        // display + history digits. Matching price, style or history price all go
                        // through this one string.
                        String sourceString = price + style + onlyPrice + historyTempString + onlyHistoryPrice;
                        if (!TextUtils.isEmpty(sourceString) && !TextUtils.isEmpty(key)) {
                            if (sourceString.toLowerCase().contains(key.toLowerCase())) {
                                isRight = true;
                            } else {
                                isRight = false;
                                break;
                            }
                        } else {
                            isRight = false;
                            break;
                        }
                    }
                    if (isRight) {
                        datas.add(baseCarResource);
                    }


                } else {
                    // No keyword: the adapter's keywords are cleared and every car is kept.
                    mAdapter.setKeywords(null);
                    datas.add(baseCarResource);
                }
            }

            // A year header is added only when at least one of its cars matched. An empty group
            // adds nothing and hides the floating title.
            if (datas.size() > 0) {
                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                ((ArrayList<BaseCarResource>) mDataSet).addAll(datas);

                rightDataSet.add(section);
                rightDataSet.addAll(datas);
            } else {
                if (title_layout != null) {
                    title_layout.setVisibility(View.GONE);
                }
            }

        }
        // The custom row is appended even when nothing matched, so the list is never empty and its
        // last position is always the custom choice.
        if (mExtStyle == null || !mExtStyle.equals(EXT_RES_STYLE)) {
            if (mByActivity != byConfigurationActivity) {
                // add section title custom
                ResourceAdaptor.Section section;
                section = new ResourceAdaptor.Section();
                section.title = "自定义";
                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                BaseCarResource baseCarResource = new BaseCarResource();
                baseCarResource.setStyle("自定义款式");
                ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
            }
        }
        refresh(ResourceAdaptor.TYPE_BASECAR);


        // Restores the floating header. Each row at or above the old top position that is missing
        // from the kept set moves the top up by one, e.g. old top 5 with two dropped rows gives 3.
        // The stack is then refilled with every section position up to that point, so its top is
        // the header covering the new first visible row.
        sectionsStack.clear();
        //计算真正的显示位置.
        int realPosition = topFirstPosition;
        for (int i = 0; i <= topFirstPosition; i++) {
            if (i < tempDataSet.size()) {
                if (!rightDataSet.contains(tempDataSet.get(i))) {
                    realPosition--;
                }
            }
        }

        //计算栈.
        for (int i = 0; i <= realPosition; i++) {
            if (i < mDataSet.size()) {
                if (mDataSet.get(i) instanceof ResourceAdaptor.Section) {
                    sectionsStack.push(i);
                }
            }
        }


        // Shows the title of the nearest header at or above the recalculated top position. When
        // the stack is empty, title_layout keeps whatever visibility it had.
        if (sectionsStack != null && sectionsStack.size() > 0) {
            if (mDataSet.get(sectionsStack.peek()) instanceof ResourceAdaptor.Section) {
                String text = ((ResourceAdaptor.Section) mDataSet.get(sectionsStack.peek())).title;
                title_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = (TextView) title_layout.findViewById(R.id.title);
                    textView.setText(text);
                }
            }
        }


    }

    /**
     * Picks the title for the current step. The standard, brand, model and base-car steps switch
     * to a parallel-import title when standardType equals FROM_PARALLEL_IMPORT.
     */
    protected void initActionBarTitles() {
        mTitle_layout = (LinearLayout) findViewById(R.id.select_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        mPub_title_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

        if (mChooseType == STANDARDS_CHOOSE || mChooseType == RELEASE_STANDARDS) {
            mTitle = getString(R.string.title_choose_standard);
            if (FROM_PARALLEL_IMPORT.equals(standardType)) {
                mTitle = "选择平行进口规格";
            }
        } else if (mChooseType == BRANDS_CHOOSE) {
            mTitle = getString(R.string.title_choose_brand);
            if (FROM_PARALLEL_IMPORT.equals(standardType)) {
                mTitle = "选择平行进口品牌";
            }
        } else if (mChooseType == MODEL_CHOOSE) {
            mTitle = getString(R.string.title_choose_model);
            if (FROM_PARALLEL_IMPORT.equals(standardType)) {
                mTitle = "选择平行进口车型";
            }
        } else if (mChooseType == BASECAR_CHOOSE
                || mChooseType == BASECAR_CHOOSE_FINDCAR
                || mChooseType == BASECAR_CHOOSE_AUCTIONS_FINDCAR
                || mChooseType == BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE) {
            mTitle = getString(R.string.title_choose_basecar);
            if (FROM_PARALLEL_IMPORT.equals(standardType)) {
                mTitle = "选择平行进口款式";
            }
        } else if (mChooseType == INNER_CHOOSE) {
            mTitle = getString(R.string.title_choose_inner);
        } else if (mChooseType == OUTER_CHOOSE) {
            mTitle = getString(R.string.title_choose_outer);
        } else if (mChooseType == REGION_CHOOSE) {
            mTitle = getString(R.string.title_choose_region);
        } else if (mChooseType == GET_CAR_PERIOD_CHOOSE) {
            mTitle = getString(R.string.title_choose_get_car_period);
        } else if (mChooseType == GET_CAR_RESOURCE_AREAS || mChooseType == GET_CAR_FIND_AREAS) {
            mTitle = getString(R.string.title_choose_get_car_resource_areas);
        }
        mPub_title_text.setText(mTitle);
    }

    /**
     * Sets up the list with a 1-pixel divider in line_color and an adapter that knows the origin,
     * standard type and from type. The list starts bound to the empty mDataSet as TYPE_COMMON
     * until a step loads rows.
     */
    protected void initListView() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mListView.setDividerHeight(1);
        mAdapter = new ResourceAdaptor(NNChooseCarActivity.this, mByActivity, standardType);
        mAdapter.setDataSet(mDataSet, ResourceAdaptor.TYPE_COMMON);
        mAdapter.setFromType(fromType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Keeps the floating title_layout in step with scrolling, using sectionsStack as the
        // record of headers passed on the way down.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: with headers at 0 and 4, scrolling down until row 4 is first pushes 4
                // (stack [0, 4]) and shows its title. Scrolling back so that row 3 is first gives
                // 3 < 4, so 4 is popped and header 0's title is shown again.
                if (mDataSet != null && mDataSet.size() > 0) {
                    if (firstVisibleItem < mDataSet.size()) {
                        Object obj = mDataSet.get(firstVisibleItem);
                        int currentPosition = -1;
                        if(!sectionsStack.empty()){
                            currentPosition = sectionsStack.peek();
                        }

                        if (obj instanceof ResourceAdaptor.Section) {
                            title_layout.setVisibility(View.VISIBLE);
                            String text = ((ResourceAdaptor.Section) obj).title;
                            if (!TextUtils.isEmpty(text)) {
                                TextView textView = (TextView) title_layout.findViewById(R.id.title);
                                textView.setText(text);
                            }

                            // The guard stops the same header from being pushed again on every
                            // scroll event while it stays first.
                            if (currentPosition != firstVisibleItem) {
                                sectionsStack.push(firstVisibleItem);
                            }
                        } else {
                            if (firstVisibleItem < currentPosition) {
                                // Popping or peeking an empty stack, or a top entry that is not a
                                // Section, throws. The exception is only printed, so scrolling
                                // continues with the previous title.
                                try {
                                    sectionsStack.pop();
                                    String text = ((ResourceAdaptor.Section) mDataSet.get(sectionsStack.peek())).title;
                                    title_layout.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(text)) {
                                        TextView textView = (TextView) title_layout.findViewById(R.id.title);
                                        textView.setText(text);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches the load for the current step. Network steps fill mDataSet in their callbacks.
     * The colour, region and period steps use lists from the Intent right away and bind them with
     * their own adapter type.
     */
    protected void requestData() {
        CarInfo.instance();
        if (mChooseType == STANDARDS_CHOOSE || mChooseType == RELEASE_STANDARDS) {
            requestStandard();
        } else if (mChooseType == BRANDS_CHOOSE) {
            requestBrand(mStandardId);
        } else if (mChooseType == MODEL_CHOOSE) {
            requestCarModel(mStandardId, mBrandId);
        } else if (mChooseType == BASECAR_CHOOSE) {
            requestBaseCarByRes();
        } else if (mChooseType == BASECAR_CHOOSE_FINDCAR
                || mChooseType == BASECAR_CHOOSE_AUCTIONS_FINDCAR
                || mChooseType == BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE) {
            requestBaseCarByFindCar();
        } else if (mChooseType == INNER_CHOOSE) {
            // The custom inner entry is appended only if it is not already last, so a list that
            // already ends with it does not get a second one. An empty or missing list gets
            // nothing appended.
            if (mInner != null && mInner.size() > 0) {
                if (!mInner.get(mInner.size() - 1).equals("自定义内饰")) {
                    mInner.add("自定义内饰");
                }
            }

            mDataSet = mInner;
            mAdapter.setDataSet(mDataSet, ResourceAdaptor.TYPE_INNER);
        } else if (mChooseType == OUTER_CHOOSE) {
            // Without custom colours, the passed outer list gets the custom entry appended
            // unconditionally and is shown. With custom colours, requstCustomColor loads and shows
            // both colour lists.
            if (!is_color_custom) {
                mOuter.add("自定义外观");
                mDataSet = mOuter;
                mAdapter.setDataSet(mDataSet, ResourceAdaptor.TYPE_OUTER);
            } else {
                requstCustomColor();
            }

        } else if (mChooseType == REGION_CHOOSE) {
            // mRegions is still null here when the regions come from requestAreas, and that
            // callback binds the list itself.
            if (mRegions != null) {
                mDataSet = mRegions;
                mAdapter.setDataSet(mDataSet, ResourceAdaptor.TYPE_REGION);
            }
        } else if (mChooseType == GET_CAR_PERIOD_CHOOSE) {
            // Bound as TYPE_PERIOD. onItemClick reads these rows as CommonItem.Item.
            mDataSet = mPeriods;
            mAdapter.setDataSet(mDataSet, ResourceAdaptor.TYPE_PERIOD);
        }
    }

    /**
     * Fetches the region list with the user token. On success it appends the custom entry, makes
     * the list the current rows and rebinds the adapter; failures go to the base handler.
     */
    private void requestAreas() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FIND_CAR_REGIONS(), params,
                new NNOkHttpResponseHandler<Regions<String>>(new TypeReference<Result<Regions<String>>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, Regions<String> data) {
                        mRegions = data.getRegions();
                        if (mRegions != null) {
                            mRegions.add("自定义");
                        }
                        mDataSet = mRegions;
                        mAdapter.setDataSet(mRegions, ResourceAdaptor.TYPE_REGION);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        super.onFailure(statusCode, e, code, msg);
                    }
                });
    }

    /**
     * Loads the standard list, which the server sends as groups of standards. This step alone sets
     * the list divider height to 0.
     */
    private void requestStandard() {
        mListView.setDividerHeight(0);

        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "standard");
        params.put("standard_type", standardType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BASE_CARS_V2(),
                params, new NNOkHttpResponseHandler<List<List<Resource>>>(new TypeReference<Result<List<List<Resource>>>>() {
                }) {

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable e) {
                        choose_page_progress.setVisibility(View.GONE);
                        super.onFailure(statusCode, responseString, e);
                    }

                    @Override
                    public void onSuccess(int statusCode, List<List<Resource>> data) {

                        choose_page_progress.setVisibility(View.GONE);
                        if (mChooseType == STANDARDS_CHOOSE) {
                            List<Resource> resources = new ArrayList<>();
                            // Flattens the groups into one list and flags the last standard of
                            // each group with showSpace. Example: [[A, B], [C]] becomes [A, B, C]
                            // with B and C flagged, while empty or null groups are skipped.
                            if (data != null && data.size() > 0) {
                                for (List<Resource> resourceList : data) {
                                    if (resourceList != null && resourceList.size() > 0) {
                                        resourceList.get(resourceList.size() - 1).showSpace = true;
                                        resources.addAll(resourceList);
                                    }
                                }
                            }
                            mDataSet = resources;

                            refresh(STANDARDS_CHOOSE);
                        } else if (mChooseType == RELEASE_STANDARDS) {
                            List<Resource> resources = new ArrayList<>();
                            if (data != null && data.size() > 0) {
                                // Release variant: each standard also gets its stored release
                                // histories from NNHistoryDaos, looked up by standard id. The list
                                // is left untouched when the lookup returns no entries.
                                for (List<Resource> resourceList : data) {
                                    if (resourceList != null && resourceList.size() > 0) {
                                        resourceList.get(resourceList.size() - 1).showSpace = true;

                                        for (Resource resource : resourceList) {
                                            List<NNReleaseHistory> histories =
                                                    NNHistoryDaos.getInstance(NNChooseCarActivity.this).getReleaseHistoriesByStandardId(resource.id);
                                            if (histories != null && histories.size() > 0) {
                                                resource.historyList = histories;
                                            }
                                        }
                                        resources.addAll(resourceList);
                                    }
                                }
                            }
                            mDataSet = resources;
                            // The release variant is bound with the adapter's own
                            // RELEASE_STANDARDS type, not with this class's step number.
                            refresh(ResourceAdaptor.RELEASE_STANDARDS);
                        }
                    }
                });
    }

    /**
     * Loads the brands of one standard, identified by id and standard type. The rows are Resource
     * objects, which the brand step in onItemClick reads by id and name.
     */
    private void requestBrand(int standardId) {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "brand");
        params.put("id", standardId);
        params.put("standard_type", standardType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BASE_CARS_V2(),
                params, new NNOkHttpResponseHandler<List<Resource>>(new TypeReference<Result<List<Resource>>>() {
                }) {

                    // This failure override only hides the indicator and does not call the base
                    // handler.
                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        choose_page_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, List<Resource> data) {

                        choose_page_progress.setVisibility(View.GONE);
                        mDataSet = data;

                        refresh(ResourceAdaptor.TYPE_COMMON);
                    }
                });
    }


    /**
     * Loads the models of a brand, grouped by manufacturer. It switches requestUrl to the models
     * endpoint, which tells onItemClick to read rows as GroupedCarModel.CarModel. sid is sent only
     * for a standard id of 0 or more. The same method is called again when the user follows the
     * switch-standard suggestion.
     */
    private void requestCarModel(int standardId, int brandId) {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("bid", brandId);
        if (standardId >= 0) {
            params.put("sid", standardId);
        }
        params.put("_type", "0");
        params.put("standard_type", standardType);
        requestUrl = NNOkHttpClient.API_CAR_MODELS_V2();
        NNOkHttpClient.instance().get(requestUrl, params,
                new NNOkHttpResponseHandler<NNCarModel>(new TypeReference<Result<NNCarModel>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, NNCarModel response) {

                        choose_page_progress.setVisibility(View.GONE);
                        if (response == null) {
                            return;
                        }
                        // A fresh list replaces mDataSet, and refresh below rebinds the adapter to
                        // it.
                        mDataSet = new ArrayList<Object>();
                        List<GroupedCarModel> models = response.getCar_models();
                        m_is_chinese_standard = response.is_chinese_standard;
                        m_has_configuration = response.has_configuration;
                        if (models != null && models.size() > 0) {
                            // Each manufacturer group becomes a Section titled with the
                            // manufacturer, followed by its models. Every model is stamped with
                            // the group's manufacturer and multi-standard flag, which are passed
                            // on when the model is tapped.
                            for (GroupedCarModel section_item : models) {
                                title_layout.setVisibility(View.VISIBLE);
                                ResourceAdaptor.Section section;
                                section = new ResourceAdaptor.Section();
                                section.title = section_item.manufacturer;

                                boolean has_multi_standard = section_item.has_multi_standard;
                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);

                                ArrayList<GroupedCarModel.CarModel> car_model_names = section_item.car_model_names;
                                if (car_model_names != null && car_model_names.size() > 0) {
                                    for (GroupedCarModel.CarModel model : car_model_names) {
                                        model.setHas_multi_standard(has_multi_standard);
                                        model.setManufacturer(section_item.manufacturer);
                                        ((ArrayList<GroupedCarModel.CarModel>) mDataSet).add(model);
                                    }
                                }
                            }
                        }

                        // Because bySearchCarActivity (0) is not one of the three excluded
                        // origins, the condition reduces to: the origin is none of find-car,
                        // auction find-car, deposit trade and configuration. Only those other
                        // origins get the custom section and the trailing custom-model row.
                        if ((mByActivity == bySearchCarActivity
                                || (mByActivity != byReleaseFindCarActivity
                                && mByActivity != byReleaseAuctionsFindCarActivity && mByActivity != byLaunchDepositTradeActivity))
                                && mByActivity != byConfigurationActivity
                                ) {
                            //add section title custom
                            ResourceAdaptor.Section section;
                            section = new ResourceAdaptor.Section();
                            section.title = "自定义";

                            // When the server suggests a similar standard, the custom section
                            // carries a switch-standard prompt. Tapping it reloads the models with
                            // the suggested standard and brand ids and adopts the suggested
                            // standard name.
                            if (response.similar_standard_info != null) {
                                section.showChangeStandardSection = true;

                                mAdapter.setChangeStandardLisener(new ResourceAdaptor.ChangeStandardLisener() {
                                    @Override
                                    public void onChangeStandardClicked(int standardId, int brandId) {

                                        ZhugeIOHelper.track("发布资源流程Click", "点击", "切换规格点击");
                                        mStandardName = response.similar_standard_info.standard_name;
                                        requestCarModel(standardId, brandId);
                                    }
                                }, response.similar_standard_info.standard_id,
                                        response.similar_standard_info.brand_id,
                                        response.similar_standard_info.desc);
                            } else {
                                section.showChangeStandardSection = false;
                            }

                            ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                            GroupedCarModel.CarModel model = new GroupedCarModel.CarModel();
                            model.setName("自定义车型");
                            ((ArrayList<GroupedCarModel.CarModel>) mDataSet).add(model);
                        }

                        refresh(ResourceAdaptor.TYPE_CAR_MODELS);

                        // Set after binding so that a reload through the switch-standard prompt
                        // carries the new standard id into the next step's Intent.
                        mStandardId = standardId;
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        choose_page_progress.setVisibility(View.GONE);
                        super.onFailure(statusCode, e, code, msg);
                    }
                });
    }

    /**
     * Loads the base cars of a model for the resource flow, grouped first by standard and then by
     * year. sid is sent only above -1 and firm_name only when non-empty. The standards become
     * tabs, and the first standard's groups fill the list.
     */
    private void requestBaseCarByRes() {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (mStandardId > -1) {
            params.put("sid", mStandardId);
        }
        params.put("car_model_name", mModelName);
        params.put("brand_name", mBrandName);
        if (!TextUtils.isEmpty(manufacturer)) {
            params.put("firm_name", manufacturer);
        }
        params.put("standard_type", standardType);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_BASE_CARS_FIND_CAR(),
                params,
                new NNOkHttpResponseHandler<List<FindcarBaseCar>>(new TypeReference<Result<List<FindcarBaseCar>>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, List<FindcarBaseCar> findcarBaseCars) {
                        choose_page_progress.setVisibility(View.GONE);
                        mDataSet = new ArrayList<Object>();
                        int num = 0;
                        List<String> groupedList = new ArrayList<>();
                        // Keys run 0 to n-1 in response order while the tab titles are collected
                        // in the same order, so tab index n shows the group stored under key n.
                        for (FindcarBaseCar findcarBaseCar : findcarBaseCars) {
                            findcarBaseCarMap.put(num, findcarBaseCar);
                            groupedList.add(findcarBaseCar.getStandard_name());
                            num++;
                        }
                        // Sets the search hint from the first standard's name, by the same rule
                        // that setupUI applies to mStandardName. search_edit exists here because
                        // setupUI creates it for every step that reaches this request.
                        if (groupedList.size() > 0) {
                            if (!TextUtils.isEmpty(groupedList.get(0))) {
                                if (groupedList.get(0).equals("中规") || groupedList.get(0).equals("国产")) {
                                    search_edit.setHint("可输入关键字/指导价快速筛选");
                                } else {
                                    search_edit.setHint("可输入关键字快速筛选");
                                }
                            } else {
                                search_edit.setHint("可输入关键字/指导价快速筛选");
                            }
                        }
                        if (tabs != null) {
                            tabs.addTabs(groupedList);
                        }


                        // Shows tab 0's year groups first, with one Section per year followed by
                        // its cars. groupedBaseCarResource is set here so that searching works
                        // before any tab change.
                        if (findcarBaseCarMap != null && findcarBaseCarMap.size() > 0) {

                            carResource = findcarBaseCarMap.get(0);
                            groupedBaseCarResource = carResource.getBase_cars_group();

                            for (GroupedBaseCarResource value : groupedBaseCarResource) {
                                title_layout.setVisibility(View.VISIBLE);
                                ResourceAdaptor.Section section = new ResourceAdaptor.Section();
                                section.title = value.year;

                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);

                                for (BaseCarResource baseCarResource : value.base_cars) {
                                    ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                                }
                            }
                        }


                        // The custom row is appended last unless the screen is in result mode or
                        // was opened from configuration, matching the rule used in the tab
                        // listener and the search.
                        if (mExtStyle == null || !mExtStyle.equals(EXT_RES_STYLE)) {
                            if (mByActivity != byConfigurationActivity) {
                                // add section title custom
                                ResourceAdaptor.Section section;
                                section = new ResourceAdaptor.Section();
                                section.title = "自定义";
                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                                BaseCarResource baseCarResource = new BaseCarResource();
                                baseCarResource.setStyle("自定义款式");
                                ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                            }
                        }

                        refresh(ResourceAdaptor.TYPE_BASECAR);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        choose_page_progress.setVisibility(View.GONE);
                        super.onFailure(statusCode, e, code, msg);
                    }
                });

    }

    /**
     * Same loading and layout as requestBaseCarByRes, used by the find-car, auction and
     * deposit-trade steps. Here no sid or standard_type is sent, and firm_name is always sent,
     * even when empty.
     */
    private void requestBaseCarByFindCar() {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();

        params.put("token", AccountUtil.getToken());
        params.put("car_model_name", mModelName);
        params.put("brand_name", mBrandName);
        params.put("firm_name", manufacturer);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_BASE_CARS_FIND_CAR(),
                params,
                new NNOkHttpResponseHandler<List<FindcarBaseCar>>(new TypeReference<Result<List<FindcarBaseCar>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<FindcarBaseCar> findcarBaseCars) {
                        choose_page_progress.setVisibility(View.GONE);
                        mDataSet = new ArrayList<Object>();

                        int num = 0;
                        List<String> groupedList = new ArrayList<>();
                        for (FindcarBaseCar findcarBaseCar : findcarBaseCars) {
                            findcarBaseCarMap.put(num, findcarBaseCar);
                            groupedList.add(findcarBaseCar.getStandard_name());
                            num++;
                        }
                        if (groupedList.size() > 0) {
                            if (!TextUtils.isEmpty(groupedList.get(0))) {
                                if (groupedList.get(0).equals("中规") || groupedList.get(0).equals("国产")) {
                                    search_edit.setHint("可输入关键字/指导价快速筛选");
                                } else {
                                    search_edit.setHint("可输入关键字快速筛选");
                                }
                            } else {
                                search_edit.setHint("可输入关键字/指导价快速筛选");
                            }
                        }
                        if (tabs != null) {
                            tabs.addTabs(groupedList);
                        }


                        if (findcarBaseCarMap != null && findcarBaseCarMap.size() > 0) {

                            carResource = findcarBaseCarMap.get(0);
                            groupedBaseCarResource = carResource.getBase_cars_group();
                            for (GroupedBaseCarResource value : groupedBaseCarResource) {
                                title_layout.setVisibility(View.VISIBLE);
                                ResourceAdaptor.Section section = new ResourceAdaptor.Section();
                                section.title = value.year;

                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);

                                for (BaseCarResource baseCarResource : value.base_cars) {
                                    ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                                }
                            }
                        }


                        if (mExtStyle == null || !mExtStyle.equals(EXT_RES_STYLE)) {
                            if (mByActivity != byConfigurationActivity) {
                                // add section title custom
                                ResourceAdaptor.Section section;
                                section = new ResourceAdaptor.Section();
                                section.title = "自定义";
                                ((ArrayList<ResourceAdaptor.Section>) mDataSet).add(section);
                                BaseCarResource baseCarResource = new BaseCarResource();
                                baseCarResource.setStyle("自定义款式");
                                ((ArrayList<BaseCarResource>) mDataSet).add(baseCarResource);
                            }
                        }

                        refresh(ResourceAdaptor.TYPE_BASECAR);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, int code, String msg) {
                        choose_page_progress.setVisibility(View.GONE);
                        super.onFailure(statusCode, e, code, msg);
                    }
                });
    }

    /**
     * Loads custom colour lists through the raw JSON handler, which requires "status" in the body
     * to be 200. Empty names are skipped, and each custom entry is appended only when its array
     * was present. mInner is kept so the outer-colour tap can pass it to the inner-colour step,
     * and the outer list is shown.
     */
    private void requstCustomColor() {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CUSTOM_COLOR(),
                params, new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        choose_page_progress.setVisibility(View.GONE);
                        if (response.getIntValue("status") == 200) {
                            JSONObject data = response.getJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.getJSONArray("inner_color");
                                mInner = new ArrayList<String>();
                                if (array != null) {
                                    for (int i = 0; i < array.size(); i++) {
                                        String inner = array.getString(i);
                                        if (!TextUtils.isEmpty(inner)) {
                                            mInner.add(inner);
                                        }
                                    }
                                    mInner.add("自定义内饰");
                                }
                                array = data.getJSONArray("outer_color");
                                mOuter = new ArrayList<String>();
                                if (array != null) {
                                    for (int i = 0; i < array.size(); i++) {
                                        String outer = array.getString(i);
                                        if (!TextUtils.isEmpty(outer)) {
                                            mOuter.add(outer);
                                        }
                                    }
                                    mOuter.add("自定义外观");
                                }

                                mDataSet = mOuter;
                                mAdapter.setDataSet(mOuter, ResourceAdaptor.TYPE_OUTER);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable e) {
                        super.onFailure(statusCode, responseString, e);
                        choose_page_progress.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Turns a tap into the next step for the current choose type. Header rows are ignored where
     * the list mixes headers and items. The last position is treated as the custom row in the
     * model and base-car steps, which holds only because the loaders append that row last.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Standards lead to NNChooseBrandsNewActivity with BRANDS_CHOOSE, carrying the origin, the
        // standard id and name, and both type strings forward.
        if (mChooseType == STANDARDS_CHOOSE || mChooseType == RELEASE_STANDARDS) {
            Intent intent = new Intent(this, NNChooseBrandsNewActivity.class);
            intent.putExtra(BY_TAG, mByActivity);
            intent.putExtra(EXT_STANDARD_ID, ((Resource) mDataSet.get(position)).getId());
            intent.putExtra(EXT_STANDARD_NAME, ((Resource) mDataSet.get(position)).getName());

            intent.putExtra(EXT_CHOOSE_TYPE, BRANDS_CHOOSE);

            intent.putExtra(STANDARD_TYPE, standardType);
            intent.putExtra(FROM_TYPE, fromType);
            startActivity(intent);
            BaiDuEvent.getInstance().onEvent(this, "E_V1_RES_PUB", "选择规格");

        } else if (mChooseType == BRANDS_CHOOSE) {
            // Brands lead to a new instance of this screen with MODEL_CHOOSE, carrying the
            // standard and the chosen brand.
            Intent intent = new Intent(this, NNChooseCarActivity.class);
            intent.putExtra(BY_TAG, mByActivity);
            intent.putExtra(EXT_STANDARD_ID, mStandardId);
            intent.putExtra(EXT_STANDARD_NAME, mStandardName);
            intent.putExtra(EXT_BRAND_ID, ((Resource) mDataSet.get(position)).getId());
            intent.putExtra(EXT_BRAND_NAME, ((Resource) mDataSet.get(position)).getName());
            intent.putExtra(EXT_CHOOSE_TYPE, MODEL_CHOOSE);
            startActivity(intent);
        } else if (mChooseType == MODEL_CHOOSE) {
            if (mDataSet.get(position) instanceof ResourceAdaptor.Section) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(EXT_IS_CHINESE_STANDARD, m_is_chinese_standard);
            intent.putExtra(EXT_HAS_CONFIGURATION, m_has_configuration);

            intent.putExtra(EXT_STANDARD_ID, mStandardId);
            intent.putExtra(EXT_STANDARD_NAME, mStandardName);

            intent.putExtra(EXT_BRAND_ID, mBrandId);
            intent.putExtra(EXT_BRAND_NAME, mBrandName);

            intent.putExtra(STANDARD_TYPE, standardType);
            // Row type depends on which endpoint filled the list. Car-model rows carry a name, a
            // manufacturer and a multi-standard flag, and the next step type follows the origin:
            // find-car, auction and deposit trade get their own base-car variant, all others get
            // BASECAR_CHOOSE. Resource rows pass their id and name with BASECAR_CHOOSE.
            if (NNOkHttpClient.API_CAR_MODELS_V2().equals(requestUrl)) {
                intent.putExtra(EXT_MODEL_NAME, ((GroupedCarModel.CarModel) mDataSet.get(position)).getName());
                intent.putExtra(EXT_HAS_MULTI_STANDARD, ((GroupedCarModel.CarModel) mDataSet.get(position)).isHas_multi_standard());

                if (mByActivity == byReleaseFindCarActivity) {
                    intent.putExtra(EXT_CHOOSE_TYPE, BASECAR_CHOOSE_FINDCAR);
                } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                    intent.putExtra(EXT_CHOOSE_TYPE, BASECAR_CHOOSE_AUCTIONS_FINDCAR);
                } else if (mByActivity == byLaunchDepositTradeActivity) {
                    intent.putExtra(EXT_CHOOSE_TYPE, BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE);
                } else {
                    intent.putExtra(EXT_CHOOSE_TYPE, BASECAR_CHOOSE);
                }

                intent.putExtra(EXT_MANUFACTURER, ((GroupedCarModel.CarModel) mDataSet.get(position)).getManufacturer());
            } else {
                intent.putExtra(EXT_MODEL_ID, ((Resource) mDataSet.get(position)).getId());
                intent.putExtra(EXT_MODEL_NAME, ((Resource) mDataSet.get(position)).getName());

                intent.putExtra(EXT_CHOOSE_TYPE, BASECAR_CHOOSE);
            }

            intent.setClass(this, NNChooseCarActivity.class);
            intent.putExtra(BY_TAG, mByActivity);

            // Only origins that received the custom-model row are redirected here. For find-car,
            // auction, configuration and deposit-trade origins the last row is a real model and
            // continues as usual. The redirect keeps every extra already added.
            if (position == mDataSet.size() - 1) {
                if (mByActivity != byReleaseFindCarActivity
                        && mByActivity != byReleaseAuctionsFindCarActivity
                        && mByActivity != byConfigurationActivity
                        && mByActivity != byLaunchDepositTradeActivity
                        ) {
                    intent.putExtra("CUSTOM_TITLE_TAG", "车型");
                    intent.setClass(this, NNCustomActivity.class);
                }

            }

            startActivity(intent);

        } else if (mChooseType == BASECAR_CHOOSE) {
            // Reads the row through the adapter view rather than indexing mDataSet directly.
            Object object = parent.getItemAtPosition(position);
            if (object != null) {
                if (object instanceof ResourceAdaptor.Section) {
                    return;
                }

                if (object instanceof BaseCarResource) {

                    curBaseCarResource = (BaseCarResource) object;
                    // Result mode: the tapped car goes back under BACK_STYLE_DATA with result code
                    // 2, and the screen closes without further navigation. putExtra accepts the
                    // object only if BaseCarResource is Serializable or Parcelable.
                    if (mExtStyle != null && mExtStyle.equals(EXT_RES_STYLE)) {
                        Intent intent = new Intent();
                        intent.putExtra("BACK_STYLE_DATA", curBaseCarResource);
                        setResult(2, intent);
                        finish();
                    } else {
                        // release resource page use
                        // go inner choose
                        if (carResource != null) {
                            // The model id comes from the selected tab's group, and is -1 if no
                            // group has loaded.
                            mModelId = carResource.getCar_model_id();
                        } else {
                            mModelId = -1;
                        }
                        Intent intent = new Intent();

                        // Picks the screen that receives the finished choice from the origin. The
                        // configuration origin instead opens a scheme link with the car id and
                        // returns at once, skipping all the extras below.
                        switch (mByActivity) {
                            case byReleaseResActivity:
                                intent.setClass(this, NNReleaseResActivity.class);
                                break;
                            case byEditMyResActivity:
                                intent.setClass(this, NNEditMyResActivity.class);
                                break;
                            case byReleaseSameResActivity:
                                intent.setClass(this, NNReleaseSameResActivity.class);
                                break;
                            case byReleaseAuctionsFindCarActivity:
                                intent.setClass(this, NNAuctionFindCarAty.class);
                                break;
                            case byConfigurationActivity:
                                paramsMap.clear();
                                paramsMap.put(NNConfigurationAty.TYPE, NNConfigurationAty.TYPE_MINE);
                                paramsMap.put(NNConfigurationAty.ID, curBaseCarResource.getId());
                                SchemeUtil.getInstance().initData(this, "niuniu://49", paramsMap).schemeProcessing();
                                return;
                            case byLaunchDepositTradeActivity:
                                intent.setClass(this, NNLaunchDepositTradeAty.class);
                            default:
                                intent.setClass(this, NNFindCarActivity.class);
                        }
                        // The last row here is always the custom-style row, because the
                        // result-mode and configuration cases have already returned. It opens
                        // NNCustomActivity with CUSTOM_STYLE instead of sending car details.
                        if (position == mDataSet.size() - 1 && mByActivity != byConfigurationActivity) {
                            intent.putExtra("CUSTOM_TITLE_TAG", "款式");
                            intent.putExtra(EXT_CHOOSE_TYPE, CUSTOM_STYLE);
                            intent.putExtra(BY_TAG, mByActivity);
                            intent.setClass(this, NNCustomActivity.class);

                        } else {
                            // Copied into new ArrayLists because putStringArrayListExtra accepts
                            // only ArrayList.
                            ArrayList<String> strList_outer = new ArrayList<String>(curBaseCarResource.outer_color);

                            ArrayList<String> strList_inner = new ArrayList<String>(curBaseCarResource.inner_color);

                            intent.putExtra(EXT_BASE_CAR_ID, curBaseCarResource.getId());
                            //EXT_BASE_CAR_STYLE
                            String style = curBaseCarResource.getStyle_display();
                            if(TextUtils.isEmpty(style) || "null".equals(style)){
                                style = curBaseCarResource.getStyle();
                            }

                            style = convertString(style);

                            intent.putExtra(EXT_BASE_CAR_STYLE, style);

                            intent.putExtra(EXT_BASE_CAR_PRICE, curBaseCarResource.getBase_price());
                            intent.putExtra(EXT_HISTORY_BASE_PRICE, curBaseCarResource.getHistory_base_price());
                            intent.putExtra(EXT_HISTORY_BASE_PRICE_DISPLAY, curBaseCarResource.history_base_price_display);
                            intent.putExtra(EXT_USE_HISTORY_BASE_PRICE, curBaseCarResource.use_history_base_price);
                            intent.putExtra(EXT_BASE_CAR_NUMBER, curBaseCarResource.getNumber());
                            intent.putStringArrayListExtra(EXT_INNER_LIST, strList_inner);
                            intent.putStringArrayListExtra(EXT_OUTER_LIST, strList_outer);


                            BaseCarResource itemObject = (BaseCarResource) mDataSet.get(position);
                            m_is_chinese_standard = itemObject.is_chinese_standard;
                            m_has_configuration = itemObject.has_configuration;

                            // Records the standard, brand and model choice in local history before
                            // leaving. Any failure is only printed, so navigation still happens.
                            try {
                                if (mByActivity != byConfigurationActivity) {
                                    NNHistoryDaos.getInstance(this)
                                            .addOrUpdateHistoryUser(mStandardId, mStandardName, mBrandId, mBrandName, mModelId, mModelName, m_is_chinese_standard, m_has_configuration);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        intent.putExtra(EXT_IS_CHINESE_STANDARD, m_is_chinese_standard);
                        intent.putExtra(EXT_HAS_CONFIGURATION, m_has_configuration);

                        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing instance of the target in
                        // the task and finishes the picker screens stacked above it.
                        if (mByActivity != byConfigurationActivity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }

                        intent.putExtra(EXT_BRAND_ID, mBrandId);
                        intent.putExtra(EXT_BRAND_NAME, mBrandName);

                        // Standard and model ids and names come from the selected tab's group
                        // rather than from this screen's fields, so a tab switch changes what is
                        // sent.
                        if (carResource != null) {
                            intent.putExtra(EXT_STANDARD_ID, carResource.getStandard_id());
                            intent.putExtra(EXT_STANDARD_NAME, carResource.getStandard_name());

                            intent.putExtra(EXT_MODEL_ID, carResource.getCar_model_id());
                            intent.putExtra(EXT_MODEL_NAME, carResource.getCar_model_name());
                        }

                        // Tells the receiving screen which step completed: 0 for the base car
                        // here, 1 for the inner colour, 2 for the region and 3 for the pickup
                        // period.
                        intent.putExtra("complete_choose_type", 0);


                        startActivity(intent);
                    }
                }
            }
        } else if (mChooseType == BASECAR_CHOOSE_FINDCAR
                || mChooseType == BASECAR_CHOOSE_AUCTIONS_FINDCAR
                || mChooseType == BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE) {
            // Headers are ignored. The analytics event label depends on whether the custom row was
            // tapped and on whether a search keyword was active.
            if (mDataSet.get(position) instanceof ResourceAdaptor.Section) {
                return;
            }
            if (position == mDataSet.size() - 1) {
                if (TextUtils.isEmpty(keyword)) {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_FC_PUB_STYLE", "V1_未使用快速筛选-自定义");
                } else {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_FC_PUB_STYLE", "V1_未使用快速筛选-自定义");
                }
            } else {
                if (TextUtils.isEmpty(keyword)) {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_FC_PUB_STYLE", "V1_未使用快速筛选");
                } else {
                    BaiDuEvent.getInstance().onEvent(this, "E_V1_FC_PUB_STYLE", "V1_款式快速筛选");
                }
            }


            Intent intent = new Intent();
            intent.putExtra(EXT_IS_CHINESE_STANDARD, m_is_chinese_standard);
            intent.putExtra(EXT_HAS_CONFIGURATION, m_has_configuration);
            // The target follows the step type, not the origin code.
            if (mChooseType == BASECAR_CHOOSE_FINDCAR) {
                intent.setClass(this, NNFindCarActivity.class);
            } else if (mChooseType == BASECAR_CHOOSE_AUCTIONS_FINDCAR) {
                intent.setClass(this, NNAuctionFindCarAty.class);
            } else if (mChooseType == BASECAR_CHOOSE_LAUNCH_DEPOSIT_TRADE) {
                intent.setClass(this, NNLaunchDepositTradeAty.class);
            }

            // As in BASECAR_CHOOSE, the last position is the custom-style row and goes to
            // NNCustomActivity instead.
            if (position == mDataSet.size() - 1 && mByActivity != byConfigurationActivity) {
                intent.putExtra("CUSTOM_TITLE_TAG", "款式");
                intent.putExtra(EXT_CHOOSE_TYPE, CUSTOM_STYLE);
                intent.putExtra(BY_TAG, mByActivity);
                intent.setClass(this, NNCustomActivity.class);

            } else {

                // The car is read from mDataSet by position, which matches the adapter's rows
                // because the adapter was bound to this same list.
                ArrayList<String> strList_outer = new ArrayList<String>(((BaseCarResource) mDataSet.get(position)).outer_color);

                ArrayList<String> strList_inner = new ArrayList<>(((BaseCarResource) mDataSet.get(position)).inner_color);


                intent.putExtra(EXT_BASE_CAR_ID, ((BaseCarResource) mDataSet.get(position)).getId());

                String style = ((BaseCarResource) mDataSet.get(position)).getStyle_display();
                if(TextUtils.isEmpty(style) || "null".equals(style)){
                    style = ((BaseCarResource) mDataSet.get(position)).getStyle();
                }

                style = convertString(style);
                intent.putExtra(EXT_BASE_CAR_STYLE, style);

                intent.putExtra(EXT_BASE_CAR_PRICE, ((BaseCarResource) mDataSet.get(position)).getBase_price());
                intent.putExtra(EXT_HISTORY_BASE_PRICE, ((BaseCarResource) mDataSet.get(position)).getHistory_base_price());
                intent.putExtra(EXT_HISTORY_BASE_PRICE_DISPLAY, ((BaseCarResource) mDataSet.get(position)).history_base_price_display);

                intent.putExtra(EXT_BASE_CAR_NUMBER, ((BaseCarResource) mDataSet.get(position)).getNumber());
                intent.putStringArrayListExtra(EXT_INNER_LIST, strList_inner);
                intent.putStringArrayListExtra(EXT_OUTER_LIST, strList_outer);
            }

            // CLEAR_TOP is always added in this branch, unlike BASECAR_CHOOSE, which skips it for
            // the configuration origin.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (carResource != null) {
                intent.putExtra(EXT_STANDARD_ID, carResource.getStandard_id());
                intent.putExtra(EXT_STANDARD_NAME, carResource.getStandard_name());

                intent.putExtra(EXT_MODEL_ID, carResource.getCar_model_id());
                intent.putExtra(EXT_MODEL_NAME, carResource.getCar_model_name());
            }
            intent.putExtra(EXT_BRAND_ID, mBrandId);
            intent.putExtra(EXT_BRAND_NAME, mBrandName);

            intent.putExtra("complete_choose_type", 0);
            startActivity(intent);
        } else if (mChooseType == INNER_CHOOSE) {
            // Rows in this step are colour names. The custom entry opens NNCustomActivity with
            // CUSTOM_INNER and the outer colour picked in the previous step.
            if (!TextUtils.isEmpty((String) mDataSet.get(position)) && "自定义内饰".equals(mDataSet.get(position))) {
                Intent intent = new Intent(this, NNCustomActivity.class);
                intent.putExtra(BY_TAG, mByActivity);
                intent.putExtra("CUSTOM_TITLE_TAG", "内饰");
                intent.putExtra(EXT_CHOOSE_TYPE, CUSTOM_INNER);
                intent.putExtra(EXT_OUTER_COLOR, mOuterColor);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                // Returns both colours to the origin screen with CLEAR_TOP. In result mode the
                // EXT_STYLE marker is passed along, and TabResActivity is the target only when the
                // origin is byTabResActivity.
                switch (mByActivity) {
                    case byReleaseResActivity:
                        intent.setClass(this, NNReleaseResActivity.class);
                        break;
                    case byEditMyResActivity:
                        intent.setClass(this, NNEditMyResActivity.class);
                        break;
                    case byReleaseSameResActivity:
                        intent.setClass(this, NNReleaseSameResActivity.class);
                        break;
                    default:
                        if (mExtStyle != null && mExtStyle.equals(EXT_RES_STYLE)) {
                            if (mByActivity == byTabResActivity) {
                                intent.setClass(this, TabResActivity.class);
                            }
                            intent.putExtra(EXT_STYLE, EXT_RES_STYLE);
                        } else if (mByActivity == byReleaseAuctionsFindCarActivity) {
                            intent.setClass(this, NNAuctionFindCarAty.class);
                        } else if (mByActivity == byLaunchDepositTradeActivity) {
                            intent.setClass(this, NNLaunchDepositTradeAty.class);
                        } else {
                            intent.setClass(this, NNFindCarActivity.class);
                        }
                }

                intent.putExtra(EXT_OUTER_COLOR, mOuterColor);
                intent.putExtra(EXT_INNER_COLOR, (String) mDataSet.get(position));
                intent.putExtra("complete_choose_type", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        } else if (mChooseType == OUTER_CHOOSE) {
            // The custom entry opens NNCustomActivity with CUSTOM_OUTER and the inner list. A
            // normal colour opens the inner-colour step, carrying the chosen outer colour and the
            // inner list.
            if (!TextUtils.isEmpty((String) mDataSet.get(position)) && "自定义外观".equals(mDataSet.get(position))) {
                Intent intent = new Intent(this, NNCustomActivity.class);
                intent.putExtra(BY_TAG, mByActivity);
                intent.putExtra("CUSTOM_TITLE_TAG", "外观");
                intent.putExtra(EXT_CHOOSE_TYPE, CUSTOM_OUTER);
                intent.putExtra(EXT_INNER_LIST, mInner);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, NNChooseCarActivity.class);
                intent.putExtra(BY_TAG, mByActivity);
                intent.putExtra(EXT_CHOOSE_TYPE, INNER_CHOOSE);
                intent.putExtra(EXT_OUTER_COLOR, (String) mDataSet.get(position));
                intent.putExtra(EXT_INNER_LIST, mInner);

                // Result mode is carried into the inner-colour step so that its final tap also
                // passes the EXT_STYLE marker.
                if (mExtStyle != null && mExtStyle.equals(EXT_RES_STYLE)) {
                    intent.putExtra(EXT_STYLE, EXT_RES_STYLE);
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }

            }
        } else if (mChooseType == REGION_CHOOSE) {
            // The custom entry opens the custom car-area screen with BY_TAG 0. Any other region
            // returns to NNFindCarActivity with complete_choose_type 2.
            if (!TextUtils.isEmpty((String) mDataSet.get(position)) && "自定义".equals(mDataSet.get(position))) {
                Intent intent = new Intent(this, NNCustomActivity.class);
                intent.putExtra(BY_TAG, 0);
                intent.putExtra("CUSTOM_TITLE_TAG", "车辆区域要求");
                intent.putExtra(EXT_CHOOSE_TYPE, CUSTOM_CARAREA);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, NNFindCarActivity.class);
                intent.putExtra(EXT_REGION, (String) mDataSet.get(position));
                intent.putExtra("complete_choose_type", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (mChooseType == GET_CAR_PERIOD_CHOOSE) {
            Intent intent = new Intent(this, NNFindCarActivity.class);
            // Period rows are CommonItem.Item objects; their id and content travel as the period
            // value and its display name.
            intent.putExtra(EXT_PERIOD, ((CommonItem.Item) mDataSet.get(position)).id);
            intent.putExtra(EXT_PERIOD_NAME, ((CommonItem.Item) mDataSet.get(position)).content);
            intent.putExtra("complete_choose_type", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (mChooseType == GET_CAR_RESOURCE_AREAS) {
            // Returns the chosen area as a Parcelable under BACK_AREA_DATA with result code 3,
            // then closes.
            Intent intent = new Intent();
            intent.putExtra("BACK_AREA_DATA", (Parcelable) mDataSet.get(position));
            setResult(3, intent);
            finish();
        } else if (mChooseType == GET_CAR_FIND_AREAS) {
            // Opens the find-car list filtered by the brand that was passed in.
            Intent resultIntent = new Intent(this, NNFindCarListAty.class);
            resultIntent.putExtra(EXT_BRAND_ID, mBrandId);
            resultIntent.putExtra(EXT_BRAND_NAME, mBrandName);
            startActivity(resultIntent);
        }
    }

    /**
     * Rebinds the adapter to the current mDataSet reference. It must follow every replacement of
     * mDataSet, because the adapter keeps the list it was last given.
     */
    protected void refresh(int type) {
        mAdapter.setDataSet(mDataSet, type);
    }

    /**
     * Scheme parameters for the configuration origin. They are cleared before each use and nulled
     * in onDestroy.
     */
    private HashMap<String, Object> paramsMap = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Only the title back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A result for request 1 with IS_CLOSE_ACTIVITY true is passed on with RESULT_OK before
     * finishing. A chain of picker screens started for result therefore unwinds one by one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    boolean result = data.getBooleanExtra("IS_CLOSE_ACTIVITY", false);
                    if (result) {
                        Intent intent = new Intent();
                        intent.putExtra("IS_CLOSE_ACTIVITY", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears and nulls the tab map and scheme parameters. Because the tab listener checks
     * findcarBaseCarMap for null first, a tab event arriving after destruction does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (findcarBaseCarMap != null) {
            findcarBaseCarMap.clear();
            findcarBaseCarMap = null;
        }
        if (paramsMap != null) {
            paramsMap.clear();
            paramsMap = null;
        }
    }
}
