/*
 * Lists the base car styles of one car model in sections, below a header showing the model's
 * title, subtitle, price range and image. The model id is read from the launching intent's URI
 * query and sent with the token to the market base-car endpoint. The response fills carModel and
 * the flat baseCars list that the adapter renders. Each group contributes its section_name entry
 * followed by its cars. Tapping a car opens its scheme_url, and an analytics event is tracked on
 * resume and after the data arrives, but only once the model name is known.
 */
package com.valvira.niuniuqiche.activities.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.market.adapter.NNMarketBaseCarAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.market.MBaseCarsBean;
import com.valvira.niuniuqiche.models.market.MCarModelBean;
import com.valvira.niuniuqiche.models.market.MGroupBaseCarsBean;
import com.valvira.niuniuqiche.models.market.MarketBaseCars;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础车系显示Activity。
 * 参数：
 车系ID：car_model_id
 */
public class NNBaseCarListAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Query parameter key used to read the model id from the launching URI.
     */
    public static final String CAR_MODEL_ID = "car_model_id";
    private ImageView car_model_iv;
    private TextView car_model_title, car_model_sub_title, base_price_range;
    private ListView listView;
    private NNMarketBaseCarAdapter adapter;
    /**
     * Stays -1 when the URI carries no digits-only value, and the request is still sent with -1.
     */
    private int carModelId = -1;
    private String carModelName = "";
    public MCarModelBean carModel;
    /**
     * Shared with the adapter. It mixes section name entries with MBaseCarsBean rows and is filled
     * only by the single request made in onCreate.
     */
    private List<Object> baseCars = new ArrayList<Object>();
    private LinearLayout mTitle_layout, mBackBtn;
    private TextView mTitleText;
    private NNLoading loading;
    /**
     * Optional "from" query parameter, passed on as the source in analytics.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_base_car_list);
        // initData must run before the request so carModelId is set. initViews must also run first
        // because the callbacks use loading, listView and the header views.
        initData();
        initViews();
        requestBaseCarList();
    }

    private void initData() {
        Intent it = getIntent();
        if (it == null) {
            return;
        }
        Uri uri = it.getData();
        if (uri == null) {
            return;
        }
        String uriCarModelId = uri.getQueryParameter(CAR_MODEL_ID);
        // isDigitsOnly rejects values such as "-5" or "12a", which leave carModelId at -1.
        if (!TextUtils.isEmpty(uriCarModelId) && TextUtils.isDigitsOnly(uriCarModelId)) {
            carModelId = Integer.parseInt(uriCarModelId);
        }
        from = uri.getQueryParameter("from");
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.vq_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText("选择款式查看行情分析");

        listView = (ListView) findViewById(R.id.img_list);
        // Hidden until a successful response shows it, so after a failure only the title bar
        // remains.
        listView.setVisibility(View.GONE);
        listView.setDividerHeight(0);
        // The header is added before setAdapter. addHeaderView(View) registers the header with
        // null data, so tapping it gives a null item, which the click listener ignores.
        listView.addHeaderView(getHeaderView());

        adapter = new NNMarketBaseCarAdapter(this, baseCars, R.layout.layout_market_base_car_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object obj = parent.getItemAtPosition(position);
                // Skips the header, whose item is null, and section name entries, so only car rows
                // open a link.
                if (obj == null || !(obj instanceof MBaseCarsBean)) {
                    return;
                }
                MBaseCarsBean data = (MBaseCarsBean) obj;
                SchemeUtil.getInstance().initData(NNBaseCarListAty.this, data.scheme_url).schemeProcessing();
            }
        });
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
    }

    /**
     * 基础车系。
     */
    private void requestBaseCarList() {

        loading.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("car_model_id", carModelId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MARKET_BASE_CAR_LIST(), params, new NNOkHttpResponseHandler<MarketBaseCars>(new TypeReference<Result<MarketBaseCars>>(){}) {
            @Override
            public void onSuccess(int statusCode, MarketBaseCars result) {

                loading.setVisibility(View.GONE);
                if (result != null) {
                    listView.setVisibility(View.VISIBLE);
                    carModel = result.car_model;
                    if (carModel != null) {
                        carModelName = carModel.car_model_name;
                    }
                    // Tracked here because onResume's call returns early while carModelName is
                    // still empty, and the name only arrives with this response.
                    ZhugeIOEvent();
                    renderHeaderView();

                    if (result.group_base_cars != null) {
                        for (MGroupBaseCarsBean baseCarsBean : result.group_base_cars) {
                            // A group with null base_cars is skipped entirely, including its
                            // section name.
                            if (baseCarsBean.base_cars == null) {
                                continue;
                            }
                            // Each group becomes one section entry followed by its cars. For
                            // example, groups of 2 and 3 cars give 7 entries.
                            baseCars.add(baseCarsBean.section_name);
                            baseCars.addAll(baseCarsBean.base_cars);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errMsg) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    private View getHeaderView() {

        View headerView = View.inflate(this, R.layout.layout_market_base_car_header, null);
        car_model_title = (TextView) headerView.findViewById(R.id.car_model_title);
        car_model_sub_title = (TextView) headerView.findViewById(R.id.car_model_sub_title);
        base_price_range = (TextView) headerView.findViewById(R.id.base_price_range);
        car_model_iv = (ImageView) headerView.findViewById(R.id.car_model_iv);
        return headerView;
    }

    /**
     * Returns early when the response had no car_model, leaving the header as inflated.
     */
    private void renderHeaderView() {
        if (carModel == null) {
            return;
        }
        if (car_model_title != null) {
            car_model_title.setText(TUtils.convertString(carModel.title));
        }
        if (car_model_sub_title != null) {
            car_model_sub_title.setText(TUtils.convertString(carModel.sub_title));
        }
        if (base_price_range != null) {
            // The price range is rendered as HTML markup rather than plain text.
            base_price_range.setText(Html.fromHtml(TUtils.convertString(carModel.base_price_range)));
        }

        if (car_model_iv != null) {
            if (!TextUtils.isEmpty(carModel.img_url)) {
                Picasso.with(this)
                        .load(carModel.img_url)
                        .placeholder(R.drawable.img_topics_header_default)
                        .error(R.drawable.img_topics_header_default)
                        .config(Bitmap.Config.RGB_565).into(car_model_iv);
                car_model_iv.setVisibility(View.VISIBLE);
            } else {
                // Clears any image set earlier and hides the view when there is no URL.
                car_model_iv.setImageResource(0);
                car_model_iv.setVisibility(View.GONE);
            }
        }
    }

    protected View getFooterView() {

        return View.inflate(NNBaseCarListAty.this,R.layout.resource_item_layout,null);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The back button is the only view registered with this listener.
        if (id == R.id.pub_title_back_btn) {//返回
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so each return to the screen counts another view once the model
        // name is known.
        ZhugeIOEvent();
    }

    /**
     * 诸葛IO埋点。
     */
    private void ZhugeIOEvent() {

        // Without a model name no event is sent, which covers resumes before the response has
        // arrived.
        if (TextUtils.isEmpty(carModelName)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(carModelName)) {
            params.put("车型", carModelName);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put("来源", from);
        }
        params.put("页面类型", "App");
        ZhugeIOHelper.track("行情分析款式列表PV", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }
}
