/*
 * Shows the cities of one province as a list grouped under letter headers and returns the tapped
 * city to the caller. The province arrives as a serialized bean in the intent. onCreate reads the
 * intent, builds the views and then fills the adapter, whose backing list mixes Section headers
 * with CityInfo rows. A side bar of initials scrolls to a header, and tapping a city row sets
 * RESULT_OK with that city under ADD and closes the page.
 */
package com.valvira.niuniuqiche.activities.citychoose.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityLvAdapter;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.findcar.NNCities;
import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description：选择城市
 */
public class NNChooseCityAty extends NNBaseActivity implements View.OnClickListener{

    /**
     * Intent key under which the caller passes the province bean.
     */
    public static final String CITY_DATA = "CITY_DATA";
    /**
     * Result key under which the chosen city is returned.
     */
    public static final String ADD = "ADD";

    // 页面返回头部
    private LinearLayout mTitle_layout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private Intent mJumpIntent;
    private String mPageTitle = "选择城市";

    private NNCities.ProvincesBean provincesBeanTemp;

    // 首字母栏
    private TextView dialog;
    private SideBar sideBar;

    /**
     * Backing list shared with cityLvAdapter; it holds Section and CityInfo objects in display
     * order.
     */
    private List<Object> cityInfoList;
    private CityLvAdapter cityLvAdapter;
    private CityLvAdapter.Section section;
    private ListView city_lv;

    private CityPinyinComparator pinyinComparator;

    /**
     * Previous and current city while fixCityData walks the sorted list.
     */
    private CityInfo oneCityInfo, twoCityInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_citys);
        // Clears the window background so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        // initData must run first because it creates the adapter and title that initViews
        // attaches, and setDataToViews then fills the list that initViews set up.
        initData();
        initViews();
        setDataToViews();
    }

    private void initData() {
        pinyinComparator = new CityPinyinComparator();

        cityInfoList = new ArrayList<>();

        Intent intent = getIntent();
        provincesBeanTemp = (NNCities.ProvincesBean) intent.getSerializableExtra(CITY_DATA);

        // Without a province the default title stays and the list remains empty.
        if(provincesBeanTemp != null){
            mPageTitle = provincesBeanTemp.getName();
        }

        cityLvAdapter = new CityLvAdapter(NNChooseCityAty.this, cityInfoList, R.layout.layout_city_item);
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

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setVisibility(View.GONE);
        sideBar.setPinyinIndex(-1);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = cityLvAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no header has that initial, so the list does not move; the
                // header count is added because ListView positions include header views.
                if (position != -1) {
                    city_lv.setSelection(position+city_lv.getHeaderViewsCount());
                }
            }
        });

        city_lv = (ListView) findViewById(R.id.city_lv);
        city_lv.setAdapter(cityLvAdapter);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Section headers are list items too, so only a city row ends the page; the cast
                // relies on CityInfo being Serializable.
                if (null != object && object instanceof CityInfo) {
                    mJumpIntent = new Intent();
                    mJumpIntent.putExtra(ADD, (Serializable) object);
                    setResult(RESULT_OK, mJumpIntent);
                    finish();
                }
            }
        });
    }

    private void setDataToViews() {
        if(null != provincesBeanTemp){
            fixCityData(provincesBeanTemp.getCities());
        }
    }

    private void fixCityData(List<CityInfo> cityList) {

        if(null != sideBar){
            // The initials bar appears only for more than 8 cities: 9 cities show it and 8 hide
            // it.
            sideBar.setVisibility(cityList.size() > 8 ? View.VISIBLE : View.GONE);
        }

        //排序
        Collections.sort(cityList, pinyinComparator);
        // Collections.sort reorders the province's own city list in place. An empty list skips the
        // rebuild and leaves cityInfoList as it was.
        if (cityList.size() > 0) {
            cityInfoList.clear();
            for (int i = 0; i < cityList.size(); i++) {
                // The first city is compared with a blank placeholder; each later city is compared
                // with the one before it.
                if (i - 1 >= 0) {
                    oneCityInfo = cityList.get(i - 1);
                } else {
                    oneCityInfo = new CityInfo();
                }
                twoCityInfo = cityList.get(i);
                String py = convertString(oneCityInfo.getPy_initial());
                // A header goes in whenever the initial changes. The test is case-sensitive while
                // the title is upper-cased, so sorted initials a, a, b end the list with ..., a1,
                // a2, Section "B", b1.
                if (!py.equals(twoCityInfo.getPy_initial())) {
                    section = new CityLvAdapter.Section();
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial().toUpperCase();
                    cityInfoList.add(section);
                }
                cityInfoList.add(twoCityInfo);
            }
        }
        cityLvAdapter.notifyDataSetChanged();
        // Scrolls back to the top after the rebuild.
        city_lv.setSelection(0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the base activity's closeIme every time the page is paused.
        closeIme();
    }

}
