/*
 * Lets the user pick a car brand from a server-supplied list and returns the choice to the calling
 * screen. onCreate wires the views and adapter, then requests the dealer brands. On success the
 * response is turned into SortModel rows, with hot brands placed under their own section ahead of
 * the alphabetical ones. The side bar jumps the list to a section, and tapping a row finishes the
 * activity with that brand's name and id as its result. mBrands is the list shared by the click
 * handler, the refresh step and the adapter.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortBrandsAdapter;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.Brand;
import com.valvira.niuniuqiche.models.NN4SBrands;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNDealerChooseBrandsAty extends NNBaseActivity implements View.OnClickListener  {

    private NNLoading layout_loading;
    private View pub_title_back_btn;
    private TextView mTitle_text;

    /**
     * Entries shown in the side bar index. They are added only through setPyIndex and never
     * removed, so they persist across refreshes.
     */
    private List<String> mPyIndex;

    private SideBar mSideBar;
    private ListView mBrandsLv;
    protected List<SortModel> mBrands;
    protected SortBrandsAdapter mAdapter;

    private TextView dialog;

    /**
     * Converts a brand name to pinyin when the server sends none.
     */
    private PinyinUtilsPro pinyinWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_choose_brands);

        // initViews must run first, because it creates the loading view, mBrands and mAdapter that
        // requestBrand and its callbacks use.
        initViews();
        requestBrand();
    }

    private void initViews() {

        layout_loading = (NNLoading)findViewById(R.id.layout_loading);

        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mTitle_text.setText("选择品牌");

        mPyIndex = new ArrayList<>();
        pinyinWrapper = new PinyinUtilsPro();
        mBrandsLv = (ListView) findViewById(R.id.country_lvcountry);

        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setPinyinIndex(-1);
        mSideBar.setTextView(dialog);

        // 设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mBrandsLv.setSelection(position);
                }
            }
        });

        mBrandsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mBrands directly, which holds hot brands first and then the
                // sorted ones, in the order refreshBrandsData builds.
                String name = mBrands.get(position).getName();
                int brand_id = mBrands.get(position).getId();

                // The "不限品牌" row is returned as name "不限" with brand_id -1 rather than its own
                // values.
                if (!TextUtils.isEmpty(name) && "不限品牌".equals(name)) {
                    name = "不限";
                    brand_id = -1;
                }

                Intent intent = new Intent();
                intent.putExtra("brand", name);
                intent.putExtra("brand_id", brand_id);
                // The caller reads the choice from the "brand" and "brand_id" extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mBrands = new ArrayList<>();
        mAdapter = new SortBrandsAdapter(this, mBrands, R.layout.sort_item, true);
        mAdapter.setShowImg(true);
        mBrandsLv.setAdapter(mAdapter);
    }

    protected void requestBrand() {

        // The spinner is hidden in both the success and failure callbacks. On failure nothing else
        // changes, so any rows already shown stay.
        layout_loading.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        String token = AccountUtil.getToken();
        params.put("token", token);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_BRANDS(), params, new NNOkHttpResponseHandler<NN4SBrands>(new TypeReference<Result<NN4SBrands>>(){}) {

            @Override
            public void onSuccess(int statusCode, NN4SBrands brands) {
                layout_loading.setVisibility(View.GONE);

                // A null body leaves the list untouched. Null lists inside a non-null body are
                // handled by refreshBrandsData, which checks each one.
                if (brands != null) {
                    refreshBrandsData(brands.getBrands(), brands.getHot_brands());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int error_code, String msg) {
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    public void refreshBrandsData(List<Brand> brands, List<Brand> hot_brands) {
        //所有品牌
        mBrands.clear();
        if (brands != null) {
            for (Brand brand: brands) {
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                model.setType(4);
                model.setPurchased(brand.purchased);
                model.setBrand_image(brand.brand_image);
                mBrands.add(model);
            }
        }

        // filledData fills sort letters and section names in place and returns the same list, so
        // mBrands still refers to the list created in initViews.
        mBrands = filledData(mBrands);

        // 热门品牌
        if (hot_brands != null) {
            List<SortModel> hot = new ArrayList<>();
            for (Brand brand: hot_brands){
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                // Type 2 with sort letter "热" and section "热门品牌" groups hot brands into one
                // section. addAll at index 0 then puts them ahead of every ordinary brand.
                model.setType(2);
                model.setSortLetters("热");
                model.setSectionName("热门品牌");
                model.setBrand_image(brand.brand_image);
                model.setPurchased(brand.purchased);
                hot.add(model);
            }
            mBrands.addAll(0, hot);
            if (hot.size() > 0) {
                // The "热" entry is added only when at least one hot brand exists. The contains
                // check in setPyIndex keeps it from repeating on later refreshes.
                setPyIndex("热");
            }
        }

        // Pushes the index list again after the hot entry may have been added, then tells the
        // adapter the rows changed.
        mSideBar.setPinyin(mPyIndex);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 为ListView填充排序字母和分组名
     */
    private List<SortModel> filledData(List<SortModel> date) {

        // Each row gets its uppercased pinyin as sortLetters and the pinyin's first letter as
        // sectionName; for example, pinyin "audi" gives "AUDI" and "A". Rows with no pinyin from
        // the server first get one converted from the name and uppercased.
        int s = date.size();
        for (int i = 0; i < s; i++) {

            String pinyin = date.get(i).getPinyin();
            if (TextUtils.isEmpty(pinyin)) {
                //进行汉字到拼音的转换
                pinyin = pinyinWrapper.convertChineseToPinyin(date.get(i).getName());
                pinyin = pinyin.substring(0, pinyin.length()).toUpperCase();
            }

            // 正则表达式，判断是否全为英文字母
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
     * 添加侧边栏索引并刷新侧边栏
     */
    private void setPyIndex(String indexStr) {
        // Skips an entry that is already present, so the index has no duplicates. The side bar is
        // refreshed on every call.
        if (!mPyIndex.contains(indexStr))
            mPyIndex.add(indexStr);
        if (mSideBar != null && mPyIndex != null)
            mSideBar.setPinyin(mPyIndex);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow closes the screen without setting a result, which Android reports to the
        // caller as RESULT_CANCELED.
        if (R.id.pub_title_back_btn == id) {
            finish();

        }
    }
}
