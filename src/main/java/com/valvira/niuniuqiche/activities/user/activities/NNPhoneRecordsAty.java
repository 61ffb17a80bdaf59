/*
 * Shows a paged list of customer phone-call records, filtered by area, optional staff and date,
 * with pull-to-refresh and load-more. onCreate reads the status, builds the menu and views, then
 * fires two independent requests: the filter options, which build the tab menu and its drop-down
 * pages, and page 1 of the records. Any filter pick stores its key in a param_filter_* field and
 * reloads from page 1, so every list request carries the current filter state. The first list page
 * also sets the title bar buttons, the top tip and the back-press retention dialog. Button and tip
 * views keep their scheme URL in the view tag, and onClick reads it from there.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityLvAdapter;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.activities.user.adapter.NNPhoneRecordsAdapter;
import com.valvira.niuniuqiche.activities.user.adapter.PhoneFilterDateAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuHeader;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenu;
import com.valvira.niuniuqiche.customview.lbmenu.NNListTabMenuContainer;
import com.valvira.niuniuqiche.models.Common.NNCommonFilterInfo;
import com.valvira.niuniuqiche.models.Common.NNCommonFilterItem;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TopInfoBean;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.models.user.NNPhoneRecordFilterInfo;
import com.valvira.niuniuqiche.models.user.NNPhoneRecordInfo;
import com.valvira.niuniuqiche.models.user.NNPhoneRecordItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户电话统计 aty
 */
public class NNPhoneRecordsAty extends NNBaseActivity implements View.OnClickListener {

    //参数
    private final String PARAMS_STATUS = "status";

    //零件集
    private LinearLayout common_back_layout, common_right_layout;
    /**
     * Right-hand title buttons, filled by renderNav; each one's tag holds the scheme URL that
     * onClick opens.
     */
    private TextView common_right_title1, common_right_title2, common_title_text;
    private LinearLayout top_tip_layout;
    private TextView top_tip_tv;
    private ImageView top_arrow;
    /**
     * Full-screen loading view; it is shown only for requests made with isFirstLoading true, not
     * for pull gestures.
     */
    private NNLoading common_loading;
    private PullToRefreshListView common_list_view_super;
    private ListView common_list_view;
    private NNListTabMenu list_tab_menu_page;
    private NNListTabMenuContainer list_tab_menu_page_container;

    //分页与标题
    private final int DEFAULT_PAGE = 1;//第一页
    /**
     * Last page the list has loaded. It changes only in renderDataToView after a response, so a
     * load-more request asks for currentPage + 1 from this value.
     */
    private int currentPage = DEFAULT_PAGE;
    private final String mPageTitle = "客户电话统计";
    /**
     * True until the first list response is rendered; only that first response decides whether the
     * tab menu becomes visible.
     */
    private boolean isFirstRequest = true;

    //标签菜单
    private final List<DMenuHeader> menuHeaders = new ArrayList<>();
    private final List<View> menuViews = new ArrayList<>();

    //电话记录
    private NNPhoneRecordsAdapter phoneRecordsAdapter;
    /**
     * Holds the adapter's rows: NNPhoneRecordItem entries plus at most one NNListEmpty or
     * NNListEnd marker added per render.
     */
    private final List<Object> phoneRecordsData = new ArrayList<>();
    /**
     * Filter keys sent with every list request; the staff, area and date keys stay unset until the
     * user picks an option. status comes from the intent and tags analytics events and the
     * adapter.
     */
    private String param_filter_staff, param_filter_area, param_filter_date, status;
    private final List<NNCommonFilterItem> filterAreas = new ArrayList<>();
    private final List<NNCommonFilterItem> filterStaffs = new ArrayList<>();
    private final List<NNCommonFilterItem> filterDates = new ArrayList<>();
    /**
     * Filter groups from the options response; menuClick reads their titles to label analytics
     * events.
     */
    private NNCommonFilterInfo area_filter, staff_filter, date_filter;
    //返回时的提示弹窗
    private CommonDialog serviceDialog;
    /**
     * Retention dialog content from the first list page; when it is non-null, back shows it
     * instead of finishing.
     */
    private CommonDialogInfo cancel_dialog;

    //标签菜单宽度
    public final String WEIGHT_TYPE_WEIGHT = "WEIGHT";
    public final String WEIGHT_TYPE_WIDTH = "WIDTH";
    /**
     * Per-tab sizing mode table, paired index by index with mWeight; renderMenuView uses only
     * index 0 for every header.
     */
    public final String[] mWeightType = new String[]{WEIGHT_TYPE_WEIGHT, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH, WEIGHT_TYPE_WIDTH};
    /**
     * Sizing values paired with mWeightType: 1.0 as a weight for index 0, pixel-like widths for
     * the rest.
     */
    public final float[] mWeight = new float[]{1.0f, 84.0f, 84.0f, 61.0f, 61.0f};

    //以下是城市联动
    //侧边栏字母
    private TextView dialog;
    //侧边栏
    private SideBar sideBar;
    private ListView city_lv;
    //城市列表
    private List<Object> cityInfoList;
    //城市名、拼音转换
    private PinyinUtilsPro pinyinUtilsPro;
    //拼音索引
    private List<String> mPyIndex;
    //城市适配器
    private CityLvAdapter cityLvAdapter;
    //城市sections
    private CityLvAdapter.Section section;
    /**
     * Side-bar entry that jumps to the top of the city list, where the "all" row is inserted.
     */
    private final String ALL_INDEX = "全";
    private final String ALL_TEXT = "全国";
    /**
     * Flat city list that is sorted before sections are built; cityInfoList is the sectioned copy
     * the adapter shows.
     */
    private final List<CityInfo> cityList = new ArrayList<>();
    private CityPinyinComparator pinyinComparator;
    /**
     * Previous and current city while fixCityData walks the sorted list to decide where section
     * headers go.
     */
    private CityInfo oneCityInfo, twoCityInfo;

    /**
     * Shared analytics property map, cleared before each track call so no keys leak between
     * events.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();

    /**
     * Order matters: initData creates the adapter that initView attaches, and initMenu must find
     * the menu views before any response callback touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_records);

        initData();
        initMenu();
        initView();
        requestMenuData();
        requestListData(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Registers with EventBus, which onDestroy undoes, and resolves status. An intent extra wins;
     * the "status" query parameter of the intent URI is used only when the extra is empty.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            status = mIntent.getStringExtra(PARAMS_STATUS);
            if (mIntent.getData() != null && TextUtils.isEmpty(status)) {
                status = mIntent.getData().getQueryParameter(PARAMS_STATUS);
            }
        }
        // The adapter is bound to phoneRecordsData itself, so later list edits need only
        // notifyDataSetChanged.
        phoneRecordsAdapter = new NNPhoneRecordsAdapter(this, phoneRecordsData, status);
    }

    //初始化筛选菜单
    private void initMenu() {
        list_tab_menu_page = (NNListTabMenu) findViewById(R.id.list_tab_menu_page);
        // The menu stays hidden and unclickable until data arrives: requestMenuData enables
        // clicks, and the first list response sets visibility.
        list_tab_menu_page.setVisibility(View.GONE);
        list_tab_menu_page.setMenuClickable(false);
        list_tab_menu_page.setMenuStatusListener(new NNListTabMenu.IMenuStatusListener() {
            @Override
            public void open(int position, boolean isSameMenuClick) {
                list_tab_menu_page_container.showMenuContainer(position, isSameMenuClick);
            }

            @Override
            public void close(int position, boolean isTabNoneClick) {
                list_tab_menu_page_container.closeMenuContainer(position, isTabNoneClick);
            }

            @Override
            public void menuClick(int position) {
                zhuGeMap.clear();
                String title = "";
                // Tabs map to area, staff, date when a staff filter exists and to area, date when
                // it doesn't. So tab 1 falls back to the date title when staff_filter is null.
                if (position == 0) {
                    if (area_filter != null) {
                        title = area_filter.title;
                    }
                } else if (position == 1) {
                    if (staff_filter != null) {
                        title = staff_filter.title;
                    } else if (date_filter != null) {
                        title = date_filter.title;
                    }
                } else if (position == 2) {
                    if (date_filter != null) {
                        title = date_filter.title;
                    }
                }
                // The event value is "filter_" plus the tab title, or just "filter_" when that
                // filter group is missing.
                zhuGeMap.put("点击", "filter_" + title);
                if (!TextUtils.isEmpty(status)) zhuGeMap.put("状态", status);
                ZhugeIOHelper.track("客户电话统计Click", zhuGeMap);

            }

            @Override
            public void otherClickClose(int position) {

            }
        });
        // The tab strip and its drop-down container hold references to each other, so open and
        // close calls on one reach the other.
        list_tab_menu_page_container = (NNListTabMenuContainer) findViewById(R.id.list_tab_menu_page_container);
        list_tab_menu_page_container.setListTabMenu(list_tab_menu_page);
        list_tab_menu_page.setListTabMenuContainer(list_tab_menu_page_container);
    }

    //初始化控件
    private void initView() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);

        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);

        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);

        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        top_tip_layout = (LinearLayout) findViewById(R.id.top_tip_layout);
        top_tip_layout.setVisibility(View.GONE);
        top_tip_layout.setOnClickListener(this);
        top_tip_tv = (TextView) findViewById(R.id.top_tip_tv);

        top_arrow = (ImageView) findViewById(R.id.img_top_arrow);
        top_arrow.setVisibility(View.GONE);

        common_loading = (NNLoading) findViewById(R.id.common_loading);

        common_list_view_super = (PullToRefreshListView) findViewById(R.id.common_list_view);
        // BOTH lets the user pull down to reload page 1 and pull up for the next page;
        // renderDataToView narrows this to PULL_FROM_START once a short page arrives.
        common_list_view_super.setMode(PullToRefreshBase.Mode.BOTH);
        common_list_view_super.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull direction picks the page: PULL_FROM_START reloads page 1, PULL_FROM_END
                // asks for currentPage + 1. The loading overlay stays hidden because the pull
                // header already shows progress.
                requestListData(false, refreshView.getCurrentMode());
            }
        });
        common_list_view = common_list_view_super.getRefreshableView();
        // A divider drawable is set but its height is 0, so no divider line is drawn.
        common_list_view.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        common_list_view.setDividerHeight(0);
        common_list_view.setAdapter(phoneRecordsAdapter);
    }

    /***********************************
     * 筛选菜单数据
     */
    private void requestMenuData() {
        // Fetches the filter options once; the list request is sent in parallel and does not wait
        // for it.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_PHONE_RECORD_OPTIONS(), params,
                new NNOkHttpResponseHandler<NNPhoneRecordFilterInfo>(new TypeReference<Result<NNPhoneRecordFilterInfo>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNPhoneRecordFilterInfo filterInfo) {
                        renderMenuView(filterInfo);
                        if (list_tab_menu_page != null) {
                            // Menu taps work only after a non-null options response has built the
                            // headers and pages.
                            list_tab_menu_page.setMenuClickable(filterInfo != null);
                        }
                    }
                });
    }

    /***********************************
     * 电话列表数据
     */
    private void requestListData(final boolean isFirstLoading, final PullToRefreshBase.Mode currentMode) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // For any other mode no page parameter is sent. Example: with currentPage 2, a pull from
        // the end asks for page 3, and a pull from the start asks for page 1.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            params.put("page", DEFAULT_PAGE);
        } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
            params.put("page", (currentPage + 1));
        }
        // Current filter keys go with every page, so load-more pages stay consistent with the
        // filters shown.
        params.put("date_key", param_filter_date);
        params.put("area_key", param_filter_area);
        params.put("staff_key", param_filter_staff);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_PHONE_RECORDS(), params,
                new NNOkHttpResponseHandler<NNPhoneRecordInfo>(new TypeReference<Result<NNPhoneRecordInfo>>() {
                }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the overlay for the initial load and for filter changes, and hides
                        // it for pull gestures.
                        common_loading.setVisibility(isFirstLoading ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, NNPhoneRecordInfo phoneRecordInfo) {
                        if (phoneRecordInfo != null) {
                            // currentPage still holds its value from before this response, since
                            // renderDataToView updates it only afterwards. The nav, top tip and
                            // cancel dialog are taken only when that value is 1.
                            if (currentPage == DEFAULT_PAGE) {
                                renderNav(phoneRecordInfo.nav);
                                renderTopTip(phoneRecordInfo.title_info);
                                cancel_dialog = phoneRecordInfo.cancel_dialog;
                            }
                        }
                        // Runs even for a null body, so the list is cleared or advanced and the
                        // refresh state always ends.
                        renderDataToView(phoneRecordInfo, currentMode);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int apiCode, String errorResponse) {
                        super.onFailure(statusCode, error, apiCode, errorResponse);
                        // Ends the pull animation on failure; success does this in
                        // renderDataToView instead.
                        common_list_view_super.onRefreshComplete();
                        // Only an empty list gets the placeholder, and load-more is then disabled.
                        // When rows are already shown, a failed request leaves them as they are.
                        if (phoneRecordsData.size() == 0) {
                            phoneRecordsData.add(new NNListEmpty("暂无记录，客户电话统计功能将对您帐号下最近7天的客户联络情况进行统计"));
                            phoneRecordsAdapter.notifyDataSetChanged();
                            common_list_view_super.setMode(PullToRefreshBase.Mode.PULL_FROM_START );
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        common_loading.setVisibility(View.GONE);
                    }
                });
    }

    /****
     * 显示筛选菜单数据
     */
    private void renderMenuView(NNPhoneRecordFilterInfo filterInfo) {
        // All menu lists are rebuilt from scratch, so a second options response replaces the menu
        // rather than appending to it.
        menuHeaders.clear();
        menuViews.clear();
        filterAreas.clear();
        filterStaffs.clear();
        filterDates.clear();
        if (filterInfo != null) {
            area_filter = filterInfo.area_filter;
            staff_filter = filterInfo.staff_filter;
            date_filter = filterInfo.date_filter;

            //标签
            menuHeaders.add(new DMenuHeader(area_filter != null ? area_filter.title : "", mWeight[0], mWeightType[0]));
            // The staff tab exists only when the server sends a staff filter, which shifts the
            // date tab from index 2 to 1; menuClick depends on this order.
            if (staff_filter != null)
                menuHeaders.add(new DMenuHeader(TUtils.convertString(staff_filter.title), mWeight[0], mWeightType[0], TextUtils.TruncateAt.END));
            // The area and date headers are always added, with an empty title when their group is
            // missing, so the menu has two or three tabs.
            menuHeaders.add(new DMenuHeader(date_filter != null ? date_filter.title : "", mWeight[0], mWeightType[0]));

            //列表数据
            if (area_filter != null && area_filter.options != null) {
                // Options are copied into the field lists that the page adapters wrap; fixCityData
                // later removes the first area entry from filterAreas.
                filterAreas.addAll(area_filter.options);
            }
            if (staff_filter != null && staff_filter.options != null) {
                filterStaffs.addAll(staff_filter.options);
            }
            if (date_filter != null && date_filter.options != null) {
                filterDates.addAll(date_filter.options);
            }

            //列表view
            menuViews.add(initAreaFilterLayout());
            // Pages are added in the same order as the headers, so tab position i opens menuViews
            // i.
            if (staff_filter != null)
                menuViews.add(initStaffOptionsLayout());
            menuViews.add(initDateOptionsLayout());
        }

        //设置标签菜单
        if (list_tab_menu_page != null) {
            // Both guards only protect against calls made before initMenu has run.
            list_tab_menu_page.refreshDataToView(menuHeaders);
        }
        //设置标签菜单容器
        if (list_tab_menu_page_container != null) {
            list_tab_menu_page_container.renderDataToView(menuViews);
        }
    }

    //添加拼音索引
    private void setPyIndex(String pyIndex) {
        // Duplicate letters are skipped, then the whole index list is pushed to the side bar
        // again. mPyIndex must already exist, which initAreaFilterLayout ensures.
        if (!mPyIndex.contains(pyIndex)) {
            mPyIndex.add(pyIndex);
        }
        if (sideBar != null && mPyIndex != null) {
            sideBar.setPinyin(mPyIndex);
        }
    }

    //区域筛选 layout 带城市联动
    private View initAreaFilterLayout() {
        // Every call builds new pinyin helpers, a new index, a new city adapter and a new list, so
        // the side-bar and city fields always point at the latest area page.
        View mAreaLayout = getLayoutInflater().inflate(R.layout.layout_record_filter_area, null);
        pinyinUtilsPro = new PinyinUtilsPro();
        pinyinComparator = new CityPinyinComparator();
        mPyIndex = new ArrayList<>();
        cityInfoList = new ArrayList<>();
        cityLvAdapter = new CityLvAdapter(this, cityInfoList, R.layout.layout_city_item);
        city_lv = (ListView) mAreaLayout.findViewById(R.id.city_lv);
        city_lv.setAdapter(cityLvAdapter);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section header rows are CityLvAdapter.Section objects, so the instanceof check
                // ignores taps on them.
                Object mObject = parent.getItemAtPosition(position);
                if (mObject != null && mObject instanceof CityInfo) {
                    CityInfo selectCityInfo = (CityInfo) mObject;
                    // Stores the chosen city's key, marks the row as checked, shows the city name
                    // on the tab, closes the menu and reloads page 1 with the overlay.
                    param_filter_area = selectCityInfo.filter_key;
                    if (cityLvAdapter != null) {
                        cityLvAdapter.setCheckItem(position);
                    }
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.setTabText(selectCityInfo.getName(), true);
                        list_tab_menu_page.closeMenuSetTabStatus(true);
                    }
                    //要求服务器刷新数据
                    requestListData(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        // The side bar shows the touched letter in this TextView while the user drags.
        dialog = (TextView) mAreaLayout.findViewById(R.id.dialog);
        sideBar = (SideBar) mAreaLayout.findViewById(R.id.side_bar);
        // -1 starts the side bar with no letter highlighted.
        sideBar.setPinyinIndex(-1);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (ALL_INDEX.equals(s)) {
                    // "全" maps to the very top, where the "all" row and its section sit.
                    city_lv.setSelection(0);
                    return;
                }
                // Looks up the first row of the touched letter's section. -1 means there is no
                // such section, and the list does not scroll.
                int position = cityLvAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Header views are added so the selection lands on the section row and not on
                    // an item shifted by list headers.
                    city_lv.setSelection(position + city_lv.getHeaderViewsCount());
                }
            }
        });

        // Fills cityInfoList from filterAreas before the page is returned, so the menu container
        // receives a populated view.
        fixCityData();
        return mAreaLayout;
    }

    //处理城市数据
    private void fixCityData() {
        // Turns the area options into sectioned, pinyin-sorted rows, with the first option pinned
        // on top as an "all" entry.
        cityList.clear();
        //取出第一项（全部），其余按拼音排序
        NNCommonFilterItem newItem = null;
        if (filterAreas != null && !filterAreas.isEmpty()) {
            newItem = filterAreas.get(0);
            // The first option is taken out of filterAreas, so it does not appear among the sorted
            // cities.
            filterAreas.remove(0);
            for (NNCommonFilterItem itemBean : filterAreas) {
                // Options without a title are dropped entirely.
                if (TextUtils.isEmpty(itemBean.title)) continue;
                String pinyinName = itemBean.pinyin;
                // Server-given pinyin is used when present; otherwise it is derived from the
                // Chinese title.
                if (TextUtils.isEmpty(pinyinName)) {
                    pinyinName = pinyinUtilsPro.convertChineseToPinyin(itemBean.title);
                }
                CityInfo cityInfo = new CityInfo();
                cityInfo.setName(itemBean.title);
                cityInfo.setPinyin(pinyinName);
                // The first pinyin letter is the section key. Example: "beijing" gets initial "b",
                // which becomes section "B".
                cityInfo.setPy_initial(pinyinName.substring(0, 1));
                cityInfo.filter_key = itemBean.filter_key;

                cityList.add(cityInfo);
            }
        }
        // Sorting has to come before the section loop, which starts a new section only when the
        // initial differs from the row before it.
        Collections.sort(cityList, pinyinComparator);
        // cityInfoList is cleared only when cities exist; the adapter is bound to this list, so it
        // is updated in place.
        if (cityList.size() > 0) {
            cityInfoList.clear();
            int size = cityList.size();
            for (int index = 0; index < size; index++) {
                // Index 0 is compared against a fresh CityInfo instead of a previous city.
                // Example: sorted initials a, a, b give Section A, city, city, Section B, city.
                if ((index - 1) >= 0) {
                    oneCityInfo = cityList.get(index - 1);
                } else {
                    oneCityInfo = new CityInfo();
                }
                twoCityInfo = cityList.get(index);
                if (!convertString(oneCityInfo.getPy_initial()).equals(twoCityInfo.getPy_initial())) {
                    section = new CityLvAdapter.Section();
                    if (TextUtils.isEmpty(twoCityInfo.getPy_initial())) {
                        section.title = "";
                    } else {
                        // Section titles are upper-cased initials, while cities keep their initial
                        // as it is for the comparison.
                        section.title = twoCityInfo.getPy_initial().toUpperCase();
                    }
                    cityInfoList.add(section);
                }
                cityInfoList.add(twoCityInfo);
            }
        }
        // The "all" row goes in at index 0 first, then its section at index 0, so the section ends
        // up above it. Both come before every lettered section.
        if (newItem != null && !TextUtils.isEmpty(newItem.title)) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setName(newItem.title);
            cityInfo.setPinyin("");
            cityInfo.setPy_initial(newItem.title);
            cityInfo.filter_key = newItem.filter_key;
            cityInfoList.add(0, cityInfo);

            section = new CityLvAdapter.Section();
            section.title = newItem.title;
            cityInfoList.add(0, section);

            // The side bar gets "全" only when the "all" row exists; onTouchingLetterChanged maps
            // it to position 0.
            setPyIndex(ALL_INDEX);
        }
        // Refreshes the rows and then scrolls the city list back to the top.
        cityLvAdapter.notifyDataSetChanged();
        city_lv.setSelection(0);
    }

    //员工筛选
    private View initStaffOptionsLayout() {
        // Staff options reuse the date adapter class; picking one stores its key, checks the row,
        // retitles the tab and reloads page 1.
        final PhoneFilterDateAdapter dateAdapter = new PhoneFilterDateAdapter(this, filterStaffs, R.layout.view_phone_filter_item);
        View mFilterLayout = getLayoutInflater().inflate(R.layout.layout_phone_record_filter, null);
        ListView mLv = (ListView) mFilterLayout.findViewById(R.id.filter_lv);
        mLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mLv.setDividerHeight(0);
        mLv.setAdapter(dateAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object mObject = parent.getItemAtPosition(position);
                if (mObject != null && mObject instanceof NNCommonFilterItem) {
                    NNCommonFilterItem mFilterItem = (NNCommonFilterItem) mObject;
                    // The chosen staff key joins the area and date keys on the next request; the
                    // other keys keep their values.
                    param_filter_staff = mFilterItem.filter_key;
                    dateAdapter.setCheckItem(position);
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.setTabText(mFilterItem.title, true);
                        list_tab_menu_page.closeMenuSetTabStatus(true);
                    }
                    //要求服务器刷新数据
                    requestListData(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        return mFilterLayout;
    }

    //日期筛选
    private View initDateOptionsLayout() {
        // Same flow as the staff page, but the chosen option sets the date key.
        final PhoneFilterDateAdapter dateAdapter = new PhoneFilterDateAdapter(this, filterDates, R.layout.view_phone_filter_item);
        View mFilterLayout = getLayoutInflater().inflate(R.layout.layout_phone_record_filter, null);
        ListView mLv = (ListView) mFilterLayout.findViewById(R.id.filter_lv);
        mLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mLv.setDividerHeight(0);
        mLv.setAdapter(dateAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object mObject = parent.getItemAtPosition(position);
                if (mObject != null && mObject instanceof NNCommonFilterItem) {
                    NNCommonFilterItem mFilterItem = (NNCommonFilterItem) mObject;
                    // A changed date key also changes which empty message renderDataToView shows
                    // when the result is empty.
                    param_filter_date = mFilterItem.filter_key;
                    dateAdapter.setCheckItem(position);
                    if (list_tab_menu_page != null) {
                        list_tab_menu_page.setTabText(mFilterItem.title, true);
                        list_tab_menu_page.closeMenuSetTabStatus(true);
                    }
                    //要求服务器刷新数据
                    requestListData(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        return mFilterLayout;
    }

    //电话记录
    private void renderDataToView(NNPhoneRecordInfo phoneRecordInfo, PullToRefreshBase.Mode currentMode) {
        // A pull from the start replaces the list and resets the page to 1; a pull from the end
        // keeps the rows and counts one more page.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            phoneRecordsData.clear();
            // Resetting here, after the request, keeps currentPage unchanged when a request fails.
            currentPage = DEFAULT_PAGE;
        } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The page counts as loaded even if the response has no records, so the next load-more
            // asks for the page after it.
            currentPage++;
        }
        //list_view
        List<NNPhoneRecordItem> phone_records = null;
        if (phoneRecordInfo != null) {
            phone_records = phoneRecordInfo.phone_records;
        }
        // An empty list gets the 7-day message when no filter is set and "oh no" otherwise. A page
        // of fewer than 20 records appends an end marker; 20 is taken as the full page size.
        if (phone_records != null) {
            phoneRecordsData.addAll(phone_records);
            //空页面
            if (phoneRecordsData.size() < 1) {
                // All three filter keys must be empty for the 7-day message; any one selected
                // filter switches to the "oh no" text.
                if (TextUtils.isEmpty(param_filter_staff) && TextUtils.isEmpty(param_filter_area) && TextUtils.isEmpty(param_filter_date)) {
                    phoneRecordsData.add(new NNListEmpty("暂无记录，客户电话统计功能将对您帐号下最近7天的客户联络情况进行统计"));
                } else {
                    phoneRecordsData.add(new NNListEmpty("oh no，啥也没有…"));
                }
            } else if (phone_records.size() < 20) {
                // Example: a page of 12 records adds the end marker, and the deferred step below
                // then disables load-more.
                phoneRecordsData.add(new NNListEnd());
            }
            //首次请求时，有数据才展示菜单
            if (list_tab_menu_page != null && isFirstRequest)
                list_tab_menu_page.setVisibility((phone_records.isEmpty() ? View.GONE : View.VISIBLE));
        } else {
            //首次请求无数据时隐藏菜单
            if (list_tab_menu_page != null && isFirstRequest) list_tab_menu_page.setVisibility(View.GONE);
        }
        // The marker rows are added before this notify, so the adapter draws them in the same
        // pass.
        phoneRecordsAdapter.notifyDataSetChanged();

        // Captured in a final local so the delayed Runnable can read this response's records.
        final List<NNPhoneRecordItem> finalPhone_records = phone_records;
        // The refresh completion and mode change run 100 ms later, after the notify has been
        // queued.
        common_list_view_super.postDelayed(new Runnable() {
            @Override
            public void run() {
                common_list_view_super.onRefreshComplete();
                // Pages under 20 records, or a null list, allow only pull-down reload; a full page
                // of 20 re-enables pulling up for more.
                if (finalPhone_records == null || finalPhone_records.size() < 20) {
                    common_list_view_super.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    common_list_view_super.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }, 100L);
        // A fresh first page scrolls back to the top; appended pages keep the current scroll
        // position.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            common_list_view.setSelection(0);
        }
        // From here on, later responses leave the menu's visibility alone.
        isFirstRequest = false;
    }

    //nav
    private void renderNav(NNCommonNav navBean) {
        // A null nav leaves the title, buttons and sizing as they are.
        if (navBean != null) {
            common_title_text.setText(TUtils.convertString(navBean.title));
            NNCommonNav.ButtonBean newButtonInfo1 = null;
            NNCommonNav.ButtonBean newButtonInfo2 = null;
            // Only the first two buttons are used; any further ones are ignored.
            if (navBean.buttons != null && !navBean.buttons.isEmpty()) {
                newButtonInfo1 = navBean.buttons.get(0);
                if (navBean.buttons.size() > 1)
                    newButtonInfo2 = navBean.buttons.get(1);
            }
            if (newButtonInfo1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(newButtonInfo1.text));
                // The scheme URL is stored in the tag and read back in onClick when the button is
                // tapped.
                common_right_title1.setTag(newButtonInfo1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (newButtonInfo2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(newButtonInfo2.text));
                common_right_title2.setTag(newButtonInfo2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            //自适应屏幕，导航栏文字
            resetNavigationBarTitle();
        }
    }

    //计算剩余宽度，并与导航栏最大宽度对比，设置字体是否缩小
    private void resetNavigationBarTitle() {
        // Keeps the title centered: both sides reserve the wider of the back and right layouts.
        int left_layout_width = 0, right_layout_width = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so each layout reports its natural width
            // even if it has not been laid out yet.
            common_back_layout.measure(0, 0);
            left_layout_width = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right_layout_width = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int newWidth = right_layout_width > left_layout_width ? right_layout_width : left_layout_width;//选取较大的
            // Example: on a 1080 px screen, with a 150 px back layout and a 240 px right layout,
            // the title gets 1080 - 2 × 240 = 600 px.
            int titleWidth = ViewUtils.getScreenWidthPixels(this) - newWidth * 2;
            common_title_text.getLayoutParams().width = titleWidth;
            // The title is sized between 17 and 14 to fit the computed width.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleWidth);
        }
    }

    //顶部提示
    private void renderTopTip(TopInfoBean topInfoBean) {
        if (top_tip_layout != null) {
            // The tip shows only when it has a title; the arrow shows only when there is a scheme
            // to open.
            if (topInfoBean != null && !TextUtils.isEmpty(topInfoBean.title)) {
                top_tip_layout.setVisibility(View.VISIBLE);
                // The tag carries the scheme URL that onClick reads for top_tip_layout.
                top_tip_layout.setTag(topInfoBean.scheme_url);
                top_tip_tv.setText(topInfoBean.title);
                top_arrow.setVisibility((TextUtils.isEmpty(topInfoBean.scheme_url) ? View.GONE : View.VISIBLE));
            } else top_tip_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the retention dialog at most once at a time, and never while the activity is
     * finishing.
     */
    private void showServiceDialog(CommonDialogInfo dialogInfo) {
        if (isFinishing()) return;
        // A non-null serviceDialog means one is already showing, so repeated back presses don't
        // stack dialogs.
        if (serviceDialog == null && dialogInfo != null) {
            serviceDialog = new CommonDialog(this)
                    .setDialogContent(dialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next back press show the dialog again.
                    serviceDialog = null;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Back first closes an open filter drop-down; only when none is open does it go through the
     * retention dialog or finish.
     */
    @Override
    public void onBackPressed() {
        if (list_tab_menu_page_container != null && list_tab_menu_page_container.isShowing() && list_tab_menu_page != null) {
            list_tab_menu_page.closeMenuSetTabStatus(true);
        } else {
            backClickListener();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap on the right buttons or the top tip tracks an analytics event and then opens
        // the URL stored in the view's tag.
        switch (view.getId()) {
            case R.id.common_back_layout:
                backClickListener();
                break;
            case R.id.common_right_title1:
                try {
                    // Any failure, such as a non-String tag or an error while handling the scheme,
                    // is caught and printed, so a tap never crashes the page.
                    String schemeUrl1 = (String) view.getTag();
                    // The event label is "右上角_" plus the button text, and the status is added when
                    // present.
                    zhuGeMap.clear();
                    if (view instanceof TextView) {
                        String text = ((TextView) view).getText().toString();
                        if (!TextUtils.isEmpty(text)) zhuGeMap.put("点击", "右上角_" + text);
                    }
                    if (!TextUtils.isEmpty(status)) zhuGeMap.put("状态", status);
                    ZhugeIOHelper.track("客户电话统计Click", zhuGeMap);
                    SchemeUtil.getInstance().initData(this, schemeUrl1).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String schemeUrl2 = (String) view.getTag();
                    zhuGeMap.clear();
                    if (view instanceof TextView) {
                        String text = ((TextView) view).getText().toString();
                        if (!TextUtils.isEmpty(text)) zhuGeMap.put("点击", "右上角_" + text);
                    }
                    if (!TextUtils.isEmpty(status)) zhuGeMap.put("状态", status);
                    ZhugeIOHelper.track("客户电话统计Click", zhuGeMap);
                    SchemeUtil.getInstance().initData(this, schemeUrl2).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Here the event is tracked before the tag is read, so the click is recorded even if
            // opening the scheme fails.
            case R.id.top_tip_layout:
                try {
                    zhuGeMap.clear();
                    zhuGeMap.put("点击", "top_tip");
                    if (!TextUtils.isEmpty(status)) zhuGeMap.put("状态", status);
                    ZhugeIOHelper.track("客户电话统计Click", zhuGeMap);
                    String schemeUrl = (String) view.getTag();
                    SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    //返回事件：有挽留弹窗则先展示，否则关闭页面
    private void backClickListener() {
        // Shared by the title-bar back button and the system back key. The dialog exists only if
        // the first list page supplied cancel_dialog.
        if (cancel_dialog != null) {
            showServiceDialog(cancel_dialog);
        } else {
            finish();
        }
    }

    /**
     * Records a page view on every resume, including returns from scheme targets, tagged with
     * status when it is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        zhuGeMap.clear();
        if (!TextUtils.isEmpty(status)) zhuGeMap.put("状态", status);
        ZhugeIOHelper.track("客户电话统计PV", zhuGeMap);
    }

    /**
     * Unregisters from EventBus, pairing the register call in initData, and empties the row and
     * menu lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (menuHeaders != null)
            menuHeaders.clear();
        if (menuViews != null)
            menuViews.clear();
        if (phoneRecordsData != null)
            phoneRecordsData.clear();
        if (filterAreas != null)
            filterAreas.clear();
        if (filterStaffs != null)
            filterStaffs.clear();
        if (filterDates != null)
            filterDates.clear();
    }
}
