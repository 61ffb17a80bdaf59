/*
 * Shows a pull-to-refresh list of recommended car-search posts for one post or quote, with a
 * header holding an optional subtitle and banner. The screen first reads the post, tender, source
 * and entry values from the launching intent or its URI, and those values then go with every
 * request. The header data is fetched on every resume and drawn by renderHead. The list is loaded
 * page by page into one mixed data set that the adapter renders. Exact matches come first, then
 * recommended posts, then an optional status footer. An empty or short page marks the end of the
 * list and turns off further loading.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.RecommendFCAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.FCRecommendHead;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.NNRecommendFC;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 推荐寻车
 */
public class NNRecommendFCActivity extends NNBaseActivity implements View.OnClickListener {

    /**
     * Each key is read both as an intent extra and, as a fallback, as a query parameter of the
     * intent's data URI with the same name.
     */
    public static final String SHOW_SUCCESS_VIEW = "SHOW_SUCCESS_VIEW";
    public static final String POST_ID = "post_id";
    public static final String TENDER_ID = "tender_id";
    public static final String TENDER_TYPE = "tender_type";

    public static final String FROM = "from";

    public static final int REQUEST_CODE = 1;

    /**
     * True only when a positive tender_id arrived. It switches the page title, the analytics label
     * and the empty-list text.
     */
    private boolean isShowSucView = false;

    private LinearLayout layout_success;

    private LinearLayout pub_title_back_btn = null;
    private TextView sub_title;
    private LinearLayout res_page_progress = null;

    private PullToRefreshListView recommend_fc_listview = null;
    private RecommendFCAdapter recommendFCAdapter = null;
    private ListView fcList;
    /**
     * Kept across requests. A response with no exact matches leaves the previous matches here, and
     * they are added again on the next refresh from the start.
     */
    private List<MyFcOrQuote> match_findcars = new ArrayList<MyFcOrQuote>();// 精准匹配

    /**
     * Holds the recommended posts from the latest response only. It is reset to null at the start
     * of each successful response.
     */
    private List<MyFcOrQuote> recommend_findcars_temp = new ArrayList<MyFcOrQuote>();// 推荐寻车


    /**
     * -1 means not supplied. Only positive ids are sent to the server.
     */
    private int post_id = -1;//寻车ID
    private int tender_id = -1;//报价ID(报价成功有tender_id)
    private String tender_type; //询价来源
    private String from;//入口

    private ImageView img_top_cell;//顶部


    /**
     * The adapter's backing list. It mixes MyFcOrQuote rows with at most one
     * WNBaseAdapter.ItemStatus footer, and the click handler also accepts NNAdvert items.
     */
    private LinkedList<Object> mDataSet;
    /**
     * The last page loaded successfully, 0 before the first load. It is changed only in onSuccess,
     * so a failed request does not advance it.
     */
    private int currentPage = 0;


    private TextView pub_title_text;
    private TextView pub_right_title;//右上角导航

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The data must be read before the views are built, because initViews chooses the title
        // and empty text from isShowSucView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_fc);

        initDatas();

        initViews();

        requestRecommendFCList(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Each value comes from the intent extra first. Only when that is missing does the code fall
     * back to the data URI query parameter.
     */
    private void initDatas() {
        Intent intent = getIntent();
        post_id = intent.getIntExtra(POST_ID, -1);
        if (post_id == -1) {
            try {
                if (getIntent().getData() != null) {
                    String post_id_temp = getIntent().getData().getQueryParameter(POST_ID);
                    // isDigitsOnly rejects signs and letters, so "-5" or "12a" leaves post_id at
                    // -1. A digit string too long for an int still makes parseInt throw, and the
                    // catch keeps -1.
                    if (!TextUtils.isEmpty(post_id_temp) && TextUtils.isDigitsOnly(post_id_temp)) {
                        post_id = Integer.parseInt(post_id_temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tender_id = intent.getIntExtra(TENDER_ID, -1);
        if (tender_id == -1) {
            try {
                if (getIntent().getData() != null) {
                    String tender_id_temp = getIntent().getData().getQueryParameter(TENDER_ID);
                    if (!TextUtils.isEmpty(tender_id_temp) && TextUtils.isDigitsOnly(tender_id_temp)) {
                        tender_id = Integer.parseInt(tender_id_temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A quote-success entry is recognised only by a positive tender id. A post_id alone gives
        // the plain recommendation mode.
        isShowSucView = tender_id > 0;

        if (isShowSucView) {
            ZhugeIOHelper.track("推荐寻车页PV", "from", "报价成功后推荐");
        } else {
            ZhugeIOHelper.track("推荐寻车页PV", "from", "从资源推荐寻车");
        }
        //tender_type 询价来源
        tender_type = intent.getStringExtra(TENDER_TYPE);
        try {
            // An empty extra counts as missing, so a URI parameter can fill it in.
            if (TextUtils.isEmpty(tender_type) && getIntent().getData() != null) {
                tender_type = getIntent().getData().getQueryParameter(TENDER_TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //入口
        from = intent.getStringExtra(FROM);
        try {
            if (TextUtils.isEmpty(from) && getIntent().getData() != null) {
                from = getIntent().getData().getQueryParameter(FROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        res_page_progress = (LinearLayout) findViewById(R.id.res_page_progress);
        res_page_progress.setVisibility(View.GONE);

        pub_title_back_btn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        recommend_fc_listview = (PullToRefreshListView) findViewById(R.id.recommend_fc_listview);

        // Pull-down refresh is not offered; the user can only pull from the end to load the next
        // page. The first page is requested directly from onCreate.
        recommend_fc_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recommend_fc_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time of this refresh, with date, time and abbreviated names
                // in the device locale.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The current mode is passed on, so requestRecommendFCList tells a load-more
                // request from a reload by it.
                requestRecommendFCList(refreshView.getCurrentMode());
            }

        });

        fcList = recommend_fc_listview.getRefreshableView();
        fcList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // The divider drawable is set, but a height of 0 keeps it from showing.
        fcList.setDividerHeight(0);
        // The header is added before setAdapter. Its list position therefore comes first, and
        // getItemAtPosition returns null for it.
        fcList.addHeaderView(getHeaderView());

        mDataSet = new LinkedList<Object>();
        recommendFCAdapter = new RecommendFCAdapter(this, mDataSet, R.layout.view_recommend_fc_item);
        if (!isShowSucView) {
            // The success mode keeps the adapter's default empty text.
            recommendFCAdapter.setEmptyText("正在为您匹配相关寻车");
        }
        recommendFCAdapter.setShowBottomSpace(false);
        fcList.setAdapter(recommendFCAdapter);
        fcList.setOnItemClickListener(new NNOnItemClickListener());
        recommend_fc_listview.setRefreshing(true);

        pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        if (!isShowSucView) {
            pub_title_text.setText("推荐寻车");
        } else {
            pub_title_text.setText("报价成功");
        }

        pub_right_title = (TextView) findViewById(R.id.pub_right_title);
    }


    /**
     * Builds the header view and caches its subtitle, success layout and banner views in fields
     * for renderHead. The success layout starts hidden.
     */
    private View getHeaderView() {
        View head_view = View.inflate(this, R.layout.view_recom_fc_header, null);
        sub_title = (TextView) head_view.findViewById(R.id.sub_title);
        layout_success = (LinearLayout) head_view.findViewById(R.id.layout_success);
        layout_success.setVisibility(View.GONE);
        img_top_cell = (ImageView) head_view.findViewById(R.id.img_top_cell);
        ViewGroup.LayoutParams params = img_top_cell.getLayoutParams();
        int width = ViewUtils.getScreenWidthPixels(NNRecommendFCActivity.this);
        // Keeps the banner at an 85:375 height-to-width ratio using integer division. For a 1080
        // px wide screen, 1080*85/375 = 244.8, which is truncated to 244 px.
        params.height = width * 85 / 375;
        return head_view;
    }


    //请求顶部视图接口
    private void requestRecommendHead() {
        // Sends the same optional parameters as the list request, so the header matches the list.
        NNRequestParams rParams = new NNRequestParams();
        rParams.put("token", AccountUtil.getToken());

        if (post_id > 0) {
            rParams.put("post_id", post_id);
        }
        if (tender_id > 0) {
            rParams.put("tender_id", tender_id);
        }
        if (!TextUtils.isEmpty(tender_type)) {
            rParams.put("tender_type", tender_type);
        }
        if (!TextUtils.isEmpty(from)) {
            rParams.put("from", from);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_RECOMMEDN_HEAD(), rParams,
                new NNOkHttpResponseHandler<FCRecommendHead>(
                        new TypeReference<Result<FCRecommendHead>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode,
                                          FCRecommendHead object) {
                        // A null result also reaches renderHead, which then hides the banner.
                        renderHead(object);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int errorCode, String errorMessage) {
                        super.onFailure(statusCode, error, errorCode,
                                errorMessage);
                    }
                });
    }

    /**
     * A null response hides only the banner. A null header object leaves the subtitle as it was,
     * and a missing or empty subtitle hides it.
     */
    private void renderHead(final FCRecommendHead response) {
        if (response == null) {
            img_top_cell.setVisibility(View.GONE);
            return;
        }
        if (response.header != null) {
            if (!TextUtils.isEmpty(response.header.subtitle)) {
                sub_title.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(response.header.subtitle_large_str)) {
                    //替换部分字体为大字体
                    int start = response.header.subtitle.indexOf(response.header.subtitle_large_str);
                    int end = Math.min(start + response.header.subtitle_large_str.length(), response.header.subtitle.length());
                    // indexOf returns -1 when the large string does not occur, and the subtitle is
                    // then shown plain.
                    if(start > -1){
                        SpannableString spannable = new SpannableString(response.header.subtitle);
                        spannable.setSpan(new AbsoluteSizeSpan(ViewUtils.sp2px(NNRecommendFCActivity.this, 20)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        sub_title.setText(spannable);
                    }else{
                        sub_title.setText(response.header.subtitle);
                    }
                } else {
                    sub_title.setText(response.header.subtitle);
                }
            } else {
                sub_title.setVisibility(View.GONE);
            }
        }

        if (response.banner != null) {
            if (!TextUtils.isEmpty(response.banner.image_url)) {
                img_top_cell.setVisibility(View.VISIBLE);
                ImageUtils.getInstance().loadEmpty(NNRecommendFCActivity.this, response.banner.image_url, img_top_cell);
                // Copied into a final local so the click listener keeps this banner even if the
                // response fields change later.
                final FCRecommendHead.Banner banner = response.banner;
                img_top_cell.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNRecommendFCActivity.this, banner.scheme_url).schemeProcessing();
                        ZhugeIOHelper.track("推荐寻车页Click", "点击", "顶部点击");
                    }
                });
            } else {
                img_top_cell.setVisibility(View.GONE);
            }
        } else {
            img_top_cell.setVisibility(View.GONE);
        }
        // The top-right "recommend description" link is shown only when the response carries a
        // scheme URL for it.
        if (!TextUtils.isEmpty(response.recommend_desc_scheme_url)) {
            pub_right_title.setVisibility(View.VISIBLE);
            pub_right_title.setText("推荐说明");
            pub_right_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SchemeUtil.getInstance().initData(NNRecommendFCActivity.this, response.recommend_desc_scheme_url).schemeProcessing();
                }
            });
        } else {
            pub_right_title.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the request with the same optional ids as the header request, plus a page number
     * chosen from the mode. The reply is then merged into mDataSet.
     */
    private void requestRecommendFCList(final PullToRefreshBase.Mode mode) {
        NNRequestParams rParams = new NNRequestParams();
        rParams.put("token", AccountUtil.getToken());

        if (post_id > 0) {
            rParams.put("post_id", post_id);
        }
        if (tender_id > 0) {
            rParams.put("tender_id", tender_id);
        }
        if (!TextUtils.isEmpty(tender_type)) {
            rParams.put("tender_type", tender_type);
        }
        if (!TextUtils.isEmpty(from)) {
            rParams.put("from", from);
        }

        // A refresh from the start always asks for page 1, and any other mode asks for the page
        // after currentPage. For example, with currentPage 2 a load-more asks for page 3, and
        // success sets currentPage to 3.
        int page = currentPage;
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            page = 1;
        } else {
            page++;
        }
        rParams.put("page", page);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_RECOMMEDN_BODY(), rParams,
                new NNOkHttpResponseHandler<NNRecommendFC>(
                        new TypeReference<Result<NNRecommendFC>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode,
                                          NNRecommendFC object) {
                        res_page_progress.setVisibility(View.GONE);
                        // Cleared first, so a null response does not reuse the recommended posts
                        // of the previous page.
                        recommend_findcars_temp = null;
                        if (object != null) {
                            if (object.getMatch_findcars() != null && object.getMatch_findcars().size() > 0) {
                                match_findcars.clear();
                                match_findcars.addAll(object.getMatch_findcars());
                                // Only the first exact match carries the section message, which
                                // serves as the heading of that group.
                                match_findcars.get(0).section = object.getMatch_findcars_top_message();
                                for (MyFcOrQuote fc : match_findcars) {
                                    fc.is_match = true;
                                }
                            }
                            recommend_findcars_temp = object.getRecommend_findcars();
                        }

                        // A reload rebuilds the whole list from the exact matches and the page-1
                        // recommendations. Exact matches are added only here, never when loading
                        // more.
                        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            mDataSet.addAll(match_findcars);

                            if (recommend_findcars_temp != null && recommend_findcars_temp.size() > 0) {
                                // object is non-null here, because recommend_findcars_temp can be
                                // non-empty only when it came from object.
                                recommend_findcars_temp.get(0).section = object.getRecommend_findcars_top_message();
                                mDataSet.addAll(recommend_findcars_temp);
                            }
                            currentPage = 1;
                        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // Removes the first status footer found before appending the new page,
                            // so the footer does not stay in the middle of the list.
                            int size = mDataSet.size();
                            for (int i = 0; i < size; i++) {
                                if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                                    mDataSet.remove(i);
                                    break;
                                }
                            }

                            if (recommend_findcars_temp != null && recommend_findcars_temp.size() > 0) {
                                mDataSet.addAll(recommend_findcars_temp);
                            }
                            currentPage++;
                        }
                        // An empty list gets a status item with its default status. A page of
                        // fewer than 20 recommended posts is taken as the last page and gets an
                        // end footer.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                        } else if (recommend_findcars_temp == null || recommend_findcars_temp.size() < 20) {
                            WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                            status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            mDataSet.add(status);
                        }

                        // 刷新数据
                        recommendFCAdapter.notifyDataSetChanged();

                        // 回到顶部
                        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                            // Scrolls back to the top only on a reload. A load-more keeps the
                            // user's scroll position.
                            fcList.setSelection(0);
                        }

                        recommend_fc_listview.onRefreshComplete();

                        // Turning the mode to DISABLED stops any further pull-to-load once the
                        // last page has arrived. It stays disabled for the life of this activity.
                        if (recommend_findcars_temp == null || recommend_findcars_temp.size() < 20) {
                            recommend_fc_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          int errorCode, String errorMessage) {
                        // Any failure, load-more included, replaces the whole list with a single
                        // default status item. currentPage is not changed.
                        res_page_progress.setVisibility(View.GONE);
                        mDataSet.clear();
                        mDataSet.add(new WNBaseAdapter.ItemStatus());
                        recommendFCAdapter.notifyDataSetChanged();

                        recommend_fc_listview.onRefreshComplete();
                        super.onFailure(statusCode, error, errorCode,
                                errorMessage);
                    }
                });
    }

    /**
     * Opens the tapped row's scheme URL and logs whether it was an exact or a fuzzy match, or logs
     * the ad click with the ad's id. Status footers and the header match neither type and are
     * ignored.
     */
    private class NNOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions include the header, so getItemAtPosition is used rather than indexing
            // mDataSet directly.
            Object item = parent.getItemAtPosition(position);
            if (item == null) {
                return;
            }
            if (item instanceof MyFcOrQuote) {
                MyFcOrQuote fc = (MyFcOrQuote) item;
                if (recommendFCAdapter != null) {
                    // Tells the adapter which post was opened last. onResume then calls
                    // requestUpdateSingle on it.
                    recommendFCAdapter.setCurFindCar(fc);
                }
                SchemeUtil.getInstance().initData(NNRecommendFCActivity.this, fc.post_info.schema_url).schemeProcessing();

                // is_match is set to true only for rows that came from match_findcars.
                if (fc.is_match) {
                    ZhugeIOHelper.track("推荐寻车页Click", "点击", "精确匹配");
                } else {
                    ZhugeIOHelper.track("推荐寻车页Click", "点击", "模糊匹配");
                }
            } else if (item instanceof NNAdvert) {
                NNAdvert adv = (NNAdvert) item;
                SchemeUtil.getInstance().initData(NNRecommendFCActivity.this, adv.getSchema_url()).schemeProcessing();
                Map<String, Object> zhugeMap = new HashMap<>();
                zhugeMap.put("id", adv.getId());
                zhugeMap.put("点击", "寻车列表");
                ZhugeIOHelper.track("列表运营广告Click", zhugeMap);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view this activity registers itself for.
        if (v.getId() == R.id.pub_title_back_btn) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The header is requested here rather than in onCreate, so it is fetched again each time
        // the screen returns to the foreground. That includes the first start.
        requestRecommendHead();
        // The adapter is created in initViews, which onCreate runs before onResume.
        if (recommendFCAdapter != null) {
            recommendFCAdapter.requestUpdateSingle();
        }
    }
}
