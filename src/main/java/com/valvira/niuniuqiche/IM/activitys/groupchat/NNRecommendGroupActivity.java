/*
 * Shows a paged, pull-to-refresh list of chat groups fetched from a recommend endpoint, narrowed
 * by a channel, a type or a filter id taken from intent extras or a deep-link URI. initData
 * resolves those inputs and the page title. initView then builds the list and sends the first
 * request. Each response callback from requestRecommendList rewrites the shared mDataSet and
 * current_page and sets which pull gestures are allowed. Tapping a group either opens its chat or
 * hands off to an app scheme, and the extra title-bar button opens a screen chosen by the view
 * type.
 */
package com.valvira.niuniuqiche.IM.activitys.groupchat;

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
import com.valvira.niuniuqiche.activities.arealist.NNJoinGroupByAreaActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.filter.NNFilterByGroupActivity;
import com.valvira.niuniuqiche.adaptor.RecommendGroupAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupCell;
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
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNRecommendGroupActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mBackBtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private TextView pub_title_help ;
    private NNLoading progress;
    private PullToRefreshListView rcd_group_lv;
    private RecommendGroupAdapter mRecommendGroupAdapter;
    /**
     * -1 means no filter. Any other value is sent as filter_id, replaces the title with
     * mFilterName and puts the adapter in "TYPE_FILTER" mode.
     */
    private int mFilterId = -1;
    private String mFilterName;
    /**
     * mPageTitle keeps this default only when the view type matches none of the three VIEW_TYPE
     * constants and no filter id is given.
     */
    private String mViewType, mPageTitle = "推荐群组";
    private Intent mJumpIntent;
    /**
     * Holds GroupBean rows mixed with WNBaseAdapter.ItemStatus rows. The adapter renders this
     * list, and the item click handler reads it through the ListView.
     */
    private List<Object> mDataSet = new ArrayList<>();
    /**
     * The last page merged into mDataSet; it stays 0 until the first successful response.
     */
    private int current_page = 0;
    /**
     * Holds only the groups from the most recent response. It is cleared at the start of each
     * onSuccess.
     */
    private List<GroupBean> groupsTemp = new ArrayList<GroupBean>();
    private ListView listView;
    /**
     * Both stay null for an unrecognised view type, so requestRecommendList sends neither
     * parameter.
     */
    private String mChannel, mType;
    public static final String VIEW_TYPE = "view_type";
    public static final String VIEW_TYPE_HOME_MADE = "homemade_brand";
    public static final String VIEW_TYPE_PARALLEL = "parallel_brand";
    public static final String VIEW_TYPE_AREA = "area";
    public static final String TYPE_AREA = "area";
    public static final String TYPE_BRAND = "brand";
    public static final String CHANNEL_HOMEMADE = "homemade";
    public static final String CHANNEL_PARALLER = "paraller";
    public static final String FILTER_ID = "filter_id";
    public static final String FILTER_NAME = "filter_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_group);
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView reads the title, filter id, channel
        // and type and attaches the adapter that initData creates.
        initData();
        initView();
    }

    protected void initData() {
        // The extra wins; the URI query parameter is read only when the extra is missing or empty.
        mViewType = getIntent().getStringExtra(VIEW_TYPE);
        if(TextUtils.isEmpty(mViewType) && getIntent().getData() != null) {
            mViewType = getIntent().getData().getQueryParameter(VIEW_TYPE);
        }
        if(VIEW_TYPE_HOME_MADE.equals(mViewType)) {
            mChannel = CHANNEL_HOMEMADE;
            mType = "";
            mPageTitle = "全部中规国产群";
        } else if(VIEW_TYPE_PARALLEL.equals(mViewType)) {
            mChannel = CHANNEL_PARALLER;
            mType = "";
            mPageTitle = "全部平行进口群";
        } else if(VIEW_TYPE_AREA.equals(mViewType)) {
            mChannel = "";
            mType = TYPE_AREA;
            mPageTitle = "全部区域群";
        }
        // A digits-only filter_id in a data URI overrides the extra. For example, "12" gives 12,
        // while "abc" leaves the extra's value or -1. Whenever a data URI exists, mFilterName is
        // read from it, even if the extra set one.
        mFilterId = getIntent().getIntExtra(FILTER_ID, -1);
        mFilterName = getIntent().getStringExtra(FILTER_NAME);
        if(getIntent().getData() != null) {
            String mFilterIdTemp = getIntent().getData().getQueryParameter(FILTER_ID);
            if(!TextUtils.isEmpty(mFilterIdTemp) && TextUtils.isDigitsOnly(mFilterIdTemp)) {
                mFilterId = Integer.parseInt(mFilterIdTemp);
            }
            mFilterName = getIntent().getData().getQueryParameter(FILTER_NAME);
        }
        mRecommendGroupAdapter = new RecommendGroupAdapter(this, mDataSet, R.layout.view_item_group);
        // Filter mode takes precedence over the title chosen from the view type.
        if(mFilterId != -1) {
            mPageTitle = mFilterName;
            mRecommendGroupAdapter.setmType("TYPE_FILTER");
        }
    }

    private void initView() {
        mTitle_layout = (LinearLayout) findViewById(R.id.rg_title_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);

        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);

        // The button appears only without a filter id and with a channel or type set, which means
        // one of the three known view types.
        if(mFilterId == -1 && (!TextUtils.isEmpty(mChannel) || !TextUtils.isEmpty(mType) )){
            pub_title_help = (TextView) findViewById(R.id.pub_title_help);
            pub_title_help.setText("筛选");
            pub_title_help.setVisibility(View.VISIBLE);
            pub_title_help.setOnClickListener(this);
        }

        progress = (NNLoading) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        rcd_group_lv = (PullToRefreshListView) findViewById(R.id.rcd_group_lv);
        // Pull gestures stay disabled until the first response arrives, then onSuccess enables
        // them based on page size; a failed first request allows pull-down alone.
        rcd_group_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        rcd_group_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reports PULL_FROM_START and a pull-up reports PULL_FROM_END;
                // requestRecommendList uses this to pick the page and the merge rule.
                requestRecommendList(false, refreshView.getCurrentMode());
            }
        });
        listView = rcd_group_lv.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // The divider colour is set, but a height of 0 means no divider line is drawn.
        listView.setDividerHeight(0);

        listView.setAdapter(mRecommendGroupAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // ItemStatus placeholder rows fail this check, so tapping them does nothing.
                if(object instanceof GroupBean) {
                    GroupBean mGroupsBean = (GroupBean) object;
                    if(mRecommendGroupAdapter != null) {
                        // The adapter keeps the tapped group; onResume later calls
                        // requestUpdateSingle on the same adapter.
                        mRecommendGroupAdapter.setCurGroupsBean(mGroupsBean);
                    }
                    // Only an "approved" status opens the chat directly using the Rong ids. Any
                    // other status, including null, goes through the scheme with chat_group_id
                    // passed as "id".
                    if("approved".equals(mGroupsBean.getApply_status())) {
                        RongIM.getInstance().startGroupChat(NNRecommendGroupActivity.this, mGroupsBean.getRongyun_group_id(), mGroupsBean.getRongyun_group_name());
                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("id", mGroupsBean.getChat_group_id());
                        SchemeUtil.getInstance().initData(NNRecommendGroupActivity.this, "niuniu://55", params).schemeProcessing();
                    }
                }
            }
        });

        // The first load shows the spinner and always asks for page 1.
        requestRecommendList(true, PullToRefreshBase.Mode.PULL_FROM_START);

    }


    /**
     * isFirst only decides whether the spinner shows. state decides both the requested page and
     * how the results are merged in onSuccess.
     */
    private void requestRecommendList(boolean isFirst, final PullToRefreshBase.Mode state){
        if(isFirst) {
            progress.setVisibility(View.VISIBLE, true);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // Pull-down always requests page 1. Pull-up requests the next page: if current_page is 3,
        // it asks for page 4.
        params.put("page",
                state == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : current_page + 1);
        if(!TextUtils.isEmpty(mChannel)) {
            params.put("channel", mChannel);
        }
        if(!TextUtils.isEmpty(mType)) {
            params.put("type", mType);
        }
        if(mFilterId != -1) {
            params.put(FILTER_ID, mFilterId);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CHAT_GROUPS_RECOMMEND(),params,
                new NNOkHttpResponseHandler<NNGroupCell>(new TypeReference<Result<NNGroupCell>>(){}) {

                    @Override
                    public void onSuccess(int statusCode, NNGroupCell response) {
                        progress.setVisibility(View.GONE);
                        // A null response leaves groupsTemp empty, so the previous page is not
                        // appended again on a load-more.
                        groupsTemp.clear();
                        if(response != null) {

                            groupsTemp.addAll(response.getGroups());
                        }

                        // PULL_FROM_START replaces the list and resets current_page to 1, while
                        // PULL_FROM_END appends and advances it. For example, with current_page 2,
                        // a pull-up that returns 20 groups grows the list by 20 and sets
                        // current_page to 3. Any other mode changes neither.
                        if (state == PullToRefreshBase.Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            mDataSet.addAll(groupsTemp);
                            current_page = 1;
                        } else if (state == PullToRefreshBase.Mode.PULL_FROM_END) {
                            mDataSet.addAll(groupsTemp);
                            current_page += 1;
                        }

                        // An empty list gets a default ItemStatus row. Otherwise, a page of fewer
                        // than 20 groups gets a STATUS_END row, so 20 acts as the full page size.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                        } else if (groupsTemp.size() < 20) {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            mDataSet.add(itemStatus);
                        }
                        mRecommendGroupAdapter.notifyDataSetChanged();
                        rcd_group_lv.onRefreshComplete();
                        // A short page turns off pull-up: 7 groups leaves only pull-down, while
                        // exactly 20 allows both directions.
                        if(groupsTemp.size() < 20) {
                            rcd_group_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            rcd_group_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errcode, String msg) {
                        progress.setVisibility(View.GONE);
                        // Rows already loaded are kept on failure. Only an empty list gets a
                        // placeholder row and pull-down, so the user can retry. current_page is
                        // unchanged, so the next pull-up asks for the same page again.
                        if (mDataSet.size() == 0) {
                            mDataSet.add(new WNBaseAdapter.ItemStatus());
                            rcd_group_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        mRecommendGroupAdapter.notifyDataSetChanged();
                        rcd_group_lv.onRefreshComplete();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mRecommendGroupAdapter != null) {
            // This runs on every return to the foreground, not only after a tapped group was
            // opened.
            mRecommendGroupAdapter.requestUpdateSingle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            // This case is reached only when initView made the button visible. The parallel branch
            // also passes standard_type "parallel_import".
            case R.id.pub_title_help:
                if(VIEW_TYPE_HOME_MADE.equals(mViewType)) {
                    mJumpIntent = new Intent(this, NNFilterByGroupActivity.class);
                    mJumpIntent.putExtra(VIEW_TYPE, VIEW_TYPE_HOME_MADE);
                    startActivity(mJumpIntent);
                } else if(VIEW_TYPE_PARALLEL.equals(mViewType)) {
                    mJumpIntent = new Intent(this, NNFilterByGroupActivity.class);
                    mJumpIntent.putExtra(VIEW_TYPE, VIEW_TYPE_PARALLEL);
                    mJumpIntent.putExtra("standard_type", "parallel_import");
                    startActivity(mJumpIntent);
                } else if(VIEW_TYPE_AREA.equals(mViewType)) {
                    mJumpIntent = new Intent(this, NNJoinGroupByAreaActivity.class);
                    mJumpIntent.putExtra(VIEW_TYPE, VIEW_TYPE_AREA);
                    startActivity(mJumpIntent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. The lists are cleared after unregistering.
        EventBus.getDefault().unregister(this);
        if(groupsTemp != null) {
            groupsTemp.clear();
        }
        if(mDataSet != null) {
            mDataSet.clear();
        }
    }

    /**
     * Receives NNVipOpenedEvent on the main thread through EventBus's method-name convention; the
     * empty body means the event has no effect here.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {

    }

}
