/*
 * Shows the signed-in user's published resources in a pull-to-refresh list that pages by a
 * time-and-id cursor taken from the last loaded row. requestGetDataList is the only loader: a
 * first-page call replaces the adapter's list, a load-more call appends to it, and its success
 * handler decides whether more pages exist by switching the pull mode and setting autoLoadingLock.
 * That same flag also gates the scroll listener's automatic paging. A filter chosen on
 * NNMyResFiltrateAty comes back through onActivityResult and is then sent with every later request
 * as comma-joined brand and car model id lists. When opened with FROM_IM, tapping a row fetches an
 * icon and hands it back to the calling screen instead of opening the resource.
 */
package com.valvira.niuniuqiche.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.activities.NNMyResFiltrateAty;
import com.valvira.niuniuqiche.adaptor.MyResAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.resfilter.FiltrateResult;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.contacts.RequestCheckUnread;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNMyResActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key naming the caller; only the value FROM_IM changes behaviour (title override
     * and row tap handling).
     */
    public static final String FROM_PAGE = "from_page";
    public static final String FROM_IM = "from_im";
    /**
     * Request code for an edit screen; a RESULT_OK reply carrying NeedRefresh clears the filter
     * and reloads.
     */
    public static final int MY_RES_EDIT = 2;
    /**
     * Request code used when starting the filter screen, matched in onActivityResult.
     */
    public static final int BACK_CODE = 1;

    private PullToRefreshListView mListView;

    private TextView mTitle_text;
    private LinearLayout mBackbtn, mTitle_layout, my_res_page_progress;

    private NNEmptyStateView empty;

    private TextView res_filter_btn;
    private TextView filter_all,filter_deal;
    private String mPageTitle = "资源发布";

    private ListView resList;

    /**
     * Backing list of the adapter: MyResource rows, optionally followed by one
     * WNBaseAdapter.ItemStatus end marker, hence the Object element type.
     */
    private List<Object> myRess = new ArrayList<>();
    /**
     * Ids of the rows in myRess, rebuilt by setFiltrateData after each successful load.
     */
    private List ids = new ArrayList<>();
    /**
     * Brand names for display, "全部" first, refreshed only when a response carries brands and the
     * list is non-empty.
     */
    private List<String> brands = new ArrayList<>();
    private MyResAdapter myResAdapter;
    private String fromPage;
    private int page =1;
    /**
     * Last row of the most recent load; its updated_at and id form the cursor for the next page.
     */
    private MyResource lastNNResources;
    /**
     * Set when a new filter is applied so the next successful load scrolls back to the first row.
     */
    private boolean needMoveToTop;
    /**
     * True while a next-page request is in flight, and also once the last page is reached, so
     * neither the scroll listener nor a pull-up starts another one.
     */
    private boolean autoLoadingLock;
    /**
     * Row position that triggers automatic paging; stays -1 until at least three rows are loaded,
     * which disables the scroll trigger.
     */
    private int loadMoreIndex = -1;

    /**
     * Rows of the latest response only, cleared on every success; its size tells whether the
     * server had more to give.
     */
    private List<Object> myResources = new ArrayList<>();

    private View filter_bg;
    private int heightPixels;
    /**
     * Slide time in milliseconds for the filter panel.
     */
    private final int duration = 350;
    private FiltrateResult filtrateResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_res);


        // fromPage stays null unless the extra is present, and the null checks below depend on
        // that.
        if (getIntent().getStringExtra(FROM_PAGE) != null) {
            fromPage = getIntent().getStringExtra(FROM_PAGE);
        }

        // Only callers marked FROM_IM may replace the default title.
        if (fromPage != null && fromPage.equals(FROM_IM)) {
            if (getIntent().getStringExtra("jump_page_title") != null)
                mPageTitle = getIntent().getStringExtra("jump_page_title");
        }

        // Screen height is read before any click can occur, since the filter panel slides by
        // exactly this distance.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        initViews();
        // Starts the first-page load right after the views exist, because the handlers touch the
        // progress bar, list and empty view.
        requestGetDataList(false);
    }

    private void initViews() {
        //title
        mTitle_layout = findViewById(R.id.hrf_title_layout);
        my_res_page_progress = findViewById(R.id.my_res_page_progress);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        filter_bg = findViewById(R.id.filter_bg);
        filter_bg.setOnClickListener(this);
        res_filter_btn = (TextView) mTitle_layout.findViewById(R.id.res_filter_btn);
        res_filter_btn.setVisibility(View.VISIBLE);
        res_filter_btn.setOnClickListener(this);

        empty = (NNEmptyStateView) findViewById(R.id.empty);
        //返回键
        mBackbtn.setOnClickListener(this);
        filter_all = findViewById(R.id.filter_all);
        filter_all.setOnClickListener(this);
        filter_deal = findViewById(R.id.filter_deal);
        filter_deal.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.my_listView);
        resList = mListView.getRefreshableView();
        // Divider height is zero, so the color drawable has no visible effect on row spacing.
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.item_bg)));
        resList.setDividerHeight(0);
        // BOTH allows pull-down refresh and pull-up paging; the success handler narrows this to
        // PULL_FROM_START when no more pages are expected.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(NNMyResActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top always reloads page one, even while a load-more is pending.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestGetDataList(false);
                } else {
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    autoLoadingLock = true;
                    requestGetDataList(true);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // getItemAtPosition can also return the end marker, so only MyResource rows react
                // to a tap.
                Object itemAtPosition = adapterView.getItemAtPosition(i);
                if (itemAtPosition != null && itemAtPosition instanceof MyResource) {
                    MyResource itemList = (MyResource) itemAtPosition;
                    int mId = itemList.getId();

                    // From the chat flow the tap returns an icon to the caller; otherwise the
                    // resource id is passed to the scheme handler.
                    if (FROM_IM.equals(fromPage)) {
                        requestIcon(String.valueOf(mId), itemList);
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", mId);

                        SchemeUtil.getInstance()
                                .initData(NNMyResActivity.this, "niuniu://59", params)
                                .schemeProcessing();
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (autoLoadingLock)
                    return;

                // Example: after 20 rows loadMoreIndex is 17, so the next page is requested once
                // firstVisibleItem + visibleItemCount exceeds 19, that is when the last row comes
                // into view.
                if (myResources != null && myResources.size() != 0 && (firstVisibleItem + visibleItemCount) > (loadMoreIndex + 2)){
                    if(loadMoreIndex != -1){
                        autoLoadingLock = true;
                        requestGetDataList(true);
                    }
                }
            }
        });

        // The adapter keeps the myRess reference, so every later change to myRess must be followed
        // by notifyDataSetChanged.
        myResAdapter = new MyResAdapter(this, myRess, R.layout.view_my_res_select_item);
        mListView.setAdapter(myResAdapter);
        mListView.setRefreshing(true);
    }

    // request ICON
    private void requestIcon(final String id, final MyResource itemData) {
        // Asks the server for an icon for the tapped resource; only when a non-empty icon_url
        // comes back does the screen set RESULT_OK with title, extra, content and image URL and
        // close.
        NNRequestParams nnRequestParams = new NNRequestParams();
        nnRequestParams.put("id", id);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_RESOURCES_FINDCAR_ICON(),
                nnRequestParams, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");

                            // A missing data object yields a null URL, so the result is skipped
                            // and the screen stays open.
                            String iconUrl = data != null ? data.getString("icon_url") : null;
                            String imageTitle = data != null ? data.getString("title") : "";
                            String content = data != null ? data.getString("content") : "";

                            if (!TextUtils.isEmpty(iconUrl)) {
                                Intent intent = new Intent();
                                intent.putExtra("imageTitle", imageTitle);
                                intent.putExtra("extra", extraJsonCreator(0, 0, id, AccountUtil.getUserId()));

                                if (itemData.base_price != 0) {
                                    convertString(itemData.price_status);
                                }
                                DateConvert.dateToStr(DateConvert.strToDateNN(itemData.updated_at));
                                intent.putExtra("content", content);
                                intent.putExtra("imageUrl", iconUrl);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, JSONObject response) {
                        super.onFailure(statusCode, error, response);
                    }
                });
    }
    /**
     * Loads one page of the user's resources; loadMore false reloads from the start and shows the
     * full-page progress, true appends the page after lastNNResources.
     */
    private void requestGetDataList(final boolean loadMore) {
        if (!loadMore) {
            my_res_page_progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // Filter lists are sent as one comma-joined string, e.g. brand ids ["3","7"] become "3,7";
        // empty lists add no parameter.
        if(filtrateResult!=null){
            List<String> paramBrands = filtrateResult.getParamBrands();
            if (paramBrands != null && !paramBrands.isEmpty()) {
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0, len = paramBrands.size(); i < len; i++) {
                    sBuffer.append(paramBrands.get(i));
                    sBuffer.append(i == paramBrands.size() - 1 ? "" : ",");
                }
                if (!TextUtils.isEmpty(sBuffer.toString()))
                    params.put("array{brand_ids}", sBuffer.toString());
            }
            List<String> paramCarModels = filtrateResult.getParamCarModels();
            if (paramCarModels != null && !paramCarModels.isEmpty()) {
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0, len = paramCarModels.size(); i < len; i++) {
                    sBuffer.append(paramCarModels.get(i));
                    sBuffer.append(i == paramCarModels.size() - 1 ? "" : ",");
                }
                if (!TextUtils.isEmpty(sBuffer.toString()))
                    params.put("array{car_model_ids}",sBuffer.toString());
            }
        }
        // Without a previous row a load-more request carries no cursor and so asks for the first
        // page again.
        if (loadMore&&lastNNResources!=null) {
            params.put("last_time", lastNNResources.updated_at);
            params.put("last_id", lastNNResources.id);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_V2_MY_RESOURCES(),
                params,
                new NNOkHttpResponseHandler<Posts<MyResource>>(new TypeReference<Result<Posts<MyResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Posts<MyResource> response) {

                        // myResources holds only the latest response. If the response or its posts
                        // are null, it stays empty, so the previous response is not added again.
                        myResources.clear();
                        if (response != null && response.getPosts() != null) {
                            myResources.addAll(response.getPosts());

                        }

                        my_res_page_progress.setVisibility(View.GONE);
                        if (!loadMore) {
                            // A refresh discards the old rows, including any end marker, before
                            // the new page is added.
                            myRess.clear();
                            page = 1;
                        }

                        myRess.addAll(myResources);

                        // Example: 20 rows give loadMoreIndex 17; with fewer than 3 rows the
                        // previous value is kept.
                        loadMoreIndex = myRess != null && myRess.size() >= 3 ? myRess.size() - 3 : loadMoreIndex;
                        // Cleared before the end-of-list check below, which may set it again.
                        autoLoadingLock = false;
                        if (myRess.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        if (myRess != null && myRess.size() > 0) {
                            if (response != null && response.getBrands() != null) {
                                brands.clear();
                                brands.add("全部");
                                brands.addAll(response.getBrands());
                            }
                            // Read before the end marker is appended, so the cursor is a real
                            // resource.
                            lastNNResources = (MyResource) myRess.get(myRess.size() - 1);
                        }
                        setFiltrateData(myRess);
                        // The end marker goes in when a page came back empty, or when a first page
                        // had at most 5 rows; e.g. a refresh returning 4 rows shows 4 rows plus
                        // the marker.
                        if (myRess.size() > 0 && (myResources == null || myResources.size() == 0 || (!loadMore && myResources.size() <= 5))) {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            itemStatus.status=WNBaseAdapter.ItemStatus.STATUS_END;
                            myRess.add(itemStatus);
                        }
                        mListView.onRefreshComplete();
                        myResAdapter.notifyDataSetChanged();
                        RequestCheckUnread.getInstance().requestUnreadInfo();
                        // Same condition as for the end marker: pull-up is removed and
                        // autoLoadingLock stays true, so paging only resumes after a pull-down
                        // refresh that returns more than 5 rows.
                        if (myResources == null || myResources.size() == 0 || ((!loadMore && myResources.size() <= 5))) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            autoLoadingLock = true;
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Done after notifyDataSetChanged so the selection applies to the new
                        // first row.
                        if (needMoveToTop) {
                            needMoveToTop = false;
                            if (resList != null) {
                                resList.setSelection(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {

                        my_res_page_progress.setVisibility(View.GONE);
                        // Clearing the lock lets the user retry paging after an error.
                        autoLoadingLock = false;
                        super.onFailure(statusCode, error, errorCode, errorMessage);
                        // Rows already shown stay visible; the empty view appears only when
                        // nothing was ever loaded.
                        if (myRess.size() < 1) {
                            empty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }

                    }

                });
    }

    /**
     * Collects the id of every row into ids; it runs before any end marker is added in the same
     * load, since every entry is cast to MyResource.
     */
    private void setFiltrateData(List<Object> data) {
        ids.clear();
        for (int i = 0; i < data.size(); i++) {
            ids.add(((MyResource) data.get(i)).id);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.res_filter_btn:
                // Opens the filter screen in single mode, handing it the current selection so it
                // can show it again.
                Intent intent = new Intent(this, NNMyResFiltrateAty.class);
                intent.putExtra("MODE","single");
                intent.putExtra("LAST_SELECTED", filtrateResult);
                startActivityForResult(intent, BACK_CODE);
                break;
            // Tapping the dimmed background toggles the panel, which closes it when it is open.
            case R.id.filter_bg:
                showOrHidQuoteLayout(findViewById(R.id.filter_4s));
                break;
            // Both quick filters reload the first page with the current filtrateResult and toggle
            // the panel.
            case R.id.filter_all:
                requestGetDataList(false);
                showOrHidQuoteLayout(findViewById(R.id.filter_4s));
                break;
            case R.id.filter_deal:
                requestGetDataList(false);
                showOrHidQuoteLayout(findViewById(R.id.filter_4s));
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null filter triggers a reload that scrolls to the top; a null result from the
        // filter screen clears the filter but does not reload.
        if (RESULT_OK == resultCode && BACK_CODE == requestCode) {
            filtrateResult = (FiltrateResult) data.getSerializableExtra("BACK_DATA_TAG");
            if (filtrateResult != null) {
                needMoveToTop = true;
                requestGetDataList(false);
            }else{
                filtrateResult = null;
            }
        }else if(MY_RES_EDIT==requestCode&&RESULT_OK == resultCode){
            // After an edit that asks for a refresh, the filter is dropped so the reload shows all
            // resources.
            if (data.getBooleanExtra("NeedRefresh",false)) {
                filtrateResult = null;
                requestGetDataList(false);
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
    /**
     * Toggles a panel by sliding it vertically by one screen height: a GONE panel becomes visible
     * at the start and slides down from above the screen; a visible one slides up and is set GONE
     * only when the slide ends, so it stays drawn during the animation.
     */
    private void showOrHidQuoteLayout(final View view) {
        if (View.GONE == view.getVisibility()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -heightPixels, 0);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(View.VISIBLE);
                    // The background fade starts together with the slide, so both take the same
                    // 350 ms.
                    showOrHidQuoteLayoutBg(filter_bg, true);
                }

            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",  0, -heightPixels);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showOrHidQuoteLayoutBg(filter_bg, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Fades the background in or out over 350 ms; it becomes visible before a fade-in and GONE
     * only after a fade-out, so it keeps taking taps during the animation.
     */
    private void showOrHidQuoteLayoutBg(final View view, final boolean isShow) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", isShow ? 0f : 1f, isShow ? 1f : 0f);
        animator.setDuration(350);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow)
                    view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow)
                    view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
