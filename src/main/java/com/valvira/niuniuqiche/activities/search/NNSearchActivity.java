/*
 * Search screen that collects a query, shows saved history or server suggestions while the user
 * types, and hands the chosen query to a result page or back to the caller. onCreate reads the
 * source page and options from intent extras or URI query parameters. It then builds a list with a
 * header (notice bar, menu tags, hot-word grid) and a clear-history footer, and fires network
 * requests chosen by source page. A text watcher switches the shared historyData list between
 * stored history and suggestion results; isHistory and endCon record which one is shown and the
 * latest trimmed text. Every confirm path (keyboard search key, confirm button, list or grid tap)
 * saves the query to history and calls jumpToActivity, which routes by source page and finishes
 * the activity.
 */
package com.valvira.niuniuqiche.activities.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.community.activities.NNBusinessCircleResultAty;
import com.valvira.niuniuqiche.activities.resource.activities.NNResSearchActivity;
import com.valvira.niuniuqiche.adaptor.SearchResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.customview.tagview.SearchTagView;
import com.valvira.niuniuqiche.models.HomeOptionsBean;
import com.valvira.niuniuqiche.models.NNHomeSearchMenus;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchNotifyGuide;
import com.valvira.niuniuqiche.models.search.GuideInfo;
import com.valvira.niuniuqiche.models.search.HotWords;
import com.valvira.niuniuqiche.models.search.SearchPageGuide;
import com.valvira.niuniuqiche.models.search.TopSearch;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks on the clear, cancel, confirm and notice views all go through the single onClick switch
 * below.
 */
public class NNSearchActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Key for the source page. It is read as an intent extra and, in initData, as a URI query
     * parameter, and it is sent on requests and forwarded to next pages. The FROM_ACTIVITY_*
     * values below are what it carries, and they steer the placeholder, history store, requests
     * and routing.
     */
    public static final String COME_FROM_ACTIVITY = "from";

    public static final String FROM_ACTIVITY_HOME = "home";

    public static final String FROM_ACTIVITY_COMMON_RESOURCE = "common_resource";

    /**
     * Key of a second, optional extra; of its values only FROM_ACTIVITY_TYPE_FILTER is tested, in
     * jumpToActivity, where it opens the resource search page instead of returning a result.
     */
    public static final String FROM_ACTIVITY_TYPE = "resource_list_type";
    public static final String FROM_ACTIVITY_TYPE_FILTER = "resource_list_type_filter";
    public static final String FROM_ACTIVITY_TYPE_SEARCH = "resource_list_type_search";


    public static final String FROM_ACTIVITY_FILTER = "resource_list";

    public static final String FROM_ACTIVITY_YELLOW_PAGE = "yellow_page";


    public static final String FROM_ACTIVITY_FC_LIST = "findcar_list";

    public static final String FROM_ACTIVITY_BUSINESS_CIRCLE = "business_circle";


    /**
     * Key of a passed-in query. When present, the text is placed in the box and jumpToActivity
     * returns the new query to the caller rather than opening a result page.
     */
    public static final String FROM_ACTIVITY_KEYWORDS = "search_key";

    /**
     * Key for a type value that is added to requests and next-page data whenever it is non-empty;
     * the value "parallel_import" also picks a different placeholder.
     */
    public static final String STANDARD_TYPE = "standard_type";


    private String fromPage;
    private String fromType;

    private String fromPageKeywords;

    private String mStandardType;


    private ImageView btn_clear;

    private EditText search_edit = null;

    private ListView searchHistoryLv;

    /**
     * Backing list for searchResAdapter, holding either saved history or suggestions. After
     * initView the code only clears and refills it in place, never reassigns it.
     */
    private List<String> historyData;

    /**
     * True while historyData holds saved history and false once suggestions have been loaded; list
     * taps read it only to choose which tracking label to send.
     */
    private boolean isHistory = true;

    private SearchResAdapter searchResAdapter;

    private TextView search_confirm;

    /**
     * Latest trimmed box text, set on every edit; suggestion replies are dropped unless their
     * echoed query equals it.
     */
    private String endCon;

    private LinearLayout search_results_layout;
    private ImageView sr_default_img;
    private LinearLayout default_guide_layout;

    /**
     * Hint chosen in initData from the source page; it is also reused in the empty-query toast,
     * after the prefix "请".
     */
    private String placeHolder;


    private SearchTagView searchTagView;

    private ImageView guide_img;
    private TextView guide_tv;

    private List<HomeOptionsBean> mNavMenuBeans;
    private String mNavMenuTitle;

    private WNBaseAdapter headerHotAdapter;

    private SearchHistory searchHistory;

    private LayoutInflater mLayoutInflater;

    private LinearLayout notify_view;
    private LinearLayout nav_menu_section;
    private LinearLayout history_section;


    private ImageView notify_img;
    private TextView notify_content, header_title_tv;

    private LinearLayout header_layout;

    /**
     * Menu entries from the last menu reply; the tag list is rebuilt from it on each reply.
     */
    private final List<HomeOptionsBean> headerData = new ArrayList<>();

    /**
     * Hot words for the grid, capped at 12 by requestHotWords; the grid adapter is built on this
     * list, so it is cleared and refilled rather than replaced.
     */
    private List<String> ypHotWords = new ArrayList<>();

    private NoScrollGridView searchHotView;


    /**
     * Notice from the menu reply; onClick follows its schema only when this is set.
     */
    private SearchNotifyGuide searchNotifyGuide;

    /**
     * Guide from the page-guide reply, or null when the last reply carried none.
     */
    private GuideInfo guideInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_res);
        // initData must run before initView, because initView reads placeHolder and fromPage to
        // set the hint, the length limit and the visibilities.
        initData();
        initView();

        // Home and common-resource pages load the menu header only when no query was passed in;
        // the yellow page loads hot words instead.
        if (FROM_ACTIVITY_HOME.equals(fromPage)
                || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {

            if (TextUtils.isEmpty(fromPageKeywords)) {
                requestSearchData();
            }

        } else if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {
            requestHotWords();
        }

        // The resource list, find-car list and business circle sources load the guide that is
        // shown when there is no history.
        if (FROM_ACTIVITY_FILTER.equals(fromPage)
                || FROM_ACTIVITY_FC_LIST.equals(fromPage)
                || FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
            requestGuideInfo();
        }

    }

    /**
     * Tag models rebuilt from headerData and handed to searchTagView.
     */
    private List<TagBean> mTags = new ArrayList<>();


    /**
     * Reads the four options from extras. For each one still empty, it falls back to the
     * same-named query parameter of the launching URI, so the screen can be opened either by an
     * intent or by a link.
     */
    private void initData() {

        fromPage = getIntent().getStringExtra(COME_FROM_ACTIVITY);
        fromPageKeywords = getIntent().getStringExtra(FROM_ACTIVITY_KEYWORDS);
        mStandardType = getIntent().getStringExtra(STANDARD_TYPE);
        fromType = getIntent().getStringExtra(FROM_ACTIVITY_TYPE);


        if (getIntent().getData() != null) {

            if (TextUtils.isEmpty(fromPage)) {
                fromPage = getIntent().getData().getQueryParameter(COME_FROM_ACTIVITY);
            }

            if (TextUtils.isEmpty(fromPageKeywords)) {
                fromPageKeywords = getIntent().getData().getQueryParameter(FROM_ACTIVITY_KEYWORDS);
            }

            if (TextUtils.isEmpty(mStandardType)) {
                mStandardType = getIntent().getData().getQueryParameter(STANDARD_TYPE);
            }

            if (TextUtils.isEmpty(fromType)) {
                fromType = getIntent().getData().getQueryParameter(FROM_ACTIVITY_TYPE);
            }
        }

        // History is stored under a key joined with the user id, with a separate prefix for the
        // yellow page. Each user and the company search therefore keep their own lists; if
        // getUserId returns 42, the general key is "SEARCH_HISTORY42".
        if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {
            searchHistory = new SearchHistory(this, "COMPANY_SEARCH_HISTORY" + AccountUtil.getUserId());
        } else {
            searchHistory = new SearchHistory(this, "SEARCH_HISTORY" + AccountUtil.getUserId());
        }

        historyData = new ArrayList<>();
        historyData.clear();
        historyData.addAll(searchHistory.getSearchHistory());
        // The screen starts in history mode with the stored entries loaded.
        isHistory = true;

        // When fromPage matches none of these branches, placeHolder stays null.
        if (FROM_ACTIVITY_HOME.equals(fromPage)
                || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
            placeHolder = "输入车型/品牌/指导价/配置";
        } else if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {
            placeHolder = "输入公司名称/主营/地址";
        } else if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
            placeHolder = "搜索生意圈";
        } else if (FROM_ACTIVITY_FC_LIST.equals(fromPage)) {
            placeHolder = "输入车型/品牌/指导价/配置";
        } else if (FROM_ACTIVITY_FILTER.equals(fromPage)) {
            if ("parallel_import".equals(mStandardType)) {
                placeHolder = "输入平行进口车型/品牌/配置";
            } else {
                placeHolder = "输入车型/品牌/指导价/配置";
            }
        }

    }

    private View footerView;

    private void initView() {

        search_results_layout = findViewById(R.id.sr_search_results);
        sr_default_img = findViewById(R.id.sr_default_img);

        LinearLayout header = findViewById(R.id.sr_header_search_layout);
        LinearLayout btn_cancel = header.findViewById(R.id.search_cancel);
        btn_cancel.setOnClickListener(this);


        // The clear button starts hidden; the watcher shows it only while the box has text.
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        btn_clear.setVisibility(View.GONE);

        default_guide_layout = findViewById(R.id.default_guide_layout);
        default_guide_layout.setVisibility(View.GONE);


        guide_img = findViewById(R.id.guide_img);
        guide_tv = findViewById(R.id.guide_tv);

        search_confirm = header.findViewById(R.id.search_confirm);
        search_confirm.setOnClickListener(this);

        search_edit = header.findViewById(R.id.search_edit);

        search_edit.setHint(placeHolder);
        search_edit.setInputType(InputType.TYPE_CLASS_TEXT);
        search_edit.requestFocus();

        // Yellow-page queries may hold up to 100 characters and all others 50; the LengthFilter
        // cuts typed or pasted text beyond that.
        int maxLength = FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage) ? 100 : 50;

        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        search_edit.setFilters(filters);

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Toggles the confirm and clear buttons on the raw, untrimmed text, so a lone space
            // counts as text here but not in afterTextChanged. For home and common resource it
            // also hides the header while typing. The null checks matter because prefilling a
            // passed-in query below fires this watcher before getHeaderView has set header_layout.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (search_confirm != null) {
                        search_confirm.setVisibility(View.VISIBLE);
                    }

                    if (btn_clear != null) {
                        btn_clear.setVisibility(View.VISIBLE);
                    }

                    if (FROM_ACTIVITY_HOME.equals(fromPage)
                            || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                        if (header_layout != null)
                            header_layout.setVisibility(View.GONE);
                    }

                } else {
                    if (search_confirm != null) {
                        search_confirm.setVisibility(View.GONE);
                    }

                    if (btn_clear != null) {
                        btn_clear.setVisibility(View.GONE);
                    }

                    if (FROM_ACTIVITY_HOME.equals(fromPage)
                            || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                        if (header_layout != null)
                            header_layout.setVisibility(View.VISIBLE);

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works on trimmed text. Non-empty text hides the guide and, except on the yellow
                // page, requests suggestions. Empty text reloads history, re-adds the footer and
                // shows the history section, or shows the guide when history is empty.
                String con = s.toString().trim();
                endCon = con;
                if (!TextUtils.isEmpty(con)) {

                    default_guide_layout.setVisibility(View.GONE);

                    if (!FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage))
                        searchThinkWords(con);

                } else {
                    isHistory = true;
                    historyData.clear();
                    historyData.addAll(searchHistory.getSearchHistory());

                    if (historyData.size() > 0) { //存在历史记录
                        search_results_layout.setVisibility(View.VISIBLE);
                        sr_default_img.setVisibility(View.GONE);
                        default_guide_layout.setVisibility(View.GONE);

                        // The footer view is built once and kept, so clearing the box repeatedly
                        // reuses the same view.
                        if (footerView == null)
                            footerView = getFooterView();

                        // Guards against a second footer when the box is emptied again while the
                        // footer is still attached.
                        if (searchHistoryLv.getFooterViewsCount() == 0)
                            searchHistoryLv.addFooterView(footerView);

                        if (FROM_ACTIVITY_HOME.equals(fromPage)
                                || FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)
                                || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                            history_section.setVisibility(View.VISIBLE);
                        }


                    } else {//历史记录是空的
                        default_guide_layout.setVisibility(View.VISIBLE);
                    }

                    searchResAdapter.notifyDataSetChanged();

                }
            }
        });

        // Keyboard search key: same flow as the confirm button, with the same tracking events.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“搜索”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    BaiDuEvent.getInstance().onEvent(NNSearchActivity.this, "E_V1_RES_LIST",
                            "资源模糊搜索-手动搜索点击次数");
                    ZhugeIOHelper.track("资源搜索页Click", "点击",
                            "手动点击搜索");

                    String con = search_edit.getText().toString();
                    // Only text that is non-empty after trimming runs a search, but the untrimmed
                    // text is what gets saved and passed on.
                    if (!TextUtils.isEmpty(con.trim())) {
                        //这里自己需要走搜索
                        searchHistory.addSearchHistory(con);
                        jumpToActivity(con);
                    } else {
                        if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
                            ToastUtil.show(NNSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.show(NNSearchActivity.this, "请" + placeHolder, Toast.LENGTH_SHORT);
                        }
                    }
                }
                // Returning false leaves the key event to default handling as well.
                return false;
            }
        });


        // Prefilling fires the watcher at once, which can start a suggestion request before the
        // adapter and list below exist; the reply checks searchResAdapter for null before using
        // it.
        if (!TextUtils.isEmpty(fromPageKeywords)) {
            search_edit.setText(fromPageKeywords);
            search_edit.setSelection(fromPageKeywords.length());
        }

        searchResAdapter = new SearchResAdapter(this, historyData, R.layout.view_search_res_item);


        searchHistoryLv = findViewById(R.id.searchhistory);

        // A divider drawable is set but its height is 0, so no divider is drawn.
        searchHistoryLv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        searchHistoryLv.setDividerHeight(0);

        // The header is added before setAdapter, which older ListView versions require; as a
        // result, list position 0 is the header.
        searchHistoryLv.addHeaderView(getHeaderView());

        searchHistoryLv.setAdapter(searchResAdapter);
        searchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The header and footer were added without data, so getItemAtPosition returns null
                // for them and the instanceof check ignores those taps. Only String rows, whether
                // history or suggestions, run a search.
                Object obj = parent.getItemAtPosition(position);
                if (obj != null && obj instanceof String) {
                    String text = (String) obj;

                    searchHistory.addSearchHistory(text);

                    if (isHistory) {
                        BaiDuEvent.getInstance().onEvent(NNSearchActivity.this, "E_V1_RES_LIST",
                                "资源模糊搜索-点击历史记录次数");
                        ZhugeIOHelper.track("资源搜索页Click", "点击",
                                "历史记录-搜索");
                    } else {
                        BaiDuEvent.getInstance().onEvent(NNSearchActivity.this, "E_V1_RES_LIST",
                                "资源模糊搜索-搜索推荐点击次数");
                        ZhugeIOHelper.track("资源搜索页Click", "点击",
                                "关联词-搜索");

                    }

                    jumpToActivity(text);

                }

            }
        });


        // Initial state. With history, the footer is added here and kept in footerView so later
        // code can remove or re-add it. Without history, the guide shows only if no query was
        // passed in.
        if (historyData.size() > 0) {

            sr_default_img.setVisibility(View.GONE);

            footerView = getFooterView();

            searchHistoryLv.addFooterView(footerView);

            if (FROM_ACTIVITY_HOME.equals(fromPage)
                    || FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)
                    || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                history_section.setVisibility(View.VISIBLE);
            }

            default_guide_layout.setVisibility(View.GONE);
        } else { //历史记录是空的
            if (TextUtils.isEmpty(fromPageKeywords))
                default_guide_layout.setVisibility(View.VISIBLE);
            else {
                default_guide_layout.setVisibility(View.GONE);
            }
        }

        search_results_layout.setVisibility(View.VISIBLE);

        searchResAdapter.notifyDataSetChanged();


    }

    /**
     * Inflates the header holding the notice bar, menu tags and hot-word grid, and stores their
     * views in fields that the request callbacks fill later. It runs inside initView, before
     * onCreate starts any request, so those fields are set before the callbacks use them.
     */
    private View getHeaderView() {

        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        View headerView = mLayoutInflater.inflate(R.layout.view_search_header, null);


        header_layout = headerView.findViewById(R.id.header_layout);

        notify_view = header_layout.findViewById(R.id.notify_view);
        notify_view.setOnClickListener(this);

        notify_img = header_layout.findViewById(R.id.notify_img);
        notify_content = header_layout.findViewById(R.id.notify_content);


        nav_menu_section = header_layout.findViewById(R.id.nav_menu_section);
        history_section = header_layout.findViewById(R.id.history_section);

        header_title_tv = headerView.findViewById(R.id.header_title_tv);

        searchTagView = headerView.findViewById(R.id.tag_view);

        // setPadding takes pixel values, not dp.
        searchTagView.setPadding(10, 0, 10, 0);


        searchHotView = headerView.findViewById(R.id.recommend_function_gv);
        searchHotView.setVisibility(View.GONE);

        // Width limit for each grid cell: a third of the screen minus 20 dp. On a 1080-pixel
        // screen where 20 dp converts to 60 px, each word gets 360 - 60 = 300 px.
        final int itemMaxWidth = (ViewUtils.getScreenWidthPixels(this) / 3 - ViewUtils.dip2px(this, 20.0F));

        headerHotAdapter = new WNBaseAdapter<String>(this, ypHotWords, R.layout.view_search_top_word) {

            @Override
            public void convertView(WNViewHolder holder, String item, int position) {
                TextView itemTV = (TextView) holder.getView(R.id.header_item_text);
                itemTV.setText(item);

                // Every cell gets the same width limit computed above, along with the two sizes 14
                // and 11.
                TUtils.adaptiveTextSize(itemTV, 14, 11, itemMaxWidth);
            }
        };

        searchHotView.setAdapter(headerHotAdapter);
        searchHotView.setOnItemClickListener(new MyOnItemClickListener());


        return headerView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the clear-history footer. Its button empties the store and the list, removes this
     * footer and falls back to the guide.
     */
    private View getFooterView() {
        if (mLayoutInflater == null)
            mLayoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        // This local variable shadows the field; callers assign the returned view to the field, so
        // the click handler removes the same instance they stored.
        View footerView = mLayoutInflater.inflate(R.layout.view_search_res_clear, null);

        Button footerBtn = footerView.findViewById(R.id.search_history_clear);

        footerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The store is cleared first, then the shared list, and then the adapter is
                // notified so the rows disappear.
                searchHistory.clearSearchHistory();
                historyData.clear();
                searchResAdapter.notifyDataSetChanged();

                try {

                    searchHistoryLv.removeFooterView(footerView);

                    if (FROM_ACTIVITY_HOME.equals(fromPage)
                            || FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)
                            || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                        history_section.setVisibility(View.GONE);
                    }

                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                //switch to 默认界面
                sr_default_img.setVisibility(View.GONE);
                default_guide_layout.setVisibility(View.VISIBLE);

            }

        });
        return footerView;
    }


    /**
     * Requests suggestions for q, adding the type when it is set. The reply replaces historyData
     * only if it still matches endCon, so a slow reply for an older prefix cannot overwrite newer
     * results.
     */
    private void searchThinkWords(final String q) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("query", q);

        if (!TextUtils.isEmpty(mStandardType)) {
            requestParams.put(STANDARD_TYPE, mStandardType);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_SEARCH_HOT_WORDS(),
                requestParams, new NNOkHttpResponseHandler<HotWords>(
                        new TypeReference<Result<HotWords>>() {
                        }
                ) {

                    @Override
                    public void onSuccess(final int statusCode, final HotWords response) {
                        if (response != null) {
                            // For example, typing "ab" then "abc" sends two requests; if the "ab"
                            // reply arrives last, endCon is "abc" and that reply is dropped.
                            if (endCon.equals(response.getQuery())) {//要排除掉已经输入的情况
                                isHistory = false;
                                historyData.clear();
                                historyData.addAll(response.getResult());
                                int size = historyData.size();
                                // An empty suggestion list still clears historyData and removes
                                // the footer, leaving an empty list; the results layout is made
                                // visible only when there is at least one entry.
                                if (size != 0) {

                                    search_results_layout.setVisibility(View.VISIBLE);
                                    sr_default_img.setVisibility(View.GONE);
                                }

                                if (searchResAdapter != null) {

                                    try {

                                        // Suggestions are not history, so the clear-history footer
                                        // and history section are taken away; the watcher re-adds
                                        // them when the box is emptied.
                                        if (footerView != null)
                                            searchHistoryLv.removeFooterView(footerView);

                                        if (FROM_ACTIVITY_HOME.equals(fromPage)
                                                || FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)
                                                || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                                            history_section.setVisibility(View.GONE);
                                        }

                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                    }

                                    // Both the changed and invalidated notifications are sent to
                                    // the list's observers after the refill.
                                    searchResAdapter.notifyDataSetChanged();
                                    searchResAdapter.notifyDataSetInvalidated();

                                }


                            }
                        }

                    }

                });

    }


    /**
     * Loads the guide image and text shown when no history exists; the reply is cached under a key
     * made from fromPage and mStandardType.
     */
    private void requestGuideInfo() {

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put(COME_FROM_ACTIVITY, fromPage);

        if (!TextUtils.isEmpty(mStandardType)) {
            requestParams.put(STANDARD_TYPE, mStandardType);
        }


        // Plain string concatenation: "resource_list" with "parallel_import" gives
        // "resource_listparallel_import", and a null type yields "resource_listnull".
        String cacheKey = fromPage + mStandardType;


        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_SEARCH_PAGE_GUIDE(), requestParams,
                new NNOkHttpResponseHandler<SearchPageGuide>(cacheKey,
                        new TypeReference<Result<SearchPageGuide>>() {
                        }
                ) {
                    @Override
                    public void onSuccess(int statusCode, SearchPageGuide hotHeader) {

                        if (hotHeader != null && hotHeader.guide_info != null) {

                            guideInfo = hotHeader.guide_info;

                            // Picasso decodes with RGB_565, which uses 2 bytes per pixel instead
                            // of 4.
                            if (!TextUtils.isEmpty(guideInfo.getImage())) {
                                Picasso.with(NNSearchActivity.this)
                                        .load(guideInfo.getImage())
                                        .config(Bitmap.Config.RGB_565)
                                        .into(guide_img);
                            } else {
                                guide_img.setImageResource(-1);
                            }

                            // The intro is passed through TUtils.convertString and then rendered
                            // as HTML.
                            String intro = TUtils.convertString(guideInfo.getIntro());
                            guide_tv.setText(Html.fromHtml(intro));

                        } else {
                            // A reply without guide_info nulls guideInfo and clears both the image
                            // and the text.
                            guideInfo = null;

                            guide_img.setImageResource(-1);
                            guide_tv.setText("");
                        }

                    }

                });
    }


    /**
     * With a passed-in query, the screen returns the query to the caller in a "query" extra with
     * result code RESULT_FIRST_USER + 3 (1 + 3 = 4). The exception is the resource list in filter
     * mode, which instead posts NNResFilterEvent(true) and opens NNResSearchActivity. Without a
     * passed-in query, it opens a result page for the source. In every case, finish() closes this
     * screen afterwards.
     */
    private void jumpToActivity(String q) {

        if (!TextUtils.isEmpty(fromPageKeywords)) { //跳转前一个界面
            Intent intent = new Intent();
            intent.putExtra("query", q);
            if (FROM_ACTIVITY_HOME.equals(fromPage)) {
                setResult(Activity.RESULT_FIRST_USER + 3, intent);
            } else if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
                setResult(Activity.RESULT_FIRST_USER + 3, intent);
            } else if (FROM_ACTIVITY_FC_LIST.equals(fromPage)) {
                setResult(Activity.RESULT_FIRST_USER + 3, intent);
            } else if (FROM_ACTIVITY_FILTER.equals(fromPage)) {

                // Filter mode also forwards the type value to the resource search page, even when
                // it is null.
                if (FROM_ACTIVITY_TYPE_FILTER.equals(fromType)) {
                    EventBus.getDefault().post(new NNEventType.NNResFilterEvent(true));
                    Intent searchIntent = new Intent(NNSearchActivity.this, NNResSearchActivity.class);
                    searchIntent.putExtra("query", q);
                    searchIntent.putExtra(STANDARD_TYPE, mStandardType);
                    startActivity(searchIntent);
                } else {
                    setResult(Activity.RESULT_FIRST_USER + 3, intent);
                }

            } else if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {
                setResult(Activity.RESULT_FIRST_USER + 3, intent);
            } else {
                setResult(Activity.RESULT_FIRST_USER + 3, intent);
            }
        } else {

            // Business circle opens its result activity directly; the other sources go through
            // SchemeUtil with a scheme URL, and an unknown source uses the same URL as home.
            if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
                jumpToActivityByClazz(NNBusinessCircleResultAty.class, q);
            } else if (FROM_ACTIVITY_FC_LIST.equals(fromPage)) {
                jumpToActivityByScheme("niuniu://97", q);
            } else if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {
                jumpToActivityByScheme("niuniu://51", q);
            } else if (FROM_ACTIVITY_HOME.equals(fromPage)) {
                jumpToActivityByScheme("niuniu://95", q);
            } else if (FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
                jumpToActivityByScheme("niuniu://117", q);
            } else {
                jumpToActivityByScheme("niuniu://95", q);
            }
        }
        finish();
    }


    /**
     * Explicit-class route: passes the query, the type when set, and the source page as extras.
     */
    private void jumpToActivityByClazz(Class clazz, String query) {
        Intent intent = new Intent();
        intent.setClass(NNSearchActivity.this, clazz);
        intent.putExtra("query", query);

        if (!TextUtils.isEmpty(mStandardType)) {
            intent.putExtra(STANDARD_TYPE, mStandardType);
        }

        intent.putExtra(COME_FROM_ACTIVITY, fromPage);

        startActivity(intent);
    }


    /**
     * Scheme route: the same three values go into a map that SchemeUtil receives along with the
     * URL.
     */
    private void jumpToActivityByScheme(String url, String q) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("query", q);

        if (!TextUtils.isEmpty(mStandardType))
            map.put(STANDARD_TYPE, mStandardType);

        map.put(COME_FROM_ACTIVITY, fromPage);


        SchemeUtil.getInstance().initData(NNSearchActivity.this, url, map).schemeProcessing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clearing the text fires the watcher, which restores the history view or the
                // guide.
                if (search_edit != null)
                    search_edit.setText("");
                break;
            case R.id.search_cancel:
                finish();
                break;
            // Same flow as the keyboard search key: text that is empty after trimming shows a
            // toast; otherwise the untrimmed text is saved to history and searched.
            case R.id.search_confirm:

                BaiDuEvent.getInstance().onEvent(this, "E_V1_RES_LIST",
                        "资源模糊搜索-手动搜索点击次数");

                ZhugeIOHelper.track("资源搜索页Click", "点击",
                        "手动点击搜索");


                String con = search_edit.getText().toString();


                if (!TextUtils.isEmpty(con.trim())) {
                    //这里自己需要走搜索
                    searchHistory.addSearchHistory(con);
                    jumpToActivity(con);

                } else {
                    if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {
                        ToastUtil.show(this, "请输入搜索内容", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.show(this, "请" + placeHolder, Toast.LENGTH_SHORT);
                    }
                }

                break;

            case R.id.notify_view:
                // The notice bar is tappable only after a menu reply has set searchNotifyGuide;
                // taps before that do nothing.
                if (searchNotifyGuide != null) {

                    ZhugeIOHelper.track("搜索界面快捷入口Click", "点击",
                            "顶部提示信息");

                    SchemeUtil.getInstance().initData(NNSearchActivity.this, searchNotifyGuide.schema).schemeProcessing();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Loads the header content under the cache key "MAIN_SEARCH". The overridden onSuccess
     * overload also receives a fromCache flag, which is not read here.
     */
    private void requestSearchData() {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("type", fromPage);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_HMOE_SEARCH_MENUS(),
                requestParams, new NNOkHttpResponseHandler<NNHomeSearchMenus>("MAIN_SEARCH",
                        new TypeReference<Result<NNHomeSearchMenus>>() {
                        }
                ) {
                    @Override
                    public void onSuccess(final int statusCode, final NNHomeSearchMenus response, boolean fromCache) {

                        if (response != null) {

                            mNavMenuTitle = response.nav_menu_title;


                            if (header_title_tv != null) {
                                // The header title is always set to the same fixed text; the
                                // reply's nav_menu_title is stored in mNavMenuTitle instead.
                                header_title_tv.setText("热门搜索");
                            }


                            searchNotifyGuide = response.notify_guide;

                            // The notice and header show only for home and common resource; other
                            // sources hide both.
                            if (FROM_ACTIVITY_HOME.equals(fromPage) || FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {

                                if (searchNotifyGuide != null) {

                                    notify_view.setVisibility(View.VISIBLE);

                                    if (!TextUtils.isEmpty(searchNotifyGuide.img_url)) {
                                        notify_img.setVisibility(View.VISIBLE);

                                        Picasso.with(NNSearchActivity.this).load(searchNotifyGuide.img_url)
                                                .config(Bitmap.Config.RGB_565)
                                                .into(notify_img);
                                    } else {
                                        notify_img.setVisibility(View.GONE);
                                    }

                                    notify_content.setText(TUtils.convertString(searchNotifyGuide.content));

                                } else {
                                    notify_view.setVisibility(View.GONE);
                                }

                                header_layout.setVisibility(View.VISIBLE);

                            } else {
                                notify_view.setVisibility(View.GONE);
                                header_layout.setVisibility(View.GONE);
                            }

                            mNavMenuBeans = response.nav_menu;

                            // When nav_menu is absent, headerData keeps its earlier entries and
                            // the tags below are rebuilt from those.
                            if (mNavMenuBeans != null) {
                                headerData.clear();
                                headerData.addAll(mNavMenuBeans);

                                // The menu uses the tag view, so the hot-word grid stays hidden.
                                searchHotView.setVisibility(View.GONE);

                                if (headerData.size() > 0) {
                                    searchTagView.setVisibility(View.VISIBLE);
                                    nav_menu_section.setVisibility(View.VISIBLE);
                                } else {
                                    searchTagView.setVisibility(View.GONE);
                                    nav_menu_section.setVisibility(View.GONE);
                                }
                            }

                            // Each menu entry becomes a tag carrying its name, icon, schema and
                            // icon flag, in the same order.
                            mTags.clear();
                            for (HomeOptionsBean bean : headerData) {
                                mTags.add(new TagBean(bean.getName(), bean.getIcon(), bean.getSchema(), bean.isShow_icon()));
                            }
                            searchTagView.setTags(mTags);

                        }
                    }

                    // Failures are ignored, leaving the header as it was.
                    @Override
                    public void onFailure(int i, Throwable throwable, int httpStatusCode, String errorMessage) {

                    }
                });
    }


    /**
     * Loads yellow-page hot words under the cache key "SEARCH_COMPANY_HOT" into ypHotWords for the
     * grid.
     */
    private void requestHotWords() {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_SEARCH_TOP_SEARCH(),
                requestParams, new NNOkHttpResponseHandler<TopSearch>("SEARCH_COMPANY_HOT",
                        new TypeReference<Result<TopSearch>>() {
                        }
                ) {

                    @Override
                    public void onSuccess(final int statusCode, final TopSearch response) {
                        if (response != null && response.getTop_search_words() != null) {
                            ypHotWords.clear();

                            List<String> sList = response.getTop_search_words();

                            // At most 12 words are kept: a reply of 15 keeps indices 0 to 11 and
                            // drops the last 3.
                            if (sList.size() > 12) {
                                ypHotWords.addAll(sList.subList(0, 12));
                            } else {
                                ypHotWords.addAll(sList);
                            }

                            // Hot words replace the tag menu, and the section shows only when at
                            // least one word remains.
                            searchTagView.setVisibility(View.GONE);

                            if (ypHotWords.size() > 0) {
                                nav_menu_section.setVisibility(View.VISIBLE);
                                searchHotView.setVisibility(View.VISIBLE);
                            } else {
                                nav_menu_section.setVisibility(View.GONE);
                                searchHotView.setVisibility(View.GONE);
                            }

                        }

                        // This runs even for an empty or null reply, refreshing the grid with
                        // whatever ypHotWords holds.
                        headerHotAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int i, Throwable throwable, int httpStatusCode, String errorMessage) {
                        super.onFailure(i, throwable, httpStatusCode, errorMessage);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Sends a page-view event labelled by the source page on each resume; unknown sources send
        // none.
        super.onResume();


        if (FROM_ACTIVITY_HOME.equals(fromPage)) {

            ZhugeIOHelper.track("公用搜索页PV", "from", "首页");

        } else if (FROM_ACTIVITY_YELLOW_PAGE.equals(fromPage)) {

            ZhugeIOHelper.track("公用搜索页PV", "from", "黄页");

        } else if (FROM_ACTIVITY_BUSINESS_CIRCLE.equals(fromPage)) {

            ZhugeIOHelper.track("公用搜索页PV", "from", "生意圈");

        } else if (FROM_ACTIVITY_FC_LIST.equals(fromPage)) {

            ZhugeIOHelper.track("公用搜索页PV", "from", "寻车");

        } else if (FROM_ACTIVITY_FILTER.equals(fromPage)) {
            ZhugeIOHelper.track("公用搜索页PV", "from", "资源");
        } else if (FROM_ACTIVITY_COMMON_RESOURCE.equals(fromPage)) {
            ZhugeIOHelper.track("公用搜索页PV", "from", "全网资源");
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The inherited closeIme runs every time the screen pauses.
        closeIme();
    }


    /**
     * Click handler for the hot-word grid. Each item is a String from ypHotWords, which is saved
     * to history and searched like a typed query. Unlike the list handler, it does no null or type
     * check; the grid has no header or footer rows.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String con = (String) parent.getItemAtPosition(position);

            searchHistory.addSearchHistory(con);

            ZhugeIOHelper.track("公司黄页搜索Click", "点击",
                    "热门-搜索");

            jumpToActivity(con);
        }
    }


}
