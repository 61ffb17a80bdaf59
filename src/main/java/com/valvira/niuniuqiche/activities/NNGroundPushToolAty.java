/*
 * Shows a paged company search whose results can be narrowed by a search text, a status filter and
 * a staff ("reward") filter, with the last two picked from drop-down menus. onCreate wires the
 * views, builds both menus, loads the menu options through requestStart, then loads page 1 through
 * requestCompanies. A search tap, a filter pick, a pull-down or a return after a company-created
 * event reloads from page 1 and replaces the list, while a pull-up appends the next page. The
 * search text and the two filter values are read again at each request, so the latest picks always
 * go into the query.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.NNGroundPushAapter;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.models.GroundPushResult;
import com.valvira.niuniuqiche.models.GroundPushSearch;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNGroundPushToolAty extends NNBaseActivity implements View.OnClickListener {
    // 搜索结果
    private List<Object> search_result = new ArrayList<>();
    private NNGroundPushAapter groundPushAapter;
    private PullToRefreshListView search_result_list;
    /**
     * Last page loaded successfully; 0 until the first load, set to 1 on each refresh and raised
     * by one on each successful pull-up.
     */
    private int currentPage = 0;

    private NNLoading progress;
    private EditTextField edit_content;
    private TextView text_count, search_tv;


    // 菜单栏筛选
    protected String status = "", reward = "";
    /**
     * Server-side values of the chosen options, sent as the "status" and "reward_staff_id" query
     * parameters.
     */
    private String status_value = "", reward_value = "";

    private RelativeLayout status_filter, rewards_filter;
    private TextView status_text, rewards_text;
    private ImageView status_arrow, rewards_arrow;
    private NNTopLayout top_status_layout, top_rewards_layout;

    private List<RFOba> statusDatas = new ArrayList<>();// 状态
    private List<RFOba> rewardsDatas = new ArrayList<>();// 业绩归属

    private ResFilterObaAdapter statusAdapter, rewardsAdapter;
    private boolean topStatusIsV, topRewardsIsV;
    /**
     * Set by the company-created event and consumed once in onResume, so the reload happens when
     * the screen is visible again.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_push);
        EventBus.getDefault().register(this);

        initViews();

        // Must run before requestStart, because building the menus creates statusAdapter and
        // rewardsAdapter, which requestStart's success callback notifies.
        initMenu();

        requestStart();

        requestCompanies(true, PullToRefreshBase.Mode.PULL_FROM_START);

    }

    private void initViews() {
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("地推工具");

        TextView tv_title = (TextView) findViewById(R.id.pub_title_help);
        tv_title.setText("新增公司");
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setOnClickListener(this);

        edit_content = (EditTextField) findViewById(R.id.edit_content);

        search_tv = (TextView) findViewById(R.id.search_tv);
        search_tv.setOnClickListener(this);

        progress = (NNLoading) findViewById(R.id.progress);
        text_count = (TextView) findViewById(R.id.text_count);

        groundPushAapter = new NNGroundPushAapter(this, search_result, R.layout.item_ground_push);
        groundPushAapter.setProgress(progress);

        search_result_list = (PullToRefreshListView) findViewById(R.id.search_result_list);
        search_result_list.getRefreshableView().setDividerHeight(0);
        search_result_list.setAdapter(groundPushAapter);
        // BOTH enables pull-down refresh and pull-up load-more; requestCompanies narrows this
        // after each load depending on the page size.
        search_result_list.setMode(PullToRefreshBase.Mode.BOTH);
        search_result_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The current mode tells which way the user pulled: PULL_FROM_START reloads page 1
                // and PULL_FROM_END loads the next page. isFirst is false because the pull header
                // already shows progress.
                requestCompanies(false, refreshView.getCurrentMode());
            }
        });
    }

    // 地推工具开始时的相关信息请求
    private void requestStart() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_START(), params, new NNOkHttpResponseHandler<GroundPushSearch>(new TypeReference<Result<GroundPushSearch>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, GroundPushSearch data) {
                // Only lists the server sends are replaced; a null list leaves the previous
                // options in place, and a failure leaves both menus as they were.
                if (data != null) {
                    if (data.company_status_options != null) {// 公司状态数据
                        statusDatas.clear();
                        statusDatas.addAll(data.company_status_options);
                        statusAdapter.notifyDataSetChanged();
                    }

                    if (data.staffs != null) {// 业绩归属列表
                        rewardsDatas.clear();
                        rewardsDatas.addAll(data.staffs);
                        rewardsAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, int code, String content) {

            }
        });
    }

    // 请求公司列表
    protected void requestCompanies(boolean isFirst, final PullToRefreshBase.Mode mode) {
        // isFirst only decides whether the full-screen loading view is shown; the request itself
        // is the same.
        if (isFirst)
            progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        int requestPage;
        // Example: after three pages currentPage is 3, so a pull-up asks for page 4, while a
        // pull-down always asks for page 1.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
            requestPage = 1;
        } else {
            requestPage = currentPage + 1;
        }
        params.put("page", requestPage);

        // The text is read from the box at request time, so a pull-up sends whatever the box holds
        // at that moment.
        String search_key = edit_content.getText().toString();
        params.put("query", search_key);
        params.put("status", status_value);
        params.put("reward_staff_id", reward_value);
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH(), params, new NNOkHttpResponseHandler<GroundPushResult>(new TypeReference<Result<GroundPushResult>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, GroundPushResult data) {
                progress.setVisibility(View.GONE);

                // With no data or no company list nothing in the list, page counter or pull mode
                // changes.
                if (data != null && data.companies != null) {
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
                        search_result.clear();
                        search_result.addAll(data.companies);
                        // The result counter is only updated on a refresh, using the server's
                        // total rather than the rows held locally.
                        currentPage = 1;
                        text_count.setText(String.format("%d条结果", data.total_count));
                    } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        search_result.addAll(data.companies);
                        // Raised only after a successful append, so a failed pull-up asks for the
                        // same page next time.
                        currentPage++;
                    }

                    // An empty result gets a default ItemStatus row for the adapter to show
                    // instead of companies. A page with fewer than 20 companies is treated as the
                    // last one and gets a STATUS_END row; e.g. 45 matches arrive as 20, 20 and 5,
                    // and the END row follows the 5.
                    if (search_result.size() < 1) {
                        WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                        search_result.add(status);
                    } else if (data.companies.size() < 20) {
                        WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                        status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        search_result.add(status);
                    }

                    groundPushAapter.notifyDataSetChanged();
                    // The pull animation is ended 200 ms after the adapter is notified rather than
                    // at once.
                    search_result_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            search_result_list.onRefreshComplete();
                        }
                    }, 200);


                    // A refresh may replace a list the user had scrolled down, so the view jumps
                    // back to the first row.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START){// 下拉刷新
                        // 回到顶部
                        search_result_list.getRefreshableView().setSelection(0);
                    }

                    // 刷新模式
                    if (data.companies.size() < 20) {
                        // A short page disables pull-up so no request goes past the last page; a
                        // full page turns it back on, which is needed after a refresh that follows
                        // an earlier short page.
                        search_result_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        search_result_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int code, String content) {
                // On failure the list and currentPage stay as they were; only the loading view and
                // the pull animation are ended.
                progress.setVisibility(View.GONE);
                groundPushAapter.notifyDataSetChanged();
                search_result_list.onRefreshComplete();
            }
        });
    }


    private void initMenu() {
        status_filter = (RelativeLayout) findViewById(R.id.status_filter);
        status_filter.setOnClickListener(this);
        rewards_filter = (RelativeLayout) findViewById(R.id.reward_filter);
        rewards_filter.setOnClickListener(this);

        status_text = (TextView) findViewById(R.id.status_text);
        rewards_text = (TextView) findViewById(R.id.reward_text);

        status_arrow = (ImageView) findViewById(R.id.status_arrow);
        rewards_arrow = (ImageView) findViewById(R.id.reward_arrow);


        top_status_layout = (NNTopLayout) findViewById(R.id.top_status_layout);
        // getStatusViews also creates statusAdapter, bound to statusDatas, which requestStart
        // fills later.
        top_status_layout.addContentView(getStatusViews());
        top_status_layout.initMenuLayout(this);
        top_status_layout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                // Opening the status menu greys out the reward header and turns the status arrow
                // up, with orange text only when a status is picked. Closing it resets the status
                // header to grey with a down arrow, whatever was picked.
                topStatusIsV = isV;
                if (isV) {
                    rewards_arrow.setImageResource(R.drawable.arrow_disable_down);
                    rewards_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    if (TextUtils.isEmpty(status)) {
                        status_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        status_arrow.setImageResource(R.drawable.arrow_enable_up);
                    } else {
                        status_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        status_arrow.setImageResource(R.drawable.arrow_enable_up);
                    }


                } else {
                    status_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    status_arrow.setImageResource(R.drawable.arrow_disable_down);
                }
            }
        });


        top_rewards_layout = (NNTopLayout) findViewById(R.id.top_rewards_layout);
        top_rewards_layout.addContentView(getRewardsViews());
        top_rewards_layout.initMenuLayout(this);
        top_rewards_layout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean isV) {
                // Mirrors the status listener: opening this menu greys out the status header, and
                // closing it resets the reward header to grey.
                topRewardsIsV = isV;
                if (isV) {
                    status_arrow.setImageResource(R.drawable.arrow_disable_down);
                    status_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    if (TextUtils.isEmpty(reward)) {
                        rewards_text.setTextColor(getResources().getColor(R.color.colorGray1));
                        rewards_arrow.setImageResource(R.drawable.arrow_enable_up);
                    } else {
                        rewards_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                        rewards_arrow.setImageResource(R.drawable.arrow_enable_up);
                    }
                } else {
                    rewards_text.setTextColor(getResources().getColor(R.color.colorGray1));
                    rewards_arrow.setImageResource(R.drawable.arrow_disable_down);
                }
            }
        });
    }

    // 状态
    private View getStatusViews() {
        statusAdapter = new ResFilterObaAdapter(this, statusDatas, R.layout.layout_res_filter_oba_item);
        View view = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        ListView lv = (ListView) view.findViewById(R.id.oba_lv);
        lv.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        lv.setAdapter(statusAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = parent.getItemAtPosition(position);
                if (o != null && o instanceof RFOba) {
                    RFOba province = (RFOba) o;
                    // Name and value are stored even when the name is empty, so the value is still
                    // sent on the reload below.
                    status = province.getName();
                    status_value = province.getValue();

                    if (!TextUtils.isEmpty(status)) {
                        // Position 0 shows the fixed label "状态" instead of the option's own name;
                        // an empty name leaves the header text and check mark unchanged.
                        status_text.setText(position == 0 ? "状态" : status);

                        if (statusAdapter != null)
                            statusAdapter.setCheckItem(position);
                    }
                    top_status_layout.hideMenu();

                    // Any pick closes the menu and reloads from page 1 with the loading view,
                    // replacing the current results.
                    requestCompanies(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        return view;
    }

    // 业绩归属
    private View getRewardsViews() {
        rewardsAdapter = new ResFilterObaAdapter(this, rewardsDatas, R.layout.layout_res_filter_oba_item);
        View view = getLayoutInflater().inflate(R.layout.layout_res_filter_oba, null);
        ListView lv = (ListView) view.findViewById(R.id.oba_lv);
        lv.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        lv.setAdapter(rewardsAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = parent.getItemAtPosition(position);
                if (o != null && o instanceof RFOba) {
                    RFOba province = (RFOba) o;
                    // Same flow as the status menu: the value goes to reward_staff_id, and
                    // position 0 shows the fixed label "业绩归属".
                    reward = province.getName();
                    reward_value = province.getValue();

                    if (!TextUtils.isEmpty(reward)) {
                        rewards_text.setText(position == 0 ? "业绩归属" : reward);

                        if (rewardsAdapter != null)
                            rewardsAdapter.setCheckItem(position);
                    }
                    top_rewards_layout.hideMenu();

                    requestCompanies(true, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (groundPushAapter != null)
            groundPushAapter.requstSingleRefresh();

        // Example: the user taps 新增公司, creates a company, and the event sets the flag while this
        // screen is paused; on return page 1 is reloaded once and the flag is cleared.
        if (needRefresh) {
            needRefresh = false;
            requestCompanies(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pub_title_back_btn:// 返回
                finish();
                break;
            case R.id.pub_title_help:// 右上角
                SchemeUtil.getInstance().initData(NNGroundPushToolAty.this, "niuniu://nn_ground_push_create_aty").schemeProcessing();
                break;
            case R.id.search_tv:// 搜索
                requestCompanies(true, PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case R.id.status_filter:// TopMenu
                // Opening one menu always hides the other, so at most one drop-down is shown.
                top_status_layout.showOrHidMenu();
                top_rewards_layout.hideMenu();
                break;
            case R.id.reward_filter:// TopMenu
                top_status_layout.hideMenu();
                top_rewards_layout.showOrHidMenu();
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread by method name; it only sets the flag and leaves
     * the reload to onResume.
     */
    public void onEventMainThread(NNEventType.NNGroundPushCompanyCreatedEvent event) {
        needRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
