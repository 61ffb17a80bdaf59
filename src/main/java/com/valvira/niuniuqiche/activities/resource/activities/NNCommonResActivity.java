/*
 * Base screen for a paged, filterable list of car resource posts, used both as a filter page and,
 * when the running subclass's name ends in NNResSearchActivity, as a search page. onCreate builds
 * the tab menus, the list headers and the footer, then fires two requests. requestFilterData
 * fetches the options that fill the filter menus, and requestResInfoList fetches pages of posts
 * into mListData for resourceAdapter. Filter picks write param_ fields, close the menu and rerun
 * both requests from page 1, so the two requests must read the same fields. One copy of the tab
 * menu sits in the list as a header and a second is pinned on top while scrolled; the scroll
 * listener keeps the two in step.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNResourceAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterRuAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterStyleLeftAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterStyleRightAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.AutoTextLayout;
import com.valvira.niuniuqiche.customview.EditTextPrice;
import com.valvira.niuniuqiche.customview.NNOfficialStoreCardView;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuData;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuHeader;
import com.valvira.niuniuqiche.customview.ddmenu.SingleDropDownMenu;
import com.valvira.niuniuqiche.customview.doublelv.DoubleListView;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenu;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenuContainer;
import com.valvira.niuniuqiche.customview.scrollview.BindHorizontalScrollView;
import com.valvira.niuniuqiche.customview.tagview.AleteTagView;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.ConfigBean;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.PostsRes;
import com.valvira.niuniuqiche.models.PromotionItem;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyEndPost;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyHead;
import com.valvira.niuniuqiche.models.list_empty.NNListEmptyPost;
import com.valvira.niuniuqiche.models.resfilter.RFAreaNames;
import com.valvira.niuniuqiche.models.resfilter.RFAreasBean;
import com.valvira.niuniuqiche.models.resfilter.RFConfigurations;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.models.resfilter.RFRu;
import com.valvira.niuniuqiche.models.resfilter.RFSCYBaseCar;
import com.valvira.niuniuqiche.models.resfilter.RFSCYearStandard;
import com.valvira.niuniuqiche.models.resfilter.RFStyle;
import com.valvira.niuniuqiche.models.resfilter.RFilter;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base. Subclasses inherit all list and filter behaviour and may override getType, which
 * switches on the empty-head marker, and setCorrectedQueryView, which is empty here, to change how
 * a refresh is shown.
 */
public abstract class NNCommonResActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * Sent only when the keyword is non-empty in headerSearchLayoutClickListener. onActivityResult
     * ignores any other request code, then tells results apart by the result codes below.
     */
    private static final int REQUEST_CODE        = 1;
    public static final int RESULT_CODE_BASECAR = 2;
    public static final int RESULT_CODE_AREAS   = 3;
    /**
     * Bundle keys under which a returned base car (RESULT_CODE_BASECAR) or area
     * (RESULT_CODE_AREAS) is read in onActivityResult.
     */
    public static final String BACK_STYLE_DATA  = "BACK_STYLE_DATA";
    public static final String BACK_AREA_DATA   = "BACK_AREA_DATA";
    /**
     * Set to true in the result intent when the filter page exits through exitActivity, so the
     * caller can tell a deliberate close.
     */
    public static final String IS_CLOSE_ACTIVITY    = "IS_CLOSE_ACTIVITY";
    public static final int SEARCH_RESULT_CODE  = 4;
    /**
     * Extra name for the keyword, read from the launch intent in initData and from the returned
     * intent on SEARCH_RESULT_CODE.
     */
    public static final String QUERY            = "query";
    private final String CUR_PAGE_SEARCH        = "cur_page_search";
    private final String CUR_PAGE_FILTER        = "cur_page_filter";
    /**
     * Starts as the filter page and is switched to search in onCreate by checking the class name.
     * It decides the header layout, the result set on exit, the resource_list_type sent from the
     * header, and whether the empty-head marker can appear.
     */
    private String curActivity = CUR_PAGE_FILTER;

    /**
     * These four strings are both URI query keys read in initData and request parameter names
     * written by getAdvancedParam, so renaming one changes both the incoming link format and the
     * outgoing request.
     */
    private final String SCHEME_YEAR_OR_STANDARD         = "year_or_standard";
    private final String SCHEME_BASE_CAR_NAME            = "base_car_name";
    private final String SCHEME_ADVANCED_FIRM_NAME       = "advanced_firm_name";
    private final String SCHEME_ADVANCED_CAR_MODEL_NAME  = "advanced_car_model_name";

    /**
     * Pull-to-refresh wrapper. Its mode is switched between DISABLED and PULL_FROM_END by the list
     * response to turn pull-up on and off.
     */
    protected PullToRefreshListView mResListView;
    /**
     * Inner ListView of mResListView, assigned in initResListLayout. Header views, the footer, the
     * adapter and scroll positions all go through it.
     */
    protected ListView resList;

    private View footerView;
    private ProgressBar footerMorePb;
    private TextView footerMoreTv;

    protected LinearLayout res_header_search_layout;
    protected LinearLayout res_title_layout;
    protected LinearLayout pub_search_layout;
    protected TextView pub_search_keyword;
    protected TextView mResTitle;
    protected TextView tv_introduce;

    private LinearLayout pub_title_back_btn;

    protected NNResourceAdapter resourceAdapter;
    /**
     * Shared with resourceAdapter. It holds posts and adverts as well as the NNListEmptyHead,
     * NNListEmptyPost and NNListEmptyEndPost markers, so every change must be followed by
     * notifyDataSetChanged. It is a LinkedList because getLast is used to inspect the tail.
     */
    protected LinkedList<Object> mListData;
    protected List<String> mFilterData;
    private List<DMenuHeader> ddMenuHeaders;

    protected ArrayList<ResourceAreas> areas;
    /**
     * Returned by each list response and sent back on the next list request and in the post-detail
     * map. This lets the server tie later pages and clicks to the same result set.
     */
    protected String curResUniqueKey;
    private String mFrom;

    //spell check layout
    protected AutoTextLayout mCorrectedLayout;
    protected String mBrandName;
    protected String mCarModelName = "";
    protected String _brand_name, _car_model_name;
    protected String mExtStyle = "";
    protected String mFirm_mame = "";
    /** 当前页面 */
    protected int currentPage = 0;
    /** 当前搜索关键字 */
    protected String searchContent = "";
    protected String lastSearchContent = "";
    // 搜索返回的资源列表
    private List<SearchCarItem> searchCarItems = new ArrayList<>();
    private List<NNAdvert> adverts = new ArrayList<>();
    // 标示搜索词是否进行拼写检查
    protected boolean mNoSpellCheck = false;

    /**
     * While true, the next response that carries a posts list decides whether the two tab menus
     * are shown. It is reset for each new search, correction or adapter callback.
     */
    private boolean isFirstRequest = true;  //页面是否第一次进入请求

    //scheme param
    private String param_year_standard;
    /**
     * Scheme parameters from the launch URI. They are later reused as the style selection (model,
     * manufacturer, base car, year standard) and sent through getAdvancedParam.
     */
    private String param_base_car_name;
    private String param_manufacturer;
    private String param_car_model_name;
    //advanced param
    private String param_brand_name;
    private String param_out_color;
    private String param_region_name;
    private String param_area_name;
    private String param_area_type;
    /**
     * A price bound of -1 means unset. Only values above -1 are sent or shown, and
     * resetAdvancedParam puts both back to -1.
     */
    private float param_bottom_price = -1;
    private float param_top_price = -1;
    /**
     * Advanced filter values. An empty or null string means not chosen and the parameter is left
     * out of the request.
     */
    private String param_order_type;
    private String param_resource_type;
    private String param_insurance_type;
    private String param_price_unit;
    //图片广告
    private View headerAdLayout, list_tab_menu_layout;
    private NNOfficialStoreCardView layout_official_store;
    private ImageView image_ad;
    private View ad_bottom_space;
    private ImageView img_left_bottom_res,release_group_res;
    //拼写检查
    private AleteTagView alete_tag_view;
    private LinearLayout switch_tip_layout;
    private TextView switch_tip;
    //filter
    private RFilter filterTemp;
    private LinearLayout config_info_layout;
    private TextView config_info_title;
    /**
     * Info block of the last filter response's configurations. setInfoVisibility turns it into the
     * info row.
     */
    private RFConfigurations.RFConfigInfo configInfo;
    private View header_space;
    private TextView config_clear, config_ok;
    //spell check param
    protected String standardType;
    /**
     * The filter_ fields serve requestFilterData and the res_ fields serve requestResInfoList.
     * Each is filled from its own response only while empty, so the first value sticks until a new
     * search or a correction tap clears them all together.
     */
    public String filter_switch_standard_type;
    public String filterCorrectedQuery;
    public String filterSearchLevel;
    private String res_switch_standard_type;
    private String resCorrectedQuery;
    private String resSearchLevel;
    /**
     * Tip text from the first page of the list response, shown by setSwitchTipVis only when the
     * list is not empty.
     */
    private String switch_standard;

    /**
     * list_tab_menu_header lives in the list as a header view, and list_tab_menu_page is the
     * pinned copy shown while the header is scrolled away. Both render the same ddMenuHeaders and
     * both must be updated when a tab title changes.
     */
    private NNListTabMenu list_tab_menu_header, list_tab_menu_page;

    private NNListTabMenuContainer list_tab_menu_page_container;
    /**
     * Dropdown bodies by tab index: style or brand, outer colour, area, type, sort. Index 0 is
     * swapped by refreshMenu, so the order must match ddMenuHeaders.
     */
    private List<View> menuViews = new ArrayList<>();

    /**
     * Configuration dropdown. Its visibility is driven by setConfigMenuVisibility and by the
     * sticky state in onScroll.
     */
    private SingleDropDownMenu mSingleDropDownMenu;

    /**
     * True when the launch URI carried any of the four scheme parameters. While set,
     * requestFilterData skips the full reset so those parameters survive the first load, and
     * setSchemeParam clears it after applying them once.
     */
    private boolean haveSchemeParam;//是否保存了跳转需要的参数 比如高级定制车系，车款
    /**
     * Set from activity results. Subclasses can read it, since this class never reads it.
     */
    protected boolean needRefresh;
    /**
     * Read by requestFilterData. True means wipe all filters and rebuild the menu titles (first
     * load, new search, correction tap). False means keep the current picks (pull-down, filter
     * change).
     */
    private boolean needResetParam;
    /**
     * Left-list index of the chosen style: -1 when reset and 0 for the first entry. Otherwise it
     * holds the left adapter's checked position after a base car is picked.
     */
    private int car_model_name_index = -1;  //车款位置记忆

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. initData sets standardType, which refreshMenuTitle uses to pick
        // title arrays. The titles must exist before initMenuView and initResListLayout render
        // them. initOtherView creates res_page_progress and res_edit_text, which the code right
        // after it and requestList use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_res);
        getWindow().setBackgroundDrawable(null);
        initData(getIntent());
        refreshMenuTitle("parallel_import".equals(standardType) ? DMenuData.mTitlesWithStyleJK :
                DMenuData.mTitlesWithStyle, "");
        initMenuView();
        initResListLayout();
        initOtherView();
        // A subclass is treated as the search page by its class name alone, so renaming that
        // subclass silently turns it into the filter page.
        if (getLocalClassName().endsWith("NNResSearchActivity")) {
            curActivity = CUR_PAGE_SEARCH;
        }
        // The filter page shows a plain title and hides the search box.
        if (CUR_PAGE_FILTER.equals(curActivity)) {
            pub_search_layout.setVisibility(View.GONE);
            res_edit_text.setVisibility(View.GONE);
            res_title_layout.setVisibility(View.VISIBLE);
            mResTitle.setText(getTitle() == null ? "" : getTitle());
            res_edit_text.setVisibility(View.GONE);
            currentPage = 0;
        }
        // The search page keeps the search box and prefills it with the launch keyword.
        if (CUR_PAGE_SEARCH.equals(curActivity)) {
            mResTitle.setText(getTitle() == null ? "" : getTitle());
            if (!TextUtils.isEmpty(searchContent)) {
                pub_search_keyword.setText(searchContent);
            }
            res_edit_text.setVisibility(View.GONE);
        }
        // The first filter load must reset state, unless the launch link carried scheme
        // parameters.
        needResetParam = true;  //需要重置filter数据
        requestFilterData();
        // Both requests start together and run independently, and the list request does not wait
        // for the filter options.
        requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData(Intent intent) {
        // Values come from intent extras first; if a data URI is present, each one is overwritten
        // by its query parameter. A missing query parameter therefore becomes null even if the
        // extra was set.
        mFrom = intent.getStringExtra("from");
        standardType = intent.getStringExtra("standard_type");
        mBrandName = intent.getStringExtra("brand_name");
        mCarModelName = intent.getStringExtra("model_name");
        mFirm_mame = intent.getStringExtra("firm_name");
        // Read from getIntent(), which during onCreate is the same intent passed in.
        searchContent = getIntent().getStringExtra(QUERY);
        //scheme param
        Uri uri = intent.getData();
        if (uri != null) {
            mFrom = uri.getQueryParameter("from");
            standardType = uri.getQueryParameter("standard_type");
            mBrandName = uri.getQueryParameter("brand_name");
            mCarModelName = uri.getQueryParameter("model_name");
            mFirm_mame = uri.getQueryParameter("firm_name");
            searchContent = uri.getQueryParameter("query");
            //scheme param
            param_year_standard = uri.getQueryParameter(SCHEME_YEAR_OR_STANDARD);
            param_base_car_name = uri.getQueryParameter(SCHEME_BASE_CAR_NAME);
            param_manufacturer = uri.getQueryParameter(SCHEME_ADVANCED_FIRM_NAME);
            param_car_model_name = uri.getQueryParameter(SCHEME_ADVANCED_CAR_MODEL_NAME);
            // For example, a link that carries only base_car_name still sets the flag, so the
            // first filter load keeps its state instead of resetting it.
            haveSchemeParam = !TextUtils.isEmpty(param_year_standard) || !TextUtils.isEmpty(param_base_car_name)
                    || !TextUtils.isEmpty(param_manufacturer) || !TextUtils.isEmpty(param_car_model_name);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps later getIntent() calls on the new intent.
        setIntent(intent);
        mExtStyle = intent.getStringExtra("EXT_STYLE");
        // Only a new intent without EXT_STYLE "res_style" reloads. It changes brand and model and
        // refreshes the list from page 1, but does not refetch filter options.
        if (mExtStyle == null || !mExtStyle.equals("res_style")) {
            mBrandName = intent.getStringExtra("brand_name");
            mCarModelName = intent.getStringExtra("model_name");
            currentPage = 0;
            requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private TextView res_edit_text,res_type_tv,insurance_type_tv,price_unit_tv,order_type_tv;
    private NoScrollGridView res_type_gv,insurance_type_gv,price_unit_gv,order_type_gv;
    /**
     * Binds the header views and the progress view. It must run before the first requestList,
     * which shows res_page_progress.
     */
    protected void initOtherView() {

        res_edit_text = (TextView) findViewById(R.id.res_edit_text);
        res_edit_text.setOnClickListener(this);
        release_group_res = (ImageView) findViewById(R.id.release_group_res);
        release_group_res.setOnClickListener(this);

        // Allocated here but not used in this class.
        mFilterData = new ArrayList<>();

        res_page_progress = (LinearLayout) findViewById(R.id.res_page_progress);
        res_page_progress.setVisibility(View.GONE);
        res_header_search_layout = (LinearLayout) findViewById(R.id.res_header_search_layout);
        pub_search_layout = (LinearLayout)res_header_search_layout.findViewById(R.id.pub_search_layout);
        pub_search_layout.setOnClickListener(this);
        pub_search_keyword = (TextView) pub_search_layout.findViewById(R.id.pub_search_keyword);
        res_title_layout = (LinearLayout)res_header_search_layout.findViewById(R.id.res_title_layout);
        mResTitle = (TextView) res_header_search_layout.findViewById(R.id.res_title);
        tv_introduce = (TextView) res_header_search_layout.findViewById(R.id.tv_introduce);
        pub_title_back_btn = (LinearLayout)res_header_search_layout.findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);

        img_left_bottom_res = (ImageView) findViewById(R.id.img_left_bottom_res);
        // The corner button appears only when the shared account settings hold an image URL, and
        // it is clickable only when they also hold a scheme URL. The URL is read again at click
        // time.
        if (AccountUtil.res_list_left_bottom_button != null && !TextUtils.isEmpty(AccountUtil.res_list_left_bottom_button.image_url)) {
            img_left_bottom_res.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(AccountUtil.res_list_left_bottom_button.image_url).centerCrop().into(img_left_bottom_res);
            if (!TextUtils.isEmpty(AccountUtil.res_list_left_bottom_button.scheme_url)) {
                img_left_bottom_res.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNCommonResActivity.this, AccountUtil.res_list_left_bottom_button.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            img_left_bottom_res.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a fresh listener for list rows. A SearchCarItem with its own scheme_url follows that
     * URL. Otherwise the post is opened through a fixed scheme with its id, the origin tag and,
     * when known, curResUniqueKey. A PromotionItem opens its url. Markers, adverts and header
     * positions match no branch and are ignored.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object instanceof SearchCarItem) {
                    SearchCarItem car = (SearchCarItem) object;
                    if (!TextUtils.isEmpty(car.scheme_url)){
                        SchemeUtil.getInstance().initData(NNCommonResActivity.this, car.scheme_url).schemeProcessing();
                    }else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("from_activity", "from_res");
                        map.put("post_id", car.id);
                        if (!TextUtils.isEmpty(curResUniqueKey)) {
                            map.put("list_unique_key", curResUniqueKey);
                        }
                        SchemeUtil.getInstance().initData(NNCommonResActivity.this, "niuniu://1", map).schemeProcessing();
                    }
                } else if (object instanceof PromotionItem) {
                    PromotionItem item = (PromotionItem) object;
                    if (!TextUtils.isEmpty(item.url)) {
                        SchemeUtil.getInstance().initData(NNCommonResActivity.this, item.url).schemeProcessing();
                    }
                }
            }
        });
    }

    /**
     * Maps a pull mode to a page number. PULL_FROM_START asks for page 1 and PULL_FROM_END asks
     * for currentPage + 1, so after page 3 loaded a pull-up asks for page 4. Any other mode sends
     * nothing.
     */
    protected void requestList(boolean isShow, PullToRefreshBase.Mode mode) {

        // isShow is false for pull gestures and auto-load, where the pull view or footer already
        // shows progress.
        if (isShow) {
            res_page_progress.setVisibility(View.VISIBLE);
        }

        //判断刷新的原因是下拉还是上拉
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            //下拉加载
            requestResInfoList(mode, 1);
        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            //上拉加载
            requestResInfoList(mode, currentPage + 1);
        }
    }

    /**
     * Lets only one list request run at a time. It is cleared in onSuccess, onFailure, onFinish
     * and before the captcha retry; if none of these ran, every later load would be dropped.
     */
    private boolean isRefreshing;
    /**
     * Mode of the latest request, used by onFailure to restore pull-up after it was disabled at
     * request start.
     */
    private PullToRefreshBase.Mode lastMode;
    protected synchronized void requestResInfoList(final PullToRefreshBase.Mode mode, final int curPage) {
        // A request made while another is running is dropped rather than queued, including a
        // pull-down that arrives during a load-more.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        lastMode = mode;
        // Pull-up is disabled while loading so the gesture cannot fire a second page. onSuccess or
        // onFailure sets the mode again.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mResListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        final NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", curPage);
        requestParams.put("no_spellcheck", mNoSpellCheck);
        // Sending the previous key back lets the server keep paging over the same result set.
        if (!TextUtils.isEmpty(curResUniqueKey)) {
            requestParams.put("list_unique_key", curResUniqueKey);
        }
        // A stored spelling correction takes priority over the raw keyword. For example, after the
        // server corrects a query, later pages ask for the corrected form.
        if (!TextUtils.isEmpty(resCorrectedQuery)) {
            requestParams.put("query", resCorrectedQuery);
        } else if (!TextUtils.isEmpty(searchContent)) {
            requestParams.put("query", searchContent);
        }
        if (!TextUtils.isEmpty(mCarModelName)) {
            requestParams.put("car_model_name", mCarModelName);
        }
        if (!TextUtils.isEmpty(mBrandName)) {
            requestParams.put("brand_name", mBrandName);
        }
        if (!TextUtils.isEmpty(mFirm_mame)) {
            requestParams.put("firm_name", mFirm_mame);
        }
        if (!TextUtils.isEmpty(resSearchLevel)) {
            requestParams.put("search_level", resSearchLevel);
        }
        // The type the server switched to overrides the one from the launch intent.
        if (!TextUtils.isEmpty(res_switch_standard_type)) {
            requestParams.put("standard_type", res_switch_standard_type);
        } else if (!TextUtils.isEmpty(standardType)) {
            requestParams.put("standard_type", standardType);
        }
        // The list request also carries every advanced filter, and the result decides where the
        // list scrolls after a refresh.
        final boolean hasAdvancedParam = getAdvancedParam(requestParams);
        // Only the confirmed config tags are sent, not the working set being edited in the
        // dropdown.
        getConfigParam(requestParams, configTagList);
        if (!TextUtils.isEmpty(mFrom)) {
            requestParams.put("from", mFrom);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POST_SEARCH(), requestParams,
                new NNOkHttpResponseHandler<PostsRes<SearchCarItem>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String codeCheckUrl) {
                captchaCallback = new CaptchaCallback() {
                    @Override
                    public void onSuccess() {
                        isRefreshing = false;
                        requestResInfoList(mode, curPage);
                    }
                };
                SchemeUtil.jumpToCodeCheck(NNCommonResActivity.this, codeCheckUrl);
            }
        },new TypeReference<Result<PostsRes<SearchCarItem>>>(){}){
            @Override
            public void onSuccess(int statusCode, PostsRes<SearchCarItem> data) {
                // The guard is cleared at once so a follow-up load can start as soon as this page
                // is shown.
                isRefreshing = false;
                res_page_progress.setVisibility(View.GONE);
                if (data != null) {
                    // Page 1 is where search-wide state is taken: the spelling suggestion, the
                    // switched standard type and the header ad. Later pages leave these alone.
                    if (curPage == 1) {
                        // The suggestion is shown only while no correction is stored, so once a
                        // correction is saved later refreshes do not overwrite it.
                        if (TextUtils.isEmpty(resCorrectedQuery)) {
                            setCorrectedQueryView(data.getRaw_query(), data.getCorrected_query());
                            if (!TextUtils.isEmpty(data.getCorrected_query())) {
                                resCorrectedQuery = data.getCorrected_query();
                            }
                        }
                        if (TextUtils.isEmpty(res_switch_standard_type)) {
                            res_switch_standard_type = data.getStandard_type();
                            switch_standard = data.getSwitch_standard();
                        }
                        //设置header ad
                        setDataToHeaderAd(data.search_result_ad);
                    }
                    // The search level is refreshed on every page and sent back as search_level on
                    // the next list request.
                    resSearchLevel = data.getSearch_level();
                    if (data.getPosts() != null) {
                        // The list is cleared and then the reference replaced, so searchCarItems
                        // holds only this response's posts.
                        searchCarItems.clear();
                        searchCarItems = data.getPosts();
                        // Menus are offered only when this page had posts. onScroll also uses
                        // canShowMenu to decide whether to track the sticky header.
                        canShowMenu = data.getPosts().size() > 0;
                        // Only the first response after a reset decides tab visibility, so an
                        // empty later page does not hide menus that were already shown.
                        if (isFirstRequest) {
                            isFirstRequest = false;
                            if (list_tab_menu_page !=null && !canShowMenu) {
                                list_tab_menu_page.setVisibility(View.GONE);
                            }
                            if (list_tab_menu_header != null) {
                                list_tab_menu_header.setVisibility(canShowMenu ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                    adverts = data.getAdverts();
                    // The key is taken even when null, and the next request then leaves
                    // list_unique_key out.
                    curResUniqueKey = data.getList_unique_key();
                }

                // A refresh replaces the list and a load-more appends to it. currentPage only
                // moves after a successful response.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mListData.clear();
                    // The empty-head marker goes first only on the filter page, with no model
                    // name, and when getType() is "2". This class returns "0", so only a subclass
                    // override can enable it.
                    if (CUR_PAGE_FILTER.equals(curActivity)
                            && TextUtils.isEmpty(mCarModelName)
                            && (mListData.size() == 0 || !(mListData.get(0) instanceof NNListEmptyHead))
                            && getType().equals("2")) {
                        mListData.add(new NNListEmptyHead());
                    }
                    currentPage = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    currentPage++;
                }
                // Adverts are spliced into the posts before appending. Their indexes count within
                // this page, not the whole list.
                mListData.addAll(insertAds2Res(searchCarItems, adverts));  //注册广告插入
                if (curPage == 1) {
                    // The switch tip is hidden when the list is empty, even if the server sent
                    // one.
                    setSwitchTipVis(mListData.size() > 0 ? switch_standard : "");
                }
                // Auto-load triggers near the end. With 20 items loadMoreIndex is 17, and onScroll
                // asks for the next page once firstVisibleItem + visibleItemCount - 6 reaches 17.
                // Below 3 items the old value is kept.
                loadMoreIndex = mListData != null && mListData.size() >= 3 ? mListData.size() - 3 : loadMoreIndex;
                // Unlocks auto-load for the new data. Later branches lock it again when no more
                // pages are expected.
                autoLoadingLock = false;
                // With nothing to show, an empty-post placeholder fills the list and the load-more
                // footer is hidden.
                if (mListData.size() < 1) {
                    // A null response shows the placeholder without the release guide.
                    mListData.add(new NNListEmptyPost(data != null && data.isShow_release_guide()));
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                        footerMorePb.setVisibility(View.GONE);
                    }
                } else if (searchCarItems == null || searchCarItems.size() == 0
                        || mode == PullToRefreshBase.Mode.PULL_FROM_START && searchCarItems.size() <= 5) {
                    // The end marker is added only if the tail is not already a status item, so it
                    // is never added twice.
                    if (mListData.size() != 0 && !(mListData.getLast() instanceof WNBaseAdapter.ItemStatus)) {
                        mListData.add(new NNListEmptyEndPost(data != null && data.isShow_release_guide()));
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                        footerMorePb.setVisibility(View.GONE);
                    }
                } else {
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                        footerMorePb.setVisibility(View.VISIBLE);
                    }
                }
                // Bottom info is cleared when the response is null, so old info does not linger.
                resourceAdapter.setBottomInfo(data != null ? data.bottom_info : null);
                resourceAdapter.notifyDataSetChanged();

                mResListView.onRefreshComplete();
                // When the end marker is last, it is given a spacer so the list still fills the
                // screen. With a 1920 px screen, a 1500 px list and a 300 px ad header, the
                // current height is 1200 and the spacer 720; when the content is taller, it is 0.
                if (mListData != null && mListData.getLast() instanceof NNListEmptyEndPost) {
                    //看到尽头 更新剩余空间
                    NNListEmptyEndPost item = (NNListEmptyEndPost)mListData.getLast();
                    int headerPX = 0;
                    if (headerAdLayout != null) {
                        // measure(0, 0) asks for the header's natural size without limits, so its
                        // height is known even before layout.
                        headerAdLayout.measure(0, 0);
                        headerPX = headerAdLayout.getMeasuredHeight();
                    }
                    //有广告位时去掉广告位的高度
                    int currentHeight = ViewUtils.getTotalHeightOfListView(resList) - headerPX;
                    item.setSpaceHeight(Math.max(ViewUtils.getScreenHeightPixels(NNCommonResActivity.this) - currentHeight, 0));
                }
                // The same last-page test as above decides the pull mode. No more pages means pull
                // disabled and auto-load locked; otherwise pull-up stays enabled.
                if (searchCarItems == null || searchCarItems.size() == 0
                        || mode == PullToRefreshBase.Mode.PULL_FROM_START && searchCarItems.size() <= 5) {
                    mResListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    autoLoadingLock = true;
                } else {
                    mResListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }

                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // After a refresh with advanced filters set, the list jumps to the filter
                    // header so the menus stay in view; otherwise it goes to the top.
                    resList.setSelection(hasAdvancedParam ? filterViewPosition : 0);
                }

                // A server message dialog can come with any page. showServiceDialog shows at most
                // one at a time.
                if (data != null && data.message_dialog != null) {
                    showServiceDialog(data.message_dialog);
                }
            }

            /**
             * 注册广告插入到帖子列表
             */
            private List<Object> insertAds2Res(List<SearchCarItem> posts, List<NNAdvert> adverts) {
                // Builds the rows for one page. For posts p0 to p4 and adverts with indexes 2 and
                // 2, the first is placed at 2, the offset becomes 1 and the second goes to 3: p0,
                // p1, A, B, p2, p3, p4. An advert index beyond the list size is skipped and does
                // not move the offset. An empty posts list returns no rows, adverts included.
                List<Object> list = new ArrayList<>();
                if (posts == null || posts.size() == 0) {
                    return list;
                }
                list.addAll(posts);
                if (adverts == null || adverts.size() == 0) {
                    return list;
                }
                int adInsertOffset = 0;
                for (NNAdvert advert : adverts) {
                    int insertPostion = advert.getIndex() + adInsertOffset;
                    if (insertPostion <= list.size()) {
                        list.add(insertPostion, advert);
                        adInsertOffset++;
                    }
                }
                return list;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String details) {
                super.onFailure(statusCode, error, errorCode, details);
                autoLoadingLock = false;
                isRefreshing = false;
                res_page_progress.setVisibility(View.GONE);
                // A failed page 1 clears the list and every search-wide view (header ad,
                // correction row, switch tip, both tab menus). A failed load-more keeps the posts
                // already shown.
                if (curPage == 1) {
                    mListData.clear();
                    setDataToHeaderAd(null);
                    setCorrectedQueryView("", "");
                    setSwitchTipVis("");
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.setVisibility(View.GONE);
                    }
                    if (list_tab_menu_header != null) {
                        list_tab_menu_header.setVisibility(View.GONE);
                    }
                }
                // An empty list gets a placeholder that records whether the network is down, so
                // the adapter can show that state.
                if (mListData != null && mListData.isEmpty()) {
                    NNListEmptyPost noNetItem = new NNListEmptyPost();
                    noNetItem.noNet = !NetworkUtils.isNetworkAvailable(NNCommonResActivity.this);
                    mListData.add(noNetItem);
                }
                resourceAdapter.notifyDataSetChanged();
                mResListView.onRefreshComplete();
                // The mode is restored only for requests other than pull-down, since the request
                // start disabled pull-up for load-more.
                if (lastMode != null && lastMode != PullToRefreshBase.Mode.PULL_FROM_START) {
                    mResListView.setMode(lastMode);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                    footerMorePb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isRefreshing = false;
            }
        });
    }

    //data to header ad
    private void setDataToHeaderAd(final PostsRes.SearchResultAdBean resAds) {
        // Shows at most one header ad. An official-store card wins over an image ad. With no ad,
        // or a null argument, both are hidden along with their bottom spacer.
        if (resAds != null) {
            if (resAds.official_store_ad != null) {
                layout_official_store.setVisibility(View.VISIBLE);
                image_ad.setVisibility(View.GONE);
                ad_bottom_space.setVisibility(View.VISIBLE);
                layout_official_store.renderDataToView(resAds.official_store_ad);
                // The store data is kept as the card's tag, which the click listener in
                // initAdvertLayout reads to open the store.
                layout_official_store.setTag(resAds.official_store_ad);
                layout_official_store.setOnBtnClickListener(new NNOfficialStoreCardView.IOnBtnClickListener() {
                    @Override
                    public void callBack(String keyVal, int position) {
                        // Tracks button taps inside the card with the current keyword and the
                        // tapped value. Any navigation is up to the card itself, since this
                        // callback only tracks.
                        String searchKey = getFilterOrSearchKey();
                        Map<String, Object> map = new HashMap<>();
                        map.put("类型", "self_run");
                        if (!TextUtils.isEmpty(searchKey)) {
                            map.put("关键词", searchKey);
                        }
                        if (!TextUtils.isEmpty(keyVal)) {
                            map.put("点击", keyVal);
                        }
                        ZhugeIOHelper.track("资源列表顶部卡片Click", map);
                    }
                });
            } else if (resAds.image_ad != null) {
                layout_official_store.setVisibility(View.GONE);
                // The stale tag is cleared so a tap on the hidden card cannot open an old store.
                layout_official_store.setTag(null);
                image_ad.setVisibility(View.VISIBLE);
                ad_bottom_space.setVisibility(View.VISIBLE);
                image_ad.setOnClickListener(new View.OnClickListener() {
                    // The click listener captures resAds, so a tap opens the scheme of the ad that
                    // was last bound.
                    @Override
                    public void onClick(View view) {
                        String searchKey = getFilterOrSearchKey();
                        Map<String, Object> map = new HashMap<>();
                        map.put("类型", "advert");
                        if (!TextUtils.isEmpty(searchKey)) {
                            map.put("关键词", searchKey);
                        }
                        ZhugeIOHelper.track("资源列表顶部卡片Click", map);
                        SchemeUtil.getInstance().initData(NNCommonResActivity.this, resAds.image_ad.scheme_url).schemeProcessing();
                    }
                });
                // Without an image URL the default image is shown. RGB_565 drops alpha and halves
                // the bitmap's memory.
                if (!TextUtils.isEmpty(resAds.image_ad.image_url)) {
                    Picasso.with(this).load(resAds.image_ad.image_url).placeholder(R.drawable.img_advert_default)
                            .error(R.drawable.img_advert_default).config(Bitmap.Config.RGB_565).into(image_ad);
                } else {
                    Picasso.with(this).load(R.drawable.img_advert_default).config(Bitmap.Config.RGB_565).into(image_ad);
                }
            } else {
                layout_official_store.setVisibility(View.GONE);
                layout_official_store.setTag(null);
                image_ad.setVisibility(View.GONE);
                ad_bottom_space.setVisibility(View.GONE);
            }
        } else {
            layout_official_store.setVisibility(View.GONE);
            layout_official_store.setTag(null);
            image_ad.setVisibility(View.GONE);
            ad_bottom_space.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the keyword for tracking from the visible header: the search box text on the search
     * page, otherwise the title text. It returns empty when the view is missing.
     */
    private String getFilterOrSearchKey() {
        String searchKey = "";
        boolean isSearch = getLocalClassName().endsWith("NNResSearchActivity");
        if (isSearch) {
            if (pub_search_keyword != null) {
                searchKey = pub_search_keyword.getText().toString();
            }
        } else {
            if (mResTitle != null) {
                searchKey = mResTitle.getText().toString();
            }
        }
        return searchKey;
    }

    /**
     * Opens a scheme target with the current keyword and context. With a keyword, it is started
     * for a result under REQUEST_CODE so onActivityResult can pick up SEARCH_RESULT_CODE. Without
     * one, it is started plainly and no result comes back here.
     */
    protected void headerSearchLayoutClickListener(String content) {
        //common search page query
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", "resource_list");
        if (!TextUtils.isEmpty(content)) {
            map.put("search_key", content);
            if (!TextUtils.isEmpty(standardType)) {
                map.put("standard_type", standardType);
            }
            if (CUR_PAGE_SEARCH.equals(curActivity)) {
                // Tells the target which kind of list opened it.
                map.put("resource_list_type", "resource_list_type_search");
            } else {
                map.put("resource_list_type", "resource_list_type_filter");
            }
            SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing(true, REQUEST_CODE);
        } else {
            SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the search box are handled here. Other views registered to this
        // listener, such as res_edit_text and release_group_res, match no case.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                exitActivity();
                break;
            case R.id.pub_search_layout:
                String key = pub_search_keyword != null ? pub_search_keyword.getText().toString() : "";
                headerSearchLayoutClickListener(key);
                break;
        }
    }

    /**
     * On the filter page the caller receives RESULT_OK with IS_CLOSE_ACTIVITY. The search page
     * just finishes with no result set.
     */
    private void exitActivity() {
        if (CUR_PAGE_FILTER.equals(curActivity)) {    //首页资源列表
            Intent intent = new Intent();
            intent.putExtra(IS_CLOSE_ACTIVITY, true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read only for REQUEST_CODE and only when the intent has extras.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (resultCode == RESULT_CODE_BASECAR) {
                // A returned base car is stored for later use and needRefresh is set whatever the
                // NeedRefresh extra says.
                tmp_baseCarResource = (BaseCarResource) bundle.getSerializable(BACK_STYLE_DATA);
                if (data.getBooleanExtra("NeedRefresh", false)) {
                    needRefresh = true;
                } else {
                    needRefresh = true;
                }
            } else if (resultCode == RESULT_CODE_AREAS) {
                tmp_resourceArea = (ResourceAreas) bundle.getSerializable(BACK_AREA_DATA);
                // A returned area with a name but a negative id is dropped.
                if (tmp_resourceArea != null && !TextUtils.isEmpty(tmp_resourceArea.getName()) && tmp_resourceArea.getId() < 0) {
                    tmp_resourceArea = null;
                }
            } else if (resultCode == SEARCH_RESULT_CODE) {      //搜索回调
                // A new keyword replaces the brand, model and firm context, clears every
                // correction, level and standard field, closes open menus and reloads both
                // requests with a full filter reset.
                mCarModelName = "";
                mBrandName = "";
                mFirm_mame = "";
                searchContent = data.getStringExtra(QUERY);
                if (!TextUtils.isEmpty(searchContent)) {
                    pub_search_keyword.setText(searchContent);
                }
                setCorrectedViewVis(false);
                if (list_tab_menu_page != null) {
                    list_tab_menu_page.closeMenuSetTabStatus(true);
                }
                if (mSingleDropDownMenu != null) {
                    mSingleDropDownMenu.closeMenu();
                }
                // Spell checking is turned back on for a typed search.
                mNoSpellCheck = false;
                isFirstRequest = true;
                resCorrectedQuery = "";
                filterCorrectedQuery = "";
                resSearchLevel = "";
                filterSearchLevel = "";
                res_switch_standard_type = "";
                switch_standard = "";
                filter_switch_standard_type = "";
                needResetParam = true;  //需要重置filter数据
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("NeedRefresh", false)) {
                    needRefresh = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //返回逻辑，先关闭菜单，在退出；
        boolean isMenuOpen = false;
        // Back first closes any open dropdown; the screen exits only when nothing was open. Both
        // menus are checked, so one press can close two.
        if (mSingleDropDownMenu != null && mSingleDropDownMenu.isShowing()) {
            mSingleDropDownMenu.closeMenu();
            isMenuOpen = true;
        }
        if (list_tab_menu_page_container != null && list_tab_menu_page_container.isShowing()) {
            if (list_tab_menu_page != null) {
                list_tab_menu_page.closeMenuSetTabStatus(true);
            }
            isMenuOpen = true;
        }
        if (!isMenuOpen) {
            exitActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The shared lists are emptied so adapters still holding them see no stale rows.
        super.onDestroy();
        if (mListData != null) {
            mListData.clear();
        }
        if (areas != null) {
            areas.clear();
        }
        if (searchCarItems != null) {
            searchCarItems.clear();
        }
    }

    //拼写检查view
    private View initSpellCheckLayout() {
        // Inflated with a null parent so no parent layout params are applied; the list assigns
        // them when it is added as a header.
        View spellView = getLayoutInflater().inflate(R.layout.layout_res_spell_check, nullParent);
        mCorrectedLayout = (AutoTextLayout) spellView.findViewById(R.id.corrected_layout);
        setCorrectedViewVis(false);
        mCorrectedLayout.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped suggestion becomes the new keyword and is searched with no_spellcheck
                // true, so the server returns that exact word instead of correcting it again. All
                // correction and standard fields are cleared before both requests rerun with a
                // full reset.
                TextView tv = (TextView)v;
                lastSearchContent = searchContent = tv.getText().toString();
                pub_search_keyword.setText(searchContent);
                mNoSpellCheck = true;
                isFirstRequest = true;
                resCorrectedQuery = "";
                filterCorrectedQuery = "";
                resSearchLevel = "";
                filterSearchLevel = "";
                res_switch_standard_type = "";
                switch_standard = "";
                filter_switch_standard_type = "";
                needResetParam = true;  //需要重置filter数据
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        return spellView;
    }

    /**
     * Safe to call before the spell-check header is inflated, since it does nothing while the
     * layout is missing.
     */
    protected void setCorrectedViewVis(boolean isVisibility) {
        if (mCorrectedLayout != null) {
            mCorrectedLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty in this class. onSuccess calls it on page 1 while no correction is stored, and
     * onFailure calls it with two empty strings, so a subclass can render or clear the suggestion
     * here.
     */
    protected void setCorrectedQueryView(String rawQuery, String correctedQuery) {
    }

    //切换车型、配件可用标识view
    private View initSwitchStandardTip() {
        // Starts hidden; it is filled from the first page of each list response.
        View switchStandardView = getLayoutInflater().inflate(R.layout.layout_res_switch_standard, nullParent);
        switch_tip_layout = (LinearLayout) switchStandardView.findViewById(R.id.switch_tip_layout);
        switch_tip = (TextView) switchStandardView.findViewById(R.id.switch_tip);
        setSwitchTipVis("");
        return switchStandardView;
    }

    /**
     * An empty or null string hides the tip and clears its text, and any other string shows it.
     */
    protected void setSwitchTipVis(String switchTipStr) {
        if (switch_tip_layout != null) {
            if (TextUtils.isEmpty(switchTipStr)) {
                switch_tip_layout.setVisibility(View.GONE);
                switch_tip.setText("");
            } else {
                switch_tip_layout.setVisibility(View.VISIBLE);
                switch_tip.setText(switchTipStr);
            }
        }
    }

    /*-------------------------工具方法-------------------------*/
    /**
     * 重置高级定制参数
     */
    private void resetAdvancedParam() {
        //scheme param
        car_model_name_index = -1;
        // Clears every advanced and scheme filter and the remembered style index. It does not
        // touch menu views; resetAdvancedMenu does that.
        param_car_model_name = "";
        param_manufacturer = "";
        param_base_car_name = "";
        param_year_standard = "";
        //advanced param
        param_brand_name = "";
        param_out_color = "";
        param_region_name = "";
        param_area_name = "";
        param_area_type = "";
        param_bottom_price = -1;
        param_top_price = -1;
        param_order_type = "";
        param_resource_type = "";
        param_insurance_type = "";
        param_price_unit = "";
    }

    //execute input data
    public static String subZeroAndDot(String s){
        // Trims a number string for display. "12.500" becomes "12.5" and "15.0" becomes "15". The
        // trailing-zero regex runs only when a dot sits after the first character, so "100" and
        // ".5" are left as they are.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * filter advanced param
     */
    private boolean getAdvancedParam(NNRequestParams requestParams) {
        // Adds every non-empty advanced filter to requestParams and returns true if at least one
        // was added. The list callback uses that to decide where to scroll after a refresh.
        boolean isHaveParam = false;
        if (!TextUtils.isEmpty(param_car_model_name)) {
            requestParams.put(SCHEME_ADVANCED_CAR_MODEL_NAME, param_car_model_name);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_manufacturer)) {
            requestParams.put(SCHEME_ADVANCED_FIRM_NAME, param_manufacturer);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_base_car_name)) {
            requestParams.put(SCHEME_BASE_CAR_NAME, param_base_car_name);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_year_standard)) {
            requestParams.put(SCHEME_YEAR_OR_STANDARD, param_year_standard);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_brand_name)) {
            requestParams.put("advanced_brand_name", param_brand_name);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_out_color)) {
            requestParams.put("outer_color", param_out_color);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_region_name)) {
            requestParams.put("region_name", param_region_name);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_area_name)) {
            requestParams.put("area_name", param_area_name);
            isHaveParam = true;
        }

        if (!TextUtils.isEmpty(param_area_type)) {
            requestParams.put("area_type", param_area_type);
            isHaveParam = true;
        }

        // With both bounds set, a reversed pair is swapped. Bottom 50 and top 20 are sent as
        // bottom 20 and top 50, and the two fields are rewritten to "20" and "50" so the input
        // matches what was sent.
        if (param_bottom_price > -1 && param_top_price > -1) {
            if (param_bottom_price > param_top_price) {
                if (bottom_price != null && top_price != null) {
                    bottom_price.setText(subZeroAndDot(String.valueOf(param_top_price)));
                    top_price.setText(subZeroAndDot(String.valueOf(param_bottom_price)));
                }
                requestParams.put("bottom_price", param_top_price);
                requestParams.put("top_price", param_bottom_price);
            } else {
                requestParams.put("bottom_price", param_bottom_price);
                requestParams.put("top_price", param_top_price);
            }
            isHaveParam = true;
        } else if (param_bottom_price > -1) {
            requestParams.put("bottom_price", param_bottom_price);
            isHaveParam = true;
        } else if (param_top_price > -1) {
            requestParams.put("top_price", param_top_price);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_order_type)) {
            requestParams.put("order_type", param_order_type);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_resource_type)) {
            requestParams.put("resource_type", param_resource_type);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_insurance_type)) {
            requestParams.put("insurance_type", param_insurance_type);
            isHaveParam = true;
        }
        if (!TextUtils.isEmpty(param_price_unit)) {
            // The price unit choice goes out under the name discount_display.
            requestParams.put("discount_display", param_price_unit);
            isHaveParam = true;
        }
        return isHaveParam;
    }

    /**
     * init single menu title
     */
    private void refreshMenuTitle(String[] titles, String styleSelectedShow) {
        // Rebuilds the header list in place so views already holding the list see the new entries.
        if (ddMenuHeaders == null) {
            ddMenuHeaders = new ArrayList<>();
        } else {
            ddMenuHeaders.clear();
        }
        // The titles, weights and weight types must have equal lengths. Otherwise the method
        // returns with the header list empty and the tabs get no titles.
        if (titles.length != DMenuData.mWeight.length || DMenuData.mWeight.length != DMenuData.mWeightType.length) {
            return;
        }
        for (int i = 0, size = titles.length; i < size; i++) {
            DMenuHeader header = new DMenuHeader(titles[i], DMenuData.mWeight[i], DMenuData.mWeightType[i]);
            // Tab 0 can show server-provided display text, flagged as HTML so the menu renders it
            // that way.
            if (i == 0 && !TextUtils.isEmpty(styleSelectedShow)) {
                header.is_html = true;
                header.title = styleSelectedShow;
            }
            // Tab 3 shows a dot until the user has opened it once, and only when the installed
            // version name is "7.9". menuClick clears the dot and records that it was seen.
            if (i == 3 && !AccountUtil.getHaveShowResTypeFilter() && "7.9".equals(getVersionName())) {
                header.show_dot = true;
            }
            ddMenuHeaders.add(header);
        }
    }

    /**
     * 刷新header 高级定制菜单
     */
    private void refreshMenu(String styleDisplay) {
        // With no brands in the filter response, tab 0 is the style picker; otherwise it is the
        // brand picker. The parallel_import standard type uses its own title set in both cases.
        if (brands == null || brands.isEmpty()) {
            refreshMenuTitle("parallel_import".equals(standardType) ? DMenuData.mTitlesWithStyleJK :
                    DMenuData.mTitlesWithStyle,styleDisplay);
            // Both layouts are built once and cached, so swapping index 0 back and forth reuses
            // the same views.
            menuViews.set(0, initStyleLayout());
        } else {
            refreshMenuTitle("parallel_import".equals(standardType) ? DMenuData.mTitlesWithBrandJK :
                    DMenuData.mTitlesWithBrand, styleDisplay);
            menuViews.set(0, initBrandLayout());
        }
        // Both tab copies and the dropdown container are refreshed so titles and bodies stay at
        // matching indexes.
        if (list_tab_menu_page!=null) {
            list_tab_menu_page.refreshDataToView(ddMenuHeaders);
        }
        if (list_tab_menu_header != null) {
            list_tab_menu_header.refreshDataToView(ddMenuHeaders);
        }
        if (list_tab_menu_page_container != null) {
            list_tab_menu_page_container.refreshDataToView(menuViews);
        }
    }

    /**
     * Returns the installed version name of this package, or an empty string when the package
     * cannot be found.
     */
    private String getVersionName() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.valvira.niuniuqiche", 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 跳转参数，需要重新设置menu title
     */
    private void setSchemeParam(){
        // Applies scheme parameters once, after the first filter response. The flag is cleared
        // first, so later filter loads neither redo this nor skip their resets.
        if (haveSchemeParam) {
            haveSchemeParam = false;
            // The base car name becomes tab 0's title on both copies, shown as selected.
            if (!TextUtils.isEmpty(param_base_car_name)) {
                if (list_tab_menu_header != null) {
                    list_tab_menu_header.setTabText(0, param_base_car_name, true);
                }
                if (list_tab_menu_page != null) {
                    list_tab_menu_page.setTabText(0, param_base_car_name, true);
                }
            }
            // The right-list check is remembered only when all four scheme parameters are present.
            // The key is manufacturer plus model and the value is year standard plus base car
            // name, the same form StyleRightItemClick stores.
            if (!TextUtils.isEmpty(param_year_standard) && !TextUtils.isEmpty(param_base_car_name)
                    && !TextUtils.isEmpty(param_manufacturer) && !TextUtils.isEmpty(param_car_model_name)) {
                if (styleRightAdapter != null) {
                    String key = convertString(param_manufacturer) + convertString(param_car_model_name);
                    String val = param_year_standard + param_base_car_name;
                    styleRightAdapter.setCheckItemMemory(key, val);
                }
            }
        }
    }

    /**
     * True when the latest response had posts. onScroll tracks the sticky header only while this
     * holds.
     */
    private boolean canShowMenu;
    private LinearLayout config_menu_layout;
    private ImageView config_arrow;
    private LinearLayout config_tip_layout_for_page, config_tip_layout_for_lv;
    /**
     * Two tag strips show the confirmed config tags: one in the pinned dropdown section and one in
     * the list header. initResListLayout binds them to each other.
     */
    private BindHorizontalScrollView config_tag_sv_for_page, config_tag_sv_for_lv; //悬停布局
    private LinearLayout config_tag_layout_for_page, config_tag_layout_for_lv;

    /**
     * 配置菜单控制
     */
    private void setConfigMenuVisibility(boolean show) {
        // Stored so onScroll can show or hide the config dropdown with the sticky state. The
        // dropdown and the in-list config bar follow the same flag.
        needShowConfigMenu = show;  //onScroll options menu view and bar
        if (mSingleDropDownMenu != null) {
            mSingleDropDownMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (config_menu_layout != null) {
            config_menu_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private String infoTitle;
    private String infoSchema;
    /**
     * A config info row appears only when the info has a title. The spacer is shown instead when
     * there is none, so exactly one of the two is visible.
     */
    private void setInfoVisibility(RFConfigurations.RFConfigInfo info) {
        if (info == null) {
            infoTitle = "";
            infoSchema = "";
        } else {
            infoTitle = info.title;
            infoSchema = info.schema;
        }
        if (config_info_layout != null) {
            config_info_layout.setVisibility(TextUtils.isEmpty(infoTitle) ? View.GONE : View.VISIBLE);
        }
        if (config_info_title != null) {
            config_info_title.setText(!TextUtils.isEmpty(infoTitle) ? infoTitle : "");
        }
        if (header_space != null) {
            header_space.setVisibility(TextUtils.isEmpty(infoTitle) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新option menu
     */
    private void initMenuView() {
        // Builds the brand layout and adapter up front but does not add it. Index 0 holds the
        // style layout until refreshMenu swaps in brands, and the other tabs follow at fixed
        // indexes 1 to 4.
        initBrandLayout();
        menuViews.add(initStyleLayout());
        menuViews.add(initOutColorLayout());
        menuViews.add(initAreaLayout());
        menuViews.add(initTypeLayout());
        menuViews.add(initSortLayout());

        //普通菜单顶部滑动
        list_tab_menu_page = (NNListTabMenu) findViewById(R.id.list_tab_menu_page);
        list_tab_menu_page.setActionKey("res_advanced_filter");
        list_tab_menu_page.setMenuClickable(true);
        list_tab_menu_page.renderDataToView(ddMenuHeaders);
        // Listener for the pinned tab copy. Its events are mirrored onto the in-list copy through
        // switchMenu so both show the same tab state.
        list_tab_menu_page.setMenuStatusListener(new NNListTabMenu.IMenuStatusListener() {
            @Override
            public void open(int position, boolean isTop) {
                // Before showing a tab, its inputs are reset to the last confirmed values so edits
                // that were never confirmed are dropped.
                restoreMenuStatus(position);
                list_tab_menu_page_container.showMenuContainer(position, isTop);
            }

            @Override
            public void close(int position, boolean isTop) {
                list_tab_menu_page_container.closeMenuContainer(position, isTop);
            }

            @Override
            public void otherClickClose(int position) {
                list_tab_menu_header.switchMenu(position);
            }

            @Override
            public void menuClick(int position) {
               list_tab_menu_header.switchMenu(position);
                // Opening tab 3 clears its dot for good and records that it was seen.
                if (position == 3) {
                    ddMenuHeaders.get(position).show_dot = false;
                    list_tab_menu_page.refreshHeaderDotTip();
                    AccountUtil.setHaveShowResTypeFilter(true);
                }
            }
        });
        //普通菜单容器
        list_tab_menu_page_container = (NNListTabMenuContainer) findViewById(R.id.list_tab_menu_page_container);
        // The container holds the menuViews bodies by index, and the two objects are linked both
        // ways so each can drive the other.
        list_tab_menu_page_container.renderDataToView(menuViews);
        list_tab_menu_page_container.setListTabMenu(list_tab_menu_page);
        list_tab_menu_page.setListTabMenuContainer(list_tab_menu_page_container);
    }

    /*--------------------------------------------资源列表布局----------------------------------------*/
    private LinearLayout.LayoutParams horTagParams;
    /**
     * Spinner shown over the list for requests that pass isShow true.
     */
    protected LinearLayout res_page_progress;
    //悬停相关定义
    private int filterViewTopMargin = -1;
    /**
     * List position of the in-list tab header, used for sticky tracking and for smooth scrolling
     * to the menus.
     */
    private int filterViewPosition = 2;
    /**
     * isStickyTop is true while the pinned copy is shown. isSmooth marks a scroll started by a tap
     * on the in-list menu, so the matching menu opens once the header reaches the top.
     */
    private boolean isStickyTop, isSmooth;

    /**
     * Builds the pull list, its header views, the footer, the adapter and the config dropdown. The
     * header views are added before setAdapter.
     */
    private void initResListLayout() {
        //header view
        View browseRecordsBtn = findViewById(R.id.browse_records_btn);
        browseRecordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeUtil.getInstance().initData(NNCommonResActivity.this, "niuniu://78").schemeProcessing();
                ZhugeIOHelper.track("资源列表Click", "点击", "浏览记录");
            }
        });
        //footer view
        footerView = View.inflate(this, R.layout.layout_lv_footer_load_more, null);
        // Footer children start hidden and are turned on by the list callback only when more pages
        // are expected.
        footerMorePb = (ProgressBar) footerView.findViewById(R.id.load_more_pb);
        footerMorePb.setVisibility(View.GONE);
        footerMoreTv = (TextView) footerView.findViewById(R.id.load_more_tv);
        footerMoreTv.setVisibility(View.GONE);
        mResListView = (PullToRefreshListView) findViewById(R.id.my_res_listview);
        // Pull gestures stay off until the first response decides whether pull-up is allowed.
        mResListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mResListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down also refreshes the filter options without resetting the user's
                // picks. A pull-up only loads the next page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    needResetParam = false;
                    requestFilterData();    //普通菜单刷新
                }
                requestList(false, refreshView.getCurrentMode());
            }
        });
        mResListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 悬停 & 加载更多
                if (canShowMenu) {
                    // Normally already set by initFilterMenu; the child lookup runs only if it is
                    // missing.
                    if (list_tab_menu_layout == null) {
                        list_tab_menu_layout = resList.getChildAt(filterViewPosition - firstVisibleItem);
                    }
                    if (list_tab_menu_layout != null) {
                        // The header's top, in dp, decides sticky state. For example, top 40 dp
                        // with the first visible item at or above the header means it is still in
                        // view, so the pinned copy hides.
                        filterViewTopMargin = ViewUtils.px2dip(NNCommonResActivity.this, list_tab_menu_layout.getTop());
                        if (filterViewTopMargin > 0 && firstVisibleItem <= filterViewPosition) {
                            isStickyTop = false;
                            list_tab_menu_page.setVisibility(View.GONE);
                            if (needShowConfigMenu) {
                                mSingleDropDownMenu.setVisibility(View.GONE);
                            }
                        } else {
                            // Once the header has scrolled off, the pinned copy appears unless the
                            // list holds only the empty-post placeholder.
                            isStickyTop = true;
                            if (mListData != null && mListData.size() > 0) {
                                if (mListData.size() == 1) {
                                    if (!(mListData.get(0) instanceof NNListEmptyPost)) {
                                        list_tab_menu_page.setVisibility(View.VISIBLE);
                                    } else {
                                        list_tab_menu_page.setVisibility(View.GONE);
                                    }
                                } else {
                                    list_tab_menu_page.setVisibility(View.VISIBLE);
                                }
                            }
                            if (needShowConfigMenu) {
                                mSingleDropDownMenu.setVisibility(View.VISIBLE);
                            }
                        }
                        // Finishes a tap-to-open. When the scroll started from the in-list menu
                        // reaches the sticky state, the pinned copy opens the same tab or the
                        // config dropdown, and the request flags are cleared so it happens once.
                        if (isSmooth && isStickyTop) {
                            if (openMenuIndex > -1) {  //位置转换
                                restoreMenuStatus(openMenuIndex); //重新设置数据
                                list_tab_menu_page.switchMenu(openMenuIndex);
                                list_tab_menu_page_container.showMenuContainer(openMenuIndex, true);
                                list_tab_menu_header.switchMenu(openMenuIndex);
                                openMenuIndex = -1;
                            }
                            if (openConfigMenu) {
                                mSingleDropDownMenu.openMenu();
                                openConfigMenu = false;
                            }
                            isSmooth = false;
                        }
                    }

                }

                //加载更多
                if (autoLoadingLock) return;
                // Auto-load needs the lock open and the latest page to have had posts. Without the
                // lock, each scroll event near the end would fire another request.
                if (searchCarItems == null || searchCarItems.size() == 0) return;
                if (firstVisibleItem + visibleItemCount - 6 >= loadMoreIndex && loadMoreIndex != -1){
                    autoLoadingLock = true;
                    requestList(false, PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        });
        // Dividers are set to zero height, so rows draw their own spacing.
        resList = mResListView.getRefreshableView();
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        resList.setDividerHeight(0);
        //insert listview header
        resList.addHeaderView(initAdvertLayout());
        // Header order is fixed: advert, tab menu, config bar, spell check, switch tip.
        // filterViewPosition relies on where the tab menu lands in this order.
        resList.addHeaderView(initFilterMenu());
        resList.addHeaderView(initHeaderConfigLayout());
        resList.addHeaderView(initSpellCheckLayout());
        resList.addHeaderView(initSwitchStandardTip());
        //insert listview footer
        resList.addFooterView(footerView);
        // The adapter shares this list by reference. Code mutates mListData and then notifies the
        // adapter.
        mListData = new LinkedList<>();
        resourceAdapter = new NNResourceAdapter(this, mListData, new ICallBackListener<String>() {
            @Override
            public void onSuccess(String status) {
                isFirstRequest = true;
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onFailure(String error) {

            }
        });
        resList.setAdapter(resourceAdapter);
        resList.setOnItemClickListener(getOnItemClickListener());

        //config params
        horTagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dip2px(this, 26));
        // Each tag chip is 26 dp tall with a 10 dp right gap. The layout params object is shared
        // by every chip getConfigTagTv makes.
        horTagParams.setMargins(0, 0, ViewUtils.dip2px(this, 10), 0);
        //options menu
        mSingleDropDownMenu = (SingleDropDownMenu) findViewById(R.id.singleDropDownMenu);
        mSingleDropDownMenu.setActionKey("res_advanced_filter");
        // Hidden until a filter response includes configurations.
        setConfigMenuVisibility(false);  //init hide
        mSingleDropDownMenu.setDropDownMenu(initHeaderSection(), initHeaderContent());
        mSingleDropDownMenu.setMenuStatus(new SingleDropDownMenu.IMenuStatus() {
            @Override
            public void open() {
                // Opening the dropdown copies the confirmed tags into the working set, syncs the
                // tag views and fetches the matching count, so edits start from what was last
                // applied.
                ZhugeIOHelper.track("资源列表Click", "点击", "配置菜单");
                config_arrow.setImageResource(R.drawable.ic_arrow_top);
                alete_tag_view.setTagViewStatus(configTagList);
                configTagHor.clear();
                configTagHor.putAll(configTagList);
                requestResourceCount(configTagHor);
            }

            @Override
            public void close() {
                // Closing without confirming resets the tag views. The working set is rebuilt from
                // the confirmed tags on the next open.
                config_arrow.setImageResource(R.drawable.ic_arrow_bottom);
                alete_tag_view.resetTagViews();
            }
        });
        // The two strips are bound to each other so they show matching positions.
        if (config_tag_sv_for_page != null && config_tag_sv_for_lv != null) {
            config_tag_sv_for_page.bindView(config_tag_sv_for_lv);
            config_tag_sv_for_lv.bindView(config_tag_sv_for_page);
        }
    }

    /**
     * Tab to open once a smooth scroll brings the header to the top, or -1 for none.
     */
    private int openMenuIndex;
    /**
     * Set by a tap on the config bar; onScroll opens the dropdown when the header reaches the top.
     */
    private boolean openConfigMenu;
    /**
     * Closes the config dropdown first so it never overlaps a tab body. It then restores tab 3's
     * inputs from the confirmed state.
     */
    private void restoreMenuStatus(int position) {
        if (mSingleDropDownMenu != null) {
            mSingleDropDownMenu.closeMenu();
        }
        // Out-of-range positions do nothing, and only position 3 has restore logic.
        if (ddMenuHeaders == null || position >= ddMenuHeaders.size()) return;
        switch (position) {
            case 3:
                //bottom price top price
                String bottom_Str = "";
                String top_Str = "";
                // The price text mirrors getAdvancedParam's swap. Bottom 50 and top 20 display as
                // "20" and "50", and an unset bound shows empty.
                if (param_bottom_price > -1 && param_top_price > -1) {
                    if (param_bottom_price > param_top_price) {
                        bottom_Str = String.valueOf(param_top_price);
                        top_Str = String.valueOf(param_bottom_price);
                    } else {
                        bottom_Str = String.valueOf(param_bottom_price);
                        top_Str = String.valueOf(param_top_price);
                    }
                } else if (param_bottom_price > -1) {
                    bottom_Str = String.valueOf(param_bottom_price);
                } else if (param_top_price > -1) {
                    top_Str = String.valueOf(param_top_price);
                }
                if (bottom_price != null) {
                    bottom_price.setText(subZeroAndDot(convertString(bottom_Str)));
                }
                if (top_price != null) {
                    top_price.setText(subZeroAndDot(convertString(top_Str)));
                }
                // Each adapter is put back on its last confirmed item, so a choice that was never
                // confirmed is dropped on reopen.
                if (orderTypeAdapter != null) {
                    orderTypeAdapter.setCheckItem(orderTypeAdapter.getOkItemPosition());
                }
                if (resTypeAdapter != null) {
                    resTypeAdapter.setCheckItem(resTypeAdapter.getOkItemPosition());
                }
                if (priceUnitAdapter != null) {
                    priceUnitAdapter.setCheckItem(priceUnitAdapter.getOkItemPosition());
                }
                break;
        }
    }

    /**
     * Set when a load-more starts or no more pages are expected, and cleared when a response
     * arrives.
     */
    private boolean autoLoadingLock;//控制加载标识，每次加载更多后就锁定直到请求到新数据
    /**
     * Position that triggers auto-load. -1 means never set, so no auto-load happens before the
     * first page of at least 3 items.
     */
    private int loadMoreIndex = -1;//加载更多标识
    /**
     * Builds the ad header with both ad views hidden. setDataToHeaderAd decides which one appears.
     */
    private View initAdvertLayout() {
        headerAdLayout = View.inflate(this,R.layout.layout_res_list_header_advert,null);
        layout_official_store = (NNOfficialStoreCardView)headerAdLayout.findViewById(R.id.layout_official_store);
        layout_official_store.setVisibility(View.GONE);
        layout_official_store.hideTopSpace();
        layout_official_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKey = getFilterOrSearchKey();
                Map<String, Object> map = new HashMap<>();
                map.put("类型", "self_run");
                if (!TextUtils.isEmpty(searchKey)) {
                    map.put("关键词", searchKey);
                }
                ZhugeIOHelper.track("资源列表顶部卡片Click", map);
                // The store data comes from the view's tag, set when the ad was bound. A missing
                // or cleared tag means the tap is only tracked.
                Object tag = v.getTag();
                if (tag != null && tag instanceof PubDetail.OfficeStore) {
                    PubDetail.OfficeStore storeItem = (PubDetail.OfficeStore) tag;
                    SchemeUtil.getInstance().initData(NNCommonResActivity.this, storeItem.scheme_url).schemeProcessing();
                }
            }
        });
        image_ad = (ImageView) headerAdLayout.findViewById(R.id.image_ad);
        image_ad.setLayoutParams(ViewUtils.getLayoutParams(this,120,375));
        image_ad.setVisibility(View.GONE);
        ad_bottom_space = headerAdLayout.findViewById(R.id.ad_bottom_space);
        ad_bottom_space.setVisibility(View.GONE);
        return headerAdLayout;
    }

    /**
     * Builds the in-list copy of the tab menu. Its open event only scrolls; the menu itself opens
     * from the pinned copy once onScroll sees the header at the top.
     */
    private View initFilterMenu() {    //普通菜单
        list_tab_menu_layout = View.inflate(this, R.layout.layout_list_menu, null);
        list_tab_menu_header = (NNListTabMenu) list_tab_menu_layout.findViewById(R.id.list_tab_menu);
        list_tab_menu_header.setActionKey("res_advanced_filter");
        list_tab_menu_header.setIdentity();
        list_tab_menu_header.setMenuClickable(true);
        list_tab_menu_header.renderDataToView(ddMenuHeaders);
        list_tab_menu_header.setMenuStatusListener(new NNListTabMenu.IMenuStatusListener() {
            @Override
            public void open(int position, boolean isTop) {
                // The index is saved and the list smooth-scrolls the header to the top, where
                // onScroll finishes opening the menu.
                isSmooth = true;
                openMenuIndex = position;
                resList.smoothScrollToPositionFromTop(filterViewPosition, 0);
            }

            @Override
            public void close(int position, boolean isTop) {
            }

            @Override
            public void otherClickClose(int position) {
            }

            @Override
            public void menuClick(int position) {
            }
        });
        return list_tab_menu_layout;
    }

    /** 配置菜单 */
    private List<Object> configTags = new ArrayList<>();
    /**
     * Confirmed config tags sent with both requests. Key and value are both the tag name.
     */
    private LinkedHashMap<String, String> configTagList = new LinkedHashMap<>();
    /**
     * Working set edited while the dropdown is open and used for the count request.
     * renderHorTagView narrows it to the confirmed tags.
     */
    private LinkedHashMap<String, String> configTagHor = new LinkedHashMap<>();
    /**
     * Builds the dropdown's section bar. Its tag strip starts hidden and the tip text visible.
     */
    private View initHeaderSection() {
        View header_section = View.inflate(this, R.layout.view_header_menu_section, null);
        config_arrow = (ImageView) header_section.findViewById(R.id.config_arrow);
        //页面tag布局
        config_tip_layout_for_page = (LinearLayout) header_section.findViewById(R.id.tip_layout);
        config_tag_sv_for_page = (BindHorizontalScrollView) header_section.findViewById(R.id.tag_horizontal_sv);
        // Clicks are cleared on the strip so the section title handles taps.
        config_tag_sv_for_page.setOnClickListener(null);//use title click
        config_tag_layout_for_page = (LinearLayout) header_section.findViewById(R.id.hor_tag_layout);
        setHorTagViewStatus(false);
        return header_section;
    }

    /**
     * Builds the in-list config bar. Taps on the bar or its tag strip both scroll the list and ask
     * onScroll to open the pinned dropdown.
     */
    private View initHeaderConfigLayout() {
        View header_configs = View.inflate(this, R.layout.view_header_menu_section_list, null);
        config_menu_layout = (LinearLayout) header_configs.findViewById(R.id.config_menu_layout);
        config_menu_layout.setVisibility(View.GONE);
        config_menu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfigMenu = true;
                isSmooth = true;
                if (resList != null) {
                    resList.smoothScrollToPositionFromTop(filterViewPosition, 0);
                }
            }
        });
        header_configs.findViewById(R.id.hor_tag_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfigMenu = true;
                isSmooth = true;
                if (resList != null) {
                    resList.smoothScrollToPositionFromTop(filterViewPosition, 0);
                }
            }
        });
        //列表页tag布局
        config_tip_layout_for_lv = (LinearLayout) header_configs.findViewById(R.id.tip_layout);
        config_tag_sv_for_lv = (BindHorizontalScrollView) header_configs.findViewById(R.id.tag_horizontal_sv);
        config_tag_sv_for_lv.setOnClickListener(null);//use title click
        config_tag_layout_for_lv = (LinearLayout) header_configs.findViewById(R.id.hor_tag_layout);
        return header_configs;
    }

    /**
     * Builds the dropdown body: tag grid, info row, clear and confirm buttons.
     */
    private View initHeaderContent() {
        View header_content = View.inflate(this, R.layout.view_header_menu_content, null);
        alete_tag_view = (AleteTagView) header_content.findViewById(R.id.alete_tag_view);
        renderConfigTagView();
        config_info_layout = (LinearLayout) header_content.findViewById(R.id.config_info_layout);
        config_info_layout.setVisibility(View.GONE);
        config_info_title = (TextView) header_content.findViewById(R.id.info_title);
        header_space = header_content.findViewById(R.id.header_space);
        header_space.setVisibility(View.GONE);
        config_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(infoSchema)) {
                    SchemeUtil.getInstance().initData(NNCommonResActivity.this, infoSchema).schemeProcessing();
                }
            }
        });
        config_clear = (TextView) header_content.findViewById(R.id.config_clear);
        config_ok = (TextView) header_content.findViewById(R.id.config_ok);
        // Clear resets only the working selection and refreshes the count. The confirmed tags stay
        // until confirm is pressed.
        config_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alete_tag_view != null) {
                    alete_tag_view.resetTagViews();
                }
                configTagHor.clear();
                requestResourceCount(configTagHor);
            }
        });
        config_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm rebuilds the confirmed tags from the beans marked selected, redraws both
                // strips, closes the dropdown and reloads both requests while keeping the other
                // filters.
                configTagList.clear();
                for (ConfigBean.TagBean bean : (List<ConfigBean.TagBean>) (List) configTags) {
                    if (bean.isSelect) {
                        configTagList.put(bean.name, bean.name);
                    }
                }
                setHorTagViewStatus(configTagList != null && configTagList.size() > 0);
                renderHorTagView();
                mSingleDropDownMenu.closeMenu();
                needResetParam = false;
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        return header_content;
    }

    /**
     * Renders each tag with its selected style. A tap flips isSelect, updates the working set and
     * refreshes the count at once.
     */
    private void renderConfigTagView() {
        alete_tag_view.renderView(configTags, new AleteTagView.IRenderItem<ConfigBean.TagBean>() {
            @Override
            public void onRenderItem(final ConfigBean.TagBean tagBean, final TextView textView) {
                textView.setText(tagBean.name);
                textView.setBackgroundResource(tagBean.isSelect ? R.drawable.bg_alete_tag_down : R.drawable.bg_alete_tag_up);
                textView.setTextColor(tagBean.isSelect ? 0xFFFFFFFF : 0xFF3B3B3B);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagBean.isSelect = !tagBean.isSelect;
                        textView.setBackgroundResource(tagBean.isSelect ? R.drawable.bg_alete_tag_down : R.drawable.bg_alete_tag_up);
                        textView.setTextColor(tagBean.isSelect ? 0xFFFFFFFF : 0xFF3B3B3B);
                        if (tagBean.isSelect) {
                            configTagHor.put(tagBean.name, tagBean.name);
                        } else {
                            configTagHor.remove(tagBean.name);
                        }
                        requestResourceCount(configTagHor);
                    }
                });
            }
        });
    }

    /**
     * Redraws both strips from the working set in reverse insertion order, keeping only tags also
     * confirmed. With working {A, B} and confirmed {B}, B is shown and A removed from the working
     * set. The confirmed set is then replaced with the working set, so afterwards both hold the
     * same tags.
     */
    private void renderHorTagView() {
        if (config_tag_layout_for_page != null) {
            config_tag_layout_for_page.removeAllViews();
        }
        if (config_tag_layout_for_lv != null) {
            config_tag_layout_for_lv.removeAllViews();
        }
        Collection<String> values = configTagHor.values();
        List<String> list = new ArrayList<>(values);
        // Walking backwards lets entries be removed from the working set during the loop without
        // affecting the copied list, and puts the newest tag first.
        for (int i = list.size() - 1; i >= 0; i--) {
            String tagStr = list.get(i);
            if (configTagList.containsKey(tagStr)) {
                if (config_tag_layout_for_page != null) {
                    TextView textView = getConfigTagTv(tagStr);
                    config_tag_layout_for_page.addView(textView);
                }
                if (config_tag_layout_for_lv != null) {
                    TextView textView = getConfigTagTv(tagStr);
                    config_tag_layout_for_lv.addView(textView);
                }
            } else {
                configTagHor.remove(tagStr);
            }
        }
        configTagList.clear();
        configTagList.putAll(configTagHor);
    }

    private TextView getConfigTagTv(String tagStr) {
        // Each strip gets its own chip, since a view can only have one parent.
        TextView textView = (TextView) View.inflate(this, R.layout.view_hor_tag, null);
        textView.setText(tagStr);
        textView.setLayoutParams(horTagParams);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * With tags, the tip becomes INVISIBLE, keeping its space, and the strip appears. With none,
     * the strip is GONE and the tip shows.
     */
    private void setHorTagViewStatus(boolean show) {
        if (config_tip_layout_for_page != null) {
            config_tip_layout_for_page.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        if (config_tag_sv_for_page != null) {
            config_tag_sv_for_page.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (config_tip_layout_for_lv != null) {
            config_tip_layout_for_lv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        if (config_tag_sv_for_lv != null) {
            config_tag_sv_for_lv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private StringBuffer stringBuffer;
    /**
     * Joins the tag values with commas. ["A", "B", "C"] becomes "A,B,C", a single tag has no
     * comma, and an empty map adds no parameter.
     */
    private void getConfigParam(NNRequestParams requestParams, LinkedHashMap<String, String> configTags) {
        if (configTags == null) return;
        Collection<String> values = configTags.values();
        List<String> list = new ArrayList<>(values);
        stringBuffer = new StringBuffer();
        for (int i = 0, size = list.size(); i < size; i++) {
            stringBuffer.append(list.get(i)).append(i == size - 1 ? "" : ",");
        }
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            // The comma list is sent under the key "array{configurations}".
            requestParams.put("array{configurations}", stringBuffer.toString());
        }
    }

    /**
     * 获取资源数量
     */
    private void requestResourceCount(LinkedHashMap<String, String> configTagHor) {
        // Count request built like the filter request plus the working tags, so the confirm button
        // previews the result before anything is applied.
        NNRequestParams resCountParams = getRequestBaseParams();
        getAdvancedParam(resCountParams);
        getConfigParam(resCountParams, configTagHor);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_RESOURCES_COUNT(), resCountParams,new NNOkHttpResponseJsonHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                super.onSuccess(statusCode, data);
                if (data != null) {
                    // Expects the count at data.count in the JSON body. For 42, the confirm button
                    // reads "确定(42)".
                    JSONObject jsonObject1 = data.getJSONObject("data");
                    if (jsonObject1 != null) {
                        int amounts = jsonObject1.getIntValue("count");
                        if (config_ok != null) {
                            config_ok.setText(String.format("确定(%d)", amounts));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable error) {
                super.onFailure(statusCode, data, error);
            }
        });
    }

    /**
     * Empties the confirmed and working tag sets. It is called before a style change so old tags
     * are not sent with the new style.
     */
    private void resetConfigParam() {
        configTagList.clear();
        configTagHor.clear();
    }

    /**
     * Resets the tag views and redraws the strips from the now-empty sets, which shows the tip
     * again.
     */
    private void resetConfigMenu() {
        if (alete_tag_view != null) {
            alete_tag_view.resetTagViews();
        }
        setHorTagViewStatus(configTagList != null && configTagList.size() > 0);
        renderHorTagView();
    }

    /**
     * 重置高级定制菜单选中状态
     */
    private void resetAdvancedMenu() {
        // Puts every filter view back to default: nothing checked in the style, brand and colour
        // lists, first item checked and confirmed in the order, resource type and price unit
        // grids, and empty price fields.
        if (styleLeftAdapter != null) {
            styleLeftAdapter.setCheckItem(-1);
        }
        if (styleRightAdapter != null) {
            styleRightAdapter.setCheckItem("");
            if (styleRightAdapter.lastClick != null) {
                styleRightAdapter.lastClick.clear();
            }
        }
        if (brandAdapter != null) {
            brandAdapter.setCheckItem(-1);
        }
        if (outColorAdapter != null) {
            outColorAdapter.setCheckItem(-1);
        }
        if (area_double_lv != null) {
            area_double_lv.resetDefault();
        }
        if (orderTypeAdapter != null) {
            orderTypeAdapter.setCheckItem(0);
            orderTypeAdapter.setOkItemPosition();
        }
        if (resTypeAdapter != null) {
            resTypeAdapter.setCheckItem(0);
            resTypeAdapter.setOkItemPosition();
        }
        if (priceUnitAdapter != null) {
            priceUnitAdapter.setCheckItem(0);
            priceUnitAdapter.setOkItemPosition();
        }
        if (bottom_price != null) {
            bottom_price.setText("");
        }
        if (top_price != null) {
            top_price.setText("");
        }
    }

    /** 高级筛选 */
    private List<RFStyle> styles = new ArrayList<>();
    /**
     * Backing lists shared with the filter adapters, which refreshData fills. baseCars is a flat
     * list of Section headers and RFSCYBaseCar rows built by refreshStyleRightList.
     */
    private List<Object> baseCars = new ArrayList<>();
    private List<RFOba> brands  = new ArrayList<>();
    private List<RFOba> outer_colors = new ArrayList<>();
    private List<RFRu> order_type = new ArrayList<>();
    private List<RFRu> resource_type = new ArrayList<>();
    private List<RFRu> insurance_type = new ArrayList<>();
    private List<RFRu> price_unit = new ArrayList<>();
    private ResFilterStyleLeftAdapter styleLeftAdapter;
    private ResFilterStyleRightAdapter styleRightAdapter;
    private ResFilterObaAdapter brandAdapter;
    private ResFilterObaAdapter outColorAdapter;
    private ResFilterRuAdapter orderTypeAdapter;
    private ResFilterRuAdapter resTypeAdapter;
    private ResFilterRuAdapter insuranceTypeAdapter;
    private ResFilterRuAdapter priceUnitAdapter;

    private TextView top_style_section;
    private ListView style_left_lv, style_right_lv, brand_lv, out_color_lv;
    private DoubleListView area_double_lv;
    /**
     * Typed null parent passed to inflate so the call is not ambiguous.
     */
    private final ViewGroup nullParent = null;

    /**
     * Base car returned in RESULT_CODE_BASECAR, kept for subclasses.
     */
    protected BaseCarResource tmp_baseCarResource;    //返回的车款信息
    private ResourceAreas tmp_resourceArea;

    private View styleLayout, brandLayout;
    /**
     * Builds the two-pane style picker once and returns the cached view afterwards, so refreshMenu
     * can swap it back in without losing state.
     */
    private View initStyleLayout() {
        //高级筛选数据初始化
        if (styleLayout != null) {
            return styleLayout;
        }
        styleLeftAdapter = new ResFilterStyleLeftAdapter(this, styles, R.layout.layout_res_filter_style_left_item);
        styleRightAdapter = new ResFilterStyleRightAdapter(this, baseCars, R.layout.layout_res_filter_style_right_item);
        //车型
        styleLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_style, nullParent);
        style_left_lv = (ListView) styleLayout.findViewById(R.id.style_left_lv);
        style_left_lv.setDividerHeight(0);
        style_left_lv.setAdapter(styleLeftAdapter);
        style_left_lv.setOnItemClickListener(new StyleLeftItemClick());
        top_style_section = (TextView) styleLayout.findViewById(R.id.top_style_section);
        style_right_lv = (ListView) styleLayout.findViewById(R.id.style_right_lv);
        style_right_lv.setDividerHeight(0);
        style_right_lv.setAdapter(styleRightAdapter);
        style_right_lv.setOnItemClickListener(new StyleRightItemClick());
        // The pinned section title follows the first visible row in the right list.
        style_right_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                setSectionState(i);
            }
        });
        return styleLayout;
    }

    /**
     * Sets the pinned title from the row at firstVisibleItem: a Section's title or a car's year
     * standard, hidden when empty.
     */
    protected void setSectionState(int firstVisibleItem) {
        if (baseCars != null && baseCars.size() > 0) {
            Object itemObject = baseCars.get(firstVisibleItem);
            if (itemObject instanceof ResFilterStyleRightAdapter.Section) {
                String title = ((ResFilterStyleRightAdapter.Section) itemObject).title;
                if (!TextUtils.isEmpty(title)) {
                    top_style_section.setText(title);
                    top_style_section.setVisibility(View.VISIBLE);
                } else {
                    top_style_section.setVisibility(View.GONE);
                }
            } else if (itemObject instanceof RFSCYBaseCar) {
                String title = ((RFSCYBaseCar) itemObject).year_standard;
                if (!TextUtils.isEmpty(title)) {
                    top_style_section.setText(title);
                    top_style_section.setVisibility(View.VISIBLE);
                } else {
                    top_style_section.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flattens one style into the right list. Year standards [Y1: a, b] and [Y2: none] give
     * [Section(Y1), a, b], with Y2 skipped. Each car is stamped with its year standard so clicks
     * and section titles can read it.
     */
    private void refreshStyleRightList(RFStyle style, String position) {
        baseCars.clear();
        if (style != null) {
            List<RFSCYearStandard> year_standards = style.year_standards;
            if (year_standards != null && !year_standards.isEmpty()) {
                for (RFSCYearStandard year_standard : year_standards) {
                    List<RFSCYBaseCar> base_cars = year_standard.base_cars;
                    if (base_cars != null && !base_cars.isEmpty()) {
                        if (!TextUtils.isEmpty(year_standard.year_standard)) {
                            baseCars.add(new ResFilterStyleRightAdapter.Section(year_standard.year_standard));
                        }
                        for (RFSCYBaseCar baseCar :base_cars) {
                            baseCar.year_standard = year_standard.year_standard;
                            baseCars.add(baseCar);
                        }
                    }
                }
                // The position tag tells the right adapter which kind of list it shows; the filter
                // callback passes STYLE_SINGLE_LIST when there are two styles.
                if (styleRightAdapter != null) {
                    styleRightAdapter.setStyle(position);
                    styleRightAdapter.notifyDataSetChanged();
                }
            } else {
                styleRightAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left-pane clicks. Entry 0 applies at once as a whole-model filter; other entries only load
     * their base cars into the right pane.
     */
    private class StyleLeftItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (styleLeftAdapter != null) {
                RFStyle style = styles.get(position);
                // Entry 0 takes its model and manufacturer, clears any base car and year, resets
                // the tab titles and config tags, closes the menu and reloads without a full
                // reset.
                if (position == 0) {
                    car_model_name_index = 0;
                    param_car_model_name = style.car_model_name;
                    param_manufacturer = style.manufacturer;
                    param_base_car_name = "";  //清空车系
                    param_year_standard = ""; //清空车款
                    if (styleRightAdapter != null) {
                        styleRightAdapter.setCheckItem("");
                        if (styleRightAdapter.lastClick != null) {
                            styleRightAdapter.lastClick.clear();
                        }
                    }
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.setTabText(ddMenuHeaders.get(0).title, false, ddMenuHeaders.get(0).is_html);
                        if (list_tab_menu_header != null) {
                            list_tab_menu_header.setTabText(ddMenuHeaders.get(0).title, false, ddMenuHeaders.get(0).is_html);
                        }
                        list_tab_menu_page.closeMenuSetTabStatus(true);
                    }
                    resetConfigParam();
                    resetConfigMenu();
                    needResetParam = false;
                    requestFilterData();
                    requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // Shows this style's base cars and checks the one remembered for this
                    // manufacturer and model, if any.
                    refreshStyleRightList(style, "STYLE_DEFAULT");
                    styleLeftAdapter.setCheckItem(position);
                    String key = convertString(style.manufacturer) + convertString(style.car_model_name);
                    styleRightAdapter.setCheckItem(styleRightAdapter.getLastClick(key));    //检测点击是在第几项
                }
            }
        }
    }

    /**
     * Right-pane clicks choose a base car within the left pane's selected style.
     */
    private class StyleRightItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if (obj != null && obj instanceof RFSCYBaseCar) {
                RFSCYBaseCar baseCar = (RFSCYBaseCar) obj;
                String car_model_name = null;
                if (styleRightAdapter != null) {
                    RFStyle cur = styleLeftAdapter.getCurSelect();
                    if (cur != null) {
                        car_model_name = cur.car_model_name;
                    }
                }
                // Tapping the base car that is already applied for the same model only closes the
                // menu, with no new request.
                if ((param_base_car_name != null && param_base_car_name.equals(baseCar.base_car_name))
                        && (param_year_standard != null && param_year_standard.equals(baseCar.year_standard))
                        && (param_car_model_name != null && param_car_model_name.equals(car_model_name)) ) {
                    //判断是否重复点击的车款
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.closeMenuSetTabStatus(true);
                    }
                    return;
                }
                // Stores the pick and remembers it by manufacturer plus model, so reopening this
                // style shows it checked.
                param_base_car_name = baseCar.base_car_name;
                param_year_standard = baseCar.year_standard;
                if (styleRightAdapter != null) {
                    car_model_name_index = styleLeftAdapter.getCheckItemPosition();
                    String key = "";
                    RFStyle cur = styleLeftAdapter.getCurSelect();
                    if (cur != null) {
                        param_car_model_name = cur.car_model_name;
                        param_manufacturer = cur.manufacturer;
                        key = convertString(cur.manufacturer) + convertString(cur.car_model_name);
                    }
                    String val = baseCar.year_standard + baseCar.base_car_name;
                    styleRightAdapter.setCheckItemMemory(key, val);
                }
                if (list_tab_menu_page != null) {
                    // Exactly two styles means the left pane is hidden. Position 0 then shows the
                    // default title, and other rows show price plus base car name, such as "20.5
                    // X".
                    boolean isSingleStyleList = styles != null && styles.size() == 2;
                    //tab text
                    if (isSingleStyleList) {
                        list_tab_menu_page.setTabText(position == 0 ? ddMenuHeaders.get(0).title :
                                        ((!TextUtils.isEmpty(baseCar.price) ? baseCar.price + " " : "") + baseCar.base_car_name),
                                position != 0, position == 0 && ddMenuHeaders.get(0).is_html);
                    } else {
                        // With several styles, position 0 shows the model name when set, else the
                        // default. The tab counts as selected if a model is set or a base car row
                        // was picked.
                        list_tab_menu_page.setTabText(position == 0 ? (!TextUtils.isEmpty(param_car_model_name) ? param_car_model_name : ddMenuHeaders.get(0).title) :
                                        ((!TextUtils.isEmpty(baseCar.price) ? baseCar.price + " " : "") + baseCar.base_car_name),
                                !TextUtils.isEmpty(param_car_model_name) || position != 0, position == 0 && ddMenuHeaders.get(0).is_html);
                    }
                    //tab
                    if (list_tab_menu_header != null) {
                        if (isSingleStyleList) {
                            list_tab_menu_header.setTabText(position == 0 ? ddMenuHeaders.get(0).title :
                                            ((!TextUtils.isEmpty(baseCar.price) ? baseCar.price + " " : "") + baseCar.base_car_name),
                                    position != 0, position == 0 && ddMenuHeaders.get(0).is_html);
                        } else {
                            list_tab_menu_header.setTabText(position == 0 ? (!TextUtils.isEmpty(param_car_model_name) ? param_car_model_name : ddMenuHeaders.get(0).title) :
                                            ((!TextUtils.isEmpty(baseCar.price) ? baseCar.price + " " : "") + baseCar.base_car_name),
                                    !TextUtils.isEmpty(param_car_model_name) || position != 0, position == 0 && ddMenuHeaders.get(0).is_html);
                        }
                    }
                    list_tab_menu_page.closeMenuSetTabStatus(true);
                }
                // A new base car drops the config tags, whose options may differ, then reloads
                // both requests keeping the other filters.
                resetConfigParam();
                resetConfigMenu();
                needResetParam = false;
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Builds the brand list once and caches it. initMenuView creates it early so brandAdapter
     * exists before any filter response.
     */
    private View initBrandLayout() {
        if (brandLayout != null)
            return brandLayout;
        //品牌
        brandAdapter = new ResFilterObaAdapter(this, brands, R.layout.layout_res_filter_oba_item);
        brandLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, nullParent);
        brand_lv = (ListView) brandLayout.findViewById(R.id.oba_lv);
        brand_lv.setAdapter(brandAdapter);
        brand_lv.setOnItemClickListener(new BrandItemClick());
        return brandLayout;
    }

    private class BrandItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is treated as no brand: it restores the default tab title and shows the
            // tab unselected. Its name is still stored and sent if non-empty.
            param_brand_name = brands.get(position).name;
            if (brandAdapter != null) {
                brandAdapter.setCheckItem(position);
            }
            if (list_tab_menu_page != null) {
                list_tab_menu_page.setTabText(position == 0 ? ddMenuHeaders.get(0).title : brands.get(position).name, position != 0);
                if (list_tab_menu_header != null) {
                    list_tab_menu_header.setTabText(position == 0 ? ddMenuHeaders.get(0).title : brands.get(position).name, position != 0);
                }
                list_tab_menu_page.closeMenuSetTabStatus(true);
            }
            needResetParam = false;
            requestFilterData();
            requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Builds the outer-colour list for tab 1.
     */
    private View initOutColorLayout() {
        outColorAdapter = new ResFilterObaAdapter(this, outer_colors, R.layout.layout_res_filter_oba_item);
        View out_color_layout = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, nullParent);
        out_color_lv = (ListView) out_color_layout.findViewById(R.id.oba_lv);
        out_color_lv.setAdapter(outColorAdapter);
        out_color_lv.setOnItemClickListener(new OutColorItemClick());
        return out_color_layout;
    }

    private class OutColorItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            param_out_color = outer_colors.get(position).name;
            if (outColorAdapter != null) {
                outColorAdapter.setCheckItem(position);
            }
            if (list_tab_menu_page != null) {
                // Same pattern as brands, on tab 1: position 0 restores the default title and the
                // tab is unselected.
                list_tab_menu_page.setTabText(position == 0 ? ddMenuHeaders.get(1).title : outer_colors.get(position).name, position != 0);
                if (list_tab_menu_header != null) {
                    list_tab_menu_header.setTabText(position == 0 ? ddMenuHeaders.get(1).title : outer_colors.get(position).name, position != 0);
                }
                list_tab_menu_page.closeMenuSetTabStatus(true);
            }
            needResetParam = false;
            requestFilterData();
            requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private View initAreaLayout() {
        View area_double_layout = getLayoutInflater().inflate(R.layout.layout_res_filter_area, nullParent);
        area_double_lv = (DoubleListView) area_double_layout.findViewById(R.id.double_lv);
        area_double_lv.setDoubleListViewListener(new DoubleListView.IDoubleListViewListener() {
            @Override
            public void onLeftItemClick(RFAreaNames area) {

            }

            @Override
            public void onRightItemClick(RFAreasBean area) {
                // Only the right-pane pick applies an area; left-pane clicks do nothing here.
                param_region_name = area.getRegion_name();
                param_area_name = area.getArea_name();
                param_area_type = area.getArea_type();
                // The tab shows the area's display text when a region or area name is set;
                // otherwise it falls back to the default title, unselected.
                boolean isNeedCheck = !TextUtils.isEmpty(area.getRegion_name()) || !TextUtils.isEmpty(area.getArea_name());
                if (list_tab_menu_page != null) {
                    String title = isNeedCheck ? area.getArea_display() : ddMenuHeaders.get(2).title;
                    list_tab_menu_page.setTabText(title, isNeedCheck);
                    //tab text
                    if (list_tab_menu_header != null) {
                        list_tab_menu_header.setTabText(title, isNeedCheck);
                    }
                    list_tab_menu_page.closeMenuSetTabStatus(true);
                }
                needResetParam = false;
                requestFilterData();
                requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        return area_double_layout;
    }

    /**
     * Price range inputs for the sort tab. They are read only when confirm is pressed.
     */
    private EditTextPrice bottom_price, top_price;
    private Button sort_clear, sort_ok;
    /**
     * Builds the sort tab: order grid, price unit grid, two price fields and clear and confirm
     * buttons. Grid taps only move the check; nothing applies until confirm.
     */
    private View initSortLayout() {
        orderTypeAdapter = new ResFilterRuAdapter(this, order_type, R.layout.layout_res_filter_more_item);
        priceUnitAdapter = new ResFilterRuAdapter(this, price_unit, R.layout.layout_res_filter_more_item);
        View more_layout = getLayoutInflater().inflate(R.layout.layout_res_filter_sort, null);
        order_type_tv = (TextView) more_layout.findViewById(R.id.order_type_tv);
        price_unit_tv = (TextView) more_layout.findViewById(R.id.price_unit_tv);
        order_type_gv = (NoScrollGridView) more_layout.findViewById(R.id.order_type_gv);
        price_unit_gv = (NoScrollGridView) more_layout.findViewById(R.id.price_unit_gv);
        order_type_gv.setAdapter(orderTypeAdapter);
        price_unit_gv.setAdapter(priceUnitAdapter);
        order_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderTypeAdapter != null) {
                    orderTypeAdapter.setCheckItem(position);
                }
            }
        });
        price_unit_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (priceUnitAdapter != null) {
                    priceUnitAdapter.setCheckItem(position);
                }
            }
        });
        // Each price field gets a third of the screen width minus 50 dp. On a 1080 px screen at 3x
        // density that is (1080 - 150) / 3 = 310 px.
        more_layout.findViewById(R.id.bottom_price_layout).getLayoutParams().width = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 50)) / 3;
        more_layout.findViewById(R.id.top_price_layout).getLayoutParams().width = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 50)) / 3;
        bottom_price = (EditTextPrice) more_layout.findViewById(R.id.bottom_price);
        top_price = (EditTextPrice) more_layout.findViewById(R.id.top_price);
        bottom_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before each edit is saved so an out-of-range value can be put back.
                bottom_price_lastStr = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tem = s.toString();
                if (!TextUtils.isEmpty(tem)) {
                    if (tem.length() > 1) {

                        // An all-zero entry such as "000" is collapsed to a single "0".
                        if (tem.matches("[0]+")) {
                            bottom_price.setText(tem.subSequence(0, 1));
                            Editable editable = bottom_price.getText();
                            int len = editable.length();
                            Selection.setSelection(editable, len);
                        }

                        // Leading zeros are stripped from whole numbers, so "0012" becomes "12".
                        // Each setText re-enters this watcher with the new text.
                        if (tem.startsWith("0") && !tem.endsWith("0") && !tem.contains(".")) {
                            tem = tem.replaceAll("^(0+)", "");
                            bottom_price.setText(tem);
                            Editable editable = bottom_price.getText();
                            int len = editable.length();
                            Selection.setSelection(editable, len);
                        }
                    }

                    // A leading dot becomes "0." so the field always starts with a digit.
                    if (tem.startsWith(".")) {
                        bottom_price.setText("0.");
                        Selection.setSelection(bottom_price.getEditableText(), bottom_price.getText().length());
                    }

                    float tF = 0;
                    try {
                        tF = Float.parseFloat(tem);
                        // Values below 0 or above 9999.99 revert to the previous text, so typing
                        // "99999" keeps "9999".
                        int i = Float.compare(tF, 9999.99f) ;
                        if(tF < 0 || i > 0 ){
                            bottom_price.setText(bottom_price_lastStr);
                            Selection.setSelection(bottom_price.getEditableText(), bottom_price_lastStr.length() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps decimals at two places. "12.345" has 3 digits after the dot and is cut to
                // "12.34"; text without a dot is left alone.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                int lenLong = temp.length();
                if (posDot == -1)
                    return;
                if (lenLong - posDot - 1 > 2) {
                    bottom_price.setText(temp.substring(0, temp.length() - 1));
                    Selection.setSelection(bottom_price.getEditableText(), bottom_price.getText().length());
                }
            }
        });
        // Same rules as the bottom price field, applied to the top price.
        top_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                top_price_lastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tem = s.toString();
                if (!TextUtils.isEmpty(tem)) {
                    if (tem.length() > 1) {

                        if (tem.matches("[0]+")) {
                            top_price.setText(tem.subSequence(0, 1));
                            Editable editable = top_price.getText();
                            int len = editable.length();
                            Selection.setSelection(editable, len);
                        }

                        if (tem.startsWith("0") && !tem.endsWith("0") && !tem.contains(".")) {
                            tem = tem.replaceAll("^(0+)", "");
                            top_price.setText(tem);
                            Editable editable = top_price.getText();
                            int len = editable.length();
                            Selection.setSelection(editable, len);
                        }
                    }

                    if (tem.startsWith(".")) {
                        top_price.setText("0.");
                        Selection.setSelection(top_price.getEditableText(), top_price.getText().length());
                    }

                    float tF = 0;
                    try {
                        tF = Float.parseFloat(tem);
                        int i = Float.compare(tF, 9999.99f) ;
                        if(tF < 0 || i > 0 ){
                            top_price.setText(top_price_lastStr);
                            Selection.setSelection(top_price.getEditableText(), top_price_lastStr.length() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                int lenLong = temp.length();
                if (posDot == -1)
                    return;
                if (lenLong - posDot - 1 > 2) {
                    top_price.setText(temp.substring(0, temp.length() - 1));
                    Selection.setSelection(top_price.getEditableText(), top_price.getText().length());
                }
            }
        });
        sort_clear = (Button) more_layout.findViewById(R.id.sort_clear);
        sort_ok = (Button) more_layout.findViewById(R.id.sort_ok);
        sort_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear resets only the inputs. The applied params stay until confirm.
                clearSortValue();
            }
        });
        sort_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSortData();
            }
        });
        return more_layout;
    }

    /**
     * Empties both price fields and checks the first order and price unit items, without
     * confirming them.
     */
    private void clearSortValue() {
        if(bottom_price != null){
            bottom_price.setText("");
        }
        if(top_price != null){
            top_price.setText("");
        }
        if (orderTypeAdapter != null) {
            orderTypeAdapter.setCheckItem(0);
        }
        if (priceUnitAdapter != null) {
            priceUnitAdapter.setCheckItem(0);
        }
    }

    /**
     * Text before the latest edit of each price field, put back when a value goes out of range.
     */
    private String bottom_price_lastStr = "";
    private String top_price_lastStr = "";

    private void selectedSortData() {
        // Stores on header 4, the sort tab, how many sort choices are active, for the tab's badge.
        if(ddMenuHeaders != null && 3 < ddMenuHeaders.size())
        ddMenuHeaders.get(4).tipCount = checkSortSelectCount();
        if (orderTypeAdapter != null) {
            orderTypeAdapter.setOkItemPosition();
        }
        if (priceUnitAdapter != null) {
            priceUnitAdapter.setOkItemPosition();
        }
        // Empty fields mean unset (-1). The watchers keep the text numeric, so parseFloat gets
        // values such as "12.5".
        param_bottom_price = -1;
        if(bottom_price != null){
            String str = bottom_price.getText().toString();
            if(!TextUtils.isEmpty(str)){
                param_bottom_price =  Float.parseFloat(str);
            }
        }
        param_top_price = -1;
        if(top_price != null){
            String str = top_price.getText().toString();
            if(!TextUtils.isEmpty(str)){
                param_top_price =  Float.parseFloat(str);
            }
        }
        param_order_type = "";
        if (orderTypeAdapter != null) {
            RFRu ru = orderTypeAdapter.getCurSelect();
            if (ru != null) {
                param_order_type = ru.value;
            }
        }

        // The price unit is taken from the adapter's current pick; an empty price unit list leaves
        // the previous value.
        if (priceUnitAdapter != null) {
            RFRu ru = priceUnitAdapter.getCurSelect();
            if (ru != null) {
                param_price_unit = ru.value;
            }
        }
        if (list_tab_menu_page != null) {
            list_tab_menu_page.closeMenuSetTabStatus(true);
        }
        needResetParam = false;
        requestFilterData();
        requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Counts active sort choices: a price bound counts once whichever side is set, plus a
     * non-first order and a non-first price unit. Bottom "10", empty top and order at 2 give 2.
     */
    private int checkSortSelectCount() {
        if(bottom_price == null){
            return 0;
        }
        if(top_price == null){
            return 0;
        }
        if (orderTypeAdapter == null) {
            return 0;
        }
        if (priceUnitAdapter == null) {
            return 0;
        }
        String bottomPrice = bottom_price.getText().toString();
        String topPrice = top_price.getText().toString();
        int order_type_current_position = orderTypeAdapter.getCheckItemPosition();
        int resource_type_current_position = priceUnitAdapter.getCheckItemPosition();
        int count = 0;
        if (bottomPrice.length() > 0 || topPrice.length() > 0) {
            count++;
        }
        if (order_type_current_position > 0) {
            count++;
        }
        if(resource_type_current_position > 0){
            count++;
        }
        return count;
    }

    /**
     * Builds the type tab: resource type and insurance type grids plus clear and confirm buttons.
     * Grid taps only move the check.
     */
    private View initTypeLayout() {
        resTypeAdapter = new ResFilterRuAdapter(this, resource_type, R.layout.layout_res_filter_more_item);
        insuranceTypeAdapter = new ResFilterRuAdapter(this, insurance_type, R.layout.layout_res_filter_more_item);
        View more_layout = getLayoutInflater().inflate(R.layout.layout_res_filter_type, null);
        res_type_tv = (TextView) more_layout.findViewById(R.id.res_type_tv);
        res_type_gv = (NoScrollGridView) more_layout.findViewById(R.id.res_type_gv);
        res_type_gv.setAdapter(resTypeAdapter);
        res_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resTypeAdapter != null) {
                    resTypeAdapter.setCheckItem(position);
                }
            }
        });
        insurance_type_tv = (TextView) more_layout.findViewById(R.id.insurance_tv);
        insurance_type_gv = (NoScrollGridView) more_layout.findViewById(R.id.insurance_gv);
        insurance_type_gv.setAdapter(insuranceTypeAdapter);
        insurance_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (insuranceTypeAdapter != null) {
                    insuranceTypeAdapter.setCheckItem(position);
                }
            }
        });
        type_clear = (Button) more_layout.findViewById(R.id.type_clear);
        type_ok = (Button) more_layout.findViewById(R.id.type_ok);
        type_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTypeValue();
            }
        });
        type_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTypeData();
            }
        });
        return more_layout;
    }

    /**
     * Checks the first item in both grids, without confirming them.
     */
    private void clearTypeValue() {
        if (resTypeAdapter != null) {
            resTypeAdapter.setCheckItem(0);
        }
        if (insuranceTypeAdapter != null) {
            insuranceTypeAdapter.setCheckItem(0);
        }
    }

    private Button type_clear, type_ok;
    /**
     * Stores the active type count on header 3, confirms both grids, takes their values, closes
     * the menu and reloads keeping the other filters.
     */
    private void selectedTypeData() {
        if (ddMenuHeaders != null && 3 < ddMenuHeaders.size()) {
            ddMenuHeaders.get(3).tipCount = checkTypeSelectCount();
        }
        if (resTypeAdapter != null) {
            resTypeAdapter.setOkItemPosition();
        }
        param_resource_type = "";
        if (resTypeAdapter != null) {
            RFRu ru = resTypeAdapter.getCurSelect();
            if (ru != null) {
                param_resource_type = ru.value;
            }
        }
        //保险类型
        if (insuranceTypeAdapter != null) {
            insuranceTypeAdapter.setOkItemPosition();
        }
        param_insurance_type = "";
        if (insuranceTypeAdapter != null) {
            RFRu ru = insuranceTypeAdapter.getCurSelect();
            if (ru != null) {
                param_insurance_type = ru.value;
            }
        }

        if (list_tab_menu_page != null) {
            list_tab_menu_page.closeMenuSetTabStatus(true);
        }
        needResetParam = false;
        requestFilterData();
        requestList(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Counts non-first picks in the resource and insurance grids, from 0 to 2.
     */
    private int checkTypeSelectCount() {
        if (resTypeAdapter == null) {
            return 0;
        }
        int res_type_current_position = resTypeAdapter.getCheckItemPosition();
        int insu_current_position = insuranceTypeAdapter.getCheckItemPosition();
        int count = 0;
        if (res_type_current_position > 0) {
            count++;
        }
        if (insu_current_position > 0) {
            count++;
        }
        return count;
    }

    /**
     * request filter data
     */
    protected void requestFilterData() {
        // A full reset clears params, menu state and config tags before the request so stale
        // filters are not sent. It is skipped while scheme parameters are pending, so the first
        // load keeps them.
        if (needResetParam && !haveSchemeParam) {
            resetAdvancedParam();
            resetAdvancedMenu();
            filterTemp = null;
            resetConfigParam();
            resetConfigMenu();
        }
        // Built from the same fields as the list request but with the filter-side correction,
        // level and standard, and with no page.
        NNRequestParams requestParams = getRequestBaseParams();
        getAdvancedParam(requestParams);
        getConfigParam(requestParams, configTagList);
        if (!TextUtils.isEmpty(mFrom)) {
            requestParams.put("from", mFrom);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_RESOURCE_FILTERS(), requestParams,
                new NNOkHttpResponseHandler<RFilter>(new TypeReference<Result<RFilter>>() {

                }) {
                    @Override
                    public void onSuccess(int statusCode, RFilter filter) {
                        if (filter != null) {
                            // Like the list side, the correction and switched standard are kept
                            // only while empty, while the search level is refreshed on every
                            // response.
                            filterTemp = filter;
                            if (TextUtils.isEmpty(filterCorrectedQuery) && !TextUtils.isEmpty(filter.corrected_query)) {
                                filterCorrectedQuery = filter.corrected_query;
                            }
                            filterSearchLevel = filter.search_level;
                            if (TextUtils.isEmpty(filter_switch_standard_type)) {
                                filter_switch_standard_type = filter.standard_type;
                            }
                            // Each adapter gets its slice of the response, so the menus always
                            // show the options that fit the current filters.
                            brandAdapter.refreshData(filter.brands);
                            styleLeftAdapter.refreshData(filter.styles);
                            outColorAdapter.refreshData(filter.outer_colors);
                            area_double_lv.refreshDataToView(filter.area_names);
                            orderTypeAdapter.refreshData(filter.order_type);
                            resTypeAdapter.refreshData(filter.resource_types);
                            insuranceTypeAdapter.refreshData(filter.insurance_types);
                            priceUnitAdapter.refreshData(filter.discount_display);
                            // A section with no options hides its label and grid together.
                            if (filter.order_type == null || filter.order_type.isEmpty()) {
                                order_type_tv.setVisibility(View.GONE);
                                order_type_gv.setVisibility(View.GONE);
                            } else {
                                order_type_tv.setVisibility(View.VISIBLE);
                                order_type_gv.setVisibility(View.VISIBLE);
                            }
                            if (filter.resource_types == null || filter.resource_types.isEmpty()) {
                                res_type_tv.setVisibility(View.GONE);
                                res_type_gv.setVisibility(View.GONE);
                            } else {
                                res_type_tv.setVisibility(View.VISIBLE);
                                res_type_gv.setVisibility(View.VISIBLE);
                            }
                            if (filter.insurance_types == null || filter.insurance_types.isEmpty()) {
                                insurance_type_tv.setVisibility(View.GONE);
                                insurance_type_gv.setVisibility(View.GONE);
                            } else {
                                insurance_type_tv.setVisibility(View.VISIBLE);
                                insurance_type_gv.setVisibility(View.VISIBLE);
                            }
                            if(filter.discount_display == null || filter.discount_display.isEmpty()){
                                price_unit_tv.setVisibility(View.GONE);
                                price_unit_gv.setVisibility(View.GONE);
                            }else{
                                price_unit_tv.setVisibility(View.VISIBLE);
                                price_unit_gv.setVisibility(View.VISIBLE);
                            }
                            //刷新menu title
                            if (needResetParam) {
                                // Titles and tab 0's body are rebuilt only on a full reset;
                                // otherwise the user's tab texts are kept.
                                refreshMenu(filter.style_display_html);
                            }
                            // Runs after the adapters are filled, so the remembered right-list
                            // pick has data to check.
                            setSchemeParam();
                            style_left_lv.setVisibility(View.VISIBLE);
                            if (filter.styles != null && !filter.styles.isEmpty()) {
                                // With exactly two styles the left pane is hidden and the second
                                // style, at index 1, fills the right pane. Index 0 is the
                                // whole-model entry StyleLeftItemClick treats specially.
                                if (filter.styles.size() == 2) {
                                    style_left_lv.setVisibility(View.GONE);
                                    if (styleLeftAdapter != null) {
                                        styleLeftAdapter.setCheckItem(1);
                                    }
                                    refreshStyleRightList(filter.styles.get(1), "STYLE_SINGLE_LIST");
                                } else {
                                    // Otherwise the current left pick is kept, with a minimum of 1
                                    // so entry 0 is never shown as selected. The right pane loads
                                    // only if that index exists in the new list.
                                    int position = 1;
                                    if (styleLeftAdapter != null) {
                                        position = styleLeftAdapter.getCheckItemPosition();
                                        position = position >= 1 ? position : 1;
                                        styleLeftAdapter.setCheckItem(position);
                                    }
                                    if (position < filter.styles.size()) {
                                        refreshStyleRightList(filter.styles.get(position), "STYLE_DEFAULT");
                                    }
                                }
                            }
                        }
                        // Menus stay clickable once any filter response has succeeded, even if
                        // this one returned null.
                        list_tab_menu_page.setMenuClickable(filterTemp != null);
                        list_tab_menu_header.setMenuClickable(filterTemp != null);
                        // This reads filter outside the null check above, so it is checked again.
                        if (filter != null && filter.configurations != null) {
                            // Configurations turn the config menu on and replace the tag beans.
                            // Selection flags restart unselected, since new beans are created.
                            setConfigMenuVisibility(true);
                            configInfo = filter.configurations.info;
                            configTags.clear();
                            if (filter.configurations.values != null) {
                                for (String tagStr : filter.configurations.values) {
                                    tagBeanTemp = new ConfigBean.TagBean(tagStr);
                                    configTags.add(tagBeanTemp);
                                }
                                renderConfigTagView();
                            }
                        } else {
                            setConfigMenuVisibility(false);
                            configInfo = null;
                        }
                        // Called on every response so the info row and spacer match the latest
                        // configurations, including none.
                        setInfoVisibility(configInfo);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String details) {
                        // A failed load keeps the menus usable if an earlier response succeeded.
                        list_tab_menu_page.setMenuClickable(filterTemp != null);
                        list_tab_menu_header.setMenuClickable(filterTemp != null);
                    }
                });
    }

    /**
     * Last bean created when filling configTags.
     */
    private ConfigBean.TagBean tagBeanTemp;
    /**
     * Mirrors setConfigMenuVisibility. onScroll reads it to show or hide the config dropdown with
     * the pinned tabs.
     */
    private boolean needShowConfigMenu;
    /**
     * get requset basic param
     */
    private NNRequestParams getRequestBaseParams() {
        // Base parameters for the filter and count requests. It prefers the filter-side
        // correction, level and standard over the raw keyword and launch type.
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("no_spellcheck", mNoSpellCheck);
        if (!TextUtils.isEmpty(filterCorrectedQuery)) {
            requestParams.put("query", filterCorrectedQuery);
        } else if (!TextUtils.isEmpty(searchContent)) {
            requestParams.put("query", searchContent);
        }
        if (!TextUtils.isEmpty(mCarModelName)) {
            requestParams.put("car_model_name", mCarModelName);
        }
        if (!TextUtils.isEmpty(mBrandName)) {
            requestParams.put("brand_name", mBrandName);
        }
        if (!TextUtils.isEmpty(mFirm_mame)) {
            requestParams.put("firm_name", mFirm_mame);
        }
        if (!TextUtils.isEmpty(filterSearchLevel)) {
            requestParams.put("search_level", filterSearchLevel);
        }
        if (!TextUtils.isEmpty(filter_switch_standard_type)) {
            requestParams.put("standard_type", filter_switch_standard_type);
        } else if (!TextUtils.isEmpty(standardType)) {
            requestParams.put("standard_type", standardType);
        }
        return requestParams;
    }

    /**
     * List type code. Here it returns "0". The list callback adds the empty-head marker only when
     * a subclass returns "2".
     */
    protected String getType() {
        return "0";
    }

    /**
     * Open service dialog, or null. Its dismiss listener resets it, which lets the next message
     * show.
     */
    private CommonDialog serviceDialog;
    /**
     * Skipped while finishing or while a dialog is already open, so messages that arrive meanwhile
     * are dropped, not queued.
     */
    private void showServiceDialog(CommonDialogInfo info) {
        if (this.isFinishing()) {
            return;
        }
        if (serviceDialog == null && info != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(info);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key events with no repeat are consumed, so back does not close this
                    // dialog.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            serviceDialog.show();
        }
    }
}
