/*
 * Searches base car models by a typed keyword, narrows the results by brand and year, and returns
 * the chosen model to the calling screen as a RESULT_OK extra. onCreate reads the launch extras
 * and the per-user search history, then builds the views. Every search trigger (the keyboard
 * search key, the confirm button, a history tag, a filter pick, both pull gestures and scrolling
 * near the end) funnels into requestBaseCarsSearch. The flags isRefreshing, currentPage,
 * loadMoreIndex and autoLoadingLock are shared between that method and the scroll and pull
 * listeners to decide when the next page may be fetched. An unfiltered first-page response also
 * refills the brand and year dropdown lists.
 */
package com.valvira.niuniuqiche.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.SearchByPriceAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.models.search.BaseCars;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索资源
 *
 */
public class NNSearchByPriceActivity extends NNBaseActivity implements  View.OnClickListener {

    /**
     * Extra key under which the picked BaseCarResource is handed back to the caller in the result
     * intent.
     */
    public static final String BACK_SEARCH_DATA = "BACK_SEARCH_DATA";

    //指导价发布搜索
    public static final String BY_ACT = "BY_ACT";
    public static final String BY_DATA = "BY_DATA";
    /**
     * Read from the BY_ACT extra in onCreate. The values "RES" and "FC" only choose which event
     * names are sent when a search is started. Any other value, or an empty one, sends none.
     */
    private String byAct = "";

    /**
     * Holds only the rows of the latest response. It is cleared at the start of each success
     * callback, so a null response or list adds no rows to the visible list.
     */
    private final List<Object> baseCarResourcesTemp = new ArrayList<Object>();
    /**
     * The same list object is passed to SearchByPriceAdapter, so mutating it and then calling
     * notifyDataSetChanged refreshes the list. It mixes BaseCarResource rows with
     * WNBaseAdapter.ItemStatus marker rows, hence the Object element type.
     */
    private List<Object> baseCarResources = new ArrayList<Object>();

    private PullToRefreshListView mResListView;
    private LinearLayout mSearch_title_layout = null;
    private EditText search_edit = null;
    private LinearLayout search_cancel;
    private TextView search_confirm;
    private NNLoading progress;
    private boolean isRefreshing;
    /**
     * Row index that triggers auto-loading of the next page when scrolled into range. -1 means no
     * threshold is set yet, which keeps auto-loading off until a response holds at least 3 rows.
     */
    private int loadMoreIndex = -1;
    /**
     * While true the scroll listener starts no request. It is set on a scroll-triggered load,
     * cleared by each response, and set again when the last page has been reached.
     */
    private boolean autoLoadingLock;
    /**
     * Number of the last page merged into the list. A first-page load resets it to 1 and each
     * appended page adds 1, so the next load asks for currentPage + 1.
     */
    protected int currentPage = 0;
    private LinearLayout layout_empty_guide;
    private LinearLayout layout_history;
    private LinearLayout layout_history_content;

    private RelativeLayout brands_filter,year_filter;
    private TextView brands_text,years_text;
    private ImageView brands_arrow,years_arrow;
    private TextView tv_empty;
    private ImageView default_img;
    private LinearLayout layout_search_result;
    private SearchByPriceAdapter mSearchByPriceAdapter;
    private SearchHistory priceSearchHistory;
    /** 来源类型，取自 intent 的 type 参数 */
    private String fromType;
    private List<String> historyPrices;
    /**
     * Last visibility reported by each dropdown's listener.
     */
    private boolean topBrandIsV,topYearIsV;
    private NNTopLayout topBrandsLayout,topYearsLayout;
    /**
     * Backing lists of the brand and year filter adapters. renderFilter replaces their contents in
     * place so the adapters keep seeing the same list objects.
     */
    private List<RFOba> brands=new ArrayList<RFOba>();
    private List<RFOba> years=new ArrayList<RFOba>();
    /**
     * Values are sent as request filters; names are shown on the filter labels and decide the
     * label colour when a dropdown closes. Null means no filter.
     */
    private String brandValue,yearValue,brandName,yearName;
    /**
     * Non-null only while a dialog is showing. The dismiss listener resets it, so at most one
     * dialog is open at a time.
     */
    private CommonDialog serviceDialog;
    private ListView brand_lv,year_lv;
    private ResFilterObaAdapter brandAdapter,yearAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_parice);
        // byAct is read before initViews because the search listeners created there compare
        // against it.
        byAct = getIntent().getStringExtra(BY_ACT);
        // initDatas must run first: initViews reads historyPrices to decide between the history
        // block and the empty guide.
        initDatas();
        initViews();
    }

    private void initDatas() {
        // The source type comes from the "type" extra. When that is empty, it falls back to the
        // "type" query parameter of the launching intent's data URI. Either way it may stay null.
        fromType = getIntent().getStringExtra("type");
        if(TextUtils.isEmpty(fromType)){
            if(getIntent().getData()!=null){
                fromType = getIntent().getData().getQueryParameter("type");
            }
        }
        // History is stored per user by appending the user id to the storage key, so different
        // accounts keep separate histories.
        priceSearchHistory = new SearchHistory(this, "RECENTLY_PRICE_SEARCH_HISTORY" + AccountUtil.getUserId());
        priceSearchHistory.setDefaultCapacity(10, true);
        historyPrices = priceSearchHistory.getSearchHistory();
    }

    private void initViews() {
        mSearch_title_layout = (LinearLayout) findViewById(R.id.search_title_layout);
        search_cancel = (LinearLayout) mSearch_title_layout.findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_confirm = (TextView) mSearch_title_layout.findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);

        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        search_edit = (EditText) mSearch_title_layout.findViewById(R.id.search_edit);
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setHint(getString(R.string.hint_query_search_car_res));
        // Shows the confirm button only while the field holds text, so the button click path
        // always starts with a non-empty keyword unless the text was cleared some other way.
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if(!TextUtils.isEmpty(arg0)){
                    search_confirm.setVisibility(View.VISIBLE);
                }else{
                    search_confirm.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false below lets the
                // default editor-action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(byAct)) {
                        if (byAct.equals("RES")) {
                            ZhugeIOHelper.track("按指导价快速发布PV", "from","发布资源");
                            BaiDuEvent.getInstance().onEvent(NNSearchByPriceActivity.this, "E_V1_RES_PUB", "按指导价快速发布点击搜索");
                        } else if (byAct.equals("FC")) {
                            ZhugeIOHelper.track("按指导价快速发布PV", "from","发布寻车");
                            BaiDuEvent.getInstance().onEvent(NNSearchByPriceActivity.this, "E_V1_FC_PUB", "V1_按指导价快速发布点击搜索");
                        }
                    }

                    String key = search_edit.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        toast("请先输入车型、款式或指导价");
                    } else {
                        ZhugeIOHelper.track("按指导价快速发布Click","点击", "直接搜索 ");
                        // A new keyword search drops any brand and year filter. It resets the
                        // labels, colours, arrows and checked adapter rows, then requests page 1
                        // with no filters, which also lets the response refill the filter lists.
                        brandName = null;
                        yearName = null;
                        brandValue = null;
                        yearValue = null;
                        brands_text.setText("品牌");
                        brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        brands_arrow.setImageResource(R.drawable.arrow_disable_down);
                        years_text.setText("年份");
                        years_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        years_arrow.setImageResource(R.drawable.arrow_disable_down);
                        brandAdapter.setCheckItem(-1);
                        yearAdapter.setCheckItem(-1);
                        requestBaseCarsSearch(key, null, null, PullToRefreshBase.Mode.PULL_FROM_START, 1);
                    }
                }
                return false;
            }
        });
        search_edit.requestFocus();

        default_img=(ImageView)findViewById(R.id.default_img);
        tv_empty=(TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("");

        mResListView = (PullToRefreshListView) findViewById(R.id.search_result_list);
        // Pull-down reloads page 1 with the current filters. Pull-up asks for currentPage + 1.
        // Both complete the refresh animation themselves on an empty keyword, because no request
        // will do it.
        mResListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String key = search_edit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    toast("请先输入车型、款式或指导价");
                    mResListView.onRefreshComplete();
                    return;
                }
                requestBaseCarsSearch(key, brandValue, yearValue, PullToRefreshBase.Mode.PULL_FROM_START, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String key = search_edit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    toast("请先输入车型、款式或指导价");
                    mResListView.onRefreshComplete();
                    return;
                }
                requestBaseCarsSearch(key, brandValue, yearValue, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
            }
        });
        mResListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (autoLoadingLock) {
                    return;
                }

                if (baseCarResources != null && baseCarResources.size() != 0) {
                    if (firstVisibleItem + visibleItemCount - 4 >= loadMoreIndex && loadMoreIndex != -1) {
                        // The lock is taken before the keyword check. With an empty keyword it
                        // therefore stays set until some later response clears it, stopping
                        // repeated prompts while scrolling.
                        autoLoadingLock = true;
                        String key = search_edit.getText().toString();
                        if (!TextUtils.isEmpty(key)){
                            requestBaseCarsSearch(key,brandValue,yearValue, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                        } else{
                            toast("请先输入车型、款式或指导价");
                        }
                    }
                }
            }
        });

        ListView mListView = mResListView.getRefreshableView();
        mListView.setDividerHeight(1);
        mListView.setAdapter(mSearchByPriceAdapter = new SearchByPriceAdapter(this, baseCarResources, R.layout.view_search_by_privce_item));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only BaseCarResource rows act on a click. ItemStatus marker rows fall through
                // the instanceof check and do nothing.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof BaseCarResource) {
                    final BaseCarResource baseCarResource = (BaseCarResource) obj;
                    // 返回相应的数据
                    if("publish_resource".equals(fromType)){
                        CommonDialogInfo info= AccountUtil.isMonopolyBrand(baseCarResource.getBrand_id());
                        if(info!=null){
                            showServiceDialog(info,false);
                            return;
                        }
                    }
                    // Hands the picked car back under BACK_SEARCH_DATA and closes the screen.
                    Intent data = new Intent();
                    data.putExtra(NNSearchByPriceActivity.BACK_SEARCH_DATA, baseCarResource);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        layout_empty_guide = (LinearLayout) findViewById(R.id.layout_empty_guide);
        layout_history = (LinearLayout) findViewById(R.id.layout_history);
        layout_history_content = (LinearLayout) findViewById(R.id.layout_history_content);
        // With saved history the tags are shown; otherwise the empty guide is shown instead.
        // requestBaseCarsSearch hides both once any search starts.
        if(historyPrices!=null && historyPrices.size()>0){
            layout_empty_guide.setVisibility(View.GONE);
            layout_history.setVisibility(View.VISIBLE);
            fillExtras(layout_history_content,historyPrices);
        }else{
            layout_empty_guide.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
        }
        brands_filter = (RelativeLayout) findViewById(R.id.brands_filter);
        brands_filter.setOnClickListener(this);
        year_filter = (RelativeLayout) findViewById(R.id.year_filter);
        year_filter.setOnClickListener(this);
        brands_text = (TextView) findViewById(R.id.brands_text);
        brands_arrow = (ImageView) findViewById(R.id.brands_arrow);
        topBrandsLayout = (NNTopLayout) findViewById(R.id.top_brands_layout);
        // Each dropdown gets its content view (which also creates its filter adapter) before
        // initMenuLayout, and the visibility listener is set last.
        topBrandsLayout.addContentView(getBrandsLayout());
        topBrandsLayout.initMenuLayout(NNSearchByPriceActivity.this);
        topBrandsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                // On open the label is highlighted with an up arrow. On close it stays highlighted
                // only if a brand is chosen; otherwise it returns to grey with the disabled arrow.
                topBrandIsV=isVisible;
                if(isVisible){
                    brands_arrow.setImageResource(R.drawable.arrow_enable_up);
                    brands_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                }else{
                    if(TextUtils.isEmpty(brandName)){
                        brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        brands_arrow.setImageResource(R.drawable.arrow_disable_down);
                    }else{
                        brands_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        brands_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });
        layout_search_result=(LinearLayout)findViewById(R.id.layout_search_result);

        years_text = (TextView) findViewById(R.id.year_text);
        years_arrow = (ImageView) findViewById(R.id.year_arrow);
        topYearsLayout = (NNTopLayout) findViewById(R.id.top_years_layout);
        topYearsLayout.addContentView(getYearsLayout());
        topYearsLayout.initMenuLayout(NNSearchByPriceActivity.this);
        topYearsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isVisible) {
                // Same open and close styling as the brand dropdown, keyed on yearName.
                topYearIsV=isVisible;
                if(isVisible){
                    years_arrow.setImageResource(R.drawable.arrow_enable_up);
                    years_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                }else{
                    if(TextUtils.isEmpty(yearName)){
                        years_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        years_arrow.setImageResource(R.drawable.arrow_disable_down);
                    }else{
                        years_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        years_arrow.setImageResource(R.drawable.arrow_enable_down);
                    }
                }
            }
        });
    }
    /**
     * 历史记录
     */
    private void fillExtras(LinearLayout linearLayout,List<String> strings){
        // countNow starts at the full screen width so the first tag always overflows and creates
        // the first row. This is why currentLayout is never null when addView runs.
        int countNow = ViewUtils.getScreenWidthPixels(this);
        LinearLayout currentLayout = null;
        for (final String keyword : strings) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin=ViewUtils.dip2px(NNSearchByPriceActivity.this, 9);
            textView.setLayoutParams(lp);
            textView.setText(keyword);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.bg_search_tag);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.nnc_030303));
            textView.setPadding(ViewUtils.dip2px(NNSearchByPriceActivity.this, 15), ViewUtils.dip2px(NNSearchByPriceActivity.this, 10), ViewUtils.dip2px(NNSearchByPriceActivity.this, 15), ViewUtils.dip2px(NNSearchByPriceActivity.this, 10));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhugeIOHelper.track("按指导价快速发布Click","点击", "历史记录搜索");
                    search_edit.setText(convertString(keyword));
                    try {
                        // The selection uses the raw keyword length while the field holds the
                        // converted text. If the converted text is shorter, setSelection throws,
                        // and the catch leaves the cursor where it is.
                        search_edit.setSelection(keyword.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    brandName = null;
                    yearName = null;
                    brandValue = null;
                    yearValue = null;
                    brands_text.setText("品牌");
                    brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    brands_arrow.setImageResource(R.drawable.arrow_disable_down);
                    years_text.setText("年份");
                    years_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    years_arrow.setImageResource(R.drawable.arrow_disable_down);
                    brandAdapter.setCheckItem(-1);
                    yearAdapter.setCheckItem(-1);
                    requestBaseCarsSearch(keyword, null, null, PullToRefreshBase.Mode.PULL_FROM_START, 1);
                }
            });
            // Measuring with 0, 0 (UNSPECIFIED) gives the tag's natural width, which is used
            // before the view is ever laid out.
            textView.measure(0, 0);
            // Row width is tracked as the sum of tag widths plus the 9dp left margin of each. At
            // density 3, a 200px tag adds 227px.
            countNow += textView.getMeasuredWidth() + ViewUtils.dip2px(NNSearchByPriceActivity.this, 9);
            //超出行
            if(countNow + ViewUtils.dip2px(NNSearchByPriceActivity.this, 10)  > ViewUtils.getScreenWidthPixels(this)) {
                currentLayout = new LinearLayout(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.bottomMargin= ViewUtils.dip2px(NNSearchByPriceActivity.this, 9);
                currentLayout.setLayoutParams(lp2);
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(currentLayout);
                //重置初始宽度
                countNow = textView.getMeasuredWidth() + ViewUtils.dip2px(NNSearchByPriceActivity.this, 9);
            }
            currentLayout.addView(textView);
        }
    }

    @SuppressWarnings("deprecation")
    private synchronized void requestBaseCarsSearch(final String key, final String brand,final String year, final PullToRefreshBase.Mode currentMode, final int page) {
        // One request at a time: a call made while another is in flight is dropped, not queued.
        // Both the success and the failure callbacks clear the flag.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        closeIme();
        layout_empty_guide.setVisibility(View.GONE);
        layout_history.setVisibility(View.GONE);

        // The keyword is added to history before the request, so it is saved even if the request
        // fails.
        priceSearchHistory.addSearchHistory(key);

        // The full-screen progress is shown only for first-page loads; appended pages rely on the
        // list's own pull indicator.
        if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("keywords", key);
        if(!TextUtils.isEmpty(brand))params.put("brand_name", brand);
        if(!TextUtils.isEmpty(year))params.put("year", year);
        params.put("page", page);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_BASE_CARS_SEARCH_BY_NO(), params, new NNOkHttpResponseHandler<BaseCars<BaseCarResource>>(new TypeReference<Result<BaseCars<BaseCarResource>>>(){}) {
            @Override
            public void onSuccess(int statusCode, BaseCars<BaseCarResource> response) {
                progress.setVisibility(View.GONE);
                mResListView.onRefreshComplete();
                isRefreshing = false;


                default_img.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
                mResListView.setVisibility(View.VISIBLE);
                layout_search_result.setVisibility(View.VISIBLE);
                // The temp list is emptied first, so a null response or list merges no rows.
                baseCarResourcesTemp.clear();
                if (response != null && response.getBase_cars() != null) {
                    baseCarResourcesTemp.addAll(response.getBase_cars());
                }

                // Only a first-page load resets currentPage to 1. An appended page increments it
                // even when that page came back empty.
                if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    baseCarResources.clear();
                    baseCarResources.addAll(baseCarResourcesTemp);
                    currentPage = 1;
                    //值处理首页过滤器
                    if(TextUtils.isEmpty(brand)&& TextUtils.isEmpty(year)){
                        renderFilter(response != null ? response.filters : null);
                    }
                } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    baseCarResources.addAll(baseCarResourcesTemp);
                    currentPage++;
                }

                // The threshold sits 3 rows before the end of the list, counting any marker rows
                // already in it. With fewer than 3 rows the previous value is kept.
                loadMoreIndex = baseCarResources != null && baseCarResources.size() >= 3 ? baseCarResources.size() - 3 : loadMoreIndex;
                autoLoadingLock = false;

                // An empty result gets a single default ItemStatus row. A response that adds no
                // rows, or a first page of 5 or fewer, gets an end-status row so the adapter can
                // show the end of results.
                if (baseCarResources.size() < 1) {
                    baseCarResources.add(new WNBaseAdapter.ItemStatus());
                } else if (baseCarResourcesTemp == null || baseCarResourcesTemp.size() == 0 || (currentMode == PullToRefreshBase.Mode.PULL_FROM_START && baseCarResourcesTemp.size() <= 5)) {
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    baseCarResources.add(itemStatus);
                }
                mSearchByPriceAdapter.notifyDataSetChanged();

                // The same end condition as above switches off pull-up and auto-loading; otherwise
                // both pull directions stay on. For example, a first page of 4 cars ends paging,
                // while a first page of 6 keeps it on.
                if (baseCarResourcesTemp == null || baseCarResourcesTemp.size() == 0 || (currentMode == PullToRefreshBase.Mode.PULL_FROM_START && baseCarResourcesTemp.size() <= 5)) {
                    mResListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    autoLoadingLock = true;
                } else {
                    mResListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int code, String msg) {
                // On failure the list keeps its previous contents and page count. Clearing both
                // flags lets the next pull or scroll retry.
                super.onFailure(statusCode, error, code, msg);
                progress.setVisibility(View.GONE);
                mResListView.onRefreshComplete();
                autoLoadingLock = false;
                isRefreshing = false;
            }
        });
    }
    /**
     * Replaces the dropdown choices with those the server returned and puts the labels back to
     * their unselected colours. A null filter group, or null filters, leaves that dropdown
     * untouched.
     */
    private void renderFilter(BaseCars.Filters filters) {
        if(filters==null){
            return;
        }
        if(filters.brand!=null){
            brands.clear();
            brands.addAll(filters.brand);
            brandAdapter.notifyDataSetChanged();
            brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
            brands_arrow.setImageResource(R.drawable.arrow_disable_down);
        }
        if(filters.year!=null){
            years.clear();
            years.addAll(filters.year);
            yearAdapter.notifyDataSetChanged();

            years_text.setTextColor(getResources().getColor(R.color.colorGray1));
            years_arrow.setImageResource(R.drawable.arrow_disable_down);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.brands_filter:
                // Toggling one dropdown hides the other, so at most one is open at a time.
                topBrandsLayout.showOrHidMenu();
                topYearsLayout.hideMenu();
                break;
            case R.id.year_filter:
                topYearsLayout.showOrHidMenu();
                topBrandsLayout.hideMenu();
                break;
            case R.id.search_cancel:
                this.finish();
                ZhugeIOHelper.track("按指导价快速发布Click","点击", "返回");
                break;
            // Same search flow as the keyboard search action, except that only one of the two
            // event calls is made here.
            case R.id.search_confirm:
                if(!TextUtils.isEmpty(byAct)) {
                    if (byAct.equals("RES")) {
                        BaiDuEvent.getInstance().onEvent(NNSearchByPriceActivity.this, "E_V1_RES_PUB", "按指导价快速发布点击搜索");
                    } else if (byAct.equals("FC")) {
                        BaiDuEvent.getInstance().onEvent(NNSearchByPriceActivity.this, "E_V1_FC_PUB", "V1_按指导价快速发布点击搜索");
                    }
                }

                String key = search_edit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    toast("请先输入车型、款式或指导价");
                } else {
                    ZhugeIOHelper.track("按指导价快速发布Click","点击", "直接搜索 ");
                    brandName = null;
                    yearName = null;
                    brandValue = null;
                    yearValue = null;
                    brands_text.setText("品牌");
                    brands_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    brands_arrow.setImageResource(R.drawable.arrow_disable_down);
                    years_text.setText("年份");
                    years_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    years_arrow.setImageResource(R.drawable.arrow_disable_down);
                    brandAdapter.setCheckItem(-1);
                    yearAdapter.setCheckItem(-1);
                    requestBaseCarsSearch(key, null, null, PullToRefreshBase.Mode.PULL_FROM_START, 1);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

    /**
     * Shows a non-cancelable-by-back dialog built from info. Nothing happens while the activity is
     * finishing, when info is null, or while a dialog is already showing.
     */
    protected void showServiceDialog(CommonDialogInfo info, boolean dialogCancelable) {
        if (isFinishing()) {
            return;
        }
        if (serviceDialog == null && info != null) {
            serviceDialog = new CommonDialog(this).setDialogContent(info);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back-key event so back does not close the dialog.
                    // Repeated key events return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }


    /**
     * Builds the brand dropdown content: a list over the shared brands list. A pick stores the
     * brand name and value, updates the label and checked row, closes the dropdown and reruns page
     * 1 with both current filters.
     */
    private View getBrandsLayout(){
        brandAdapter=new ResFilterObaAdapter(this,brands,R.layout.layout_res_filter_oba_item);

        View v = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        brand_lv = (ListView)v.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        brand_lv.setLayoutParams(lp);
        brand_lv.setAdapter(brandAdapter);
        brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
                Object obj = arg0.getItemAtPosition(positon);
                if (obj == null) {
                    return;
                }
                if(obj instanceof RFOba){
                    RFOba item=(RFOba)obj;
                    brandName = item.getName();
                    brandValue = item.getValue();
                    // The label and checked row change only for a non-empty name, while brandValue
                    // is always overwritten by the picked item.
                    if(!TextUtils.isEmpty(brandName)){
                        brands_text.setText(brandName);
                        if(brandAdapter!=null)brandAdapter.setCheckItem(positon);
                    }
                    topBrandsLayout.hideMenu();
                    String key = search_edit.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        toast("请先输入车型、款式或指导价");
                    } else
                        requestBaseCarsSearch(key, brandValue, yearValue, PullToRefreshBase.Mode.PULL_FROM_START, 1);
                }
            }
        });
        return  v;
    }
    /**
     * Builds the year dropdown the same way over the shared years list. A pick sets the year
     * filter and reruns page 1 with both current filters, keeping any chosen brand.
     */
    private View getYearsLayout(){
        yearAdapter=new ResFilterObaAdapter(this,years,R.layout.layout_res_filter_oba_item);

        View v = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        year_lv = (ListView)v.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        year_lv.setLayoutParams(lp);
        year_lv.setAdapter(yearAdapter);
        year_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
                Object obj = arg0.getItemAtPosition(positon);
                if (obj == null) {
                    return;
                }
                if(obj instanceof RFOba){
                    RFOba item=(RFOba)obj;
                    yearName = item.getName();
                    yearValue = item.getValue();
                    if(!TextUtils.isEmpty(yearName)){
                        years_text.setText(yearName);
                        if(yearAdapter!=null)yearAdapter.setCheckItem(positon);
                    }
                    topYearsLayout.hideMenu();
                    String key = search_edit.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        toast("请先输入车型、款式或指导价");
                    } else
                        requestBaseCarsSearch(key, brandValue, yearValue, PullToRefreshBase.Mode.PULL_FROM_START, 1);
                }
            }
        });
        return  v;
    }
}
