/*
 * Shows a paged list of car dealers from the dealers search API, filtered by area, brand, pickup
 * distance and sort order, which come from four drop-down menus or from the launching URI's query
 * parameters. Filter state lives in fields where -1 or an empty string means unset. Each filter
 * change calls requestDealers for page 1, and pull-to-refresh loads either page 1 or the next
 * page. The area picker is filled from provinces and cities cached in a local database, or fetched
 * and cached again when that cache is stale, and a per-user list of recent provinces sits above
 * it. Brand options are fetched after the first successful dealer page, and again in onResume when
 * a bus event has flagged a refresh.
 */
package com.valvira.niuniuqiche.activities.nams4s;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityGvAdapter;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.adaptor.CityAdapter;
import com.valvira.niuniuqiche.adaptor.NN4SNameListAdapter;
import com.valvira.niuniuqiche.adaptor.ProvinceAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.cache.db.beans.NN4sAreas;
import com.valvira.niuniuqiche.cache.db.beans.NNProvs;
import com.valvira.niuniuqiche.cache.db.dao.NNHistoryDaos;
import com.valvira.niuniuqiche.customview.NNSliderView;
import com.valvira.niuniuqiche.customview.brandslist.PinyinComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortBrandsAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.models.Brand;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.models.DealersBean;
import com.valvira.niuniuqiche.models.NN4SBrands;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.area.Area4S;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NN4SNameListActivity extends NNBaseActivity implements View.OnClickListener
{
    private static final int DOWN_OFFSET = 2;
    private static final int UP_OFFSET = 2;

    protected LinearLayout common_back_layout;
    protected LinearLayout common_right_layout;
    protected TextView common_title_text;
    protected TextView common_right_title1;
    protected TextView common_right_title2;

    protected LinearLayout search_progress;
    protected TextView empty;
    protected ImageView img_favorities;
    protected LinearLayout layout_top_tip;
    protected TextView text_info;
    protected TextView text_buy;
    protected LinearLayout msg_filter;

    protected RelativeLayout area_filter;
    protected ImageView area_arrow;
    private TextView area_text;

    protected RelativeLayout brands_filter;
    protected ImageView brands_arrow;
    private TextView brands_text;

    protected RelativeLayout distance_filter;
    protected ImageView distance_arrow;
    private TextView distance_text;

    protected RelativeLayout sort_filter;
    protected ImageView sort_arrow;
    private TextView sort_text;

    private ProgressBar following_pg_area;
    private ProgressBar following_pg_brand;

    private Intent intent;
    private Uri uri;
    private String from;

    protected final String mPageTitle="";

    /**
     * Holds the chosen brand's display name. Empty means no brand, which is what the closed brand
     * menu checks to pick the gray label. The unrestricted row stores a non-empty placeholder name
     * here.
     */
    protected String brand = "";
    /**
     * For these four ids, -1 means unset, and requestDealers then leaves the matching query
     * parameter out. onCreate fills them from the URI, and the area and brand pickers overwrite
     * them.
     */
    protected int brand_id = -1;
    protected int car_license_area_id = -1;
    protected int mCurrentProvId = -1;
    protected int mCurrentId = -1;

    /**
     * Holds the list adapter's rows: Company4S dealers, optionally followed by one
     * WNBaseAdapter.ItemStatus row that marks an empty list or the last page. That is why the
     * element type is Object.
     */
    protected List<Object> search_result = new ArrayList<>();
    protected PullToRefreshListView search_result_list;
    /**
     * The last page number merged into search_result. It stays 0 until the first load, a page-1
     * load resets it to 1, and each appended page adds one.
     */
    protected int currentPage = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables and messages sent
     * to it from requestAreas' worker thread run on the main thread, in the order they were sent.
     */
    private NN4sNameListHandler handler = new NN4sNameListHandler(this);
    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep a finished
     * activity in memory. Messages that arrive after the activity has been collected are dropped.
     */
    static class NN4sNameListHandler extends Handler{
        WeakReference<NN4SNameListActivity> nameListActivity;

        NN4sNameListHandler(NN4SNameListActivity nn4SNameListActivity){
            nameListActivity = new WeakReference<>(nn4SNameListActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            NN4SNameListActivity nn4SNameListActivity = nameListActivity.get();
            if(nn4SNameListActivity==null){
                return;
            }
            switch (msg.what){
                // Sent once the area data has been fetched and the picker built. It undoes what
                // initProvinceData did at start: it re-enables the area tab, swaps the spinner
                // back for the arrow and refreshes the recent-provinces grid.
                case 1:
                    if(nn4SNameListActivity.area_filter != null) {
                        nn4SNameListActivity.area_filter.setEnabled(true);
                    }
                    nn4SNameListActivity.area_arrow.setVisibility(View.VISIBLE);
                    nn4SNameListActivity.following_pg_area.setVisibility(View.GONE);
                    nn4SNameListActivity.notifyGridViewAdapter();
                    break;
            }
        }
    }

    protected NN4SNameListAdapter nameListAdapter;
    protected ListView nameListView;

    /**
     * Extra side-bar index entries. One stands for the recent-provinces header and one for the
     * all-area row at the top of the province list.
     */
    private final String jin = "近";
    private final String quan = "全";
    private SideBar sideBar1;

    /**
     * 左侧菜单<br/>
     */
    private NNSliderView sliderMenu;

    /**
     * 汉字转拼音工具<br/>
     */
    private PinyinUtilsPro pinyinUtilsPro;
    /**
     * ----两边列表数据源----<br/>
     */
    private List<Object> proDatas;
    private List<CityInfo> cityDatas;
    private List<CityInfo> provInfo;
    private CityInfo allCityInfo;
    private CityInfo oneCityInfo;
    private CityInfo twoCityInfo;
    private ProvinceAdapter.Section section;
    private Map<String, List<CityInfo>> areaInfo;
    private NNTopLayout topProCityLayout;
    private NNTopLayout topBrandsLayout;
    private NNTopLayout topDistancesLayout;
    private NNTopLayout topSortsLayout;

    /**
     * ---临时目标地区---<br/>
     */
    private String tmpPro;
    /**
     * tmpPro and tmpProvId track the province being browsed in the picker. They are copied into
     * mCurrentProviceName and mCurrentProvId only when a city is tapped, so browsing provinces
     * alone never changes the dealer filter.
     */
    private int tmpProvId;
    /**
     * ---城市适配器---<br/>
     */
    private CityAdapter cityAdapter;
    /**
     * ---省份适配器---<br/>
     */
    private ProvinceAdapter proAdapter;
    /**
     * ---城市列表---<br/>
     */
    private ListView cityList;
    /**
     * ---省份列表---<br/>
     */
    private ListView proList;
    /**
     * 品牌排序<br/>
     */
    private PinyinComparator pinyinComparator;

    private CityPinyinComparator pinyinComparatorArea;

    /**
     * ---最近使用的区域布局---<br/>
     */
    private View hotCityLayout;
    private LinearLayout hot_city_superlayout;
    private GridView gridView;

    /**
     * ------热门城市适配器------<br/>
     */
    private CityGvAdapter cityGvAdapter;

    /**
     * 最近使用的区域<br/>
     */
    private List<CityInfo> hotCityInfo;

    /**
     * 最近使用的搜索历史<br/>
     */
    private List<String> historyData;

    /**
     * ---最近使用的数据报存<br/>
     */
    private SearchHistory searchHistory;
    /**
     * mPyIndex lists the extra brand side-bar entries and mPyIndex1 the extra area side-bar
     * entries. Each entry is added at most once.
     */
    private List<String> mPyIndex;
    private List<String> mPyIndex1;

    /**
     * The first visible row, recorded each time the dealer list stops scrolling.
     * restoreParam2Views scrolls back to it.
     */
    private int curPosition;
    /**
     * The name of the all-area entry, taken from the area response or from the cached preference.
     * City picks under this name are not written to the recent history.
     */
    private String all_area;

    /**
     * The order matters. The URI fields must be set before the first request. initMenu creates the
     * picker adapters, the history store and the grid adapter, which initViews then fills through
     * initProvinceData. requestDealers needs the progress and empty views that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4s_name_list);

        EventBus.getDefault().register(this);

        // Defaults for the area choice: an unrestricted province and no city. The area menu stays
        // gray until a city name is set.
        mCurrentProviceName = "不限";
        mCurrentCityName = "";

        intent = getIntent();
        // Only a launching URI carries filters. Without one, every filter keeps its unset default
        // and page 1 is loaded unfiltered.
        if(intent != null && intent.getData() != null) {
            uri = intent.getData();
            String brandId = uri.getQueryParameter("brand_id");
            String provId = uri.getQueryParameter("prov_id");
            String cityId = uri.getQueryParameter("city_id");
            String carLicenseAreaId = uri.getQueryParameter("car_license_area_id");
            String takeCarDistance = uri.getQueryParameter("take_car_distance");
            //获取sort_type的value
            sortValue = uri.getQueryParameter("sort_type");
            from = uri.getQueryParameter("from");

            if(!TextUtils.isEmpty(takeCarDistance)) {
                distanceValue = takeCarDistance;
            }

            if(!TextUtils.isEmpty(brandId)) {
                // Each id is reset to -1 before it is parsed, so a non-numeric value such as
                // brand_id=abc leaves the filter unset instead of failing.
                brand_id = -1;
                try {
                    brand_id = Integer.parseInt(brandId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(!TextUtils.isEmpty(cityId)) {
                mCurrentId = -1;
                try {
                    mCurrentId = Integer.parseInt(cityId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(!TextUtils.isEmpty(provId)) {
                mCurrentProvId = -1;
                try {
                    mCurrentProvId = Integer.parseInt(provId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(!TextUtils.isEmpty(carLicenseAreaId)) {
                car_license_area_id = -1;
                try {
                    car_license_area_id = Integer.parseInt(carLicenseAreaId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // These must exist before initViews, because the cached-area path calls setPyIndex1
        // through fixCityData.
        mPyIndex = new ArrayList<>();
        mPyIndex1 = new ArrayList<>();

        initMenu();

        initViews();
        requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Looks up the row whose dealer_contact_id matches the event and refreshes only that row from
     * the server. The scan stops at the first match.
     */
    public void onEventMainThread(NNEventType.NNCollectEvent event) {
        try {
            if (!TextUtils.isEmpty(event.getResId()) && search_result != null && search_result.size() > 0) {
                for (int i = 0; i < search_result.size(); i++) {
                    // Rows are cast to Company4S. If a trailing ItemStatus row is reached before
                    // any match, the cast throws and the catch below ends the scan.
                    if (((Company4S)search_result.get(i)).dealer_contact_id.equals(event.getResId())) {
                        requstSingleRefresh(((Company4S)search_result.get(i)).dealer_contact_id, i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handled in the same way as the collect event: the first row with a matching
     * dealer_contact_id is fetched again on its own.
     */
    public void onEventMainThread(NNEventType.NNDealerSingleRefreshEvent event) {
        try {
            if (!TextUtils.isEmpty(event.getResId()) && search_result != null && search_result.size() > 0) {
                for (int i = 0; i < search_result.size(); i++) {
                    if (((Company4S)search_result.get(i)).dealer_contact_id.equals(event.getResId())) {
                        requstSingleRefresh(((Company4S)search_result.get(i)).dealer_contact_id, i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the row at index with the fresh dealer; index was taken when the request started,
     * so after a reload in between the row is replaced only if it still holds that dealer.
     */
    private void requstSingleRefresh(final String id, final int index) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        // Sends the licence area filter only when it is set, matching what requestDealers sends,
        // so the refreshed row is computed under the same filter.
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        if (car_license_area_id != -1) {
            params.put("car_license_area_id", car_license_area_id);
        }

        // The anonymous TypeReference subclass keeps the generic type Result<Company4S>, so
        // fastjson can parse the response's wrapped payload into a Company4S.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_SINGLE_REFRESH(), params,
                new NNOkHttpResponseHandler<Company4S>(
                        new TypeReference<Result<Company4S>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, Company4S response) {
                        if (response != null && search_result != null && index < search_result.size()
                                && search_result.get(index) instanceof Company4S && id.equals(((Company4S) search_result.get(index)).dealer_contact_id)) {
                            search_result.set(index, response);
                            if (nameListAdapter != null) {
                                nameListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Throwable error, int errorType, String errDesc) {
                        super.onFailure(errorCode, error, errorType, errDesc);
                    }
                });
    }

    /**
     * 初始化顶部的地区、品牌、距离、排序筛选菜单<br/>
     */
    private void initMenu() {
        // Each of the four menus is built the same way: its content view is attached, the menu is
        // initialised, and a visibility listener colours the tab. An open menu shows orange with
        // an up arrow. A closed menu shows orange with a down arrow if its filter has a value, and
        // gray with the disabled arrow if not.
        topProCityLayout = (NNTopLayout) findViewById(R.id.top_pro_city_layout);
        topProCityLayout.addContentView(getProCityViews());
        topProCityLayout.initMenuLayout(this);
        topProCityLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean state) {
                // Records the last reported visibility of the area menu. The other three menus
                // keep matching flags.
                topProIsV = state;
                if(state) {
                    area_arrow.setImageResource(R.drawable.arrow_enable_up);
                    area_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                } else {
                    if(TextUtils.isEmpty(mCurrentCityName)) {
                        area_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        area_arrow.setImageResource(R.drawable.arrow_disable_down);
                    } else {
                        area_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        area_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });

        topBrandsLayout = (NNTopLayout) findViewById(R.id.top_brands_layout);
        topBrandsLayout.addContentView(getBrandsViews());
        topBrandsLayout.initMenuLayout(this);
        topBrandsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean state) {
                topBrandIsV = state;
                if(state) {
                    // Opening the brand menu triggers a delayed redraw of the brand list, in
                    // addition to the colour change.
                    refreshBrandsList();
                    brands_arrow.setImageResource(R.drawable.arrow_enable_up);
                    brands_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                } else {
                    if(TextUtils.isEmpty(brand)) {//未选择品牌
                        brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        brands_arrow.setImageResource(R.drawable.arrow_disable_down);
                    } else {
                        brands_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        brands_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });

        topDistancesLayout = (NNTopLayout) findViewById(R.id.top_distances_layout);
        topDistancesLayout.addContentView(getDistanceLayout());
        topDistancesLayout.initMenuLayout(this);
        topDistancesLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean state) {
                topDistanceIsV = state;
                if(state) {
                    distance_arrow.setImageResource(R.drawable.arrow_enable_up);
                    distance_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                } else {
                    if(TextUtils.isEmpty(distanceName)) {
                        distance_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        distance_arrow.setImageResource(R.drawable.arrow_disable_down);
                    } else {
                        distance_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        distance_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });

        topSortsLayout = (NNTopLayout) findViewById(R.id.top_sorts_layout);
        topSortsLayout.addContentView(getSortsLayout());
        topSortsLayout.initMenuLayout(this);
        topSortsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean state) {
                topSortIsV = state;
                if(state) {
                    sort_arrow.setImageResource(R.drawable.arrow_enable_up);
                    sort_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                } else {
                    if(TextUtils.isEmpty(sortName)) {
                        sort_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        sort_arrow.setImageResource(R.drawable.arrow_disable_down);
                    } else {
                        sort_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        sort_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });
    }

    private boolean topProIsV;


    private boolean topBrandIsV;


    private boolean topDistanceIsV;

    private boolean topSortIsV;

    /**
     * 延迟刷新品牌列表<br/>
     */
    private void refreshBrandsList() {
        // The Handler is created on the main thread inside a menu callback, so the redraw runs
        // there about 400 ms after the menu opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        }, 400);
    }

    private LayoutInflater mLayoutInflater = null;

    /**
     * Builds the province/city picker: a province list with the recent-provinces grid as header, a
     * city list in a slider, and an index side bar. It creates proDatas, cityDatas and both
     * adapters, which fixCityData and the click handlers then update.
     */
    private View getProCityViews() {
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        View brandLayout = mLayoutInflater.inflate(R.layout.view_brands_list, null);

        pinyinComparatorArea = new CityPinyinComparator();
        dialog1 = (TextView) brandLayout.findViewById(R.id.dialog);
        sideBar1 = (SideBar) brandLayout.findViewById(R.id.side_bar);
        sideBar1.setVisibility(View.VISIBLE);
        // Starts with no extra index entries. setPyIndex1 adds entries once the all-area row and
        // recent provinces are known.
        sideBar1.setPinyinIndex(-1);
        sideBar1.setTextView(dialog1);
        sideBar1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The recent-provinces grid is the list's header at position 0, so that entry
                // jumps straight to the top.
                if(jin.equals(s)) {//最近使用
                    proList.setSelection(0);
                } else {
                    // Section positions come from the adapter and do not count the header, so the
                    // header count is added. The adapter returns -1 when no section starts with
                    // that letter, and the list then stays where it is.
                    int position = proAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        proList.setSelection(position + proList.getHeaderViewsCount());
                    }
                }
            }
        });

        sliderMenu = (NNSliderView) brandLayout.findViewById(R.id.slider_menu);
        proList = (ListView) brandLayout.findViewById(R.id.main_list);
        cityList = (ListView) brandLayout.findViewById(R.id.sub_list);

        proDatas = new ArrayList<>();
        cityDatas = new ArrayList<>();

        proAdapter = new ProvinceAdapter(this, proDatas, R.layout.view_pro_item);
        cityAdapter = new CityAdapter(this, cityDatas, R.layout.view_pro_city_item);

        // The header is added before setAdapter, which older ListView versions require.
        proList.addHeaderView(getOptionsView());
        proList.setAdapter(proAdapter);

        cityList.setAdapter(cityAdapter);


        // Ignores Section title rows, which are not CityInfo. Tapping a province opens the city
        // slider and loads that province's cities from mCitisDatasMap.
        proList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object objProvince = parent.getItemAtPosition(position);
                if(objProvince == null) return;
                if(objProvince instanceof CityInfo) {
                    CityInfo provinceBean = (CityInfo) objProvince;
                    if(sliderMenu.menuIsClose()){
                        sliderMenu.openMenu();
                    }
                    String provinceName = provinceBean.getName();
                    // Tapping the province already being browsed does nothing, which keeps the
                    // city list and its scroll position as they are.
                    if (!TextUtils.isEmpty(provinceName) && !provinceName.equals(tmpPro)) {
                        tmpPro = provinceBean.getName();
                        tmpProvId = provinceBean.getId();

                        if(TextUtils.isEmpty(tmpPro)) return;
                        proAdapter.setCurSelected(tmpPro);
                        cityGvAdapter.setCurSelected(tmpPro);
                        cityDatas.clear();
                        cityDatas.addAll(mCitisDatasMap.get(tmpPro));
                        // The applied city is highlighted only when the browsed province is the
                        // one currently applied. Otherwise the list is just redrawn with no
                        // selection set here.
                        if (tmpPro.equals(mCurrentProviceName)) {
                            cityAdapter.setCurSelected(mCurrentCityName);
                        } else {
                            cityAdapter.notifyDataSetChanged();
                        }
                        cityList.setSelection(0);
                    }
                }
            }
        });

        proList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging the province list closes the city slider, so the province list can be
                // browsed in full width.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL && !sliderMenu.menuIsClose()){
                    sliderMenu.closeMenu();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        // Tapping a city is what applies the area filter: it commits the browsed province and the
        // city, updates the tab label, closes the menu, records the province in history and
        // reloads page 1.
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfo clickedCity = (CityInfo) parent.getItemAtPosition(position);
                mCurrentCityName = clickedCity.getName();
                mCurrentId = clickedCity.getId();
                if (TextUtils.isEmpty(mCurrentCityName)) {
                    return;
                }
                cityAdapter.setCurSelected(mCurrentCityName);
                // The browsed province becomes the applied one only at this point. For example,
                // browsing province A and then picking a city under it sends A's id as prov_id.
                mCurrentProviceName = tmpPro;
                mCurrentProvId = tmpProvId;

                area_text.setText(mCurrentProviceName + " " + mCurrentCityName);
                resetFilter(area_text);
                topProCityLayout.hideMenu();

                // Every province except the all-area entry is recorded in the recent history, and
                // the grid is rebuilt straight away.
                if(TextUtils.isEmpty(all_area) || !all_area.equals(mCurrentProviceName)){
                    searchHistory.addSearchHistory(mCurrentProviceName);
                    notifyGridViewAdapter();
                }

                requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
        return brandLayout;
    }

    /**
     * Inserts the entry at the front, and only if it is missing. fixCityData adds the all-area
     * entry first and notifyGridViewAdapter then adds the recent entry, so the list ends up as [近,
     * 全].
     */
    private void setPyIndex1(String py) {
        if (!mPyIndex1.contains(py)) {
            mPyIndex1.add(0, py);
        }
        if (sideBar1 != null && mPyIndex1 != null) {
            sideBar1.setPinyin(mPyIndex1);
        }
    }

    private TextView dialog1;

    /**
     * Builds the recent-provinces header that sits above the province list. Its grid adapter
     * shares hotCityInfo with notifyGridViewAdapter.
     */
    private View getOptionsView() {
        // History is stored under a key that includes the user id, so each account keeps its own
        // recent provinces, up to the capacity set on the next line.
        searchHistory = new SearchHistory(this, "HISTORY_4S_AREA" + AccountUtil.getUserId());
        searchHistory.setDefaultCapacity(6);

        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        hotCityLayout = mLayoutInflater.inflate(R.layout.layout_hot_city, null);

        hot_city_superlayout = (LinearLayout) hotCityLayout.findViewById(R.id.hot_city_superlayout);

        TextView section_title = (TextView) hotCityLayout.findViewById(R.id.section_title);
        section_title.setText("最近使用");

        hotCityInfo = new ArrayList<>();
        cityGvAdapter = new CityGvAdapter(this, hotCityInfo, R.layout.layout_hot_city_item);
        // Tapping a recent province behaves like tapping it in the province list, except that the
        // same-province check and the scroll reset of the city list are skipped.
        cityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo info) {
                if(sliderMenu.menuIsClose()){
                    sliderMenu.openMenu();
                }

                tmpPro = info.getName();
                tmpProvId = info.getId();
                if(TextUtils.isEmpty(tmpPro)) return;
                proAdapter.setCurSelected(tmpPro);
                cityGvAdapter.setCurSelected(tmpPro);
                cityDatas.clear();
                cityDatas.addAll(mCitisDatasMap.get(tmpPro));
                if (tmpPro.equals(mCurrentProviceName)) {
                    cityAdapter.setCurSelected(mCurrentCityName);
                } else {
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        gridView = (GridView) hotCityLayout.findViewById(R.id.hot_city_gv);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(3);
        gridView.setAdapter(cityGvAdapter);
        return hotCityLayout;
    }

    /**
     * Rebuilds the grid from the stored history names, keeping the history order and using the
     * matching province objects from proDatas. Names with no matching province are dropped. The
     * header row is hidden when no name matches.
     */
    private void notifyGridViewAdapter() {
        if(searchHistory == null || proDatas == null) return;

        historyData = searchHistory.getSearchHistory();

        hotCityInfo.clear();
        int size = historyData.size();
        // For example, a history of [B, A] with both provinces present yields two grid cells, B
        // then A. A stored name that no province carries adds nothing.
        for (int i = 0; i < size; i++) {
            for (Object obj : proDatas) {
                if (obj instanceof CityInfo) {
                    cityInfo = (CityInfo) obj;
                    if (cityInfo.getName().equals(historyData.get(i))) {
                        hotCityInfo.add(cityInfo);
                        break;
                    }
                }
            }
        }
        if(hotCityInfo.size() > 0) {
            if(hot_city_superlayout != null) {
                hot_city_superlayout.setVisibility(View.VISIBLE);
            }
            // The recent index entry is added only when the grid has at least one cell.
            setPyIndex1(jin);
        } else {
            if(hot_city_superlayout != null) {
                hot_city_superlayout.setVisibility(View.GONE);
            }
        }

        cityGvAdapter.notifyDataSetChanged();
    }

    private CityInfo cityInfo;
    /**
     * Rebuilds proDatas, the province list's rows, with a Section row before each run of provinces
     * that share a pinyin initial. It also prepends the all-area entry when one is given.
     */
    private void fixCityData(List<CityInfo> pro_info, String _all_area) {
        all_area = _all_area;
        // Sorts the list passed in place, so the caller's list ends up in pinyin order.
        Collections.sort(pro_info, pinyinComparatorArea);
        if(pro_info.size() > 0) {
            proDatas.clear();
            int size = pro_info.size();
            for (int i = 0; i < size; i++) {
                // Each province is compared with the one before it, and the first with a newly
                // built CityInfo. Sorted initials a, a, b give Section A, p1, p2, Section B, p3.
                if (i - 1 >= 0) {
                    oneCityInfo = pro_info.get(i - 1);
                } else {
                    oneCityInfo = new CityInfo();
                }
                twoCityInfo = pro_info.get(i);
                if (!convertString(oneCityInfo.getPy_initial()).equals(twoCityInfo.getPy_initial())) {
                    section = new ProvinceAdapter.Section();
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
                    proDatas.add(section);
                }
                proDatas.add(twoCityInfo);
            }
        }

        // The all-area entry gets id -1. Choosing it therefore sends no prov_id. Both add(0) calls
        // put its Section title first and the entry right below it.
        if(!TextUtils.isEmpty(_all_area)) {
            allCityInfo = new CityInfo();
            allCityInfo.setId(-1);
            allCityInfo.setName(_all_area);
            section = new ProvinceAdapter.Section();
            section.title = _all_area;
            proDatas.add(0, allCityInfo);
            proDatas.add(0, section);

            setPyIndex1(quan);
        }

        notifyProCityAdapter();
    }

    private void notifyProCityAdapter() {
        if(proAdapter != null) proAdapter.notifyDataSetChanged();
        if(cityAdapter != null) cityAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the brand picker: a list, an index side bar and a progress view. mBrands and mAdapter
     * are created here and refreshBrandsData fills them later.
     */
    private View getBrandsViews() {
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        View brandLayout = mLayoutInflater.inflate(R.layout.view_choose_brands, null);

        mProgress = (LinearLayout) brandLayout.findViewById(R.id.choose_brands_progress);
        mBrandsLv = (ListView) brandLayout.findViewById(R.id.country_lvcountry);
        mSideBar = (SideBar) brandLayout.findViewById(R.id.sidrbar);
        dialog = (TextView) brandLayout.findViewById(R.id.dialog);
        mSideBar.setPinyinIndex(-1);
        mSideBar.setTextView(dialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched index letter to the first row in that section. -1 means no such
                // section, and the list then stays put.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mBrandsLv.setSelection(position);
                }
            }
        });

        mBrandsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The brand list has no header rows, so the click position indexes mBrands
                // directly.
                brand = mBrands.get(position).getName();
                brand_id = mBrands.get(position).getId();
                if (!TextUtils.isEmpty(brand)) {
                    brands_text.setText(brand);
                }
                // The unrestricted row clears brand_id to -1, so no brand filter is sent. The
                // label still shows the row's own name, set just above.
                if (!TextUtils.isEmpty(brand) && "不限品牌".equals(brand)) {
                    brand = "不限";
                    brand_id = -1;
                }
                topBrandsLayout.hideMenu();

                requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);

            }
        });

        // The adapter keeps this list instance. refreshBrandsData therefore refills it in place
        // and filledData hands back the same list.
        mBrands = new ArrayList<>();
        mAdapter = new SortBrandsAdapter(this, mBrands, R.layout.sort_item, true);
        mAdapter.setShowImg(true);
        mBrandsLv.setAdapter(mAdapter);
        return brandLayout;
    }

    protected List<SortModel> mBrands;
    protected SortBrandsAdapter mAdapter;
    private ListView mBrandsLv;
    private SideBar mSideBar;
    private TextView dialog;

    private ListView distance_lv;
    private ListView sort_lv;

    /**
     * The Name fields hold the labels shown on the tabs. The Value fields are sent as
     * take_car_distance and sort_type. A value can arrive from the URI before its name is known,
     * and requestDealers then looks the name up among the options.
     */
    private String distanceName;
    private String distanceValue;

    private String sortName;
    private String sortValue;
    private List<RFOba> distances = new ArrayList<>();
    private List<RFOba> sorts = new ArrayList<>();

    private ResFilterObaAdapter distanceAdapter;

    private ResFilterObaAdapter sortAdapter;

    /**
     * Builds the distance menu. Its rows come from the options in the page-1 response, and picking
     * one stores its name and value, checks the row and reloads page 1.
     */
    private View getDistanceLayout() {
        distanceAdapter = new ResFilterObaAdapter(this, distances, R.layout.layout_res_filter_oba_item);
        View view = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        distance_lv = (ListView) view.findViewById(R.id.oba_lv);
        distance_lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        distance_lv.setAdapter(distanceAdapter);
        distance_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if(object == null) return;
                if(object instanceof RFOba) {
                    RFOba oba = (RFOba) object;
                    // A row with an empty name still sets the filter value and reloads, but leaves
                    // the label and the checked row as they were.
                    distanceName = oba.getName();
                    distanceValue = oba.getValue();
                    if(!TextUtils.isEmpty(distanceName)) {
                        distance_text.setText(distanceName);
                        resetFilter(distance_text);
                        if(distanceAdapter != null) {
                            distanceAdapter.setCheckItem(position);
                        }
                    }
                    topDistancesLayout.hideMenu();
                    requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        return view;
    }

    /**
     * Built like the distance menu. The chosen option's value is sent as sort_type.
     */
    private View getSortsLayout() {
        sortAdapter = new ResFilterObaAdapter(this, sorts, R.layout.layout_res_filter_oba_item);
        View view = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        sort_lv = (ListView) view.findViewById(R.id.oba_lv);
        sort_lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sort_lv.setAdapter(sortAdapter);
        sort_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if(object == null) return;
                if(object instanceof RFOba) {
                    RFOba oba = (RFOba) object;
                    sortName = oba.getName();
                    sortValue = oba.getValue();
                    if(!TextUtils.isEmpty(sortName)) {
                        sort_text.setText(sortName);
                        resetFilter(sort_text);
                        if(sortAdapter != null) {
                            sortAdapter.setCheckItem(position);
                        }
                    }
                    topSortsLayout.hideMenu();
                    requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        return view;
    }

    /**
     * 初始化View，包括<strong>onCreate()</strong>中的和一些其他private方法中的view
     */
    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText("");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        empty = (TextView) findViewById(R.id.empty);
        search_progress = (LinearLayout) findViewById(R.id.search_progress);
        search_progress.setVisibility(View.GONE);
        msg_filter = (LinearLayout) findViewById(R.id.msg_filter);
        msg_filter.setVisibility(View.GONE);

        area_filter = (RelativeLayout) findViewById(R.id.area_filter);
        area_filter.setOnClickListener(this);
        area_arrow = (ImageView) findViewById(R.id.area_arrow);
        following_pg_area = (ProgressBar) findViewById(R.id.following_pg_area);
        area_text = (TextView) findViewById(R.id.area_text);

        brands_filter = (RelativeLayout) findViewById(R.id.brands_filter);
        brands_filter.setOnClickListener(this);
        brands_arrow = (ImageView) findViewById(R.id.brands_arrow);
        following_pg_brand = (ProgressBar) findViewById(R.id.following_pg_brand);
        brands_text = (TextView) findViewById(R.id.brands_text);

        distance_filter = (RelativeLayout) findViewById(R.id.distance_filter);
        distance_filter.setOnClickListener(this);
        distance_arrow = (ImageView) findViewById(R.id.distance_arrow);
        distance_text = (TextView) findViewById(R.id.distance_text);

        sort_filter = (RelativeLayout) findViewById(R.id.sort_filter);
        sort_filter.setOnClickListener(this);
        sort_arrow = (ImageView) findViewById(R.id.sort_arrow);
        sort_text = (TextView) findViewById(R.id.sort_text);

        pinyinUtilsPro = new PinyinUtilsPro();
        pinyinComparator = new PinyinComparator();

        // The adapter reads search_result directly, so every change to that list must be followed
        // by notifyDataSetChanged.
        nameListAdapter = new NN4SNameListAdapter(this, search_result, R.layout.item_4s_name_list);
        search_result_list = (PullToRefreshListView) findViewById(R.id.search_result_list);
        search_result_list.getRefreshableView().setDividerHeight(0);
        search_result_list.setAdapter(nameListAdapter);
        search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The offset of one skips the pull-to-refresh header row at position 0. A tap
                    // on a non-dealer row makes the cast fail, and the catch ignores it.
                    Company4S company4S = (Company4S) search_result.get(position - 1);
                    if (!TextUtils.isEmpty(company4S.scheme_url)) {
                        SchemeUtil.getInstance().initData(NN4SNameListActivity.this, company4S.scheme_url).schemeProcessing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both pull directions start enabled. requestDealers narrows the mode to pull-from-start
        // once a page returns fewer than 20 dealers.
        search_result_list.setMode(PullToRefreshBase.Mode.BOTH);
        search_result_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The pull direction picks the page: pulling from the start reloads page 1,
                // pulling from the end appends the next page. The refresh header already shows
                // progress, so the full-screen progress view is skipped.
                requestDealers(false, refreshView.getCurrentMode());

            }
        });
        nameListView = search_result_list.getRefreshableView();
        search_result_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is recorded only when scrolling stops, not on every scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        curPosition = nameListView.getFirstVisiblePosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        img_favorities = (ImageView) findViewById(R.id.img_favorities);
        img_favorities.setOnClickListener(this);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        text_info = (TextView) findViewById(R.id.text_info);
        text_buy = (TextView) findViewById(R.id.text_buy);

        // Runs last, because it uses the area tab views looked up above and the picker adapters
        // built in initMenu.
        initProvinceData();
    }

    /**
     * Provinces in the order they were loaded. fixCityData sorts this list in place.
     */
    protected List<CityInfo> mProvinceDatas = new ArrayList<>();

    private LinearLayout mProgress;

    /**
     * 所有省对应的城市列表
     */
    protected Map<String, List<CityInfo>> mCitisDatasMap = new HashMap<>();

    /**
     * Rebuilds the brand rows in three steps: regular brands with their index letters, then hot
     * brands added in front, then, unless filter_type is "advanced", one unrestricted row (id -1)
     * at the very top. The resulting order is [unrestricted, hot…, regular…].
     */
    public void refreshBrandsData(List<Brand> brands, List<Brand> hot_brands) {
        mBrands.clear();

        if (brands != null) {
            for (Brand brand : brands) {
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                model.setType(4);
                model.setPurchased(brand.purchased);
                model.setBrand_image(brand.brand_image);
                mBrands.add(model);

                // When the URI preselected a brand by id, its name is put on the tab once the
                // brand list arrives, and the tab turns orange.
                if (brand.id == brand_id && brand_id != -1) {
                    this.brand = brand.name;
                    brands_text.setText(brand.name);
                    brands_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                    brands_arrow.setImageResource(R.drawable.arrow_enable_down);
                }
            }
        }

        // filledData changes the list in place and returns it, so mBrands stays the instance the
        // adapter is bound to.
        mBrands = filledData(mBrands);

        if (hot_brands != null) {
            List<SortModel> tmpBrands = new ArrayList<>();
            for (Brand brand : hot_brands) {
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                model.setType(2);
                model.setSortLetters("热");
                model.setSectionName("热门品牌");
                model.setBrand_image(brand.brand_image);
                model.setPurchased(brand.purchased);
                tmpBrands.add(model);
            }

            // Hot brands go ahead of the regular ones under their own section. They may repeat
            // brands that are already in the regular list.
            mBrands.addAll(0, tmpBrands);

            if(tmpBrands.size()>0) {
                setPyIndex("热");
            }
        }

        // filter_type is set by the first page-1 dealer response before that response calls
        // requestBrand, so this check sees the server's value.
        if(!"advanced".equals(filter_type)) {
            SortModel modelQuan = new SortModel();
            modelQuan.setName(SideBar.BXPP);
            modelQuan.setId(-1);
            modelQuan.setType(3);
            modelQuan.setSortLetters("全");
            modelQuan.setSectionName(SideBar.BX);
            mBrands.add(0, modelQuan);
            setPyIndex("全");
        }

        // Only the hot and unrestricted entries are ever added to this list. Added in that order,
        // they give ["热", "全"].
        mSideBar.setPinyin(mPyIndex);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills in the sort letters and section initial for each brand. A blank pinyin is first
     * derived from the brand name and upper-cased. Pinyin "aodi" gives sort letters "AODI" and
     * section "A". Both branches store the same values.
     */
    private List<SortModel> filledData(List<SortModel> date) {
        int size = date.size();

        for (int i = 0; i < size; i++) {
            String pinyin = date.get(i).getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = pinyinUtilsPro.convertChineseToPinyin(date.get(i).getName());
                pinyin = pinyin.substring(0, pinyin.length()).toUpperCase();
            }

            if (pinyin.matches("[a-zA-Z]+")) {
                date.get(i).setSortLetters(pinyin.toUpperCase());
                date.get(i).setSectionName(pinyin.toUpperCase().substring(0, 1));
            } else {
                date.get(i).setSortLetters("" + pinyin.toUpperCase());
                date.get(i).setSectionName("" + pinyin.toUpperCase().substring(0, 1));
            }
        }

        return date;
    }

    /**
     * Adds the entry to the end of the list if it is missing, then pushes the whole list to the
     * brand side bar.
     */
    private void setPyIndex(String py) {
        if (!mPyIndex.contains(py)) {
            mPyIndex.add(py);
        }
        if (mSideBar != null && mPyIndex != null) {
            mSideBar.setPinyin(mPyIndex);
        }
    }

    /**
     * A refresh flagged by the brand-opened or payment events reloads the brands and page 1 in
     * place, with no full-screen progress view. The flag is cleared so this happens only once per
     * event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("4S名录列表PV");
        if (needRefresh) {
            requestBrand();
            requestDealers(false, PullToRefreshBase.Mode.PULL_FROM_START);
            needRefresh = false;
        }
    }

    /**
     * Set from each page-1 dealer response. The value "advanced" shows the distance and sort tabs
     * and leaves out the unrestricted brand row.
     */
    protected String filter_type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            // Both title buttons open the scheme URL kept in the view's tag. That tag comes from
            // renderNavigationBar, and a missing or bad tag is caught.
            case R.id.common_right_title1:
                try {
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NN4SNameListActivity.this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String url = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NN4SNameListActivity.this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A page-1 response with a floating button replaces this listener with one that opens
            // that button's own scheme.
            case R.id.img_favorities:
                SchemeUtil.getInstance().initData(NN4SNameListActivity.this, "niuniu://82").schemeProcessing();
                break;
            // Each tab toggles its own menu and hides the other three, so opening one menu closes
            // whichever was open.
            case R.id.area_filter:
                topProCityLayout.showOrHidMenu();
                topBrandsLayout.hideMenu();
                topDistancesLayout.hideMenu();
                topSortsLayout.hideMenu();
                break;
            case R.id.brands_filter:
                topBrandsLayout.showOrHidMenu();
                topProCityLayout.hideMenu();
                topDistancesLayout.hideMenu();
                topSortsLayout.hideMenu();
                break;
            case R.id.distance_filter:
                topDistancesLayout.showOrHidMenu();
                topProCityLayout.hideMenu();
                topBrandsLayout.hideMenu();
                topSortsLayout.hideMenu();
                break;
            case R.id.sort_filter:
                topSortsLayout.showOrHidMenu();
                topProCityLayout.hideMenu();
                topBrandsLayout.hideMenu();
                topDistancesLayout.hideMenu();
                break;
        }
    }

    /**
     * Fetches the brand list. While it loads, the brand tab is disabled and a spinner replaces its
     * arrow. Only a successful response re-enables the tab.
     */
    protected void requestBrand() {
        if (brands_filter != null) {
            brands_filter.setEnabled(false);
        }
        mProgress.setVisibility(View.VISIBLE);
        following_pg_brand.setVisibility(View.VISIBLE);
        brands_arrow.setVisibility(View.GONE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_BRANDS(), params,
                new NNOkHttpResponseHandler<NN4SBrands>(
                        new TypeReference<Result<NN4SBrands>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, NN4SBrands response) {
                        // The spinners are cleared before the data is applied. A null payload
                        // leaves the current brand rows unchanged but still re-enables the tab.
                        mProgress.setVisibility(View.GONE);
                        following_pg_brand.setVisibility(View.GONE);
                        brands_arrow.setVisibility(View.VISIBLE);
                        if (response != null) {
                            refreshBrandsData(response.getBrands(), response.getHot_brands());
                        }

                        if (brands_filter != null) {
                            brands_filter.setEnabled(true);
                        }
                    }

                    // Restores the arrow and hides the spinners. The tab stays disabled, so the
                    // brand menu cannot be opened after a failed load.
                    @Override
                    public void onFailure(int errorCode, Throwable error,
                                          int errorType, String errDesc) {
                        mProgress.setVisibility(View.GONE);
                        following_pg_brand.setVisibility(View.GONE);
                        brands_arrow.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Loads provinces and cities and caches them in the database and preferences off the main
     * thread; the picker is built and the area tab re-enabled through the handler. On failure the
     * tab stays disabled.
     */
    protected void requestAreas(){
        if(area_filter != null) {
            area_filter.setEnabled(false);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_NEW_AREA(), params,
                new NNOkHttpResponseHandler<Area4S>
                        (new TypeReference<Result<Area4S>>() {}) {
                    @Override
                    public void onSuccess(int statusCode, final Area4S response) {
                        // provInfo and areaInfo are fields, so both runnables posted from the
                        // worker thread read the same lists.
                        if(response == null) return;
                        provInfo = response.getProv();
                        areaInfo = response.getArea();
                        // The preference and database writes below happen on this worker thread.
                        // Every view and adapter change is posted to the main thread through
                        // handler.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                NNApplication.asp.write("all_area", response.getAll_area());

                                // If either part is missing, nothing is posted, and the area tab
                                // stays disabled with its spinner showing.
                                if(areaInfo == null) return;
                                if(provInfo == null) return;
                                //当前目标地
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views, adapters and the city map change on the main thread;
                                        // after onDestroy the map is null and nothing is left to fill.
                                        if(mCitisDatasMap == null) return;
                                        // Turns the province and city ids taken from the URI into
                                        // names. The tab label and picker selections are set only
                                        // when both ids match, and an id of -1 matches nothing.
                                        for (CityInfo provinceInfo : provInfo) {
                                            if(provinceInfo.getId() == mCurrentProvId && mCurrentProvId != -1) {
                                                List<CityInfo> cityInfos = areaInfo.get(provinceInfo.getName());
                                                if(cityInfos != null && cityInfos.size() > 0) {
                                                    for (CityInfo cityInfo : cityInfos) {
                                                        if(cityInfo.getId() == mCurrentId && mCurrentId != -1) {
                                                            mCurrentProviceName = provinceInfo.getName();
                                                            mCurrentCityName = cityInfo.getName();

                                                            if(!TextUtils.isEmpty(mCurrentProviceName) && !TextUtils.isEmpty(mCurrentCityName)) {
                                                                area_text.setText(mCurrentProviceName + " " + mCurrentCityName);
                                                                resetFilter(area_text);

                                                                proAdapter.setCurSelected(mCurrentProviceName);
                                                                cityAdapter.setCurSelected(mCurrentCityName);

                                                                if(TextUtils.isEmpty(mCurrentCityName)) {
                                                                    area_text.setTextColor(getResources().getColor(R.color.colorGray1));
                                                                    area_arrow.setImageResource(R.drawable.arrow_disable_down);
                                                                } else {
                                                                    area_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                                                                    area_arrow.setImageResource(R.drawable.arrow_enable_down);
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }

                                        //所有地区
                                        for (Map.Entry<String, List<CityInfo>> entry : areaInfo.entrySet()) {
                                            String pro = entry.getKey();
                                            List<CityInfo> list = entry.getValue();
                                            if(list != null && list.size() > 0) {
                                                mCitisDatasMap.put(pro, list);
                                            }
                                        }
                                    }
                                });

                                // Replaces the cached provinces and adds the fetched areas, then
                                // stores the fetch time. check4sAreasUpdate measures the cache's
                                // age from that time.
                                NNHistoryDaos.getInstance(NNApplication.getContext()).add4sAreas(areaInfo);
                                mProvinceDatas.clear();
                                NNHistoryDaos.getInstance(NNApplication.getContext()).clearAllProvs();
                                for(CityInfo provinceInfo : provInfo){
                                    mProvinceDatas.add(provinceInfo);
                                }
                                NNHistoryDaos.getInstance(NNApplication.getContext()).add4sProvs(provInfo);
                                LibAccoutUtils.set4sAreasUpdateTime(System.currentTimeMillis(), NN4SNameListActivity.this);

                                // Queued after the runnable that fills mCitisDatasMap, so the city
                                // map is complete before fixCityData builds the province rows.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //建立同省份和城市的映射关系及默认的城市、区
                                            if (mCitisDatasMap != null && mCitisDatasMap.get(mProvinceDatas.get(0)) != null) {
                                                cityDatas.clear();
                                                cityDatas.addAll(mCitisDatasMap.get(mProvinceDatas.get(0)));
                                            }
                                            fixCityData(mProvinceDatas, response.getAll_area());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Sent last, so the area tab is re-enabled and the recent grid
                                // rebuilt only after the province rows exist. That grid maps
                                // history names against proDatas.
                                handler.sendEmptyMessage(1);
                            }
                        }.start();
                    }

                    // Nothing is reset on failure, so the area tab keeps the disabled state set at
                    // the start of this method.
                    @Override
                    public void onFailure(int errorCode, Throwable error, int errorType, String errDesc) {

                    }
                });
    }

    /**
     * @param showLoadingView 是否显示加载进度
     * @des 请求4s列表
     */
    protected void requestDealers(boolean showLoadingView, final PullToRefreshBase.Mode mode) {
        // Copied into a final local so the captcha callback can repeat the request with the same
        // settings.
        final boolean isShowLoadingView = showLoadingView;
        if (isShowLoadingView) {
            search_progress.setVisibility(View.VISIBLE);
        }
        empty.setVisibility(View.GONE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        final int page;
        // A pull from the start always means page 1. Any other mode asks for the page after
        // currentPage: with two pages loaded, the next request is page 3.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            page = 1;
        } else {
            page = currentPage + 1;
        }
        params.put("page", page);

        // 只有第一页且未设置任何筛选条件时才使用本地缓存
        boolean isLocalData = page == 1;

        // The URI's "from" value is sent with page-1 requests only.
        String fromString = "";
        if(page == 1) {
            fromString = from;
        }
        // Any active filter turns off the cached response, so the cache key set below is used only
        // for the unfiltered first page.
        if (brand_id != -1) {
            params.put("brand_id", brand_id);
            isLocalData = false;
        }
        if (mCurrentProvId != -1) {
            params.put("prov_id", mCurrentProvId);
            isLocalData = false;
        }
        if (mCurrentId != -1) {
            params.put("city_id", mCurrentId);
            isLocalData = false;
        }
        if (!TextUtils.isEmpty(distanceValue)) {
            params.put("take_car_distance", distanceValue);
            isLocalData = false;
        }
        if(!TextUtils.isEmpty(sortValue)) {
            params.put("sort_type", sortValue);
            isLocalData = false;
        }
        if (car_license_area_id != -1) {
            params.put("car_license_area_id", car_license_area_id);
            isLocalData = false;
        }

        if(page == 1) {
            params.put("from", fromString);
        }

        // An empty cache key is passed for filtered or later pages. Only the unfiltered first page
        // uses the shared cache slot.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_SEARCH(), params,
                new NNOkHttpResponseHandler<DealersBean>(
                        isLocalData ? APIDataCache.getInstance().NN4S_NAMES : "",
                        new NNOkHttpResponseHandler.Callback() {

                            @Override
                            public void onNeedCodeCheck(String api_code_check) {
                                // When the server asks for a code check, a callback is stored and
                                // the check screen is opened. After a successful check, the same
                                // page is requested again in the same mode.
                                captchaCallback = new CaptchaCallback() {
                                    @Override
                                    public void onSuccess() {
                                        requestDealers(isShowLoadingView, mode);
                                        search_progress.setVisibility(View.GONE);
                                    }
                                };
                                SchemeUtil.jumpToCodeCheck(NN4SNameListActivity.this, api_code_check);
                            }
                        },
                        new TypeReference<Result<DealersBean>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, final DealersBean response) {
                        search_progress.setVisibility(View.GONE);
                        if (response == null) return;
                        // Page-chrome settings come only with page 1: the nav bar, the top tip,
                        // the distance and sort options, the filter type and the floating button.
                        // Later pages change only the rows.
                        if(page == 1) {
                            TUtils.renderNavigationBar(response.nav,
                                    common_title_text, common_right_title1, common_right_title2,
                                    NN4SNameListActivity.this, common_back_layout, common_right_layout);
                            // Without a right button the tip row is not clickable. With a button,
                            // the row opens the button's scheme when one is given.
                            if (response.top_tip_info != null) {
                                layout_top_tip.setVisibility(View.VISIBLE);
                                text_info.setText(convertString(response.top_tip_info.text));

                                if(response.top_tip_info.right_button == null) {
                                    text_buy.setVisibility(View.GONE);
                                    layout_top_tip.setOnClickListener(null);
                                } else {
                                    text_buy.setVisibility(View.VISIBLE);
                                    text_buy.setText(convertString(response.top_tip_info.right_button.text));
                                    if(!TextUtils.isEmpty(response.top_tip_info.right_button.scheme_url)) {
                                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SchemeUtil.getInstance().initData(
                                                        NN4SNameListActivity.this,
                                                        response.top_tip_info.right_button.scheme_url
                                                ).schemeProcessing();
                                            }
                                        });
                                    }
                                }
                            } else {
                                layout_top_tip.setVisibility(View.GONE);
                            }

                            // The options are replaced on each page-1 response. A preset distance
                            // value is matched against the new options to restore its label and
                            // checked row, and if no option matches, the label stays unchanged.
                            if (response.take_car_distance_filter != null && response.take_car_distance_filter.options != null) {
                                distances.clear();
                                distances.addAll(response.take_car_distance_filter.options);
                                distanceAdapter.notifyDataSetChanged();

                                //接收外部参数值，进行赋值
                                if(!TextUtils.isEmpty(distanceValue)){
                                    List<RFOba> options = response.take_car_distance_filter.options;
                                    if(options != null) {
                                        for(int i = 0; i<options.size(); i++) {
                                            RFOba v = options.get(i);
                                            if (distanceValue.equals(v.value)) {
                                                distanceName = v.getName();
                                                distance_text.setText(convertString(v.getName()));
                                                resetFilter(distance_text);
                                                distance_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                                                distance_arrow.setImageResource(R.drawable.arrow_enable_down);

                                                distanceAdapter.setCheckItem(i);

                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    distance_text.setTextColor(getResources().getColor(R.color.colorGray1));
                                    distance_arrow.setImageResource(R.drawable.arrow_disable_down);
                                }
                            }

                            // Handled like the distance options, using sortValue, which may come
                            // from the URI's sort_type.
                            if (response.sort_filter != null && response.sort_filter.options != null) {
                                sorts.clear();
                                sorts.addAll(response.sort_filter.options);
                                sortAdapter.notifyDataSetChanged();

                                //接收外部参数值，进行赋值
                                if(!TextUtils.isEmpty(sortValue)){
                                    List<RFOba> options = response.sort_filter.options;
                                    if(options != null) {
                                        for(int i = 0; i<options.size(); i++) {
                                            RFOba v = options.get(i);
                                            if (sortValue.equals(v.value)) {
                                                sortName = v.getName();
                                                sort_text.setText(convertString(v.getName()));
                                                resetFilter(sort_text);
                                                sort_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                                                sort_arrow.setImageResource(R.drawable.arrow_enable_down);

                                                sortAdapter.setCheckItem(i);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    sort_text.setTextColor(getResources().getColor(R.color.colorGray1));
                                    sort_arrow.setImageResource(R.drawable.arrow_disable_down);
                                }
                            }
                            // filter_type is stored before the first brand request so that
                            // refreshBrandsData knows whether to add the unrestricted row.
                            // brandLoaded makes this request only once; later brand loads come
                            // from onResume.
                            filter_type = response.filter_type;
                            if (!brandLoaded) {
                                requestBrand();
                                brandLoaded = true;
                            }
                            // The distance and sort tabs appear only for the "advanced" filter
                            // type. The filter bar stays hidden until the first page-1 response
                            // arrives.
                            if ("advanced".equals(filter_type)) {
                                distance_filter.setVisibility(View.VISIBLE);
                                sort_filter.setVisibility(View.VISIBLE);
                            } else {
                                distance_filter.setVisibility(View.GONE);
                                sort_filter.setVisibility(View.GONE);
                            }
                            msg_filter.setVisibility(View.VISIBLE);

                            // Picasso loads the button image into the view as RGB_565 bitmaps. The
                            // button's scheme is read from this response when it is tapped.
                            if (response.floating_button != null) {
                                img_favorities.setVisibility(View.VISIBLE);
                                Picasso.with(NN4SNameListActivity.this).load(response.floating_button.image_url).config(Bitmap.Config.RGB_565).into(img_favorities);
                                img_favorities.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(NN4SNameListActivity.this, response.floating_button.scheme_url).schemeProcessing();
                                    }
                                });
                            } else {
                                img_favorities.setVisibility(View.GONE);
                            }
                        }
                        // A null dealer list leaves the rows, page counter and refresh state as
                        // they were.
                        List<Company4S> company4SList = response.dealers;
                        if (company4SList != null) {
                            // A page-1 load replaces the rows and resets currentPage to 1. An end
                            // load appends rows and advances currentPage by one.
                            if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                                search_result.clear();
                                search_result.addAll(company4SList);
                                currentPage = 1;
                            } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                                search_result.addAll(company4SList);
                                currentPage++;
                            }

                            // An empty result shows one default status row. A page with fewer than
                            // 20 dealers gets an end-marker row: for example, page 1 with 12
                            // dealers gives 12 rows plus the marker.
                            if (search_result.size() < 1) {
                                search_result.add(new WNBaseAdapter.ItemStatus());
                            } else {
                                if (company4SList.size() < 20) {//没有了
                                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                    search_result.add(itemStatus);
                                }
                            }

                            nameListAdapter.notifyDataSetChanged();
                            search_result_list.onRefreshComplete();
                            if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                                search_result_list.getRefreshableView().setSelection(0);
                            }
                            // A page with fewer than 20 dealers is taken to be the last, so only
                            // pull-from-start stays enabled. A full page enables loading more
                            // again.
                            if (company4SList.size() < 20) {
                                search_result_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                search_result_list.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                    // On failure the rows are kept and only the loading indicators are cleared.
                    @Override
                    public void onFailure(int errorCode, Throwable error, int errorType, String errDesc) {
                        search_progress.setVisibility(View.GONE);
                        nameListAdapter.notifyDataSetChanged();
                        search_result_list.onRefreshComplete();
                    }
                });
    }

    /**
     * Reads the raw JSON reply and fills the top tip from data.info, data.button_text and
     * data.button_schema. A status other than 200, or a missing data object, leaves the tip
     * unchanged.
     */
    protected void requestPurchasedInfo() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_PURCHASED_INFO(), params, new NNOkHttpResponseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(response == null) return;
                int status = response.getIntValue("status");
                if(status == 200) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if(jsonObject == null) return;
                    String info = jsonObject.getString("info");
                    String buttonText = jsonObject.getString("button_text");
                    final String button_schema = jsonObject.getString("button_schema");
                    text_info.setText(convertString(info));
                    // Without button text the buy button is hidden and the tip row is not
                    // clickable. Otherwise the row opens button_schema.
                    if(TextUtils.isEmpty(buttonText)) {
                        text_buy.setVisibility(View.GONE);
                        layout_top_tip.setOnClickListener(null);
                    } else {
                        text_buy.setVisibility(View.VISIBLE);
                        text_buy.setText(convertString(buttonText));
                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NN4SNameListActivity.this, button_schema).schemeProcessing();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
            }
        });
    }

    /**
     * 初始化省市数据<br/>
     * 本地缓存过期或为空时向服务器请求，否则从本地数据库读取<br/>
     */
    protected void initProvinceData() {
        if(area_filter != null) {
            area_filter.setEnabled(false);
        }

        area_arrow.setVisibility(View.GONE);
        following_pg_area.setVisibility(View.VISIBLE);

        // Set when the cache is too old or either cached table is empty. The server is then asked
        // for the area data, and the cached rows are left unused.
        boolean update = false;
        List<NN4sAreas> _4sAreasList = NNHistoryDaos.getInstance(NNApplication.getContext()).getAll4sAreas();
        List<NNProvs> _4sProvsList = NNHistoryDaos.getInstance(NNApplication.getContext()).getAll4sProvs();

        // 如果超过1个月了，是需要重新更新所有省市数据
        if (check4sAreasUpdate(this)) {
            // A stale cache is fetched again even when rows exist. Until the fetch finishes, the
            // area tab stays disabled with its spinner.
            update = true;
        } else {
            if(_4sAreasList == null || _4sAreasList.size() == 0
                    || _4sProvsList == null || _4sProvsList.size() == 0) {
                update = true;
            } else {
                // The all-area name is read from the preference that requestAreas wrote when the
                // data was last fetched.
                all_area = NNApplication.asp.read("all_area", "");

                // Groups the cached city rows into mCitisDatasMap by province name, keeping their
                // row order. A city id that does not parse becomes -1.
                for(NN4sAreas _4sArea : _4sAreasList) {
                    CityInfo mCity = new CityInfo();
                    mCity.setName(_4sArea.getCity());
                    int city_id = -1;
                    try {
                        city_id = Integer.parseInt(_4sArea.getCity_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mCity.setId(city_id);
                    String provName = _4sArea.getProv();
                    if (mCitisDatasMap.containsKey(provName)) {
                        mCitisDatasMap.get(provName).add(mCity);
                    } else {
                        List<CityInfo> cityInfos = new ArrayList<>();
                        cityInfos.add(mCity);
                        mCitisDatasMap.put(provName, cityInfos);
                    }
                }

                // Province rows are copied with their pinyin fields, which fixCityData needs for
                // sorting and for its section titles.
                mProvinceDatas.clear();
                for(NNProvs _4sProvs : _4sProvsList) {
                    CityInfo mProvince = new CityInfo();
                    mProvince.setName(_4sProvs.getName());
                    mProvince.setId(_4sProvs.getId());
                    mProvince.setPinyin(_4sProvs.getPinyin());
                    mProvince.setPy(_4sProvs.getPy());
                    mProvince.setPy_initial(_4sProvs.getPy_initial());
                    mProvinceDatas.add(mProvince);
                }

                // The city list starts with the cities stored under the unrestricted province
                // name, if any are cached under it.
                if(_4sAreasList != null && _4sAreasList.size() > 0) {
                    if (mCitisDatasMap != null && mCitisDatasMap.get("不限") != null) {
                        cityDatas.clear();
                        cityDatas.addAll(mCitisDatasMap.get("不限"));//-----将当前所有的子区域数据赋值
                    }
                }

                // On the cached path the picker is built and the tab re-enabled right away. This
                // mirrors what handler message 1 does after a network fetch.
                fixCityData(mProvinceDatas, all_area);

                if (area_filter != null) {
                    area_filter.setEnabled(true);
                }

                area_arrow.setVisibility(View.VISIBLE);
                following_pg_area.setVisibility(View.GONE);
                notifyGridViewAdapter();
            }
        }

        if(update) {
            requestAreas();
        }
    }

    /**
     * 检查4s列表省市区域列表是否更新<br/>
     *
     * @param context
     * @return true 需要更新<br/>
     *          false 不需要更新<br/>
     */
    public boolean check4sAreasUpdate(Context context) {
        // The last multiplication is done with a long: 30 × 24 × 3600 = 2,592,000, times 1000
        // gives 2,592,000,000 ms, which is 30 days.
        long checkTime = 30 * 24 * 3600 * 1000l;// 1个月
        if (System.currentTimeMillis() - LibAccoutUtils.get4sAreasUpdateTime(context) > checkTime) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so bus events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        if(search_result != null) search_result.clear();
        if(mPyIndex != null) mPyIndex.clear();
        if(proDatas != null) proDatas.clear();
        if(cityDatas != null) cityDatas.clear();
        if(mBrands != null) mBrands.clear();
        if(mProvinceDatas != null) mProvinceDatas.clear();
        if(mCitisDatasMap != null) mCitisDatasMap.clear();
        if(paramsMap != null) {
            paramsMap.clear();
            paramsMap = null;
        }
        // Setting the map to null is what the area runnable checks before it fills the map after
        // the activity is gone.
        if (mCitisDatasMap != null) {
            mCitisDatasMap.clear();
            mCitisDatasMap = null;
        }
    }

    /**
     * Flags a reload of brands and page 1 for the next onResume, instead of reloading while the
     * page is in the background.
     */
    public void onEventMainThread(NNEventType.NNBrandOpenedEvent event) {
        needRefresh = true;
    }

    private HashMap<String, Object> paramsMap = new HashMap<>();
    protected boolean brandLoaded = false;
    private boolean needRefresh = false;

    /**
     * Only the payment-success-needing-refresh operation flags a reload. Other operations, or an
     * empty operation, are ignored.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if(event == null || TextUtils.isEmpty(event.getOperation())) return;
        if(NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
            needRefresh = true;
        }
    }

    /**
     * Restores the list from intent extras when a "data_set" JSON string is present. With no such
     * string, or if restoring throws, page 1 is requested instead.
     */
    private void restoreData(Intent saveInstanceDate) {
        if(saveInstanceDate == null || saveInstanceDate.getStringExtra("data_set") == null) {
            requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            try {
                restoreParam2Views(saveInstanceDate);
            } catch (Exception e) {
                e.printStackTrace();
                requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Reads the saved brand, area names, page, scroll position and dealer rows from the extras.
     * Each view step sits in its own try, so one failure does not stop the rest.
     */
    private void restoreParam2Views(Intent saveInstanceState) {
        brand = saveInstanceState.getStringExtra("brand_cur");
        brand_id = saveInstanceState.getIntExtra("brand_id", -1);

        mCurrentProviceName = saveInstanceState.getStringExtra("provice_cur");
        mCurrentCityName = saveInstanceState.getStringExtra("city_cur");
        currentPage = saveInstanceState.getIntExtra("current_page", 0);
        curPosition = saveInstanceState.getIntExtra("position", 0);

        String data_set_json = saveInstanceState.getStringExtra("data_set");

        try {
            if (area_text != null && !TextUtils.isEmpty(mCurrentProviceName) && !TextUtils.isEmpty(mCurrentCityName)) {
                area_text.setText(mCurrentProviceName + " " + mCurrentCityName);
                resetFilter(area_text);
                proAdapter.setCurSelected(mCurrentProviceName);
                cityAdapter.setCurSelected(mCurrentCityName);
                if(TextUtils.isEmpty(mCurrentCityName)) {
                    area_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    area_arrow.setImageResource(R.drawable.arrow_disable_down);
                } else {
                    area_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                    area_arrow.setImageResource(R.drawable.arrow_enable_down);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(brand)) {
                brands_text.setText(brand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            empty.setVisibility(View.GONE);
            // The saved rows are parsed back into Company4S objects. An empty array gives one
            // default status row, as a fresh empty page does.
            recoverData = JSON.parseArray(data_set_json, Company4S.class);
            search_result.clear();
            search_result.addAll(recoverData);
            if (search_result.size() < 1) {
                search_result.add(new WNBaseAdapter.ItemStatus());
            }
            nameListAdapter.notifyDataSetChanged();
            nameListView.setSelection(curPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<Company4S> recoverData;

    /**
     * Keeps a filter tab's label within a quarter of the screen width minus 20dp. TUtils adapts
     * the text size to that width, and the label's width is then fixed at the limit or left to
     * wrap its content.
     */
    private void resetFilter(TextView textView) {
        textView.measure(0, 0);
        // For example, a screen 1080 px wide where 20dp is 60 px gives 1080 / 4 − 60 = 210 px.
        int maxWidth = ViewUtils.getScreenWidthPixels(this) / 4 - ViewUtils.dip2px(this, 20.0F);
        TUtils.adaptiveTextSize(textView, 14, 8, maxWidth);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The measured width comes from measure(0, 0), which sizes the text without limits. A
        // label wider than the limit is pinned to it, and a narrower one wraps its content.
        if (textView.getMeasuredWidth() > maxWidth) {
            params.width = maxWidth;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
