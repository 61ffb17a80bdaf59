/*
 * Lets the user pick a city from a province list fetched from the server and returns the pick to
 * the caller. Two optional grids sit above the list, one for registered-area cities and one for
 * recently used cities. onCreate chooses the URL and cache key from the PAGE_TYPE extra, builds
 * both header grids hidden and starts the request; the success handler stores the data and calls
 * setDataToViews to fill the grids and the letter-grouped province list. Tapping a grid city
 * returns it at once, tapping a province opens NNChooseCityAty, and the search bar opens
 * NNCitySearchAty; onActivityResult forwards under ADD any city either page sends back.
 */
package com.valvira.niuniuqiche.activities.citychoose.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.adapter.NNProvinceLvAdapter;
import com.valvira.niuniuqiche.activities.citychoose.utils.NNCityPinyinComparator;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityGvAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.NNCities;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description：选择省份
 */
public class NNChooseProvinceAty extends NNBaseActivity implements View.OnClickListener {

    private LayoutInflater mLayoutInflater = null;
    // 页面返回头部
    private LinearLayout mTitle_layout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    // 进度条
    private LinearLayout page_progress;
    // 跳转
    private LinearLayout search_layout;
    private Intent mJumpIntent;
    private String mPageTitle = "选择省份";

    /**
     * Side-bar entries for the registered-area and recent headers; the letter listener maps them
     * to list positions 0 and 1.
     */
    private final String zhu = "注";
    private final String re = "近";

    private NNCities.ProvincesBean provincesBeanTemp;

    // 首字母栏
    private TextView dialog;
    private SideBar sideBar;
    /**
     * Extra side-bar entries, kept free of duplicates by setPyIndex.
     */
    private List<String> mPyIndex;

    private List<Object> cityInfoList;
    private NNProvinceLvAdapter cityLvAdapter;
    private NNProvinceLvAdapter.Section section;
    private ListView city_lv;

    private NNCityPinyinComparator pinyinComparator;

    private NNCities.ProvincesBean oneCityInfo, twoCityInfo;

    /**
     * Default cache key and URL, which initData replaces for the register page type.
     */
    private String cacheKey = "";

    private String pageType = "";

    public static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * PAGE_TYPE value that switches the page to the register-area URL and cache key.
     */
    public static final String PAGE_TYPE_REGISTER = "PAGE_TYPE_REGISTER";

    private String requestUrl = "";

    /**
     * Key for the CityInfo that is both returned to the caller and read from child results.
     */
    public static final String ADD = "ADD";
    private LinearLayout raCitySuperLayout;   //注册地
    private View raCityLayout;
    private TextView raTitle;
    private CityGvAdapter raCityGvAdapter;
    private List<CityInfo> raCityInfo;
    private GridView raGridView;

    private LinearLayout recentCitySuperLayout;   //最近使用
    private View recentCityLayout;
    private TextView recentTitle;
    private CityGvAdapter recentCityGvAdapter;
    private List<CityInfo> recentCityInfo;
    private GridView recentGridView;

    private void setPyIndex(String pyIndexStr){
        // Adds each entry only once, then hands the whole list to the side bar on every call.
        // setDataToViews calls it for the registered header first, so that entry comes ahead of
        // the recent one.
        if(!mPyIndex.contains(pyIndexStr)){
            mPyIndex.add(pyIndexStr);
        }
        if(null != sideBar && null != mPyIndex){
            sideBar.setPinyin(mPyIndex);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        getWindow().setBackgroundDrawable(null);

        // setDataToViews runs here before any data exists and returns at once; it does its real
        // work when the request succeeds.
        initData();
        initViews();
        setDataToViews();
        requestLogisticsData();
    }

    private void initData() {
        pinyinComparator = new NNCityPinyinComparator();
        mPyIndex = new ArrayList<>();
        cacheKey = APIDataCache.getInstance().CITY_API_CACHE;
        requestUrl = NNOkHttpClient.API_AREAS_LICENSE_AREAS();

        Intent intent = getIntent();
        pageType = intent.getStringExtra(PAGE_TYPE);
        if (!TextUtils.isEmpty(pageType)) {
            if(PAGE_TYPE_REGISTER.equals(pageType)){
                cacheKey = APIDataCache.getInstance().CITY_API_REGISTER_CACHE;
                requestUrl = NNOkHttpClient.API_AREAS_REGISTER_AREAS();
            }
        }
    }

    private void initViews() {

        /**
         * 初始化页面头部：
         */
        mTitle_layout = findViewById(R.id.header_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);
        // 进度条
        page_progress = (LinearLayout) findViewById(R.id.page_progress);
        // Stays hidden until requestLogisticsData starts a request.
        page_progress.setVisibility(View.GONE);

        // 初始化搜索栏
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setVisibility(View.GONE);
        sideBar.setPinyinIndex(-1);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The special entries jump to the header views: position 0 is the registered-area
                // grid and position 1 is the recent grid, matching the order in which they are
                // added below.
                if(zhu.equals(s)){
                    city_lv.setSelection(0);
                    return;
                }
                if(re.equals(s)){
                    city_lv.setSelection(1);
                    return;
                }

                //该字母首次出现的位置
                int position = cityLvAdapter.getPositionForSection(s.charAt(0));
                // Province rows sit after the two headers, so the header count is added to the
                // adapter's position; a result of -1 means no province has that initial.
                if (position != -1) {
                    city_lv.setSelection(position+city_lv.getHeaderViewsCount());
                }
            }
        });

        cityInfoList = new ArrayList<>();
        cityLvAdapter = new NNProvinceLvAdapter(NNChooseProvinceAty.this, cityInfoList, R.layout.layout_prov_item);

        city_lv = (ListView) findViewById(R.id.city_lv);

        getRegisterAreaView();
        getOptionsView();
        // The headers are added before setAdapter, and the order of these two calls fixes the
        // positions 0 and 1 that the side bar uses.
        city_lv.addHeaderView(raCityLayout);
        city_lv.addHeaderView(recentCityLayout);

        city_lv.setAdapter(cityLvAdapter);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Header views and Section rows are ignored. A province opens its city page with
                // request code 257, the same code the search page uses.
                if (null != object && object instanceof NNCities.ProvincesBean) {
                    provincesBeanTemp = (NNCities.ProvincesBean) object;
                    mJumpIntent = new Intent(NNChooseProvinceAty.this, NNChooseCityAty.class);
                    mJumpIntent.putExtra(NNChooseCityAty.CITY_DATA, provincesBeanTemp);
                    startActivityForResult(mJumpIntent, 257);
                }
            }
        });
    }

    /**
     * Latest server data; it stays null until the request succeeds.
     */
    private NNCities cities;

    private View getRegisterAreaView(){
        // The inflater is fetched once and shared with getOptionsView.
        if (this.mLayoutInflater == null) {
            this.mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated without a parent; addHeaderView later attaches it to the list.
        raCityLayout = this.mLayoutInflater.inflate(R.layout.layout_hot_city, null);
        raTitle = (TextView) raCityLayout.findViewById(R.id.section_title);
        raTitle.setText("注册地");
        raCitySuperLayout = (LinearLayout) raCityLayout.findViewById(R.id.hot_city_superlayout);

        raCityInfo = new ArrayList<>();
        raCityGvAdapter = new CityGvAdapter(NNChooseProvinceAty.this, raCityInfo, R.layout.layout_hot_city_item);
        // A registered-area city is returned straight to the caller and the page closes.
        raCityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo cityInfo){
                mJumpIntent = new Intent();
                mJumpIntent.putExtra(ADD, cityInfo);
                setResult(RESULT_OK, mJumpIntent);
                finish();
            }
        });

        raGridView = (GridView) raCityLayout.findViewById(R.id.hot_city_gv);
        raGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        raGridView.setAdapter(raCityGvAdapter);

        ViewGroup.LayoutParams raParams = raCitySuperLayout.getLayoutParams();
        // Zero height plus GONE keeps the empty header from taking space until setDataToViews
        // restores WRAP_CONTENT.
        raParams.height = 0;
        raCitySuperLayout.setVisibility(View.GONE);

        return raCityLayout;
    }

    private View getOptionsView(){
        if (this.mLayoutInflater == null) {
            this.mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        recentCityLayout = this.mLayoutInflater.inflate(R.layout.layout_hot_city, null);
        recentTitle = (TextView) recentCityLayout.findViewById(R.id.section_title);
        recentTitle.setText("最近使用");

        recentCitySuperLayout = (LinearLayout) recentCityLayout.findViewById(R.id.hot_city_superlayout);

        recentCityInfo = new ArrayList<>();

        recentCityGvAdapter = new CityGvAdapter(NNChooseProvinceAty.this, recentCityInfo, R.layout.layout_hot_city_item);
        // A recent city is returned at once, the same way as a registered-area city.
        recentCityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo cityInfo){
                mJumpIntent = new Intent();
                mJumpIntent.putExtra(ADD, cityInfo);
                setResult(RESULT_OK, mJumpIntent);
                finish();
            }
        });

        recentGridView = (GridView) recentCityLayout.findViewById(R.id.hot_city_gv);
        recentGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recentGridView.setAdapter(recentCityGvAdapter);

        // Collapsed the same way as the registered-area header until recent cities arrive.
        ViewGroup.LayoutParams params = recentCitySuperLayout.getLayoutParams();
        params.height = 0;
        recentCitySuperLayout.setVisibility(View.GONE);

        return recentCityLayout;
    }

    private void setDataToViews() {

        // Returns when no data has arrived yet, as on the first call from onCreate.
        if(null == this.cities){
            return;
        }
        /**
         * 注册地区
         */
        if(this.cities.getRegister_city() != null && this.cities.getRegister_city().size() > 0){

            // This branch runs only when the list is non-empty; a null or empty list leaves the
            // header collapsed and adds no side-bar entry.
            raCityInfo.clear();
            raCityInfo.addAll(this.cities.getRegister_city());
            raCityGvAdapter.notifyDataSetChanged();

            raCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            raCitySuperLayout.setVisibility(View.VISIBLE);

            setPyIndex(zhu);
        }
        /**
         * 最近使用
         */
        if(this.cities.getUsed_city() != null && this.cities.getUsed_city().size() > 0){
            recentCityInfo.clear();

            // At most 8 recent cities are shown: 12 used cities keep the first 8 in server order.
            if(this.cities.getUsed_city().size() > 8){
                recentCityInfo.addAll(this.cities.getUsed_city().subList(0, 8));
            }
            else{
                recentCityInfo.addAll(this.cities.getUsed_city());
            }

            recentCityGvAdapter.notifyDataSetChanged();

            recentCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            recentCitySuperLayout.setVisibility(View.VISIBLE);

            setPyIndex(re);
        }

        /**
         * 全部省份
         */
        if(this.cities.getProvinces() != null){
            // A null province list leaves the province rows empty, although the headers may still
            // be shown.
            fixCityData(this.cities.getProvinces());
        }
    }

    private void fixCityData(List<NNCities.ProvincesBean> cityList) {
        //排序
        Collections.sort(cityList, pinyinComparator);
        // The server's list is sorted in place. An empty list skips the rebuild and leaves
        // cityInfoList unchanged.
        if (cityList.size() > 0) {
            cityInfoList.clear();
            for (int i = 0; i < cityList.size(); i++) {
                if (i - 1 >= 0) {
                    oneCityInfo = cityList.get(i - 1);
                } else {
                    oneCityInfo = new NNCities.ProvincesBean();
                }
                twoCityInfo = cityList.get(i);
                String py = convertString(oneCityInfo.getPy_initial());
                // Groups rows the same way as the city page. A header with the upper-cased initial
                // goes in each time the initial differs from the previous province's, so initials
                // a, a, g put one "G" header between the second a and the g; the first province is
                // compared with a blank placeholder.
                if (!py.equals(twoCityInfo.getPy_initial())) {
                    section = new NNProvinceLvAdapter.Section();
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
                    cityInfoList.add(section);
                }

                cityInfoList.add(twoCityInfo);
            }
        }
        cityLvAdapter.notifyDataSetChanged();
        // Selection 0 is the first header view, so the list returns to the top.
        city_lv.setSelection(0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        } else if (id == R.id.search_layout) {
            mJumpIntent = new Intent(this, NNCitySearchAty.class);
            // The search page receives the cache key chosen for this page type.
            mJumpIntent.putExtra("cacheKey", cacheKey);
            startActivityForResult(mJumpIntent, 257);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so a CityInfo from either the city page or the search
        // page is passed on to this page's caller, and this page finishes too.
        if (resultCode == RESULT_OK) {
            if (null != data) {
                Object object = data.getSerializableExtra(ADD);
                if (null != object && object instanceof CityInfo) {
                    CityInfo cityInfo = (CityInfo) object;
                    mJumpIntent = new Intent();
                    mJumpIntent.putExtra(ADD, cityInfo);
                    setResult(RESULT_OK, mJumpIntent);
                    finish();
                }
            }
        }
    }

    /**
     * 加载牌照区域
     */
    private void requestLogisticsData() {

        // An empty URL skips the request, and the page stays empty.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        page_progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        // The account token is sent as a request parameter.
        params.put("token", AccountUtil.getToken());
        // The handler receives the cache key and a type reference that describes the expected
        // Result<NNCities> body.
        NNOkHttpClient.instance().get(requestUrl, params,
                new NNOkHttpResponseHandler<NNCities>(cacheKey,
                        new TypeReference<Result<NNCities>>() {}) {

                    @Override
                    public void onSuccess(int statusCode, NNCities cities) {
                        page_progress.setVisibility(View.GONE);
                        // The side bar appears only after a successful load.
                        sideBar.setVisibility(View.VISIBLE);
                        NNChooseProvinceAty.this.cities = cities;
                        setDataToViews();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorno, String errorMsg) {
                        super.onFailure(statusCode, error, errorno, errorMsg);
                        // On failure only the progress bar is hidden; the side bar stays hidden
                        // and the lists stay empty.
                        page_progress.setVisibility(View.GONE);
                    }
                });
    }

}
