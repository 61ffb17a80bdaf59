/*
 * Builds a brand filter screen: an A-Z brand list with an "any brand" row pinned on top, a header
 * grid of favourite brands, a letter side bar for jumping, and a slide-out sub-list of areas for
 * the tapped brand. Tapping an area opens the find-car list filtered by brand and area.
 * initListView registers for EventBus events and wires every view; requestData then fetches the
 * brand list, which refreshData turns into sorted SortModel rows. The header fetches favourites on
 * its own, and favourite edits arrive as events that patch changyongList and queue a refetch for
 * onResume. Several empty protected hooks let subclasses add behaviour.
 */
package com.valvira.niuniuqiche.activities.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.activities.findcar.activities.NNFindCarListAty;
import com.valvira.niuniuqiche.adaptor.NNChangYongAdapter;
import com.valvira.niuniuqiche.adaptor.NNFilterSubListAdapter;
import com.valvira.niuniuqiche.customview.NNSliderView;
import com.valvira.niuniuqiche.customview.brandslist.Pinyin2Comparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.TinyDb;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NNFilterListActivity extends NNChooseCarActivity implements View.OnClickListener {

    /**
     * Orders the main brand rows in refreshData; the favourites list uses pinyin2Comparator
     * instead.
     */
    private PinyinComparator pinyinComparator;

    private Pinyin2Comparator pinyin2Comparator;

    private PinyinUtilsPro pinyinUtilsPro;

    /**
     * Backing list of the brand adapter. refreshData clears and refills it in place, and
     * filledData returns the same object, so the adapter built in initViews keeps seeing current
     * rows.
     */
    protected List<SortModel> allDateList = new ArrayList<SortModel>();

    private TextView dialog;

    protected NNFilterAdapter adapter;

    protected SideBar sideBar;

    protected List<Resource> resources = null;

    protected TinyDb mDb;

    /**
     * Set from the COME_FROM_ACTIVITY extra; when it equals FROM_ACTIVITY_TABRES the tip is hidden
     * and the side bar uses a different index mode.
     */
    protected String thisActivity = "";

    public static final String COME_FROM_ACTIVITY = "COME_FROM_ACTIVITY";

    public static final String FROM_ACTIVITY_TABRES = "FROM_ACTIVITY_TABRES";

    /**
     * Stays empty in this class, so the first refreshData call in initViews yields only the "any
     * brand" row until the server answers.
     */
    private List<Resource> response = new ArrayList<Resource>();

    protected ListView sortListView;

    protected LinearLayout tip_layout;

    private ImageView close_tip;

    /**
     * Favourite brands shared by reference with mChangYongAdapter; refreshCyBrandsData replaces
     * its contents and favourite-edit events add or remove single entries.
     */
    protected List<SortModel> changyongList = new ArrayList<SortModel>();

    // number of header views above the brand list
    protected int outIndex = 0;

    protected Button btn_set_brand;

    protected RelativeLayout tv_set_brand;

    protected LinearLayout empty_layout;

    /**
     * Areas of the brand last tapped, shared with subListAdapter; each successful area request
     * replaces its whole contents.
     */
    protected List<Object> subListData = new ArrayList<>();

    protected NNFilterSubListAdapter subListAdapter;

    protected ListView subList;

    protected TextView section_title;

    protected int heightPixels;

    protected int widthPixels;

    protected LinearLayout gridview_layout;

    protected LinearLayout no_data;

    /**
     * Set when a favourite-edit event arrives and cleared in onResume, which then refetches the
     * favourites once.
     */
    private boolean isNeedRefreshCy = false;

    protected LayoutInflater mLayoutInflater = null;

    protected NNSliderView sliderMenu;

    protected LinearLayout subPro;

    /**
     * Handed to NNFilterAdapter when it is built in initViews, so it has to be set before that
     * point to take effect.
     */
    protected boolean isShowStar;

    protected GridView mCyGridView = null;

    protected NNChangYongAdapter mChangYongAdapter;

    /**
     * Name of the brand whose areas are on show; it is reset to "" on each brand tap and sent as
     * the brand filter when an area is picked.
     */
    protected String curBrand = "";

    /**
     * Holds the last brand list from the server; onDestroy clears this same list object.
     */
    protected List<Resource> mBrands;

    /**
     * Type tags stored on SortModel rows: filledData gives CHANGYONG rows the "常" letter and REMEN
     * rows "热", and ALL marks the "any brand" row.
     */
    public static final int CHANGYONG = 1;

    public static final int REMEN = 2;

    public static final int ALL = 3;

    public static final int NOSTAR = 4;

    @Override
    protected void setContentView() {
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_choose_brandss);
    }

    @Override
    protected void initActionBarTitles() {
        mPub_title_text.setText("筛选");
    }

    @Override
    protected void initListView() {
        // Registration is paired with the unregister in onDestroy; it enables onEventMainThread to
        // receive favourite-edit events.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void requestData() {
        requestBrand();
    }

    /**
     * Order matters here: thisActivity must be read before setPinYin, the list rows and header
     * must exist before the adapter is set, and the sub-list is wired last.
     */
    private void initViews() {
        widthPixels = ViewUtils.getScreenWidthPixels(this);
        heightPixels = ViewUtils.getScreenHeightPixels(this);
        Intent intent = getIntent();
        thisActivity = intent.getStringExtra(COME_FROM_ACTIVITY);
        sliderMenu = (NNSliderView) findViewById(R.id.slider_menu);
        mDb = new TinyDb(this);
        mTitle_layout = (LinearLayout) findViewById(R.id.cb_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        mPub_title_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        close_tip = (ImageView) findViewById(R.id.close_tip);
        close_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipAsp();
            }
        });
        pinyinUtilsPro = new PinyinUtilsPro();
        pinyinComparator = new PinyinComparator();
        pinyin2Comparator = new Pinyin2Comparator();
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        if(empty_layout!=null) empty_layout.setVisibility(View.GONE);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A drag by the finger closes an open side menu, while a fling or idle state does
                // not.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !sliderMenu.menuIsClose()) {
                    sliderMenu.closeMenu();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // Relies on thisActivity having been read from the intent a few lines earlier.
        setPinYin();
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // "常" and "近" both jump to the top, where the header and pinned rows sit; other
                // letters use the adapter's section lookup.
                if (s.equals("常")) {
                    sortListView.setSelection(0);
                } else if (s.equals("近")) {
                    sortListView.setSelection(0);
                } else {
                    // The adapter's position leaves out header views, so outIndex is added; with
                    // one header and the "B" section at adapter position 5, the list selects
                    // position 6.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + outIndex);
                    }
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Delegated to a protected method so subclasses can change what a brand tap does.
                listSetOnItemClickListener(adapter, view, position, id);
            }
        });

        // Fills allDateList before the adapter is created below, so the adapter starts with the
        // "any brand" row.
        refreshData(response);
        initSubViews();
        // Placed before setAdapter because ListView on older platform versions rejects
        // addHeaderView once an adapter is set.
        addHeaderView();
        if (FROM_ACTIVITY_TABRES.equals(thisActivity)) {
            tip_layout.setVisibility(View.GONE);
        } else {
            // The tip stays visible until setTipAsp has stored the flag once, after which later
            // visits hide it.
            if (NNApplication.asp.read("IS_SHOW_BRAND_TIP", false)) {
                tip_layout.setVisibility(View.GONE);
            }
        }
        adapter = new NNFilterAdapter(this, allDateList, R.layout.sort_item, isShowStar);
        sortListView.setAdapter(adapter);
        subPro = (LinearLayout) findViewById(R.id.load_progress);
        subPro.setVisibility(View.GONE);
        subList = (ListView) findViewById(R.id.sub_list);
        subListAdapter = new NNFilterSubListAdapter(this, subListData, R.layout.filter_sub_list_item);
        subList.setAdapter(subListAdapter);
        subList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        subList.setDividerHeight(0);
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subListSetOnItemClickListener(parent, view, position, id);
            }
        });
        section_title = (TextView) findViewById(R.id.section_title);
        subList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards each scroll to the setSectionState hook, which is empty here, so
                // section_title is untouched by this class.
                setSectionState(firstVisibleItem);
            }
        });

    }

    protected void setSectionState(int firstVisibleItem) {

    }

    /**
     * Index mode 1 is used when opened from the TABRES source and 3 otherwise; SideBar decides
     * what each mode shows.
     */
    protected void setPinYin() {
        if (FROM_ACTIVITY_TABRES.equals(thisActivity)) {
            sideBar.setPinyinIndex(1);
        } else {
            sideBar.setPinyinIndex(3);
        }
    }

    /**
     * Only ResourceAreas rows with a non-empty name open the find-car list; null items and any
     * other row types are ignored.
     */
    protected void subListSetOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        if (o == null) return;
        if (o instanceof ResourceAreas) {
            if (!TextUtils.isEmpty(((ResourceAreas) o).getName())) {
                Intent intent = new Intent(this, NNFindCarListAty.class);
                // The find-car list reads its filters from the query of its data URI.
                intent.setData(new Uri.Builder().appendQueryParameter(NNFindCarListAty.FILTER_BRAND_NAME, curBrand)
                        .appendQueryParameter(NNFindCarListAty.FILTER_AREA_NAME, ((ResourceAreas) o).getName()).build());
                startActivity(intent);
            }
        }
    }

    /**
     * Setting outIndex to 1 tells the letter jump to offset by one row and lets refreshCyBrands
     * run, since no_data and gridview_layout exist only once the header is inflated.
     */
    protected void addHeaderView() {
        sortListView.addHeaderView(getChangYongView());
        outIndex = 1;
    }

    /**
     * EventBus calls this on the main thread for favourite edits. An add goes to the front only if
     * the list does not already contain an equal model; a removal drops entries whose id matches
     * the event's model.
     */
    public void onEventMainThread(NNEventType.NNEditedFavBrandEvent event) {
        if (event != null) {
            if (event.isAdd()) {
                if (!changyongList.contains(event.getSortModel())) {
                    changyongList.add(0, event.getSortModel());
                }
            } else {
                for (int i = 0; i < changyongList.size(); i++) {
                    if (changyongList.get(i).getId() == event.getSortModel().getId()) {
                        changyongList.remove(i);
                    }
                }
            }
        }
        // Guards against touching the header's placeholder views before the header has been built.
        if (outIndex == 1) {
            refreshCyBrands();
        }
        // Sorting afterwards means the add at index 0 only lasts until this point; the final place
        // comes from pinyin2Comparator.
        Collections.sort(changyongList, pinyin2Comparator);
        if (mChangYongAdapter != null) mChangYongAdapter.notifyDataSetChanged();
        // Local edits are applied at once, and onResume will then replace them with the server's
        // favourite list.
        isNeedRefreshCy = true;
        cyCountChanged();
    }

    protected void cyCountChanged() {

    }

    /**
     * Inflates the favourites header, binds its grid to changyongList and wires both "set brand"
     * controls to NNSetCyBrandActivity. It starts a favourites request before returning, so each
     * call triggers a fetch.
     */
    protected View getChangYongView() {
        if (mLayoutInflater == null) mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header_view = mLayoutInflater.inflate(R.layout.view_changyong_options, null);
        gridview_layout = (LinearLayout) header_view.findViewById(R.id.home_gridview_layout);
        mCyGridView = (GridView) header_view.findViewById(R.id.cy_gridview);
        mCyGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        no_data = (LinearLayout) header_view.findViewById(R.id.no_data);
        mChangYongAdapter = new NNChangYongAdapter(this, changyongList, R.layout.view_cy_brand_item);
        mChangYongAdapter.setItemClickListener(new ICallBackListener<SortModel>() {
            @Override
            public void onSuccess(SortModel data) {
                // Sends an analytics event tagged as a favourite-brand pick before loading the
                // brand's areas.
                BaiDuEvent.getInstance().onEvent(NNFilterListActivity.this, "E_V1_FC_BRAND", "常用品牌");
                // Opening the slider first lets the sub-list progress indicator be seen while the
                // area request runs.
                if (sliderMenu.menuIsClose()) sliderMenu.openMenu();
                curBrand = "";
                // With a null name, curBrand stays "" and no request is sent, so the sub-list
                // keeps its previous areas.
                if (data.getName() != null) {
                    curBrand = data.getName();
                    requestAreaAndCount(data.getName());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
        mCyGridView.setAdapter(mChangYongAdapter);
        tv_set_brand = (RelativeLayout) header_view.findViewById(R.id.tv_set_brand);
        tv_set_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NNFilterListActivity.this, NNSetCyBrandActivity.class);
                startActivity(intent);
            }
        });
        btn_set_brand = (Button) header_view.findViewById(R.id.btn_set_brand);
        btn_set_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NNFilterListActivity.this, NNSetCyBrandActivity.class);
                startActivity(intent);
            }
        });
        requestCyBrands();
        return header_view;
    }

    /**
     * Same flow as the header grid callback, but reads the item from an AdapterView by position
     * and ignores anything that is not a SortModel; it is not wired to a view in this class.
     */
    protected void grBrandItemClickListener(AdapterView<?> adapterView, int position) {
        BaiDuEvent.getInstance().onEvent(this, "E_V1_FC_BRAND", "常用品牌");
        if (sliderMenu.menuIsClose()) sliderMenu.openMenu();
        curBrand = "";
        Object data = adapterView.getItemAtPosition(position);
        if (data != null && data instanceof SortModel) {
            SortModel sortModel = (SortModel) data;
            if (sortModel.getName() != null) {
                curBrand = sortModel.getName();
                requestAreaAndCount(sortModel.getName());
            }
        }
    }

    /**
     * Swaps the grid for its "no data" placeholder when there are no favourites; callers check
     * outIndex first because these views belong to the header.
     */
    protected void refreshCyBrands() {
        if (changyongList.size() == 0) {
            no_data.setVisibility(View.VISIBLE);
            gridview_layout.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.GONE);
            gridview_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the sub-list progress until the request ends either way; on success the areas replace
     * subListData, and on failure the old areas stay in place.
     */
    protected void requestAreaAndCount(String brand_name) {
        subPro.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", brand_name);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BRAND_AREAS_LIST(), params, new NNOkHttpResponseHandler<List<ResourceAreas>>(new TypeReference<Result<List<ResourceAreas>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<ResourceAreas> result) {
                subPro.setVisibility(View.GONE);
                subListData.clear();
                // A null result on success leaves the sub-list empty.
                if (result != null) subListData.addAll(result);
                if (subListAdapter != null) subListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int source, String message) {
                super.onFailure(statusCode, error, source, message);
                subPro.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A header row yields a null item from getItemAtPosition, so tapping the header returns before
     * the slider opens.
     */
    protected void listSetOnItemClickListener(AdapterView<?> adapter, View view, int position, long id) {
        curBrand = "";
        Object o = adapter.getItemAtPosition(position);
        if (o == null) return;
        if (sliderMenu.menuIsClose()) sliderMenu.openMenu();
        if (o instanceof SortModel) {
            SortModel sortModel = (SortModel) o;
            if (sortModel.getName() != null) {
                // The "any brand" row asks for areas with an empty brand_name, while curBrand
                // keeps the row's label and is later sent as the brand filter.
                if (sortModel.getName().equals(SideBar.BXPP)) {
                    BaiDuEvent.getInstance().onEvent(NNFilterListActivity.this, "E_V1_FC_BRAND", "不限品牌");
                    curBrand = sortModel.getName();
                    requestAreaAndCount("");
                } else {
                    BaiDuEvent.getInstance().onEvent(NNFilterListActivity.this, "E_V1_FC_BRAND", "A-Z");
                    curBrand = sortModel.getName();
                    requestAreaAndCount(sortModel.getName());
                }
            }
        }

    }

    /**
     * Converts server resources into SortModel rows, assigns sort letters, sorts by pinyin and
     * then pins the "any brand" row. A null list leaves just that row. Adding it after the sort
     * keeps it first whatever the comparator does.
     */
    public void refreshData(List<Resource> resources) {
        allDateList.clear();
        if (resources != null) {
            for (Resource resource : resources) {
                SortModel sortModel = new SortModel();
                sortModel.setId(resource.getId());
                sortModel.setName(resource.name);
                sortModel.setPinyin(resource.pinyin);
                sortModel.setIs_main_brand(resource.is_main_brand());
                sortModel.setBrand_image(resource.getBrand_image());
                allDateList.add(sortModel);
            }
        }
        allDateList = filledData(allDateList);
        Collections.sort(allDateList, pinyinComparator);
        // Must run after the sort; run before it, the pinned row would be moved by the comparator.
        addRandomView();
        setHeaderCyBrand(allDateList);
    }

    // inserts the "any brand" entry at the top of the list
    protected void addRandomView() {
        SortModel sortModel = new SortModel();
        sortModel.setName(SideBar.BXPP);
        sortModel.setId(-1);
        sortModel.setType(ALL);
        sortModel.setSortLetters("全");
        sortModel.setSectionName(SideBar.BX);
        allDateList.add(0, sortModel);
    }

    /**
     * Rebuilds the rows and notifies the adapter, then shows or hides the slider, side bar, list
     * and empty layout by row count, and calls the cyCountChanged hook last.
     */
    protected void refreshNewData(List<Resource> resources) {
        refreshData(resources);
        adapter.notifyDataSetChanged();
        if (allDateList.size() == 0) {
            if (sliderMenu != null) sliderMenu.setCanSlider(false);
            if (sideBar != null) sideBar.setVisibility(View.GONE);
            if (sortListView != null) sortListView.setVisibility(View.GONE);
            if (AccountUtil.isMonopolyVip() && "publish_resource".equals(fromType)) {
                if(empty_layout!=null) empty_layout.setVisibility(View.VISIBLE);
            } else {
                if(empty_layout!=null) empty_layout.setVisibility(View.GONE);
            }
        } else {
            if (sliderMenu != null) sliderMenu.setCanSlider(true);
            if (sideBar != null) sideBar.setVisibility(View.VISIBLE);
            if (sortListView != null) sortListView.setVisibility(View.VISIBLE);
            if(empty_layout!=null) empty_layout.setVisibility(View.GONE);
        }
        cyCountChanged();
    }

    /**
     * Gives each row its sort letters and section name. Missing pinyin is converted from the name
     * and upper-cased, and the result is used only for these fields, not stored back. For example,
     * pinyin "baoma" gives letters "BAOMA" and section "B", while "a6" fails the letters-only
     * check and goes through the second branch, giving "A6" and "A".
     */
    private List<SortModel> filledData(List<SortModel> datas) {
        for (int i = 0; i < datas.size(); i++) {
            String pinyin = datas.get(i).getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                String pinyin2 = pinyinUtilsPro.convertChineseToPinyin(datas.get(i).getName());
                String sortString = pinyin2.substring(0, pinyin2.length()).toUpperCase();
                pinyin = sortString;
            }
            // Favourite and popular rows get fixed symbols so they sort and index apart from the
            // A-Z rows.
            if (datas.get(i).getType() == CHANGYONG) {
                datas.get(i).setSortLetters("常");
                datas.get(i).setSectionName(SideBar.CY);
            } else if (datas.get(i).getType() == REMEN) {
                datas.get(i).setSortLetters("热");
                datas.get(i).setSectionName(SideBar.RM);
            } else if (pinyin.matches("[a-zA-Z]+")) {
                datas.get(i).setSortLetters(pinyin.toUpperCase());
                datas.get(i).setSectionName(pinyin.toUpperCase().substring(0, 1));
            } else {
                datas.get(i).setSortLetters("" + pinyin.toUpperCase());
                datas.get(i).setSectionName("" + pinyin.toUpperCase().substring(0, 1));
            }
        }
        return datas;

    }

    /**
     * Hook that gets the sorted rows after each refresh; it does nothing here.
     */
    protected void setHeaderCyBrand(List<SortModel> list) {
    }

    /**
     * Hides the tip and stores the flag that initViews checks, so the tip stays hidden on later
     * visits.
     */
    protected void setTipAsp() {
        tip_layout.setVisibility(View.GONE);
        NNApplication.asp.write("IS_SHOW_BRAND_TIP", true);
    }

    /**
     * Fetches the favourite brands, filtered by standard_id only when mStandardId is not -1. Each
     * result is tagged as a main brand before conversion, and a failure leaves the current
     * favourites untouched.
     */
    protected void requestCyBrands() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (mStandardId != -1) {
            params.put("standard_id", mStandardId);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MAIN_BRAND_LIST(), params, new NNOkHttpResponseHandler<List<Resource>>(new TypeReference<Result<List<Resource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Resource> result) {
                if (result != null) {
                    for (Resource resource : result) {
                        resource.setResource_name("Brand");
                        resource.setIs_main_brand(true);
                    }
                    refreshCyBrandsData(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int source, String message) {

            }
        });
    }

    /**
     * Replaces the favourites with rows typed CHANGYONG and starred, copying the unavailable flag
     * and message so the grid can show them. A null list empties the favourites.
     */
    public void refreshCyBrandsData(List<Resource> resources) {
        changyongList.clear();
        if (resources != null) {
            for (Resource resource : resources) {
                SortModel sortModel = new SortModel();
                sortModel.setId(resource.id);
                sortModel.setType(CHANGYONG);
                sortModel.setName(resource.name);
                sortModel.setIsStar(true);
                sortModel.setPinyin(resource.pinyin);
                sortModel.setIs_main_brand(resource.is_main_brand());
                sortModel.setBrand_image(resource.getBrand_image());
                sortModel.setIs_unavailable(resource.is_unavailable());
                sortModel.setUnavailable_msg(resource.getUnavailable_msg());
                changyongList.add(sortModel);
            }
        }
        if (outIndex == 1) {
            refreshCyBrands();
        }
        if (mChangYongAdapter != null) mChangYongAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the full brand list, showing the page progress until the request ends either way.
     * Later checks override the cache key: with mStandardId 5 and both strings empty, the key is
     * BRAND_LIST plus 5; a non-empty standardType then replaces that suffix, and a non-empty
     * fromType blanks the key.
     */
    protected void requestBrand() {
        choose_page_progress.setVisibility(View.VISIBLE, true);
        // cache key; requests filtered by type are not cached
        String key = APIDataCache.getInstance().BRAND_LIST;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (mStandardId != -1) {
            key = APIDataCache.getInstance().BRAND_LIST + mStandardId;
            params.put("standard_id", mStandardId);
        }
        if (!TextUtils.isEmpty(standardType)) {
            key = APIDataCache.getInstance().BRAND_LIST + standardType;
            params.put("standard_type", standardType);
        }
        if (!TextUtils.isEmpty(fromType)) {
            key = "";
            params.put("type", fromType);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BRAND_LIST(), params, new NNOkHttpResponseHandler<List<Resource>>(key, new TypeReference<Result<List<Resource>>>() {
        }) {

            @Override
            public void onFailure(int statusCode, Throwable error, int source, String message) {
                choose_page_progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, List<Resource> result) {
                choose_page_progress.setVisibility(View.GONE);
                if (result != null) {
                    // Keeps the raw list; later refreshNewData converts it into rows.
                    mBrands = result;
                    for (Resource resource : result) {
                        resource.setResource_name("Brand");
                    }
                    refreshNewData(result);
                    // The setRecentlyData hook is skipped only when fromType is set and the user
                    // is a monopoly VIP.
                    if (TextUtils.isEmpty(fromType) || !AccountUtil.isMonopolyVip()) {
                        setRecentlyData(result);
                    }
                }
            }
        });
    }

    protected void setRecentlyData(List<Resource> result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * For request code 1, a returned IS_CLOSE_ACTIVITY true is passed back to this activity's
     * caller and this screen closes too, so a chain of screens can unwind together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                boolean isFinish = data.getBooleanExtra("IS_CLOSE_ACTIVITY", false);
                if (isFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("IS_CLOSE_ACTIVITY", isFinish);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Refetches favourites once after an edit event, then clears the flag so later resumes do not
     * repeat the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefreshCy) {
            isNeedRefreshCy = false;
            requestCyBrands();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from EventBus to match the register in initListView, then empties the held
     * lists; clearing mBrands also empties the list object received from the brand request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (allDateList != null) allDateList.clear();
        if (resources != null) resources.clear();
        if (response != null) response.clear();
        if (changyongList != null) changyongList.clear();
        if (subListData != null) subListData.clear();
        if (mBrands != null) mBrands.clear();
    }

    /**
     * Hook run in initViews after the first refresh and before the header and adapter are set up;
     * empty here.
     */
    protected void initSubViews() {

    }
}
