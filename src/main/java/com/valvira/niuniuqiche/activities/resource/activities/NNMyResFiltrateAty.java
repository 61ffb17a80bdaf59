/*
 * Shows a two-pane filter screen: a brand list, and a sectioned car-model list for the selected
 * brand, both loaded from the server for the mode passed in the intent. The brand adapter is given
 * the car-model adapter. Tapping a model stores it in the car-model adapter and refreshes the
 * brand list. Picking a brand rebuilds the shared model list in place through setUpData, and the
 * caller then notifies the car-model adapter. On confirm, the stored selection is copied into a
 * FiltrateResult, which is either posted on the EventBus or returned as the activity result,
 * depending on the "type" and "from" extras.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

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
import com.valvira.niuniuqiche.activities.resource.adapter.FiltrateBrandAdapter;
import com.valvira.niuniuqiche.activities.resource.adapter.FiltrateCarModelAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.sectionlv.PinnedSectionListView;
import com.valvira.niuniuqiche.models.MyResFilter;
import com.valvira.niuniuqiche.models.NNBrand;
import com.valvira.niuniuqiche.models.NameValue;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.resfilter.FiltrateCarModel;
import com.valvira.niuniuqiche.models.resfilter.FiltrateResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNMyResFiltrateAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Values for the MODE extra; the given one is sent as the "mode" request parameter, and with
     * no mode no list is requested.
     */
    public static final String MODE_BATCH = "batch";
    public static final String MODE_SINGLE = "single";
    public static final String MODE = "MODE";

    private String mPageTitle = "筛选";
    private LinearLayout mTitle_layout, mBackBtn;
    private TextView mTitle_text;

    private FiltrateBrandAdapter brandsAdapter;
    private PinnedSectionListView car_model_lv;
    private ListView brand_lv;
    private FiltrateCarModelAdapter carModelAdapter;

    private LinearLayout root_layout;
    private NNEmptyStateView emptyStateView;
    private NNLoading loading;

    /**
     * The adapters are built over these same list objects, and the code always clears and refills
     * them in place before notifying.
     */
    private List<NNBrand> brandLvData = new ArrayList<>();
    private List<FiltrateCarModel> carModelsLvData = new ArrayList<>();

    private String curMode = "";

    public static final String LAST_SELECTED = "LAST_SELECTED";
    /**
     * Replaced in initData by the LAST_SELECTED extra, which is null when the caller sent none;
     * the confirm handler creates a new result in that case.
     */
    private FiltrateResult lastFiltrateResult = new FiltrateResult();
    private String from;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_res_filtrate);
        // initData must run before initView, which attaches the adapters it creates;
        // requestBrandList comes last because it uses the loading view found in initView.
        initData();
        initView();
        requestBrandList();
    }

    private void initData() {
        curMode = getIntent().getStringExtra(MODE);
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        lastFiltrateResult = (FiltrateResult) getIntent().getSerializableExtra(LAST_SELECTED);
        carModelAdapter = new FiltrateCarModelAdapter(this, carModelsLvData, R.layout.view_filtrate_car_model_item);
        // Gives the earlier selection to the car-model adapter before any rows exist.
        carModelAdapter.setLastSelected(lastFiltrateResult);
        brandsAdapter = new FiltrateBrandAdapter(this, brandLvData, R.layout.view_filtrate_brand_item);
        brandsAdapter.setCarModelAdapter(carModelAdapter);
    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.f_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // Content and empty state stay hidden until a response arrives, and loading stays hidden
        // until a request actually starts.
        root_layout.setVisibility(View.GONE);
        emptyStateView = (NNEmptyStateView) findViewById(R.id.no_data_view);
        emptyStateView.setVisibility(View.GONE);
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        brand_lv = (ListView) findViewById(R.id.brand_lv);
        brand_lv.setDividerHeight(0);
        brand_lv.setAdapter(brandsAdapter);
        brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NNBrand brand = (NNBrand) brand_lv.getAdapter().getItem(position);
                if (brand != null) {
                    setUpData(brand);
                    // setUpData only refills the list, so the adapter must be told here.
                    carModelAdapter.notifyDataSetChanged();
                }
            }
        });
        car_model_lv = (PinnedSectionListView) findViewById(R.id.car_model_lv);
        car_model_lv.setShadowVisible(false);
        car_model_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = car_model_lv.getAdapter().getItem(position);
                if (item != null && item instanceof FiltrateCarModel) {
                    FiltrateCarModel model = (FiltrateCarModel) item;
                    // Only rows whose isItem() is true become the stored model; taps on any other
                    // row do nothing.
                    if (model.isItem()) {
                        carModelAdapter.setMemoryCarModel(model);
                        if (brandsAdapter != null) {
                            // The brand list is redrawn after the stored model changes.
                            brandsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        car_model_lv.setAdapter(carModelAdapter);
        findViewById(R.id.clear_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    protected void requestBrandList() {
        // With no mode the screen keeps content, empty state and loading hidden, leaving only the
        // title bar.
        if (TextUtils.isEmpty(curMode)) return;
        loading.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("mode", curMode);
        // The response is parsed as Result<MyResFilter>, and the handler passes on the inner
        // MyResFilter as data.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_FILTER_CAR_MODEL_NAMES(), params, new NNOkHttpResponseHandler<MyResFilter>(new TypeReference<Result<MyResFilter>>() {}) {
            @Override
            public void onSuccess(int statusCode, MyResFilter data) {
                loading.setVisibility(View.GONE);
                boolean isNull = true;

                if (data != null) {
                    if (data.getBrands() != null && !data.getBrands().isEmpty()) {
                        isNull = false;
                    }
                }

                // A null body, null brands or an empty brand list all lead to the empty state.
                if (isNull) {
                    root_layout.setVisibility(View.GONE);
                    emptyStateView.setVisibility(View.VISIBLE);
                } else {
                    root_layout.setVisibility(View.VISIBLE);
                    emptyStateView.setVisibility(View.GONE);
                    brandLvData.clear();
                    brandLvData.addAll(data.getBrands());
                    brandsAdapter.notifyDataSetChanged();
                    // The first brand is preselected, so the model pane is filled as soon as the
                    // screen opens.
                    NNBrand nnBrand = data.getBrands().get(0);
                    setUpData(nnBrand);
                    carModelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int msgId, String msg) {
                super.onFailure(statusCode, error, msgId, msg);
                // After a failure, content and empty state both stay hidden; only the base
                // handler's handling and hiding the loader take place.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Marks the brand as selected by name and rebuilds the model rows; the caller must notify the
     * adapter. A group with an empty name adds one row of kind 0 per value. A named group adds a
     * kind-1 row that uses its name as the label and has an empty value, then one kind-0 row per
     * value. Example: groups [("", [A]), ("G", [B, C])] give four rows: A, G, B, C.
     */
    private void setUpData(NNBrand nnBrand) {
        if (nnBrand != null) {
            if (brandsAdapter != null) {
                brandsAdapter.setSelectItem(nnBrand.getName());
            }
            // Cleared even when the brand has no car_models, so that brand shows no rows.
            carModelsLvData.clear();
            String brand = nnBrand.getName();
            String brandValue = nnBrand.getValue();
            List<NNBrand.CarModelsBean> car_models = nnBrand.getCar_models();
            if (car_models != null) {
                for (NNBrand.CarModelsBean cmBean : car_models) {
                    if (TextUtils.isEmpty(cmBean.getName())) {
                        List<NameValue> values = cmBean.getValues();
                        if (values != null && !values.isEmpty()) {
                            for (NameValue nameValue : values) {
                                // Rows from unnamed groups carry the brand's value in the last
                                // argument, not the model's own value.
                                FiltrateCarModel carModel = new FiltrateCarModel(0, brand, brandValue, "", nameValue.name, brandValue);
                                carModelsLvData.add(carModel);
                            }
                        }
                    } else {
                        FiltrateCarModel carModelName = new FiltrateCarModel(1, brand, brandValue, cmBean.getName(), cmBean.getName(), "");
                        carModelsLvData.add(carModelName);
                        List<NameValue> values = cmBean.getValues();
                        if (values != null && !values.isEmpty()) {
                            for (NameValue model : values) {
                                FiltrateCarModel carModel = new FiltrateCarModel(0, brand, brandValue, cmBean.getName(), model.name, model.value);
                                carModelsLvData.add(carModel);
                            }
                        }

                    }
                }
            }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.clear_btn:
                if (brand_lv != null) {
                    // Clear goes back to the first brand, as on first load.
                    NNBrand item = (NNBrand) brand_lv.getItemAtPosition(0);
                    if (item != null) {
                        setUpData(item);
                    }
                }
                // Drops the stored model selection after the rows are rebuilt.
                carModelAdapter.clearMemoryCarModelBrand();
                if (brandsAdapter != null) {
                    brandsAdapter.notifyDataSetChanged();
                }
                if (car_model_lv != null) {
                    // Both lists are scrolled back to the top.
                    car_model_lv.setSelection(0);
                }
                if (brand_lv != null) {
                    brand_lv.setSelection(0);
                }
                break;
            case R.id.ok_btn:
                ZhugeIOHelper.track("我的资源筛选Click", "点击", "确定");
                // A result is created when the caller sent no LAST_SELECTED.
                if (lastFiltrateResult == null) {
                    lastFiltrateResult = new FiltrateResult();
                }
                // Only the stored model field is overwritten; other fields of an earlier result
                // are kept.
                lastFiltrateResult.memoryCarModelBrand = carModelAdapter.getMemoryCarModelBrand();
                //与页面再次搭接
                if ("tab".equals(type)) {
                    if ("groupRes".equals(from)) {
                        EventBus.getDefault().post(new NNEventType.NNResFilterBrandEvent("TYPE_GROUP", lastFiltrateResult));
                    } else if ("singleRes".equals(from)) {
                        EventBus.getDefault().post(new NNEventType.NNResFilterBrandEvent("TYPE_ON_LINE", lastFiltrateResult));
                    }

                } else {
                    //与activity间传值
                    Intent intent = new Intent();
                    // Returned with RESULT_OK under "BACK_DATA_TAG" to the activity that started
                    // this screen.
                    intent.putExtra("BACK_DATA_TAG", lastFiltrateResult);
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
        }
    }

}
