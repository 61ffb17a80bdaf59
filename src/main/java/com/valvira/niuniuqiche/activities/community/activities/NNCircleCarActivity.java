/*
 * Shows a pull-to-refresh list built from the timeline-posts endpoint, optionally scoped by a
 * discussion_id taken from the launch URI. onCreate reads the id, builds the adapter over
 * circleCarList, wires the views and requests page 1. Each response either rebuilds circleCarList
 * (pull from start) or appends posts to it (pull from end), then notifies the adapter. While the
 * response says publishing is still in progress, the first page is re-requested on a timer,
 * bounded by requestCount. A dialog carried in a response is shown at most once per activity
 * instance.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.community.adapters.NNCircleCarAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.list_empty.NNListEmpty;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.models.post.NNCircleCar;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNCircleCarActivity extends NNBaseActivity implements View.OnClickListener{


    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;

    private NNLoading page_progress;

    private CommonDialog serviceDialog;

    /**
     * Comes from the launching URI's query; it stays null when the activity opens without data,
     * and then no discussion_id is sent.
     */
    private String discussion_id;
    private NNCircleCarAdapter circleCarAdapter;
    /**
     * Counts automatic re-polls made while publishing is in progress. It starts at 0, so a fresh
     * launch allows RETRY_LIMIT (5) extra requests. Setting it to RETRY_LIMIT, as a manual pull
     * from start does, stops further automatic polls.
     */
    private int requestCount;
    private final int RETRY_LIMIT = 5;
    private final int[] RETRY_DELAY_MILLIS = {1500,1500,1500,1500,1500};
    private final int DEFAULT_PAGE = 1;
    /**
     * Holds the last page merged into the list. It is set to DEFAULT_PAGE after a first-page load
     * and incremented after each pull from end, so the next load-more asks for currentPage + 1.
     */
    private int currentPage = 0;

    /**
     * Backs the adapter and mixes section headers, the timeline object, posts, an empty
     * placeholder and an end marker, so its size is not the post count.
     */
    private final List<Object> circleCarList = new ArrayList<>();
    /**
     * Holds only the posts loaded so far and decides whether an end marker belongs after them.
     */
    private final List<Object> postList = new ArrayList<>();
    private final String mPageTitle = "发布成功";

    /**
     * Set on the first call to showServiceDialog and never reset, so later responses carrying
     * dialog_info show nothing.
     */
    private boolean have_show_dialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_car);

        try {
            Uri uri = getIntent().getData();
            if (uri!=null){
                discussion_id = uri.getQueryParameter("discussion_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // initData must run before initView, because initView installs the adapter that initData
        // creates.
        initData();
        initView();
        requestCircleCarData(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    private void initData(){
        circleCarAdapter = new NNCircleCarAdapter(this, circleCarList);
    }

    private void initView(){

        mBackBtn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.circle_car_lv);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A manual refresh maxes out requestCount, so a poll still scheduled from an
                    // earlier response finds the limit reached and sends no request.
                    requestCount = RETRY_LIMIT;
                    requestCircleCarData(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
                } else {
                    requestCircleCarData(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });
        listView = mPullToRefreshListView.getRefreshableView();
        listView.setAdapter(circleCarAdapter);
        listView.setDividerHeight(0);

        page_progress = (NNLoading) findViewById(R.id.page_progress);
    }


    /**
     * Requests one page and merges it into circleCarList according to mode; isShowLoadingView only
     * decides whether page_progress appears when the request starts.
     */
    private void requestCircleCarData(final boolean isShowLoadingView, final PullToRefreshBase.Mode mode, final int page){

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        if(!TextUtils.isEmpty(discussion_id)){
            params.put("discussion_id", discussion_id);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_TIMELINE_POSTS(), params, new NNOkHttpResponseHandler<NNCircleCar>(new TypeReference<Result<NNCircleCar>>(){}){
            @Override
            public void onStart() {
                super.onStart();
                if (isShowLoadingView) {
                    page_progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, NNCircleCar circleCar, boolean isCache) {
                super.onSuccess(statusCode, circleCar, isCache);
                if (circleCar == null) return;

                try{

                    if(circleCar.dialog_info!=null){
                        showServiceDialog(circleCar.dialog_info);
                    }
                    NNCircleCar.PostSectionBean postSectionBean = circleCar.post_section;

                    // A first-page result rebuilds the list in display order: timeline header,
                    // timeline, post header with a top margin, then the posts or an empty
                    // placeholder.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {

                        NNCircleCar.TimelineSectionBean timelineSectionBean = circleCar.timeline_section;
                        circleCarList.clear();
                        if(timelineSectionBean!=null && timelineSectionBean.section_header!=null){
                            circleCarList.add(timelineSectionBean.section_header);
                        }

                        if(timelineSectionBean!=null && timelineSectionBean.timeline!=null){
                            circleCarList.add(timelineSectionBean.timeline);
                        }

                        if (postSectionBean!=null) {

                            if(postSectionBean.section_header!=null){
                                postSectionBean.section_header.margin_top = true;
                                circleCarList.add(postSectionBean.section_header);
                            }

                            postList.clear();

                            if ( postSectionBean.posts == null || postSectionBean.posts.isEmpty()) {

                                // An empty placeholder is added only when the server supplied a
                                // message or a batch example; otherwise the post section ends at
                                // its header.
                                if(!TextUtils.isEmpty(postSectionBean.message) || !TextUtils.isEmpty(postSectionBean.batch_example)){
                                    NNListEmpty emptyView = new NNListEmpty(postSectionBean.message, postSectionBean.batch_example);
                                    circleCarList.add(emptyView);
                                }

                            } else {
                                postList.addAll(postSectionBean.posts);
                                circleCarList.addAll(postSectionBean.posts);
                            }

                            // still publishing: poll the first page again after a delay
                            if(postSectionBean.batch_res_publishing == true){
                                // The delay is RETRY_DELAY_MILLIS indexed by requestCount, or 1000
                                // ms once the index is past the array. For example, a first
                                // response with requestCount 0 waits 1500 ms, and the run raises
                                // the count to 1 before re-requesting. The fifth poll brings it to
                                // 5, so one launch triggers at most five automatic re-requests.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(requestCount < RETRY_LIMIT){
                                            requestCount = requestCount + 1;
                                            requestCircleCarData(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
                                        }
                                    }
                                }, requestCount < RETRY_DELAY_MILLIS.length ? RETRY_DELAY_MILLIS[requestCount]:1000);
                            }


                        }


                        currentPage = DEFAULT_PAGE;

                    } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        // Each page's posts go into both lists, so postList keeps matching the
                        // posts shown.
                        if(!postSectionBean.posts.isEmpty()){
                            postList.addAll(postSectionBean.posts);
                            circleCarList.addAll(postSectionBean.posts);
                        }

                        currentPage++;
                    }


                    // An NNListEnd marker follows the posts when at least one post is loaded and
                    // this response returned fewer than 20. For example, pages of 20 and then 7
                    // posts put the marker after the 27th.
                    if (!postList.isEmpty()){
                        int requestCount = postSectionBean!=null?postSectionBean.posts.size():0;
                        if ( requestCount < 20) {
                            circleCarList.add(new NNListEnd());
                        }
                    }


                    circleCarAdapter.notifyDataSetChanged();
                    mPullToRefreshListView.onRefreshComplete();

                    // The same threshold picks the pull mode: a page of 20 or more enables BOTH so
                    // the user can load more, while a shorter page leaves only pull from start.
                    int requestCount = postSectionBean!=null?postSectionBean.posts.size():0;
                    if (requestCount < 20) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Hides the loading view whether or not this request showed it.
                page_progress.setVisibility(View.GONE);

            }
        });
    }


    // 显示提示框
    protected void showServiceDialog(final CommonDialogInfo commonDialogInfo){
        if (isFinishing()) {
            return;
        }

        // The flag is set before the null checks below, so a call that creates no dialog still
        // blocks later ones.
        if(have_show_dialog) return;

        have_show_dialog = true;

        if(serviceDialog==null && commonDialogInfo!=null){

            serviceDialog = new CommonDialog(this).setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference on dismiss lets serviceDialog == null mean that no
                    // dialog is showing.
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key events with no repeat are consumed, so the back key does not close
                    // the dialog; other events fall through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            serviceDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
