/*
 * Shows a pinyin-sorted list of areas loaded from the server, with a side letter bar for jumping
 * and a "recent" grid header built from stored search history. onCreate runs initIntentData,
 * initViews and requestAreas in that order. The response goes through fixCityData, which
 * interleaves section headers with cities in proDatas. notifyGridViewAdapter then matches history
 * names against those cities to fill the grid. Subclasses supply what a tap does through
 * listItemClick and gridItemClick, and record taps in searchHistory.
 */
package com.valvira.niuniuqiche.activities.arealist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.logistics.adapter.CityGvAdapter;
import com.valvira.niuniuqiche.activities.logistics.utils.CityPinyinComparator;
import com.valvira.niuniuqiche.adaptor.ProvinceAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.logistics.CityAreas;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NNAreaListActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Created in getOptionsView under a key that includes the user id, so each account keeps its
     * own recent list.
     */
    protected SearchHistory searchHistory;
    protected String mPageTitle = "按区域关注";
    private ProvinceAdapter proCityAdapter;
    private ListView area_lv;
    /**
     * Mixed list of ProvinceAdapter.Section and CityInfo objects in display order;
     * notifyGridViewAdapter only looks at the CityInfo entries.
     */
    private List<Object> proDatas;
    private ProvinceAdapter.Section section;
    private CityPinyinComparator pinyinComparator;
    private TextView dialog;
    private SideBar sideBar;
    /**
     * Last first-visible position reported by onSubScroll; onSubScrollStop reads it when scrolling
     * goes idle.
     */
    private int firstVisibleItem;
    private CityInfo oneCityInfo, twoCityInfo;
    private LinearLayout mBackBtn;
    private TextView mTitle_text;
    private LinearLayout mTitle_layout;
    private List<String> mPyIndex;
    private List<String> historyData;
    private View hotCityLayout;

    /**
     * Side bar entry that jumps to the top of the list, where the recent header sits, rather than
     * to a letter section.
     */
    private final String recentLabel = "近";

    /**
     * Hook that runs before initViews, so an override can change mPageTitle before it is shown.
     */
    protected void initIntentData() {
    }

    /**
     * Adds s only if it is not already present, then hands the whole list to the side bar, so
     * repeated calls do not duplicate entries.
     */
    private void setPyIndex(String s) {
        if (!mPyIndex.contains(s))
            mPyIndex.add(s);
        if (sideBar != null && mPyIndex != null)
            sideBar.setPinyin(mPyIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_area);
        initIntentData();
        initViews();
        requestAreas();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        // 按拼音排序城市的比较器
        pinyinComparator = new CityPinyinComparator();
        mPyIndex = new ArrayList<>();
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setPinyinIndex(-1);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (recentLabel.equals(s)) {
                    area_lv.setSelection(0);
                    return;
                }
                // 该字母首次出现的位置
                int position = proCityAdapter.getPositionForSection(s.charAt(0));
                // -1 means no section starts with this letter, so the list stays where it is.
                if (position != -1) {
                    area_lv.setSelection(position + area_lv.getHeaderViewsCount());
                }
            }
        });

        // Builds searchHistory, the grid, its adapter and hotCityLayout, all of which
        // notifyGridViewAdapter needs later; the returned view is not used because the layout is
        // kept in hotCityLayout.
        getOptionsView();

        area_lv = (ListView) findViewById(R.id.area_lv);
        area_lv.setDividerHeight(0);
        area_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        onSubScrollStop();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onSubScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        proDatas = new ArrayList<Object>();
        proCityAdapter = new ProvinceAdapter(this, proDatas, R.layout.view_pro_item);
        area_lv.setAdapter(proCityAdapter);
        area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Rebinds the grid adapter once when the user returns near the top after scrolling past row 4;
     * needResetMenu stops this from repeating on every scroll callback. For example, reaching row
     * 5 sets the flag, and coming back to row 2 resets the grid once.
     */
    protected void onSubScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (firstVisibleItem <= 3 && this.needResetMenu) {
            this.needResetMenu = false;
            if (gridView != null && cityGvAdapter != null) {
                cityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
                    @Override
                    public void click(CityInfo cityInfo) {
                        gridItemClick(cityInfo);
                    }
                });
                gridView.setAdapter(cityGvAdapter);
            }
        } else if (firstVisibleItem >= 4) {
            this.needResetMenu = true;
        }
    }

    /**
     * When scrolling stops with one of the first three rows at the top, rebinds the grid's click
     * listener and adapter.
     */
    protected void onSubScrollStop() {
        if (firstVisibleItem < 3 && gridView != null && cityGvAdapter != null) {
            cityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
                @Override
                public void click(CityInfo cityInfo) {
                    gridItemClick(cityInfo);
                }
            });
            gridView.setAdapter(cityGvAdapter);
        }
    }

    /**
     * True after the list has scrolled to row 4 or beyond, until onSubScroll rebinds the grid.
     */
    private boolean needResetMenu = false;
    /**
     * Scratch variable that notifyGridViewAdapter overwrites on each match attempt.
     */
    private CityInfo cityInfo;
    private CityGvAdapter cityGvAdapter;
    private GridView gridView;
    private List<CityInfo> hotCityInfo;
    private LayoutInflater mLayoutInflater = null;

    private View getOptionsView() {
        searchHistory = new SearchHistory(this, "HISTORY_AREA_FOLLOW" + AccountUtil.getUserId());
        // With three columns below, six entries fill two rows of the grid.
        searchHistory.setDefaultCapacity(6);//设置最多能存放的条目数

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated without a parent because it is attached later as a list header by
        // notifyGridViewAdapter.
        hotCityLayout = mLayoutInflater.inflate(R.layout.layout_hot_city, null);

        TextView sectionTitle = (TextView) hotCityLayout.findViewById(R.id.section_title); // 最近使用部分标题
        sectionTitle.setText("最近使用");

        hotCityInfo = new ArrayList<>();
        cityGvAdapter = new CityGvAdapter(this, hotCityInfo, R.layout.layout_hot_city_item);

        gridView = (GridView) hotCityLayout.findViewById(R.id.hot_city_gv);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(3);//设置每行列数
        cityGvAdapter.setItemClickListener(new CityGvAdapter.ItemClickListener() {
            @Override
            public void click(CityInfo cityInfo) {
                gridItemClick(cityInfo);
            }
        });
        gridView.setAdapter(cityGvAdapter);
        return hotCityLayout;
    }

    protected void gridItemClick(CityInfo cityInfo) {
    }

    protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Rebuilds the grid in history order: for each stored name, it takes the first CityInfo in
     * proDatas with an equal name, and skips names with no match. It depends on proDatas already
     * being filled, which is why requestAreas calls it after fixCityData.
     */
    protected void notifyGridViewAdapter() {
        if (searchHistory != null && proDatas != null) {
            historyData = searchHistory.getSearchHistory();
            hotCityInfo.clear();
            int historyDataSize = historyData.size();
            for (int i = 0; i < historyDataSize; i++) {
                for (Object obj : proDatas) {
                    if (obj instanceof CityInfo) {
                        cityInfo = (CityInfo) obj;
                        //创建新的CityInfo，避免更改原始的CityInfo
                        if (cityInfo.getName().equals(historyData.get(i))) {
                            // Copies only the id and name into a new CityInfo.
                            hotCityInfo.add(new CityInfo(cityInfo.getId(), cityInfo.getName(), "", "", ""));
                            break;
                        }
                    }
                }
            }
            // The header is shown only when at least one history name matched a loaded city, and
            // is removed otherwise.
            if (hotCityInfo.size() > 0) {
                if (area_lv.getHeaderViewsCount() == 0)//头部View为0的时候才添加，避免重复添加造成最近使用栏目显示多份
                    area_lv.addHeaderView(hotCityLayout);
                setPyIndex(recentLabel);
            } else {
                area_lv.removeHeaderView(hotCityLayout);
            }
            cityGvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the cities by pinyin, then walks them and inserts a Section whenever a city's initial
     * differs from the previous city's initial (passed through convertString). The first city is
     * compared with an empty CityInfo. For example, initials a, a, b give Section A, city, city,
     * Section B, city. An empty list leaves proDatas unchanged.
     */
    private void fixCityData(List<CityInfo> cities) {
        Collections.sort(cities, pinyinComparator);
        if (cities.size() > 0) {
            proDatas.clear();
            int size = cities.size();
            for (int i = 0; i < size; i++) {
                oneCityInfo = i - 1 >= 0 ? cities.get(i - 1) : new CityInfo();
                twoCityInfo = cities.get(i);
                String oneSign = convertString(oneCityInfo.getPy_initial());
                String twoSign = twoCityInfo.getPy_initial();
                if (!oneSign.equals(twoSign)) {
                    section = new ProvinceAdapter.Section();
                    // The section title is the upper-cased initial, or an empty string when the
                    // initial is empty.
                    section.title = TextUtils.isEmpty(twoCityInfo.getPy_initial()) ? "" : twoCityInfo.getPy_initial()
                            .toUpperCase();
                    proDatas.add(section);
                }

                proDatas.add(twoCityInfo);
            }
        }
        proCityAdapter.notifyDataSetChanged();
        // Jumps back to the top after the list is rebuilt.
        area_lv.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                NNAreaListActivity.this.finish();
                break;
        }
    }

    /**
     * 获取省份城市列表
     */
    protected void requestAreas() {
        NNRequestParams nnRequestParams = new NNRequestParams();
        // The request carries the current account token as its only parameter.
        nnRequestParams.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance()
                .get(NNOkHttpClient.API_AREA_PROV_LIST(),
                        nnRequestParams, new NNOkHttpResponseHandler<CityAreas>(new TypeReference<Result<CityAreas>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, CityAreas cityAreas) {
                        // A null body changes nothing; a body with null areas still refreshes the
                        // recent grid from the existing proDatas.
                        if (cityAreas != null) {
                            if (cityAreas.getAreas() != null)
                                fixCityData(cityAreas.getAreas());
                            notifyGridViewAdapter();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int in,
                            String content) {
                        // Failure is left to the base handler, so the list keeps whatever it
                        // showed before.
                        super.onFailure(statusCode, error, in, content);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list data after the base teardown.
        if (proDatas != null) proDatas.clear();
    }
}
