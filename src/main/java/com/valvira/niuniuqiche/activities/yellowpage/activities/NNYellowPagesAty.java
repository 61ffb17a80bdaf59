/*
 * Shows a paged, searchable list of yellow-page entries mixed with adverts in a pull-to-refresh
 * list. onCreate reads the query from the intent extra or the data URI, builds the views, then
 * requests page 1. Pull-down, pull-up and reaching the last row all go through requestResInfoList,
 * whose response handler rebuilds or extends mData and resets the list's pull mode. currentPage,
 * mLoadingMore and mYellowPagesBean are shared by the request, its handler and the scroll
 * listener, and together decide whether another page may load. Row and banner taps hand navigation
 * to SchemeUtil, the search bar can return a new query through onActivityResult, and the share
 * button fetches and caches share data.
 */
package com.valvira.niuniuqiche.activities.yellowpage.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNDetailCompanyNewAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.yellowpage.adapter.NNYellowPagesAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.yellowpage.YellowPage;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description 黄页列表
 */
public class NNYellowPagesAty extends NNBaseActivity implements View.OnClickListener {

    private NNLoading res_page_progress;//整个内容加载进度圈
    private PullToRefreshListView mResLv;
    private ListView resList;
    /**
     * Rows the adapter shows: YellowPagesBean entries, NNAdvert rows and a trailing
     * WNBaseAdapter.ItemStatus row; the adapter holds this same list, so it is changed in place
     * and followed by notifyDataSetChanged.
     */
    private LinkedList<Object> mData;
    private NNYellowPagesAdapter mResAdapter;
    private Intent mIntent;
    /**
     * Number of the last page loaded; a refresh sets it to 1 and each successful load-more adds
     * one, so the next load-more asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * True while a load-more request is in flight; set in requestResInfoList and cleared in
     * onFinish, so onLastItemVisible does not start a second one.
     */
    private boolean mLoadingMore;

    private LinearLayout search_back;
    private LinearLayout search_text_layout;
    private LinearLayout tip_notify_layout;
    private TextView search_text;
    private TextView tip_notify_tv;
    private TextView text_share;
    /**
     * Entries from the latest response only; its size drives paging, where fewer than 20 stops
     * further loads and fewer than 10 adds an end marker.
     */
    private List<YellowPage.YellowPagesBean> mYellowPagesBean = new ArrayList<>();
    /**
     * Adverts from the latest response, merged into that response's entries by insertAds2Yps.
     */
    private List<NNAdvert> adverts = new ArrayList<>();
    private Uri mUri;
    private String searchContent;
    /**
     * Request code for the search screen, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    public static final String QUERY = "query";
    private YellowPage.YellowPagesBean yellowPageTemp;

    private String mShareTitle;
    private String mShareContent;
    private String mShareAvatar;
    private String mShareUrl;
    private String headerSchema;
    private String headerText;
    /**
     * Becomes true once share data has been fetched; later share taps reuse the cached mShare
     * fields instead of fetching again.
     */
    private boolean canShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yellow_pages);
        mIntent = getIntent();
        mUri = mIntent.getData();
        // The extra wins; the URI's query parameter is read only when the extra is missing or
        // empty.
        searchContent = mIntent.getStringExtra(QUERY);
        if (TextUtils.isEmpty(searchContent)) {
            if (mUri != null) {
                searchContent = mUri.getQueryParameter(QUERY);
            }
        }
        // initViews must run first, because requestResInfoList uses res_page_progress, mData and
        // mResLv, which it creates.
        initViews();
        requestResInfoList(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void initViews() {
        search_back = (LinearLayout) findViewById(R.id.search_back);
        search_back.setOnClickListener(this);
        search_text_layout = (LinearLayout) findViewById(R.id.search_text_layout);
        search_text_layout.setOnClickListener(this);
        search_text = (TextView) findViewById(R.id.search_text);

        //初始化搜索内容
        if (!TextUtils.isEmpty(searchContent)) {
            search_text.setText(searchContent);
        }

        //设置header_notify
        tip_notify_layout = (LinearLayout) findViewById(R.id.tip_notify_layout);
        tip_notify_layout.setOnClickListener(this);
        tip_notify_layout.setVisibility(View.GONE);
        tip_notify_tv = (TextView) findViewById(R.id.tip_notify_tv);

        res_page_progress = (NNLoading) findViewById(R.id.res_page_progress);
        res_page_progress.setVisibility(View.GONE);

        mResLv = (PullToRefreshListView) findViewById(R.id.my_res_listview);
        mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getCurrentMode reports which end was pulled, so in BOTH mode a pull-up loads the
                // next page and a pull-down reloads page 1.
                requestResInfoList(false, refreshView.getCurrentMode());
            }
        });

        resList = mResLv.getRefreshableView();
        Drawable divider = new ColorDrawable(getResources().getColor(R.color.line_color));
        resList.setDivider(divider); //设置分隔线的样式
        // A height of 0 hides the divider set on the line above.
        resList.setDividerHeight(0); //设置分隔线的高度或宽度
        mData = new LinkedList<>();
        // The adapter is given mData itself, so later edits to mData show after
        // notifyDataSetChanged.
        mResAdapter = new NNYellowPagesAdapter(this, mData, R.layout.cell_yellow_page_item);

        resList.setAdapter(mResAdapter);
        resList.setOnItemClickListener(getOnItemClickListener());
        mResLv.setRefreshing(true);

        mResLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when the last batch was a full 20 entries and no load-more is
                // pending; a smaller batch is taken as the last page.
                if (mYellowPagesBean == null) {
                    return;
                }
                if (mYellowPagesBean.size() < 20) {
                    return;
                }
                if (mLoadingMore) {
                    return;
                }
                requestResInfoList(false, PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
        text_share = (TextView) findViewById(R.id.text_share);
        text_share.setOnClickListener(this);
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's own adapter, so positions stay right
                // if the list has header views; status rows match neither branch and taps on them
                // do nothing.
                Object resBeanObject = parent.getItemAtPosition(position);
                if (resBeanObject != null && resBeanObject instanceof YellowPage.YellowPagesBean) {
                    // Keeps the tapped entry; its id is sent as the NNDetailCompanyNewAty.ID
                    // parameter.
                    yellowPageTemp = (YellowPage.YellowPagesBean) resBeanObject;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("from", "yellow_page");
                    map.put(NNDetailCompanyNewAty.ID, String.valueOf(yellowPageTemp.getId()));
                    SchemeUtil.getInstance().initData(NNYellowPagesAty.this, "niuniu://53", map).schemeProcessing();
                } else if (resBeanObject != null && resBeanObject instanceof NNAdvert) {
                    try {
                        NNAdvert advert = (NNAdvert) resBeanObject;
                        // The tracking event is sent before navigation; an exception from either
                        // is printed and the tap is otherwise ignored.
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("id", advert.getId());
                        properties.put("点击", "资源列表");
                        ZhugeIOHelper.track("列表运营广告Click", properties);
                        SchemeUtil.getInstance().initData(NNYellowPagesAty.this, advert.getSchema_url()).schemeProcessing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    protected void requestResInfoList(boolean requestOnCreate, final PullToRefreshBase.Mode mode) {
        // Only the first load and a new search show the full-page spinner; pulls rely on the
        // list's own indicator.
        if (requestOnCreate) {
            res_page_progress.setVisibility(View.VISIBLE, true);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // Example: with currentPage 3 a load-more sends page 4, while any refresh sends page 1
        // whatever currentPage holds.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
            params.put("page", 1);
        } else {
            params.put("page", currentPage + 1);
            // mLoadingMore is set only for load-more, matching the check in onLastItemVisible and
            // the reset in onFinish.
            if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                mLoadingMore = true;
            }
        }
        if (!TextUtils.isEmpty(searchContent)) {
            params.put(QUERY, searchContent);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_YELLOW_PAGES(), params, new NNOkHttpResponseHandler<YellowPage>(new TypeReference<Result<YellowPage>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, YellowPage responseData) {
                res_page_progress.setVisibility(View.GONE);
                mYellowPagesBean.clear();
                if (responseData != null) {
                    if (responseData.getYellow_pages() != null) {
                        // The list is replaced, not appended to, so it always holds just the last
                        // response's entries, which insertAds2Yps and the paging checks read. If
                        // the response has no list, it stays empty.
                        mYellowPagesBean.addAll(responseData.getYellow_pages());
                    }
                    // The header banner text and link change only on a refresh, so a load-more
                    // keeps the banner from page 1.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        headerText = responseData.getHeader_text();
                        headerSchema = responseData.getHeader_schema();
                        if (!TextUtils.isEmpty(headerText)) {
                            tip_notify_layout.setVisibility(View.VISIBLE);
                            tip_notify_tv.setText(headerText);
                        } else {
                            tip_notify_layout.setVisibility(View.GONE);
                            tip_notify_tv.setText("");
                        }
                    }
                    // If responseData is null, adverts keeps its previous value, but insertAds2Yps
                    // ignores adverts when there are no entries.
                    adverts = responseData.getAdverts();
                }
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mData.clear();
                    mData.addAll(insertAds2Yps(mYellowPagesBean, adverts));
                    currentPage = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Removes the first status row found before appending, so the footer stays
                    // last; breaking right after the removal avoids using indices that have
                    // shifted.
                    int size = mData.size();
                    for (int i = 0; i < size; i++) {
                        if (mData.get(i) instanceof WNBaseAdapter.ItemStatus) {
                            mData.remove(i);
                            break;
                        }
                    }
                    mData.addAll(insertAds2Yps(mYellowPagesBean, adverts));
                    // currentPage moves only on success, so a failed load-more is retried with the
                    // same page number.
                    currentPage++;
                }
                // An empty list gets a default status row; otherwise a batch under 10 entries gets
                // an end marker. Example: a load-more returning 8 entries adds STATUS_END, while
                // one returning 15 adds none but still stops paging below.
                if (mData.size() < 1) {
                    mData.add(new WNBaseAdapter.ItemStatus());
                } else if (mYellowPagesBean.size() < 10) {
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mData.add(itemStatus);
                }
                mResAdapter.notifyDataSetChanged();

                mResLv.onRefreshComplete();
                // A full batch of 20 enables pull-up too; anything smaller leaves only pull-down
                // refresh.
                if (mYellowPagesBean.size() < 20) {
                    mResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mResLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                super.onFailure(statusCode, throwable, errorCode, errorMessage);
                res_page_progress.setVisibility(View.GONE);
                // Rows already shown are kept on failure and only an empty list gets a status row;
                // currentPage stays unchanged.
                if (mData.size() < 1) {
                    mData.clear();
                    mData.add(new WNBaseAdapter.ItemStatus());
                }
                mResAdapter.notifyDataSetChanged();
                mResLv.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also reached for replies that call neither onSuccess nor onFailure (401, 402...).
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    mLoadingMore = false;
                }
            }

            // Builds the rows for one response: the entries in order, with each advert placed at
            // its own index counted among the entries.
            private List<Object> insertAds2Yps(List<YellowPage.YellowPagesBean> yellowPages, List<NNAdvert> adverts) {
                List<Object> datas = new ArrayList<>();
                // With no entries, no adverts are shown either, even if the response had some.
                if (yellowPages == null || yellowPages.size() == 0) {
                    return datas;
                }
                datas.addAll(yellowPages);
                if (adverts == null || adverts.size() == 0) {
                    return datas;
                }
                int mInsertCount = 0;
                for (NNAdvert advert : adverts) {
                    // Adding mInsertCount keeps each advert's index relative to the entries rather
                    // than to the list already grown by earlier adverts. Example: 5 entries with
                    // advert indexes 2 then 4 give y0, y1, A, y2, y3, B, y4; an index equal to the
                    // current size appends, and a larger one is skipped.
                    int index = mInsertCount + advert.getIndex();
                    if (index <= datas.size()) {
                        datas.add(index, advert);
                        mInsertCount++;
                    }
                }
                return datas;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tip_notify_layout:
                // Opens the link from the last refresh's header_schema; the banner is visible only
                // when header text came back.
                SchemeUtil.getInstance().initData(this, headerSchema).schemeProcessing();
                break;
            case R.id.search_back:
                finish();
                break;
            case R.id.text_share:
                // Repeated fast taps are dropped before any share request starts.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // After the first fetch, shares straight to the "weixin_timeline" target with the
                // cached fields and no share UI, calling requestEableYellowPage first.
                if (canShare) {
                    requestEableYellowPage();
                    ShareUtils.getSingleton().shareWithNoUI("weixin_timeline", mShareTitle, mShareContent, mShareAvatar, mShareUrl, "card");
                } else {
                    // The first tap fetches share data with id -1 for "yellow_page_list"; on
                    // success it caches the fields, shows the share UI and sets canShare, while a
                    // null result or failure leaves canShare false so the next tap fetches again.
                    ShareUtils.getSingleton().getShareData(-1, "yellow_page_list", new ShareUtils.IGetShareDataListener() {
                        @Override
                        public void resultData(ShareInfo shareInfo) {
                            if (shareInfo != null) {
                                mShareTitle = shareInfo.getTitle();
                                mShareContent = shareInfo.getContent();
                                mShareAvatar = shareInfo.getAvatar();
                                mShareUrl = shareInfo.getUrl();
                                requestEableYellowPage();
                                ShareUtils.getSingleton().showShare(NNYellowPagesAty.this, shareInfo, "yellow_page_list", -1);
                                canShare = true;
                            }
                        }

                        @Override
                        public void resultFailure() {

                        }
                    });
                }
                break;
            case R.id.search_text_layout:
                HashMap<String, Object> map = new HashMap<>();
                map.put("from", "yellow_page");
                // Only a non-empty current query is passed on and started for a result, so a new
                // query comes back through onActivityResult only in that case.
                if (!TextUtils.isEmpty(search_text.getText())) {
                    map.put("search_key", search_text.getText());
                    SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing(true, REQUEST_CODE);
                } else {
                    SchemeUtil.getInstance().initData(this, "niuniu://64", map).schemeProcessing();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from opened entries and the search screen.
        ZhugeIOHelper.track("港口本家列表PV");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Needs both the intent and its extras; only result code 4 is handled, replacing
                // the query and reloading page 1 with the full-page spinner.
                if (data == null) {
                    return;
                }
                if (data.getExtras() == null) {
                    return;
                }
                switch (resultCode) {
                    case 4:
                        searchContent = data.getStringExtra(QUERY);
                        search_text.setText(searchContent);
                        requestResInfoList(true, PullToRefreshBase.Mode.PULL_FROM_START);
                        break;
                }
                break;
        }
    }

    /**
     * 请求启用黄页
     */
    public void requestEableYellowPage() {
        // Posts only the token; both handlers just defer to their superclass, so nothing here
        // reads the response.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_ENABLE_YP(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Throwable throwable) {
                super.onFailure(statusCode, errorMessage, throwable);
            }
        });
    }
}
