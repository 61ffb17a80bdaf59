/*
 * Shows a paged list of tutorials fetched from a remote endpoint, with a server-driven title bar
 * and an optional tip banner above the list. initViews wires the views and requests page 1.
 * requestTutorials fetches one page, and its success callback renders the nav buttons, the tip
 * banner and the rows, either replacing or appending to mDataSet, which the adapter reads
 * directly. The page counter and the pull modes move together: a full page of 20 rows enables
 * pulling from the end, while a shorter page appends an end marker and allows only refresh from
 * the start. Nav, tip and row taps open their scheme URLs through SchemeUtil.
 */
package com.valvira.niuniuqiche.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.TaskTutorialsAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TaskTutorials;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNTaskTutorialsAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Default title, shown until a response's nav supplies one through renderNav.
     */
    private String mPageTitle = "使用教程";
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private LinearLayout progress;
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private NNEmptyStateView msgs_empty;

    /**
     * Shared with the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged. It holds TaskTutorials.Item rows and, after a short page, a trailing
     * WNBaseAdapter.ItemStatus end marker.
     */
    private List<Object> mDataSet;
    private final int DEFAULT_PAGE = 1;
    /**
     * Last page merged into mDataSet; it stays 0 until the first successful refresh sets it to 1.
     */
    private int currentPage = 0;
    private PullToRefreshListView mcuListView = null;
    private TaskTutorialsAdapter cAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prizes);
        initViews();
    }

    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);

        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);

        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);

        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);

        mDataSet = new ArrayList<>();
        cAdapter = new TaskTutorialsAdapter(this, mDataSet,R.layout.layout_task_tutorials_item);

        mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
        // Pulling stays off until the first successful response picks a mode from the page size,
        // so no pull can start while the initial request is pending.
        mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Any mode other than PULL_FROM_START counts as loading more. With currentPage 1,
                // a pull from the end asks for page 2, and currentPage becomes 2 only once that
                // request succeeds.
                PullToRefreshBase.Mode m = refreshView.getCurrentMode();
                int newPage = DEFAULT_PAGE;
                if (m != PullToRefreshBase.Mode.PULL_FROM_START) {
                    newPage = currentPage + 1;
                } else {
                    newPage = DEFAULT_PAGE;
                }
                // The mode is passed on so the callback knows whether to replace the rows or
                // append to them.
                requestTutorials(refreshView.getCurrentMode(),newPage);
            }
        });
        ListView actualListView = mcuListView.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A height of 0 hides the divider even though a drawable is set.
        actualListView.setDividerHeight(0);
        actualListView.setAdapter(cAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real tutorial rows react to taps; the end marker, other objects and items
                // with an empty scheme_url do nothing.
                Object o = parent.getItemAtPosition(position);
                if(o instanceof TaskTutorials.Item){
                    TaskTutorials.Item item = (TaskTutorials.Item)o;
                    String scheme_url = item.scheme_url;
                    if(!TextUtils.isEmpty(scheme_url)){
                        SchemeUtil.getInstance()
                                .initData(NNTaskTutorialsAty.this,scheme_url)
                                .schemeProcessing();
                    }
                }
            }
        });

        // The first load is treated as a refresh from the start, so its rows replace the empty
        // data set and currentPage is set to 1.
        requestTutorials(PullToRefreshBase.Mode.PULL_FROM_START,DEFAULT_PAGE);

        // Both callbacks read msgs_empty, so it must be assigned before either of them runs.
        msgs_empty = (NNEmptyStateView) findViewById(R.id.msgs_empty);
    }

    /**
     * Requests one page with the account token. currentMode decides how the result is merged.
     * newPage is only sent, not stored; currentPage is updated in the callback.
     */
    private void requestTutorials(PullToRefreshBase.Mode currentMode,int newPage){
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", newPage);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_VIDEO_TUTORIALS(), params, new NNOkHttpResponseHandler<TaskTutorials>(new TypeReference<Result<TaskTutorials>>(){}) {
            @Override
            public void onSuccess(int statusCode, TaskTutorials response) {
                progress.setVisibility(View.GONE);
                // Returns before onRefreshComplete, leaving the rows, the page counter and the
                // pull mode unchanged.
                if(null == response){
                    return;
                }
                renderNav(response.nav);

                if(null != response.top_tip_info && !TextUtils.isEmpty(response.top_tip_info.text)){
                    layout_top_tip.setVisibility(View.VISIBLE);
                    text_top_tip.setText(convertString(response.top_tip_info.text));

                    // The banner text may use the screen width minus 36dp converted by
                    // ViewUtils.dip2px. If that gives 108px on a 1080px screen, the limit is
                    // 972px. The size helper receives 14f and 12f along with that width.
                    int maxWidth = ViewUtils.getScreenWidthPixels(NNTaskTutorialsAty.this)-ViewUtils.dip2px(NNTaskTutorialsAty.this,36.0F);
                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip,14f,12f,maxWidth);

                    if(!TextUtils.isEmpty(response.top_tip_info.scheme_url)){
                        // The listener is replaced only when a scheme URL is present; otherwise
                        // the listener set earlier stays.
                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads response when the tap happens, so it opens the URL from
                                // the response that installed this listener.
                                SchemeUtil.getInstance()
                                        .initData(NNTaskTutorialsAty.this,response.top_tip_info.scheme_url)
                                        .schemeProcessing();
                            }
                        });
                    }

                }else{
                    layout_top_tip.setVisibility(View.GONE);
                }


                // A null items list leaves the rows, the page counter, the pull mode and the
                // refresh state as they were.
                if (null != response.items) {
                    if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        mDataSet.clear();
                        mDataSet.addAll(response.items);
                        currentPage = 1;
                    } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        mDataSet.addAll(response.items);
                        currentPage++;
                    }

                    // Checked before the end marker is added, so an empty first page shows the
                    // empty state. Size 0 also fails the >0 test below, so no marker is added
                    // either.
                    if (mDataSet.size() < 1) {
                        msgs_empty.setVisibility(View.VISIBLE);
                    } else {
                        msgs_empty.setVisibility(View.GONE);
                    }
                    // 20 is treated as the full page size. Exactly 20 rows means more may exist; 1
                    // to 19 rows marks the end with a status row after them.
                    if (response.items.size() > 0 && response.items.size() < 20) {
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet.add(itemStatus);
                    }
                    cAdapter.notifyDataSetChanged();
                    mcuListView.onRefreshComplete();
                    // For example, 20 rows sets BOTH, so the next pull from the end asks for
                    // currentPage + 1. A page of 7 rows or 0 rows allows only refresh from the
                    // start.
                    if (response.items.size() < 20) {
                        mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                // Keeps the current rows and pull mode. It only hides the spinner, ends the
                // gesture and updates the empty state.
                super.onFailure(statusCode, error, errorCode, message);
                progress.setVisibility(View.GONE);
                if (mDataSet.size() < 1) {
                    msgs_empty.setVisibility(View.VISIBLE);
                } else {
                    msgs_empty.setVisibility(View.GONE);
                }
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Handles back, plus the two nav buttons whose tags renderNav filled with scheme URLs.
            case R.id.common_back_layout:{
                finish();
                break;
            }
            case R.id.common_right_title1:{
                // Any exception from the String cast or from scheme handling is printed, and the
                // tap is otherwise ignored.
                try {
                    String scheme_url = (String)view.getTag();
                    SchemeUtil.getInstance().initData(this,scheme_url).schemeProcessing();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            }
            case R.id.common_right_title2:{
                try {
                    String scheme_url = (String)view.getTag();
                    SchemeUtil.getInstance().initData(this,scheme_url).schemeProcessing();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Applies the server nav: the title text, then up to two right-hand buttons taken from the
     * first two entries of buttons. Extra entries are ignored, and a missing entry hides its view.
     * A null navModel leaves the default title and buttons untouched.
     */
    private void renderNav(NNCommonNav navModel) {
        if(null != navModel){
            common_title_text.setText(TUtils.convertString(navModel.title));
            NNCommonNav.ButtonBean buttonBean1 = null;
            NNCommonNav.ButtonBean buttonBean2 = null;
            if(null != navModel.buttons && !navModel.buttons.isEmpty()){
                buttonBean1 = navModel.buttons.get(0);
                if(navModel.buttons.size()>1){
                    buttonBean2 = navModel.buttons.get(1);
                }
            }

            if(null != buttonBean1){
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(buttonBean1.text));
                common_right_title1.setTag(buttonBean1.scheme_url);
            }else{
                common_right_title1.setVisibility(View.GONE);
            }

            if(null != buttonBean2){
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(buttonBean2.text));
                common_right_title2.setTag(buttonBean2.scheme_url);
            }else{
                common_right_title2.setVisibility(View.GONE);
            }

            // Runs after the buttons' visibility and text are set, because the right layout's
            // measured width depends on them.
            resetNavigationBarTitle();
        }
    }

    /**
     * Centers the title by reserving the wider side on both edges. With a 120px back area, a 200px
     * right area and a 1080px screen, the title gets 1080 - 2*200 = 680px, and
     * TUtils.adaptiveTextSize is given 17 and 14 for that width.
     */
    private void resetNavigationBarTitle(){
        int common_back_layout_width = 0;
        int common_right_layout_width = 0;

        if(null != common_back_layout){
            // measure(0,0) passes UNSPECIFIED specs, which gives the content's natural width even
            // before layout.
            common_back_layout.measure(0,0);
            common_back_layout_width = common_back_layout.getMeasuredWidth();
        }

        if(null != common_right_layout){
            common_right_layout.measure(0,0);
            common_right_layout_width = common_right_layout.getMeasuredWidth();
        }

        if(null != common_title_text){
            int maxWidth = 0;
            if(common_right_layout_width>common_back_layout_width){
                maxWidth = common_right_layout_width;
            }else{
                maxWidth = common_back_layout_width;
            }
            maxWidth = ViewUtils.getScreenWidthPixels(this)-maxWidth*2;
            common_title_text.getLayoutParams().width = maxWidth;
            TUtils.adaptiveTextSize(common_title_text,17,14,maxWidth);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list shared with the adapter when the screen is destroyed.
        if (null != mDataSet) {
            mDataSet.clear();
        }
    }
}
