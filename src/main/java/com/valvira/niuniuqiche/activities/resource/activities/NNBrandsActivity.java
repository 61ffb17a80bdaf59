/*
 * Lets the user pick a car brand, either from an A-Z list or from a recently used grid, then loads
 * that brand's manufacturers and models into a side sub-list and opens the car chooser when a
 * model is tapped. Both brand click handlers open the slider menu, set curBrand and call
 * requestAreaAndCount. That method skips a repeat of lastBrand while the sub-list holds entries,
 * fetches the grouped models, and rebuilds subListData as one section header per manufacturer
 * followed by its models. curBrand and lastBrand are shared between the handlers, the request and
 * its callbacks.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.adaptor.NNFilterSubListAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.brandslist.RecentlyBrand;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.ResourceAreasT;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * 选择品牌
 *
 */
public class NNBrandsActivity extends NNResNewActivity{
    //过滤预发送车系
    private String lastBrand;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void setContentView() {
        super.setContentView();
        // Assigned after super.setContentView() returns, so only reads made after the base setup
        // see this value.
        mCurFrom = "car_parameter";
    }

    @Override
    protected void setHeaderLayout() {
        findViewById(R.id.header_layout).setVisibility(View.GONE);
    }

    @Override
    protected void initActionBarTitles() {
        mPub_title_text.setText("选择品牌");
    }
    
    @Override
    protected void listSetOnItemClickListener(AdapterView<?> adapter, View arg1,
            int position, long arg3) {
        // The event is logged before the network check, so a tap is counted even when the click
        // then stops.
        BaiDuEvent.getInstance().onEvent(this, "E_V1_RES_LIST", "筛选品牌-A-Z");
        // A true result ends the click here, before curBrand is reset or any request is made.
        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }
        // Reset first, so curBrand stays empty unless the tapped item is a SortModel with a
        // non-null name.
        curBrand = "";
        Object object = adapter.getItemAtPosition(position);
        if (object != null) {
            if(sliderMenu.menuIsClose())
                sliderMenu.openMenu();

            if (object instanceof SortModel) {
                SortModel m = (SortModel) object;
                if (m.getName() != null) {
                    // The SideBar.BXPP entry keeps its own name in curBrand but requests with an
                    // empty brand_name. The chooser intent later still carries the BXPP name.
                    if (m.getName().equals(SideBar.BXPP)) {
                        curBrand = m.getName();
                        requestAreaAndCount("");
                    } else {
                        curBrand = m.getName();
                        requestAreaAndCount(m.getName());
                    }
                }
            }
        }
    }
    
    @Override
    protected void grBrandItemClickListener(final AdapterView<?> adapter, int arg2) {

        BaiDuEvent.getInstance().onEvent(this, "E_V1_RES_LIST", "筛选品牌-最近使用");
        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }

        // Unlike the A-Z handler, the menu opens here before the item is checked, even when the
        // item is null.
        if(sliderMenu.menuIsClose())
            sliderMenu.openMenu();
        curBrand = "";
        Object object = adapter.getItemAtPosition(arg2);
        if (object != null && object instanceof RecentlyBrand) {
            RecentlyBrand mSortModel = (RecentlyBrand) object;
            if (mSortModel.getBrandName() != null) {
                curBrand = mSortModel.getBrandName();
                requestAreaAndCount(mSortModel.getBrandName());
            }
        }
    }

    /**
     * 请求二级列表
     */
    @Override
    protected void requestAreaAndCount(String name) {

        // A rapid second tap is dropped silently, with no spinner and no request.
        if(DateConvert.isFastDoubleClick())
            return;

        // Duplicates are skipped only while the sub-list has entries. The ItemStatus placeholder
        // added after an empty result counts as an entry, so tapping the same brand again is still
        // skipped then. name must be non-null for equals; callers pass "" or a checked name.
        if (!subListData.isEmpty()) {

            if (name.equals(lastBrand)) {
                return;
            }
        }
        // Set before the response arrives, so a repeat tap during a request can already be
        // skipped; onFailure clears it again.
        lastBrand = name;

        // The sub-list stays unclickable and the spinner stays shown until one of the two
        // callbacks runs.
        subList.setClickable(false);
        subPro.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", name);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_INDEX_FOR_COMPARE(), params, new NNOkHttpResponseHandler<List<ResourceAreasT<ResourceAreas>>>(new TypeReference<Result<List<ResourceAreasT<ResourceAreas>>>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<ResourceAreasT<ResourceAreas>> areaAndCount) {
                subList.setClickable(true);
                subPro.setVisibility(View.GONE);
                // Old entries are cleared only once the response arrives, so the previous brand's
                // models stay visible during loading.
                subListData.clear();
                if (areaAndCount != null) {
                    if (areaAndCount.size() > 0) {
                        for (ResourceAreasT<ResourceAreas> car : areaAndCount) {
                            // Manufacturers with null or empty car_model_names add no header.
                            // Example: [{A, [x, y]}, {B, []}] gives subListData = [Section A, x,
                            // y].
                            if (car.car_model_names != null
                                    && car.car_model_names.size() > 0) {
                                NNFilterSubListAdapter.Section t = new NNFilterSubListAdapter.Section();
                                t.title = car.manufacturer;
                                subListData.add(t);
                                for (ResourceAreas child : car.car_model_names) {
                                    // Each model copies its section title and has_multi_standard.
                                    // The item click reads these back as the manufacturer and as
                                    // an intent extra.
                                    child.title = t.title;
                                    child.has_multi_standard = car.has_multi_standard;
                                    subListData.add(child);
                                }
                            }
                        }
                    }
                }
                // A status row is shown instead of a blank list when nothing usable came back.
                if (subListData.size() == 0) {
                    subListData.add(new WNBaseAdapter.ItemStatus());
                }

                if (subListAdapter != null)
                    subListAdapter.notifyDataSetChanged();


                // Hides the floating section title, scrolls to the top and resets the section
                // state to the first row so they match the new data.
                section_title.setVisibility(View.GONE);
                subList.setSelection(0);
                setSectionState(0);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                // Clearing lastBrand lets the user retry the same brand after a failure.
                lastBrand = null;
                subList.setClickable(true);
                subPro.setVisibility(View.GONE);
                subListData.clear();
                subListData.add(new WNBaseAdapter.ItemStatus());
                section_title.setVisibility(View.GONE);
                if (subListAdapter != null)
                    subListAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void subListSetOnItemClickListener(AdapterView<?> adapter,
                                                 View arg1, int position, long arg3) {

        if(DateConvert.isFastDoubleClick())
            return;

        if(NetworkUtils.checkNetAndTip(this)){
            return;
        }
        Object object = adapter.getItemAtPosition(position);
        if (object == null)
            return;
        // Section headers and the ItemStatus placeholder fall through; only ResourceAreas rows
        // open the chooser.
        if (object instanceof ResourceAreas) {
            ResourceAreas area = (ResourceAreas) object;
            String model_name = area.getName();
            String manufacturer = area.getTitle();
            if(TextUtils.isEmpty(model_name))
                return;
            Intent intent = new Intent(this, NNChooseCarActivity.class);
            intent.putExtra("choose_type", NNChooseCarActivity.BASECAR_CHOOSE);
            // The brand comes from curBrand, not from the request's brand_name, so a BXPP pick
            // passes the entry name rather than "".
            intent.putExtra("brand_name", curBrand);
            intent.putExtra("manufacturer", manufacturer);
            intent.putExtra("model_name", model_name);
            intent.putExtra("has_multi_standard",area.has_multi_standard);
            intent.putExtra("by_tag", NNChooseCarActivity.byConfigurationActivity);
            startActivity(intent);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void addHeaderView() {
		outIndex = 0;
	}

	/**
	 * Left as a no-op on this screen, as is setRecentlyData below.
	 */
	@Override
	protected void addRandomView() {

	}

	@Override
	protected void setRecentlyData(List<Resource> datas) {
		
	}
}
