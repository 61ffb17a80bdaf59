/*
 * Shows a searchable, filterable, paged list of car-finding posts mixed with adverts, for a
 * keyword taken from the launching intent or a deep-link URI. requestFcFilter fills four drop-down
 * filter menus, and requestSearchCarList loads pages into mDataSet, the list the adapter draws.
 * Both requests build the same parameters from the keyword (or a server-corrected keyword), the
 * list key returned by the server and the four filter selections. onCreate must run initData,
 * initViews and initMenu before the first requests, because those requests read the keyword, views
 * and adapters they set up. A new keyword, filter choice or correction click reloads page 1, while
 * pulling up or scrolling near the end fetches currentPage + 1 under autoLoadingLock.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.TabFindCarNewAdapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.AutoTextLayout;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.fcfilter.FcFilter;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.GuideUtils;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NNFcSearchAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Key used both for the intent extra and for the deep-link query parameter read in initData;
     * its value is passed on as the "from" request parameter.
     */
    public static final String FROM = "from";
    /**
     * Result code the search page returns with a new "query" extra; only this result code triggers
     * a reload in onActivityResult.
     */
    public static final int SEARCH_RESULT_CODE = 4;
    /**
     * Request code passed to schemeProcessing when the search page is opened with an existing
     * keyword.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Typed null parent for inflating the spell-check header, so it is inflated without a root.
     */
    private final ViewGroup nullParent = null;
    private PullToRefreshListView mFcListView;
    private LinearLayout mBackBtn;
    private LinearLayout mFcPageProgress;
    private LinearLayout mTitle_layout, mFcSearchLayout;
    private FrameLayout fc_menu_layout;
    private TextView mFcSearchKey, standard_text, brands_text, area_text, type_text;
    private ImageView standard_arrow, brands_arrow, area_arrow, type_arrow, guide_iv;
    private ListView standard_lv, brand_lv, area_lv, type_lv, fcList;
    private FrameLayout guide_use_layout;
    private GuideUtils guideUtils;
    private RecordUtils recordUtils;
    private AutoTextLayout mCorrectedLayout;
    private View footer;
    private NNTopLayout topStandardLayout, topBrandsLayout, topAreasLayout, topTypesLayout;
    private boolean topStandardIsV, topBrandIsV, topProIsV, topTypeIsV;
    /**
     * Current filter selections; an empty string means the filter is left out of both requests.
     * For the type filter the request sends type_cur_value, not the shown name type_cur.
     */
    private String standard_cur = "", brand_cur = "", area_cur = "", type_cur = "", type_cur_value = "";
    private ResFilterObaAdapter standardAdapter, brandAdapter, areaAdapter, typeAdapter;
    private FrameLayout.LayoutParams lvParams;
    /**
     * Default tab labels; setTextColor compares a tab's text with these to decide whether a filter
     * value is shown.
     */
    private final String tab1Text = "规格", tab2Text = "品牌", tab3Text = "区域", tab4Text = "寻车类型";
    private List<RFOba> standard_names = new ArrayList<>();
    private List<RFOba> brand_names = new ArrayList<>();
    private List<RFOba> area_names = new ArrayList<>();
    private List<RFOba> type_names = new ArrayList<>();
    /**
     * Sent as "no_spellcheck"; set to true after the user taps the correction banner, so the
     * server does not correct that query again.
     */
    private boolean mNoSpellCheck;
    /**
     * Last page merged into the list; the next page asked for is currentPage + 1, and a pull from
     * the top resets it to DEFAULT_PAGE.
     */
    private int currentPage = 0;
    /**
     * tip is a format string whose %1$s gets the corrected query, wrapped in a coloured font tag
     * for the banner text.
     */
    private String resCorrectedQuery, curFCUniqueKey, searchKey, from, tip = "为您显示<font color='#F24948'>“%1$s”</font>相关的寻车，";
    private List<MyFcOrQuote> findcars = new ArrayList<>();
    /**
     * dataList and advertList gather every loaded post and advert across pages; mDataSet is what
     * the list shows.
     */
    private List<Object> dataList = new ArrayList<>();
    private List<NNAdvert> adverts = new ArrayList<>();
    private List<NNAdvert> advertList = new ArrayList<>();
    /**
     * Set while a next-page request is pending and also once the list has ended; while set,
     * scrolling does not start another page request.
     */
    private boolean autoLoadingLock;
    private boolean needRefresh = false;
    private boolean refreshOnBrand = false;
    /**
     * Only the first response after a new search decides whether the filter bar is shown and how
     * far the list is pushed down.
     */
    private boolean isFirstRequest = true;
    private TabFindCarNewAdapter mFindCarAdapter = null;
    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * -1 means no trigger position yet, so scrolling never loads more until a response sets it.
     */
    private int loadMoreIndex = -1;    //下拉加载更多的index
    /**
     * Backing list shared with TabFindCarNewAdapter; it holds MyFcOrQuote posts, NNAdvert items
     * and ItemStatus markers, and every change must be followed by notifyDataSetChanged.
     */
    private LinkedList<Object> mDataSet;


    /**
     * Adds the footer to the list and shows it for a load-more request, or removes and hides it;
     * it does nothing until initViews has inflated the footer.
     */
    private void setLoading(boolean visible) {
        if (footer != null) {
            if (fcList != null) {
                if (visible) {
                    fcList.addFooterView(footer);
                } else {
                    fcList.removeFooterView(footer);
                }
            }
            footer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets the keyword that initViews displays, initMenu builds the
        // filter adapters that requestFcFilter fills, and requestSearchCarList uses the progress
        // view and list made in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_findcar);
        initData();
        initViews();
        initMenu();
        requestFcFilter();
        requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
        guideUtils = new GuideUtils();
    }

    /**
     * Reads the source tag and keyword from the intent extras; when the activity is opened by a
     * URI, its query parameters replace both, and a parameter missing from the URI leaves that
     * value null.
     */
    private void initData(){
        Intent intent = getIntent();
        from = intent.getStringExtra(FROM);
        searchKey = intent.getStringExtra("query");
        // 处理外链
        Uri uri = getIntent().getData();
        if(uri != null){
            from = uri.getQueryParameter(FROM);
            searchKey = uri.getQueryParameter("query");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (data == null || data.getExtras() == null) {
                    break;
                }
                switch (resultCode) {
                    case SEARCH_RESULT_CODE:
                        // A new keyword starts a fresh search: the correction banner and corrected
                        // query are cleared, spell checking is turned back on, all filter
                        // selections and tab labels are reset, and page 1 and the filter options
                        // are requested again.
                        searchKey = data.getStringExtra("query");
                        if (!TextUtils.isEmpty(searchKey)) {
                            mFcSearchKey.setText(convertString(searchKey));
                        }
                        setCorrectedViewVis(false);
                        mNoSpellCheck = false;
                        isFirstRequest = true;
                        resCorrectedQuery = "";
                        resetMenuParam();
                        resetMenuView();
                        requestFcFilter();
                        requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
                        break;
                }
                break;
        }
    }


    private void initViews() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mTitle_layout = findViewById(R.id.pf_title_layout);
        mBackBtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mFcSearchLayout = mTitle_layout.findViewById(R.id.fc_search_layout);
        mFcSearchLayout.setOnClickListener(this);
        mFcSearchKey = mTitle_layout.findViewById(R.id.fc_search_keyword);
        mFcSearchKey.setText(convertString(searchKey));
        guide_iv = findViewById(R.id.guide_iv);
        guide_use_layout = findViewById(R.id.guide_use_layout);
        mFcPageProgress = ((LinearLayout) findViewById(R.id.findcar_page_progress));
        mFcPageProgress.setVisibility(View.GONE);
        RelativeLayout layout_standard = findViewById(R.id.standard_filter);
        RelativeLayout layout_brands = findViewById(R.id.brands_filter);
        RelativeLayout layout_area = findViewById(R.id.area_filter);
        RelativeLayout layout_type = findViewById(R.id.type_filter);
        layout_standard.setOnClickListener(this);
        layout_brands.setOnClickListener(this);
        layout_area.setOnClickListener(this);
        layout_type.setOnClickListener(this);

        standard_text = findViewById(R.id.standard_text);
        brands_text = findViewById(R.id.brands_text);
        area_text = findViewById(R.id.area_text);
        type_text = findViewById(R.id.type_text);
        standard_arrow = findViewById(R.id.standard_arrow);
        brands_arrow = findViewById(R.id.brands_arrow);
        area_arrow = findViewById(R.id.area_arrow);
        type_arrow = findViewById(R.id.type_arrow);

        lvParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mFcListView = (PullToRefreshListView) findViewById(R.id.fc_lv);
        // Both pull directions start enabled; onSuccess narrows this to PULL_FROM_START once a
        // page shows the list has ended.
        mFcListView.setMode(PullToRefreshBase.Mode.BOTH);
        mFcListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads the filter options and page 1 without the full-page
                // progress, because the pull header already shows progress; a pull from the bottom
                // asks for currentPage + 1.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestFcFilter();
                } else {
                    // A next-page request is already pending, or a captcha left the lock set;
                    // this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Taking the lock here stops the scroll listener from sending the same
                    // next-page request while this one is pending; onSuccess and onFailure release
                    // it.
                    autoLoadingLock = true;
                }
                requestSearchCarList(false, refreshView.getCurrentMode(), refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1, DEFAULT_PER);
            }
        });

        fcList = mFcListView.getRefreshableView();
        // The footer is inflated once and added to or removed from the list by setLoading.
        footer = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null, false);
        footer.setVisibility(View.GONE);
        fcList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page before the user reaches the end: nothing happens while
                // locked or before any posts are loaded.
                if (autoLoadingLock) {
                    return;
                }

                if (findcars == null || findcars.size() == 0) {
                    return;
                }

                int lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 4;//需要减去headerview跟footervie
                // Example: firstVisibleItem 10 and visibleItemCount 8 give 14; with 22 items in
                // mDataSet, loadMoreIndex is 19, so the request fires only once the computed
                // position reaches 19.
                if (lastVisibleItemPosition >= loadMoreIndex) {
                    if (loadMoreIndex == -1) {
                        return;
                    }
                    autoLoadingLock = true;
                    requestSearchCarList(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1, DEFAULT_PER);
                }
            }
        });
        fcList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        fcList.setDividerHeight(0);

        View correctedLayout = initSpellCheckLayout();
        // The spell-check header is added before setAdapter, which older Android versions require
        // for header views.
        fcList.addHeaderView(correctedLayout);
        mDataSet = new LinkedList<Object>();
        // The adapter draws mDataSet directly, so the response handlers change that list in place
        // rather than replacing it.
        mFindCarAdapter = new TabFindCarNewAdapter(this, mDataSet, R.layout.view_findcar_new_item);
        recordUtils = new RecordUtils(this);
        mFindCarAdapter.setRecordUtils(recordUtils);
        fcList.setAdapter(mFindCarAdapter);
        mFcListView.setRefreshing(true);

        fcList.setOnItemClickListener(new NNOnItemClickListener());

        findViewById(R.id.my_bids_layout).setOnClickListener(this);
    }

    /**
     * Opens the tapped row: a post opens its schema_url together with the current list key, and an
     * advert opens its schema_url and is tracked. Rows of other types, such as status markers, do
     * nothing.
     */
    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition accounts for the header view, so position needs no adjustment
            // here.
            Object object = parent.getItemAtPosition(position);
            if (object == null) {
                return;
            }

            if (object instanceof MyFcOrQuote) {
                MyFcOrQuote myFcOrQuote = (MyFcOrQuote) object;
                if (mFindCarAdapter != null) {
                    // Stores the tapped post in the adapter; onResume asks the adapter to refresh
                    // a single row through requestUpdateSingle.
                    mFindCarAdapter.setCurFindCar(myFcOrQuote);
                }
                SchemeUtil.getInstance()
                        .initData(NNFcSearchAty.this, myFcOrQuote.post_info.schema_url)
                        .setUniqueKey(curFCUniqueKey)
                        .schemeProcessing();
            } else if (object instanceof NNAdvert) {
                NNAdvert advert = (NNAdvert) object;
                SchemeUtil.getInstance().initData(NNFcSearchAty.this, advert.getSchema_url()).schemeProcessing();
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("id", advert.getId());
                eventMap.put("点击", "寻车列表");
                ZhugeIOHelper.track("列表运营广告Click", eventMap);
            }
        }
    }

    /**
     * Builds the correction banner that sits as the list header; it starts hidden and is shown by
     * setCorrectedQueryView.
     */
    private View initSpellCheckLayout() {
        View correctedLayout = NNFcSearchAty.this.getLayoutInflater().inflate(R.layout.layout_res_spell_check, nullParent);
        mCorrectedLayout = correctedLayout.findViewById(R.id.corrected_layout);
        setCorrectedViewVis(false);
        //点击纠错文本搜索纠错后的内容
        mCorrectedLayout.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked text becomes the keyword, and mNoSpellCheck is set so the server
                // searches it as typed. resCorrectedQuery is cleared so the next requests send
                // this keyword instead of the earlier correction.
                searchKey = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(searchKey)) {
                    mFcSearchKey.setText(convertString(searchKey));
                }
                mNoSpellCheck = true;
                isFirstRequest = true;
                resCorrectedQuery = "";
                requestFcFilter();
                requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
            }
        });
        return correctedLayout;
    }

    protected void setCorrectedViewVis(boolean visible) {
        if (mCorrectedLayout != null) {
            mCorrectedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called when a filter menu opens or closes; group 1 is the tab whose menu changed and groups
     * 2 to 4 are the other tabs. When it opens, its arrow points up, the other arrows point down,
     * and setTextColor colours each text. When it closes and no other menu is open, its arrow
     * points down again. The string parameters are not read.
     */
    private void setCurrentTabStatus(boolean v1,String t1,TextView txt1,ImageView img1,boolean v2,String t2,TextView txt2,ImageView img2,
                                     boolean v3,String t3,TextView txt3,ImageView img3, boolean v4,String t4,TextView txt4,ImageView img4){

        if(v1){
            txt1.setTextColor(getResources().getColor(R.color.colorOrange1));
            // This call overrides the orange set just above whenever the tab still shows its
            // default label.
            setTextColor(txt1);
            img1.setImageResource(R.drawable.arrow_enable_up);
            setTextColor(txt2);
            img2.setImageResource(R.drawable.arrow_disable_down);
            setTextColor(txt3);
            img3.setImageResource(R.drawable.arrow_disable_down);
            setTextColor(txt4);
            img4.setImageResource(R.drawable.arrow_disable_down);
        }else{
            if(!v2 && !v3 &&!v4) {
                setTextColor(txt1);
                img1.setImageResource(R.drawable.arrow_disable_down);
            }
        }

    }
    /**
     * Tab text is orange when it shows a chosen filter value and grey when it equals one of the
     * four default labels; for example "品牌" stays grey and a chosen brand name turns orange.
     */
    private void setTextColor(TextView tv){
        int _textColor = getResources().getColor(R.color.colorOrange1);
        _textColor = tab1Text.equals(tv.getText()) || tab2Text.equals(tv.getText()) || tab3Text.equals(tv.getText())|| tab4Text.equals(tv.getText())?getResources().getColor(R.color.nnc_4A4A4A):_textColor;
        tv.setTextColor(_textColor);
    }
    private void setTextStr(TextView tv,String s,String tip){
        if(!tip.equals(s)){
            tv.setText(s);
        }else{
            tv.setText(tip);
        }
        setTextColor(tv);
    }

    /**
     * Each tab's menu content and listener is wired the same way; every listener records its own
     * visibility flag and passes the other three flags so setCurrentTabStatus can tell whether any
     * menu is still open.
     */
    private void initMenu(){
        fc_menu_layout = findViewById(R.id.fc_menu_layout);
        /*规格过滤*/
        topStandardLayout = findViewById(R.id.top_standard_layout);
        topStandardLayout.addContentView(initStandardLayout());
        topStandardLayout.initMenuLayout(this);
        topStandardLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                topStandardIsV = isV;
                setCurrentTabStatus(isV, standard_cur, standard_text, standard_arrow, topBrandIsV, brand_cur, brands_text, brands_arrow, topProIsV, area_cur, area_text, area_arrow,
                                                         topTypeIsV, type_cur, type_text, type_arrow);
            }
        });
        /*品牌过滤*/
        topBrandsLayout = findViewById(R.id.top_brands_layout);
        topBrandsLayout.addContentView(initBrandLayout());
        topBrandsLayout.initMenuLayout(this);
        topBrandsLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                topBrandIsV = isV;
                setCurrentTabStatus(isV, brand_cur, brands_text, brands_arrow, topStandardIsV, standard_cur, standard_text, standard_arrow, topProIsV, area_cur, area_text, area_arrow,
                                                         topTypeIsV, type_cur, type_text, type_arrow);
            }
        });
        /*区域过滤*/
        topAreasLayout = findViewById(R.id.top_pro_city_layout);
        topAreasLayout.addContentView(initAreaLayout());
        topAreasLayout.initMenuLayout(this);
        topAreasLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                topProIsV = isV;
                setCurrentTabStatus(isV, area_cur, area_text, area_arrow, topStandardIsV, standard_cur, standard_text, standard_arrow, topBrandIsV, brand_cur, brands_text, brands_arrow,
                                                         topTypeIsV, type_cur, type_text, type_arrow);
            }
        });
        /*寻车类型过滤*/
        topTypesLayout = findViewById(R.id.top_types_layout);
        topTypesLayout.addContentView(initTypeLayout());
        topTypesLayout.initMenuLayout(this);
        topTypesLayout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                topTypeIsV = isV;
                setCurrentTabStatus(isV, type_cur, type_text, type_arrow, topStandardIsV, standard_cur, standard_text, standard_arrow, topProIsV, area_cur, area_text, area_arrow,
                                                         topBrandIsV, brand_cur, brands_text, brands_arrow);
            }
        });
    }

    /**
     * Restores all four default tab labels, grey text and down arrows, and closes every menu; used
     * with resetMenuParam when a new keyword arrives.
     */
    private void resetMenuView(){
        brands_text.setText("品牌");
        brands_text.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        brands_arrow.setImageResource(R.drawable.arrow_disable_down);
        standard_text.setText("规格");
        standard_text.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        standard_arrow.setImageResource(R.drawable.arrow_disable_down);
        area_text.setText("区域");
        area_text.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        area_arrow.setImageResource(R.drawable.arrow_disable_down);
        type_text.setText("寻车类型");
        type_text.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
        type_arrow.setImageResource(R.drawable.arrow_disable_down);
        topStandardLayout.hideMenu();
        topBrandsLayout.hideMenu();
        topAreasLayout.hideMenu();
        topTypesLayout.hideMenu();
    }
    /**
     * Clears the visibility flags and all filter values, and unchecks every row with -1, so the
     * next requests are sent without filters.
     */
    private void resetMenuParam(){
        topStandardIsV = false;
        topBrandIsV = false;
        topProIsV = false;
        topTypeIsV = false;
        standard_cur = "";
        brand_cur = "";
        area_cur = "";
        type_cur = "";
        type_cur_value = "";
        if(standardAdapter!=null){
            standardAdapter.setCheckItem(-1);
        }
        if(brandAdapter!=null){
            brandAdapter.setCheckItem(-1);
        }
        if(areaAdapter!=null){
            areaAdapter.setCheckItem(-1);
        }
        if(typeAdapter!=null){
            typeAdapter.setCheckItem(-1);
        }
    }

    /**
     * Asks the server for the options of the four filter menus, for the current keyword and
     * filters. The query uses resCorrectedQuery when set, otherwise searchKey, otherwise no query.
     * Every filter is sent only when non-empty.
     */
    private void requestFcFilter() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("no_spellcheck", this.mNoSpellCheck);
        params.put("from", from);
        if (!TextUtils.isEmpty(resCorrectedQuery)) {
            params.put("query", resCorrectedQuery);
        } else if (!TextUtils.isEmpty(searchKey)) {
            params.put("query", searchKey);
        }
        if(!TextUtils.isEmpty(curFCUniqueKey)){
            // The list key from the last list response ties the filter options to the same result
            // set.
            params.put("list_unique_key", curFCUniqueKey);
        }
        if(!TextUtils.isEmpty(standard_cur)) {
            params.put("standard_name", standard_cur);
        }
        if (!TextUtils.isEmpty(brand_cur)) {
            params.put("brand_name", brand_cur);
        }
        if (!TextUtils.isEmpty(area_cur)) {
            params.put("area_name", area_cur);
        }
        if(!TextUtils.isEmpty(this.type_cur_value)) {
            params.put("findcar_type", type_cur_value);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_FINDCAR_FILTERS(), params, new NNOkHttpResponseHandler<FcFilter>(new TypeReference<Result<FcFilter>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, FcFilter result) {
                // Each adapter is refreshed with its own section of the response; a null result
                // leaves the menus unchanged, and failures are ignored.
                if (result != null) {
                    if (standardAdapter != null) {
                        standardAdapter.refreshData(result.standards);
                    }
                    if (brandAdapter != null) {
                        brandAdapter.refreshData(result.brands);
                    }
                    if (areaAdapter != null) {
                        areaAdapter.refreshData(result.areas);
                    }
                    if (typeAdapter != null) {
                        typeAdapter.refreshData(result.findcar_type);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
            }
        });
    }

    /**
     * The four init*Layout methods are alike: each creates the adapter over its own option list,
     * inflates the shared option layout, and attaches the click handler that applies that filter.
     */
    private View initStandardLayout(){
        standardAdapter = new ResFilterObaAdapter(this, standard_names, R.layout.layout_res_filter_oba_item);
        View faultContentLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        standard_lv = faultContentLayout.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        standard_lv.setLayoutParams(params);
        standard_lv.setAdapter(standardAdapter);
        standard_lv.setOnItemClickListener(new StandardItemClick());
        return faultContentLayout;
    }
    private View initBrandLayout(){
        brandAdapter = new ResFilterObaAdapter(this, brand_names, R.layout.layout_res_filter_oba_item);
        View faultContentLayout =getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        brand_lv = faultContentLayout.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        brand_lv.setLayoutParams(params);
        brand_lv.setAdapter(brandAdapter);
        brand_lv.setOnItemClickListener(new BrandItemClick());
        return faultContentLayout;
    }
    private View initAreaLayout(){
        areaAdapter = new ResFilterObaAdapter(this, area_names, R.layout.layout_res_filter_oba_item);
        View faultContentLayout =getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        area_lv = faultContentLayout.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        area_lv.setLayoutParams(params);
        area_lv.setAdapter(areaAdapter);
        area_lv.setOnItemClickListener(new AreaItemClick());
        return faultContentLayout;
    }
    private View initTypeLayout(){
        typeAdapter = new ResFilterObaAdapter(this, type_names, R.layout.layout_res_filter_oba_item);
        View faultContentLayout = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        type_lv = faultContentLayout.findViewById(R.id.oba_lv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        type_lv.setLayoutParams(params);
        type_lv.setAdapter(typeAdapter);
        type_lv.setOnItemClickListener(new TypeItemClick());
        return faultContentLayout;
    }
    /**
     * Applies the chosen size option. Row 0 puts the default label back on the tab, but its name
     * is still stored and sent. A row with an empty name changes neither the label nor the check
     * mark, yet the menu still closes and both requests are still sent.
     */
    private class StandardItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if(obj!=null&&obj instanceof RFOba){
                RFOba oba = (RFOba) obj;
                standard_cur = oba.getName();
                if (!TextUtils.isEmpty(standard_cur)) {
                    // Label, width and check mark are updated only for a non-empty name.
                    standard_text.setText(position == 0 ? "规格" : standard_cur);
                    resetMenuTitleWidth(standard_text);
                    if (standardAdapter != null) {
                        standardAdapter.setCheckItem(position);
                    }
                }
                topStandardLayout.hideMenu();
                requestFcFilter();
                // Any filter change reloads the filter options and page 1 with the full-page
                // progress.
                requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
            }
        }
    }
    /**
     * Same flow as StandardItemClick, for the brand filter.
     */
    private class BrandItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if(obj!=null&&obj instanceof RFOba){
                RFOba oba = (RFOba) obj;
                brand_cur = oba.getName();
                if (!TextUtils.isEmpty(brand_cur)) {
                    brands_text.setText(position == 0 ? "品牌" : brand_cur);
                    resetMenuTitleWidth(brands_text);
                    if (brandAdapter != null) {
                        brandAdapter.setCheckItem(position);
                    }
                }
                topBrandsLayout.hideMenu();
                requestFcFilter();
                requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
            }
        }
    }

    /**
     * Same flow as StandardItemClick, for the area filter.
     */
    private class AreaItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if(obj!=null&&obj instanceof RFOba){
                RFOba oba = (RFOba) obj;
                area_cur = oba.getName();
                if (!TextUtils.isEmpty(area_cur)) {
                    area_text.setText(position == 0 ? "区域" : area_cur);
                    resetMenuTitleWidth(area_text);
                    if (areaAdapter != null) {
                        areaAdapter.setCheckItem(position);
                    }
                }
                topAreasLayout.hideMenu();
                requestFcFilter();
                requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
            }
        }
    }

    /**
     * Same flow as StandardItemClick, except that both the shown name and the value are stored;
     * requests send type_cur_value as "findcar_type".
     */
    private class TypeItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if(obj!=null&&obj instanceof RFOba){
                RFOba oba = (RFOba) obj;
                type_cur = oba.getName();
                type_cur_value = oba.getValue();
                if(!TextUtils.isEmpty(type_cur)) {
                    type_text.setText(position == 0 ? "寻车类型" : type_cur);
                    resetMenuTitleWidth(type_text);
                    if(typeAdapter!=null){
                        typeAdapter.setCheckItem(position);
                    }
                }
                topTypesLayout.hideMenu();
                requestFcFilter();
                requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
            }
        }
    }

    /**
     * Fits the tab text into a quarter of the screen width, leaving 11dp for the arrow. Example:
     * 1080px wide at density 3 gives a quarter of 270px and a margin of 33px, so a 260px text gets
     * width 237, while a 200px text keeps WRAP_CONTENT.
     */
    public void resetMenuTitleWidth(TextView tv) {
        // Measuring with 0, 0 uses unspecified specs, which gives the width the text wants.
        tv.measure(0, 0);
        int _w = tv.getMeasuredWidth();
        int _w2 = (ViewUtils.getScreenWidthPixels(this)) / 4;

        if ((_w + ViewUtils.dip2px(this,11)) > (_w2)) {
            tv.getLayoutParams().width = _w2 - ViewUtils.dip2px(this,11);
        } else {
            tv.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.standard_filter:
                // Fast repeated taps are ignored. Each tab toggles its own menu and closes the
                // other three, so at most one menu is open.
                if(!DateConvert.isFastDoubleClick()) {
                    topStandardLayout.showOrHidMenu();
                    topBrandsLayout.hideMenu();
                    topAreasLayout.hideMenu();
                    topTypesLayout.hideMenu();
                }
                break;
            case R.id.brands_filter:
                if(!DateConvert.isFastDoubleClick()) {
                    topStandardLayout.hideMenu();
                    topBrandsLayout.showOrHidMenu();
                    topAreasLayout.hideMenu();
                    topTypesLayout.hideMenu();
                }
                break;
            case R.id.area_filter:
                if(!DateConvert.isFastDoubleClick()) {
                    topStandardLayout.hideMenu();
                    topBrandsLayout.hideMenu();
                    topAreasLayout.showOrHidMenu();
                    topTypesLayout.hideMenu();
                }
                break;
            case R.id.type_filter:
                if(!DateConvert.isFastDoubleClick()) {
                    topStandardLayout.hideMenu();
                    topBrandsLayout.hideMenu();
                    topAreasLayout.hideMenu();
                    topTypesLayout.showOrHidMenu();
                }
                break;
            case R.id.fc_search_layout:
                HashMap<String, Object> map = new HashMap<>();
                map.put("from", "findcar_list");
                // With a keyword, the search page is opened for a result with REQUEST_CODE, which
                // onActivityResult handles; without one it is opened with no result expected.
                if(!TextUtils.isEmpty(mFcSearchKey.getText())){
                    map.put("search_key", mFcSearchKey.getText());
                    SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing(true, REQUEST_CODE);
                }else{
                    SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing();
                }
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.my_bids_layout:
                // A fast repeated tap returns without opening the bids page or tracking.
                if(DateConvert.isFastDoubleClick()){
                    return;
                }
                ZhugeIOHelper.track("寻车列表Click", "点击", "我的竞价报价");
                HashMap<String, Object> extraMap = new HashMap<>();
                extraMap.put("index", 0);
                SchemeUtil.getInstance().initData(this, "niuniu://30", extraMap).schemeProcessing();
                break;
        }
    }

    /**
     * With a corrected query from the server, the search box shows it and the banner shows the
     * highlighted tip, the action label and the raw query. Without one, the banner is hidden.
     */
    private void setCorrectedQueryView(String rawQuery, String correctedQuery) {
        if (!TextUtils.isEmpty(correctedQuery)) {
            mFcSearchKey.setText(correctedQuery);
            setCorrectedViewVis(true);
            mCorrectedLayout.setVisibility(View.VISIBLE);
            mCorrectedLayout.changeContent(String.format(tip, TUtils.convertString(correctedQuery)), "仍然搜索", TUtils.convertString(rawQuery));
        } else {
            mCorrectedLayout.setVisibility(View.GONE);
            if (mNoSpellCheck) {
                setCorrectedViewVis(false);
            }
        }
    }

    /**
     * Loads one page of posts with the same query and filter parameters as requestFcFilter plus
     * the page number. PULL_FROM_START replaces the list and PULL_FROM_END appends to it.
     * isShowLoadingView shows the full-page progress, and onSuccess and onFailure hide it again.
     */
    private void requestSearchCarList(final boolean isShowLoadingView,  final PullToRefreshBase.Mode mode, final int page, final int per) {
        // The footer spinner appears for load-more requests and stays hidden for page-1 loads.
        setLoading(mode != PullToRefreshBase.Mode.PULL_FROM_START);

        if(isShowLoadingView) {
            mFcPageProgress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        params.put("no_spellcheck", this.mNoSpellCheck);
        params.put("from", from);
        if (!TextUtils.isEmpty(this.resCorrectedQuery)) {
            params.put("query", resCorrectedQuery);
        } else if (!TextUtils.isEmpty(searchKey)) {
            params.put("query", searchKey);
        }
        if(!TextUtils.isEmpty(curFCUniqueKey)){
            params.put("list_unique_key", curFCUniqueKey);
        }
        if(!TextUtils.isEmpty(standard_cur)) {
            params.put("standard_name", standard_cur);
        }
        if (!TextUtils.isEmpty(brand_cur)) {
            params.put("brand_name", brand_cur);
        }
        if (!TextUtils.isEmpty(area_cur)) {
            params.put("area_name", area_cur);
        }
        if(!TextUtils.isEmpty(this.type_cur_value)) {
            params.put("findcar_type", type_cur_value);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_FINDCARS(), params, new NNOkHttpResponseHandler<Posts<MyFcOrQuote>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String url) {
                // 验证通过后重新请求
                NNFcSearchAty.this.captchaCallback = new NNBaseActivity.CaptchaCallback() {
                    @Override
                    public void onSuccess() {
                        mFcPageProgress.setVisibility(View.GONE);
                        requestSearchCarList(isShowLoadingView, mode, page, per);
                    }
                };
                SchemeUtil.jumpToCodeCheck(NNFcSearchAty.this, url);
            }
        }, new TypeReference<Result<Posts<MyFcOrQuote>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Posts<MyFcOrQuote> result) {
                needRefresh = false;
                setLoading(false);
                // Clears the last page's list before taking the new one; its items were already
                // copied into mDataSet and dataList.
                findcars.clear();
                if (result != null) {
                    if (result.getPosts() != null) {
                        findcars = result.getPosts();
                        adverts = result.getAdverts();
                        // The server's list key is kept and sent with every later request.
                        curFCUniqueKey = result.getList_unique_key();
                        // The correction is checked only on page 1 while no corrected query is in
                        // use. Once stored, resCorrectedQuery replaces searchKey in later requests
                        // until a new search clears it.
                        if (page == 1 && TextUtils.isEmpty(resCorrectedQuery)) {
                            setCorrectedQueryView(result.getRaw_query(), result.getCorrected_query());
                            if (!TextUtils.isEmpty(result.getCorrected_query())) {
                                resCorrectedQuery = result.getCorrected_query();
                            }
                        }

                        if (isFirstRequest) {
                            isFirstRequest = false;
                            if (fc_menu_layout != null) {
                                // The filter bar is shown, and the list pushed down 49dp below it,
                                // only when the first response has posts; otherwise the bar is
                                // hidden and the margin removed.
                                if (result.getPosts().size() > 0) {
                                    fc_menu_layout.setVisibility(View.VISIBLE);
                                    lvParams.setMargins(0, ViewUtils.dip2px(NNFcSearchAty.this, 49), 0, 0);
                                } else {
                                    fc_menu_layout.setVisibility(View.GONE);
                                    lvParams.setMargins(0,0,0,0);
                                }
                                mFcListView.setLayoutParams(lvParams);
                            }
                        }
                    }
                }
                // A refresh from the top rebuilds everything from this page alone, with adverts
                // placed among the posts, and sets currentPage back to page 1.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    dataList.clear();
                    advertList.clear();
                    dataList.addAll(findcars);
                    if (adverts != null) {
                        advertList.addAll(adverts);
                    }
                    mDataSet.addAll(insertAds2Findcars(findcars, adverts));
                    currentPage = DEFAULT_PAGE;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    //remove footer;
                    int size = mDataSet.size();
                    // Removes the first status marker, such as an earlier end marker, so the new
                    // items follow the real content.
                    for (int i = 0; i < size; i++) {
                        Object obj = mDataSet.get(i);
                        if (obj instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(i);
                            break;
                        }
                    }

                    dataList.addAll(findcars);
                    if (adverts != null) {
                        advertList.addAll(adverts);
                    }
                    mDataSet.addAll(insertAds2Findcars(findcars, adverts));
                    currentPage = currentPage + 1;
                }
                //设置新的loadMoreIndex
                loadMoreIndex = (mDataSet == null || mDataSet.size() < 3) ? loadMoreIndex : mDataSet.size() - 3;

                autoLoadingLock = false;                  //自动滑动锁释放
                // An empty list gets a default status item. A page with no posts, or a first page
                // with 5 or fewer posts, gets an end marker; for example, a first page of 4 posts
                // shows the end marker.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else if (findcars == null || findcars.size() == 0|| (mode == PullToRefreshBase.Mode.PULL_FROM_START && findcars.size() <= 5)){
                    WNBaseAdapter.ItemStatus nomore = new WNBaseAdapter.ItemStatus();
                    nomore.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(nomore);
                }
                if (result != null) {
                    // The adapter is told whether to show the guide at the end of the list, as the
                    // response says.
                    mFindCarAdapter.setShowEndGuide(result.isShow_release_guide());
                }
                mFindCarAdapter.notifyDataSetChanged();

                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A fresh load scrolls back to the top so the new page 1 is seen from its
                    // first row.
                    fcList.setSelection(0);
                }

                // The pull indicator is finished after 200 ms.
                mFcListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFcListView.onRefreshComplete();
                    }
                }, 200L);
                mFcPageProgress.setVisibility(View.GONE);

                // Same end test as above: the list is ended, so pull-up is turned off and
                // autoLoadingLock stays set to stop scroll loading. Otherwise both pull directions
                // are enabled again.
                if(findcars == null || findcars.size() == 0 ||(mode == PullToRefreshBase.Mode.PULL_FROM_START &&  findcars.size() <= 5)){
                    mFcListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    autoLoadingLock = true;
                }else{
                    mFcListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            // Copies the posts and inserts each advert at its index plus the number of adverts
            // already inserted, so with ascending indices each index counts only the posts before
            // the advert. Example: 20 posts with adverts at 3 and 8 put them at positions 3 and 9.
            // An index past the current size is skipped and does not shift later adverts. With no
            // posts, no adverts are shown.
            private List<Object> insertAds2Findcars(List<MyFcOrQuote> findcars, List<NNAdvert> adverts) {
                List<Object> list = new ArrayList<>();
                if (findcars == null || findcars.size() == 0) {
                    return list;
                }
                list.addAll(findcars);

                if (adverts == null || adverts.size() == 0) {
                    return list;
                }

                int i = 0;
                for (NNAdvert advert : adverts) {
                    int index = advert.getIndex() + i;
                    if (index <= list.size()) {
                        list.add(index, advert);
                        i++;
                    }
                }
                return list;
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                setLoading(false);
                autoLoadingLock = false;

                mFcPageProgress.setVisibility(View.GONE);
                mFcListView.onRefreshComplete();

                if(mDataSet.size()==0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    mFindCarAdapter.notifyDataSetChanged();
                    mFcListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                super.onFailure(statusCode, throwable, errorCode, msg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads filters and page 1 when a refresh flag was set; the adapter is also asked to
        // update a single row, which can be the post set through setCurFindCar.
        if (needRefresh || refreshOnBrand) {
            requestFcFilter();
            requestSearchCarList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
        }

        if (mFindCarAdapter != null) {
            mFindCarAdapter.requestUpdateSingle();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews. The lists are then cleared and any media playback
        // is stopped.
        EventBus.getDefault().unregister(this);
        if (mDataSet != null) {
            mDataSet.clear();
        }
        if (findcars != null) {
            findcars.clear();
        }
        MediaPlayUtils.getsInstance().stopPlaying();
    }

}
