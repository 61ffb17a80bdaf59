/*
 * Shows a province picker and hands the chosen city back to whoever started it. On create, the
 * page type picks a cache key. The list view is then built with two header grids (register area
 * and recent cities) above a province list sorted and split into letter sections. Province data is
 * then fetched from the server. The response's provinces are wrapped in an NNCities and drawn by
 * setDataToViews, which also fills the letter side bar. Tapping a province opens the city chooser.
 * Tapping a header city, or getting a CityInfo back from the chooser or the search screen, returns
 * that city under ADD with RESULT_OK and closes this screen.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNChooseCityAty;
import com.valvira.niuniuqiche.activities.citychoose.activities.NNCitySearchAty;
import com.valvira.niuniuqiche.activities.citychoose.adapter.NNProvinceLvAdapter;
import com.valvira.niuniuqiche.activities.citychoose.utils.NNCityPinyinComparator;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityGvAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.GroundPushSearch;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.NNCities;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NNGroundPushChooseProvinceAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;          // title layout
    private LinearLayout mBackBtn;               // backbutton
    private TextView mTitleText;                 // title text
    private LayoutInflater mLayoutInflater = null;  //layout
    private Intent mJumpIntent;   //intent

    private LinearLayout page_progress;//加载进度条

    private String mPageTitle = "选择省份";
    private LinearLayout search_layout;// 搜索布局

    private SideBar sideBar;
    private TextView dialog;
    private ListView city_lv;

    private NNCityPinyinComparator pinyinComparator;//城市拼音比较器
    /**
     * Backing list of the province adapter; it mixes Section rows and ProvincesBean rows, which is
     * why its element type is Object.
     */
    private List<Object> cityInfoList;

    private NNProvinceLvAdapter.Section section;
    /**
     * Previous and current province while fixCityData walks the sorted list; comparing their
     * initials decides where a section row goes.
     */
    private NNCities.ProvincesBean oneCityInfo, twoCityInfo;

    private List<String> mPyIndex;//字母索引

    /**
     * Adds a label to the side-bar index once, keeping first-added order, and pushes the whole
     * list to the side bar. mPyIndex is read before its null check, so initData must have run
     * first.
     */
    private void setPyIndex(String label) {
        if (!mPyIndex.contains(label)) {
            mPyIndex.add(label);
        }
        if (sideBar != null && mPyIndex != null) {
            sideBar.setPinyin(mPyIndex);
        }
    }

    private NNCities cities;
    private NNProvinceLvAdapter cityLvAdapter;

    /**
     * Extra key under which the chosen CityInfo is returned to the caller, and under which child
     * screens return theirs.
     */
    public static final String ADD = "ADD";
    public static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * When passed as PAGE_TYPE, this value switches the screen to the register cache key.
     */
    public static final String PAGE_TYPE_REGISTER = "PAGE_TYPE_REGISTER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_provice_ground_push);
        getWindow().setBackgroundDrawable(null);
        // initData must run before the request so cacheKey is set. setDataToViews returns at once
        // here because cities is still null; the real fill happens when the response arrives.
        initData();
        initViews();
        setDataToViews();
        requestLogisticsData();
    }

    private String cacheKey = "";
    private String pageType = "";

    private void initData() {
        pinyinComparator = new NNCityPinyinComparator();
        mPyIndex = new ArrayList<>();
        cacheKey = "CITY_API_GROUND_PUSH_CACHE";
        pageType = getIntent().getStringExtra(PAGE_TYPE);
        // The register flow uses its own cache key, so cached responses of the two flows are kept
        // apart; the same key is also handed to the search screen.
        if (!TextUtils.isEmpty(pageType)
                && PAGE_TYPE_REGISTER.equals(pageType)) {
            cacheKey = "CITY_API_REGISTER_CACHE";
        }
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.header_layout);
        mBackBtn = (LinearLayout) mTitle_layout
                .findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);

        page_progress = (LinearLayout) findViewById(R.id.page_progress);
        page_progress.setVisibility(View.GONE);

        // 搜索框
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        // Hidden until the request succeeds; index -1 means no letter is highlighted.
        sideBar.setVisibility(View.GONE);
        sideBar.setPinyinIndex(-1);//默认不选中
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The register and recent labels jump to list positions 0 and 1 because those two
                // headers were added in that order. Any other letter maps to the adapter's first
                // row for that character, shifted by the header count. For example, adapter row 5
                // with two headers becomes list position 7. A letter with no row (-1) is ignored.
                if (registerIndexLabel.equals(s)) {
                    city_lv.setSelection(0);
                } else if (recentIndexLabel.equals(s)) {
                    city_lv.setSelection(1);
                } else {
                    //该字母首次出现的位置
                    int position = cityLvAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        city_lv.setSelection(position + city_lv.getHeaderViewsCount());
                    }
                }
            }
        });

        cityInfoList = new ArrayList<>();
        cityLvAdapter = new NNProvinceLvAdapter(NNGroundPushChooseProvinceAty.this, cityInfoList,
                R.layout.layout_prov_item);
        city_lv = (ListView) findViewById(R.id.city_lv);
        // Both header views must exist before addHeaderView. They are added before setAdapter,
        // which older platform versions require.
        getRegisterAreaView();
        getOptionsView();
        city_lv.addHeaderView(raCityLayout);
        city_lv.addHeaderView(recentCityLayout);

        city_lv.setAdapter(cityLvAdapter);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the headers. Headers were added without data, so
                // tapping them yields null and is skipped here. Section rows are not
                // ProvincesBean, so they are ignored too.
                Object object = parent.getItemAtPosition(position);
                if (object == null) {
                    return;
                }
                if (object instanceof NNCities.ProvincesBean) {
                    provincesBeanTemp = ((NNCities.ProvincesBean) object);
                    mJumpIntent = new Intent(NNGroundPushChooseProvinceAty.this, NNChooseCityAty.class);
                    mJumpIntent.putExtra("CITY_DATA", provincesBeanTemp);
                    // The request code is not checked in onActivityResult; any CityInfo coming
                    // back is forwarded.
                    startActivityForResult(mJumpIntent, 257);
                }
            }
        });
    }

    private TextView raTitle, recentTitle;

    private View raCityLayout, recentCityLayout;
    private LinearLayout raCitySuperLayout, recentCitySuperLayout;
    private GridView raGridView, recentGridView;
    private List<CityInfo> raCityInfo, recentCityInfo;
    private CityGvAdapter raCityGvAdapter, recentCityGvAdapter;
    private final String registerIndexLabel = "注", recentIndexLabel = "近";

    // 注册地
    private View getRegisterAreaView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        raCityLayout = mLayoutInflater.inflate(R.layout.layout_hot_city, null);
        raTitle = (TextView) raCityLayout.findViewById(R.id.section_title);
        raTitle.setText("注册地");
        raCitySuperLayout = (LinearLayout) raCityLayout
                .findViewById(R.id.hot_city_superlayout);
        raCityInfo = new ArrayList<CityInfo>();
        raCityGvAdapter = new CityGvAdapter(this, raCityInfo,
                R.layout.layout_hot_city_item);
        raCityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo cityInfo) {
                mJumpIntent = new Intent();
                mJumpIntent.putExtra(ADD, cityInfo);
                setResult(Activity.RESULT_OK, mJumpIntent);
                finish();
            }
        });
        raGridView = (GridView) raCityLayout.findViewById(R.id.hot_city_gv);
        raGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        raGridView.setAdapter(raCityGvAdapter);
        // The grid block starts collapsed to zero height and gone, so an empty header takes no
        // space until setDataToViews finds register cities.
        raCitySuperLayout.getLayoutParams().height = 0;
        raCitySuperLayout.setVisibility(View.GONE);
        return raCityLayout;
    }

    // 最近使用
    private View getOptionsView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        recentCityLayout = mLayoutInflater.inflate(R.layout.layout_hot_city, null);
        recentTitle = (TextView) recentCityLayout
                .findViewById(R.id.section_title);
        recentTitle.setText("最近使用");
        recentCitySuperLayout = (LinearLayout) recentCityLayout
                .findViewById(R.id.hot_city_superlayout);
        recentCityInfo = new ArrayList<CityInfo>();
        recentCityGvAdapter = new CityGvAdapter(this, recentCityInfo,
                R.layout.layout_hot_city_item);
        recentCityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo cityInfo) {
                mJumpIntent = new Intent();
                mJumpIntent.putExtra(ADD, cityInfo);
                setResult(Activity.RESULT_OK, mJumpIntent);
                finish();
            }
        });
        recentGridView = (GridView) recentCityLayout
                .findViewById(R.id.hot_city_gv);
        recentGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recentGridView.setAdapter(recentCityGvAdapter);
        recentCitySuperLayout.getLayoutParams().height = 0;
        recentCitySuperLayout.setVisibility(View.GONE);
        return recentCityLayout;
    }

    /**
     * Fills the two header grids and the province list from cities. Each block is only touched
     * when its list is non-empty, so missing parts stay hidden. Each shown header also adds its
     * label to the side bar.
     */
    private void setDataToViews() {
        if (cities == null) {
            return;
        }
        if (cities.getRegister_city() != null
                && cities.getRegister_city().size() > 0) {
            raCityInfo.clear();
            raCityInfo.addAll(cities.getRegister_city());
            raCityGvAdapter.notifyDataSetChanged();
            raCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            raCitySuperLayout.setVisibility(View.VISIBLE);
            setPyIndex(registerIndexLabel);
        }
        if (cities.getUsed_city() != null
                && cities.getUsed_city().size() > 0) {
            recentCityInfo.clear();
            // At most the first eight used cities are shown; for example, twelve used cities show
            // indices 0 to 7.
            if (cities.getUsed_city().size() > 8) {
                recentCityInfo.addAll(cities.getUsed_city().subList(0, 8));
            } else {
                recentCityInfo.addAll(cities.getUsed_city());
            }
            recentCityGvAdapter.notifyDataSetChanged();
            recentCitySuperLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            recentCitySuperLayout.setVisibility(View.VISIBLE);
            setPyIndex(recentIndexLabel);
        }
        if (cities.getProvinces() != null) {
            fixCityData(cities.getProvinces());
        }
    }

    private NNCities.ProvincesBean provincesBeanTemp;

    /**
     * Sorts the given list in place with the pinyin comparator, then rebuilds cityInfoList. A
     * Section row is inserted wherever a province's initial differs from the one before it. For
     * example, initials a, a, b give Section A, p1, p2, Section B, p3.
     */
    private void fixCityData(List<NNCities.ProvincesBean> cityInfo) {
        Collections.sort(cityInfo, pinyinComparator);
        // With an empty list, cityInfoList is not cleared, so rows from an earlier fill stay.
        if (cityInfo.size() > 0) {
            cityInfoList.clear();
            for (int i = 0; i < cityInfo.size(); i++) {
                if (i - 1 >= 0) {
                    oneCityInfo = cityInfo.get(i - 1);
                } else {
                    // For the first province a fresh empty bean is the predecessor, so whether it
                    // gets a section depends on how its initial compares with that bean's
                    // converted initial.
                    oneCityInfo = new NNCities.ProvincesBean();
                }
                twoCityInfo = cityInfo.get(i);
                //首次出现该字母
                if (!convertString(oneCityInfo.getPy_initial())
                        .equals(twoCityInfo.getPy_initial())) {
                    section = new NNProvinceLvAdapter.Section();
                    // The title is uppercased, but the comparison above uses the raw initials, so
                    // case differences between neighbours also start a new section.
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
                    cityInfoList.add(section);
                }
                cityInfoList.add(twoCityInfo);
            }
        }
        cityLvAdapter.notifyDataSetChanged();
        // Scrolls back to the top after each rebuild.
        city_lv.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            // 搜索
            case R.id.search_layout:
                // Search gets the same cache key; its pick arrives through onActivityResult like a
                // city-chooser pick.
                mJumpIntent = new Intent(this, NNCitySearchAty.class);
                mJumpIntent.putExtra("cacheKey", cacheKey);
                startActivityForResult(mJumpIntent, 257);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled child or one without a CityInfo leaves this screen open. A valid pick is
        // passed up unchanged and this screen finishes, so one pick closes both screens.
        if (resultCode == RESULT_OK && intent != null) {
            Serializable serializable = intent.getSerializableExtra(ADD);
            if (serializable != null && serializable instanceof CityInfo) {
                CityInfo region = (CityInfo) serializable;
                mJumpIntent = new Intent();
                mJumpIntent.putExtra(ADD, region);
                setResult(Activity.RESULT_OK, mJumpIntent);
                finish();
            }
        }
    }

    private void requestLogisticsData() {
        page_progress.setVisibility(View.VISIBLE);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        // The handler gets the cache key and a TypeReference so it can parse the body as
        // Result<GroundPushSearch>.
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_START(), requestParams,
                new NNOkHttpResponseHandler<GroundPushSearch>(cacheKey, new TypeReference<Result<GroundPushSearch>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, GroundPushSearch data) {
                        page_progress.setVisibility(View.GONE);
                        sideBar.setVisibility(View.VISIBLE);
                        // Only the provinces are copied into the new NNCities before it replaces
                        // the field that setDataToViews reads.
                        NNCities cities = new NNCities();
                        cities.setProvinces(data.provinces);
                        NNGroundPushChooseProvinceAty.this.cities = cities;
                        setDataToViews();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                        super.onFailure(statusCode, error, errorCode, msg);
                        // On failure only the progress view is hidden; the side bar stays hidden
                        // and the list stays as it was.
                        page_progress.setVisibility(View.GONE);
                    }
                });
    }
}
