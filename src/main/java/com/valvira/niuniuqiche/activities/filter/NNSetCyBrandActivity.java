/*
 * Lets the user mark brands as their usual (常用) brands on top of the inherited brand-list screen.
 * addHeaderView puts a header built by getChangYongView above the main list. setHeaderCyBrand
 * keeps only the entries flagged is_main_brand in changyongList, which the header's inner list
 * shows. Tapping a row in either list hands that brand to the inherited adapter's setCyBrand.
 * cyCountChanged counts the marked brands in allDateList to show how many more can be added. Both
 * of these methods add the "常" side-bar index entry while the usual list has entries and drop it
 * when it is empty.
 */
package com.valvira.niuniuqiche.activities.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.NNChangYongLvAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置常用品牌
 */
public class NNSetCyBrandActivity extends NNFilterListActivity {

    /**
     * 新注册用户的选择常用品牌提示布局
     */
    private LinearLayout setbrand_tip_layout;
    private TextView setbrand_tip_text;
    /**
     * Read from the "register" intent extra. When true, the title reads 更多品牌 and the registration
     * tip layout replaces the plain tip text.
     */
    private boolean isRegister = false;
    /**
     * 显示常用品牌的布局
     */
    private View optionsLayout;
    /**
     * 常用品牌 标题
     */
    private TextView tv_titile;
    /**
     * 用于显示常用品牌
     */
    private NoScrollListView mCyListView;

    /**
     * 还可添加的品牌数提示
     */
    private TextView tip_count;

    /**
     * 侧边栏的拼音索引
     */
    private List<String> mPyIndex;

    @Override
    protected void initActionBarTitles() {
        isRegister = getIntent().getBooleanExtra("register", false);
        mPub_title_text.setText(isRegister ? "更多品牌" : "设置常用品牌");
        setbrand_tip_layout = (LinearLayout) findViewById(R.id.setbrand_tip_layout);
        setbrand_tip_text = (TextView) findViewById(R.id.setbrand_tip_text);
        // Only one of the two tips is visible: the layout for newly registered users, or the text
        // tip otherwise.
        if(isRegister){
            setbrand_tip_layout.setVisibility(View.VISIBLE);
            setbrand_tip_text.setVisibility(View.GONE);
        }else{
            setbrand_tip_layout.setVisibility(View.GONE);
            setbrand_tip_text.setVisibility(View.VISIBLE);
        }
        tip_count = (TextView) findViewById(R.id.tip_count);
    }

    @Override
    protected void setPinYin() {
        sideBar.setPinyinIndex(-1);
    }

    @Override
    protected void addRandomView() {

    }

    @Override
    protected void initSubViews() {
        isShowStar = true;
    }

    @Override
    protected void addHeaderView() {
        sortListView.addHeaderView(getChangYongView());
        // outIndex becomes 1 only after the header exists. setHeaderCyBrand checks it before
        // calling refreshCyBrands, which uses optionsLayout and tv_set_brand; both are created in
        // getChangYongView.
        outIndex = 1;
    }

    @Override
    protected View getChangYongView() {
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        optionsLayout = mLayoutInflater.inflate(R.layout.view_changyong_options, null);
        gridview_layout = (LinearLayout) optionsLayout.findViewById(R.id.home_gridview_layout);
        // The grid and the share arrow are hidden, so the header shows only the vertical
        // usual-brand list.
        optionsLayout.findViewById(R.id.cy_gridview).setVisibility(View.GONE);
        optionsLayout.findViewById(R.id.share_arr).setVisibility(View.GONE);
        tv_titile = (TextView) optionsLayout.findViewById(R.id.tv_titile);
        //设置常用品牌标题
        tv_titile.setText("常用品牌");
        tv_titile.setTextColor(getResources().getColor(R.color.colorGray1));
        mCyListView = (NoScrollListView) optionsLayout.findViewById(R.id.cy_listview);
        mCyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCyListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A height of 0 means the line-colored divider drawable takes up no space between rows.
        mCyListView.setDividerHeight(0);
        mCyListView.setVisibility(View.VISIBLE);
        no_data = (LinearLayout) optionsLayout.findViewById(R.id.no_data);
        mChangYongAdapter = new NNChangYongLvAdapter(NNSetCyBrandActivity.this, changyongList, R.layout.view_cy_brand_item_lv);
        mCyListView.setAdapter(mChangYongAdapter);
        mCyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into changyongList because this inner list has no
                // header rows.
                SortModel brand = changyongList.get(position);
                adapter.setCyBrand(brand);
            }
        });
        tv_set_brand = (RelativeLayout) optionsLayout.findViewById(R.id.tv_set_brand);
        btn_set_brand = (Button) optionsLayout.findViewById(R.id.btn_set_brand);
        return optionsLayout;
    }

    @Override
    protected void setHeaderCyBrand(List<SortModel> list) {
        // The list is rebuilt on every call, and a null input leaves it empty. For example, 5
        // brands with 2 flagged is_main_brand leave 2 rows and add "常" to the side bar.
        changyongList.clear();
        if (list != null) {
            for (SortModel sortModel : list) {
                if (sortModel.is_main_brand()) {
                    changyongList.add(sortModel);
                }
            }
        }
        if (outIndex == 1) {
            refreshCyBrands();
        }
        if (mChangYongAdapter != null) {
            mChangYongAdapter.notifyDataSetChanged();
        }
        if (changyongList.size() > 0) {
            setPyIndex("常");
        } else {
            rmPyIndex("常");
        }
    }

    private void setPyIndex(String index) {
        if(mPyIndex == null) {
            mPyIndex = new ArrayList<>();
        }
        // This guard keeps repeated calls from adding "常" to the side bar twice.
        if(!mPyIndex.contains(index)) {
            mPyIndex.add(index);
        }
        if(sideBar != null && mPyIndex != null) {
            sideBar.setPinyin(mPyIndex);
        }
    }


    private void rmPyIndex(String index) {
        if(mPyIndex == null) {
            mPyIndex = new ArrayList<>();
        }
        if(mPyIndex.contains(index)) {
            mPyIndex.remove(index);
        }
        if(sideBar != null && mPyIndex != null) {
            sideBar.setPinyin(mPyIndex);
        }
    }

    @Override
    protected void refreshCyBrands() {
        // With no usual brands, the whole header block and the set-brand row are hidden instead of
        // showing an empty section.
        if (changyongList.size() == 0) {
            //隐藏“常用品牌”
            optionsLayout.setVisibility(View.GONE);
            tv_set_brand.setVisibility(View.GONE);
        } else {
            //显示“常用品牌”
            optionsLayout.setVisibility(View.VISIBLE);
            tv_set_brand.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void listSetOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // The brand is taken from parent.getItemAtPosition instead of by index, so the header
        // added above the list is accounted for by the list view itself.
        SortModel brand = (SortModel) parent.getItemAtPosition(position);
        adapter.setCyBrand(brand);
    }

    @Override
    protected void cyCountChanged() {
        // The count comes from allDateList rather than changyongList, so it reflects every brand
        // currently flagged in the full list.
        int count = 0;
        if(allDateList != null) {
            for(SortModel sortModel : allDateList) {
                if(sortModel.is_main_brand()) {
                    count++;
                }
            }
        }
        // The limit is 8 minus the flagged count. For example, 3 flagged brands give "最多还可以添加5个".
        tip_count.setText("继续设置您的常用品牌，最多还可以添加" + (8 - count) + "个");
        if (changyongList.size() > 0) {
            setPyIndex("常");
        } else {
            rmPyIndex("常");
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

}
