/*
 * Shows the user's resell posts as a paged, pull-to-refresh list and opens a post when it is
 * tapped. onCreate reads an optional "from" query parameter, builds the views, then requests page
 * 1. Pulling from the start reloads page 1, while reaching the last row or pulling from the end
 * asks for the next page. Each response replaces searchCarItems with that page, appends it to
 * listData (which backs the adapter), adds an empty or end marker row, and on page 1 also restyles
 * the navigation bar from the server's nav data.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.NNBrowseRecordsAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNMySellPost;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的代卖帖子
 */
public class NNMyResellPostsAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Source value taken from the launching URI's query; it is forwarded both to the posts API and
     * to the page-view analytics event.
     */
    private String from;
    /**
     * Initial title, shown until the first page's nav data is rendered.
     */
    private final String mPageTitle = "";
    private NNLoading res_page_progress;
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private PullToRefreshListView mResLv;

    /**
     * Mixed rows for the adapter: SearchCarItem posts plus at most one NNListEmpty or NNListEnd
     * marker. The adapter holds this same list, so any change must be followed by
     * notifyDataSetChanged.
     */
    private LinkedList<Object> listData;//适配器数据

    /**
     * Last page loaded successfully; it stays 0 until the first success, and a load-more asks for
     * this value plus one.
     */
    private int currentPage_res = 0;//当前页面
    private NNBrowseRecordsAdapter browseRecordsAdapter;

    public static final int REQUEST_CODE = 1;

    /**
     * Holds only the most recent page, not every loaded row; a size of 20 or more is read as "more
     * pages may exist".
     */
    private List<SearchCarItem> searchCarItems = new ArrayList<SearchCarItem>();
    /**
     * List key from the latest response, passed along when opening a post without its own scheme
     * URL.
     */
    private String curResUniqueKey;
    private ListView resList;
    /**
     * Text for the empty row, set from page-1 responses with a fallback default.
     */
    private String emptyDataTip = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resell_posts);
        initData();
        initViews();
        // isFirst shows the full-page loading view; PULL_FROM_START makes this a page-1 request.
        requestResInfoList(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null && intent.getData() != null){
            from = intent.getData().getQueryParameter("from");
        }
    }

    protected void initViews() {
        res_page_progress = (NNLoading) findViewById(R.id.res_page_progress);
        res_page_progress.setVisibility(View.GONE);

        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        mResLv = (PullToRefreshListView) findViewById(R.id.my_res_listview);
        // Only pull-down is allowed at first; the success handler switches to BOTH once a full
        // page arrives.
        mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode the user pulled in decides whether page 1 or the next page is
                // requested.
                requestResInfoList(false, refreshView.getCurrentMode());
            }
        });

        resList = mResLv.getRefreshableView();
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // Height 0 hides the divider even though a colored drawable is set.
        resList.setDividerHeight(0);

        listData = new LinkedList<Object>();
        browseRecordsAdapter = new NNBrowseRecordsAdapter(this, listData);
        resList.setAdapter(browseRecordsAdapter);
        resList.setOnItemClickListener(getOnItemClickListener());
        // Puts the list in its refreshing state; onRefreshComplete in the request callbacks ends
        // it.
        mResLv.setRefreshing(true);
        mResLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Guards against a null page, since searchCarItems is reassigned from response
                // data.
                if (searchCarItems == null) {
                    return;
                }
                // A page shorter than 20 is taken as the last one; for example, a latest page of
                // 13 rows stops any further loads here.
                if (searchCarItems.size() < 20) {//如果只有少于20条数据 没有加载更多数据的必要
                    return;
                }
                requestResInfoList(false, PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the adapter view rather than indexing listData keeps the position
                // correct when the list adds header rows; marker rows fail the instanceof check
                // and do nothing.
                Object item = parent.getItemAtPosition(position);
                if(item instanceof SearchCarItem){
                    SearchCarItem searchCarItem = (SearchCarItem) item;
                    // A post's own scheme URL takes priority; otherwise a detail route is built
                    // from the post id and the current list key.
                    if(!TextUtils.isEmpty(searchCarItem.scheme_url)) {
                        SchemeUtil.getInstance()
                                .initData(NNMyResellPostsAty.this, searchCarItem.scheme_url)
                                .schemeProcessing();
                    }else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("from_activity", "from_res");
                        params.put("post_id", searchCarItem.id);
                        params.put("list_unique_key", curResUniqueKey);
                        params.put("from", "history_resources");
                        SchemeUtil.getInstance()
                                .initData(NNMyResellPostsAty.this, "niuniu://1", params)
                                .schemeProcessing();
                    }
                }
            }
        };
    }

    /**
     * Fetches one page of posts, using the mode to pick the page number and to decide, in the
     * callbacks, whether to reset or append.
     */
    protected void requestResInfoList(boolean isFirst, final PullToRefreshBase.Mode mode) {

        if (isFirst) {
            res_page_progress.setVisibility(View.VISIBLE, true);
        }

        NNRequestParams resParams = new NNRequestParams();
        resParams.put("token", AccountUtil.getToken());
        // Example: with two pages loaded (currentPage_res = 2), an end pull requests page 3, while
        // a start pull always requests 1.
        resParams.put("page", (mode == PullToRefreshBase.Mode.PULL_FROM_START) ? 1 : currentPage_res + 1);
        if (!TextUtils.isEmpty(from)) {
            resParams.put("from", from);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_RESELL_POSTS(), resParams, new NNOkHttpResponseHandler<NNMySellPost>(new TypeReference<Result<NNMySellPost>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNMySellPost data) {
                res_page_progress.setVisibility(View.GONE);

                if (data != null) {
                    // Clears the previous page's list object before replacing it; rows already
                    // copied into listData are unaffected.
                    if (searchCarItems != null) {
                        searchCarItems.clear();
                    }
                    searchCarItems = data.posts;
                    curResUniqueKey = data.list_unique_key;
                    // Nav bar and empty tip change only on a page-1 load, so load-more responses
                    // leave them as they are.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        NNCommonNav nav = data.nav;
                        TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2, NNMyResellPostsAty.this, common_back_layout, common_right_layout);
                        emptyDataTip = !TextUtils.isEmpty(data.empty_data_tip) ? data.empty_data_tip : "暂无代卖记录";
                    }
                }

                // Page 1 resets both the rows and the counter; the counter only advances after a
                // successful load-more, so a failed one retries the same page.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    listData.clear();
                    currentPage_res = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    currentPage_res++;
                }

                if (searchCarItems != null) {
                    listData.addAll(searchCarItems);
                }
                // Example: 20 rows and then a 5-row page give 25 posts plus one end marker; a
                // page-1 response with no posts leaves only the empty marker.
                if (listData.size() < 1) {
                    listData.add(new NNListEmpty(emptyDataTip));
                } else if (searchCarItems == null || searchCarItems.size() < 20) {
                    listData.add(new NNListEnd());
                }
                browseRecordsAdapter.notifyDataSetChanged();
                mResLv.onRefreshComplete();
                // Re-enables pulling from the end only while the latest page was full.
                if (searchCarItems == null || searchCarItems.size() < 20) {//如果只有少于20条数据 没有加载更多数据的必要
                    mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mResLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int requestID, String responseString) {
                super.onFailure(statusCode, error, requestID, responseString);
                res_page_progress.setVisibility(View.GONE);
                // A failure shows the empty row only when nothing is loaded yet.
                // Rows already loaded stay, so a later load-more appends after them.
                if (listData.isEmpty()) {
                    listData.add(new NNListEmpty(emptyDataTip));
                }
                // Completing the refresh here resets the pull indicator so the user can try again.
                browseRecordsAdapter.notifyDataSetChanged();
                mResLv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both right titles open the URL stored in their view tag; a failing cast or scheme
        // processing is caught and only printed.
        switch (view.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    String url = (String) view.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String url = (String) view.getTag();
                    SchemeUtil.getInstance().initData(this, url).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> properties = new HashMap<>();
        if(!TextUtils.isEmpty(from)) {
            properties.put("from", from);
        }
        // Logs a page-view event on every resume, not just on creation, including the source when
        // one is present.
        ZhugeIOHelper.track("我的代卖列表PV", properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
