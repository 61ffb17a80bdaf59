/*
 * Shows the user's resources with status sold_out as a paged pull-to-refresh list and offers batch
 * delete and batch relist of them. requestGetDataList is the single data path: the first load,
 * pull-down, pull-up, scrolling near the end, the filter event, the adapter listener and onResume
 * all call it, and its callbacks rebuild offLineRes, ids, the paging cursor and the status footer.
 * offLineRes is shared with the adapter, so each change to it is followed by notifyDataSetChanged.
 * autoLoadingLock and loadMoreIndex keep scroll-triggered and pull-up paging from starting a
 * second next-page request while one is pending. Bus events registered in onCreate feed filter
 * changes, single-item edits and deletions back into the list.
 */
package com.valvira.niuniuqiche.activities.resource.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.resource.adapter.ResManageOffLineAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.interfaces.IAdapterListener;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.NNTopTipInfo;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects a "type" argument of TYPE_ATY or TYPE_TAB; only TYPE_TAB changes the styling. Hosts use
 * setCanBatchActive, setTopTip and getIds from outside.
 */
public class NNResOfflineFragment extends Fragment implements View.OnClickListener {
    public static final String TYPE_ATY = "aty";
    public static final String TYPE_TAB = "tab";
    private final String topTip = "已下架资源30天之内不上架，将自动删除！";
    private String type;//分为aty和tab
    /**
     * Backing list handed to the adapter; it mixes NNResource rows with WNBaseAdapter.ItemStatus
     * status rows, so readers check each element's type.
     */
    private List<Object> offLineRes = new ArrayList<>();
    private List<String> brands = new ArrayList<>();
    /**
     * Resource ids taken from the server's resource_ids; passed to the batch dialogs and exposed
     * by getIds.
     */
    private List<Integer> ids = new ArrayList<>();
    private int screenWidth; // 屏幕宽度
    private ResManageOffLineAdapter offLineAdapter;
    private LinearLayout offLineResProgress;
    private NNEmptyStateView empty;
    /**
     * Paging cursor: the last NNResource shown, whose updated_at and id become last_time and
     * last_id.
     */
    private NNResource lastNNResources;
    /**
     * Snapshot of offLineRes taken just before a batch dialog opens.
     */
    private List<Object> operationResources = new ArrayList<>();
    private Context mContext;

    private PullToRefreshListView offLineResLv;

    private View centerLine;

    //是否允许加载更多
    private boolean autoLoadingLock = false;
    private LinearLayout delAll, onLineAll;
    private TextView delAllText, onLineAllText;
    /**
     * Filter value sent as sold_out_type; empty means no filter and picks the unfiltered
     * empty-view text.
     */
    private String soldOutType = "";
    /**
     * Filter label shown in the top tip; empty means the server tip is shown instead.
     */
    private String filterTitle = "";
    private NNTopTipInfo topTipInfo;
    private NNTopTipView top_tip_view;
    /**
     * Set by the refresh-offline bus event and consumed by the next onResume, so the reload waits
     * until the fragment resumes.
     */
    private boolean isNeedRefresh=false;
    /**
     * 是否需要加载更多监听的offset值(倒数第几条的时候开始加载)
     */
    private int loadMoreIndex = -1;

    /**
     * Holds only the page returned by the latest successful request.
     */
    private List<NNResource> myResources = new ArrayList<>();
    /**
     * Reused analytics map, cleared before each event is built.
     */
    private Map<String, Object> zhuGeMap = new HashMap<String, Object>();
    //本地ListView控件
    private ListView resList;
    /**
     * Set by a filter change so the list scrolls back to row 0 once the filtered result arrives.
     */
    private boolean needMoveToTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_res_offline, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        screenWidth = ViewUtils.getScreenWidthPixels(getActivity());
        // Without arguments type stays null, which behaves like TYPE_ATY because only TYPE_TAB is
        // ever compared.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                type = bundle.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // initViews relies on getView(), which is available once onCreateView has returned.
        initViews();

        // The first load shows the progress overlay and replaces the list.
        requestGetDataList(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the onEventMainThread methods below receive posted
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the row the user last opened (curFixRes, set in the item click handler) with the
     * edited copy; if that row is no longer in the list, nothing changes.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NNEventType.NNResUpdateEvent event) {
        if (offLineRes != null) {
            NNResource resource = event.getResource();
            if (offLineRes.contains(offLineAdapter.curFixRes)) {
                offLineRes.set(offLineRes.indexOf(offLineAdapter.curFixRes), resource);
                offLineAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A deletion elsewhere drops the id from ids at once and defers the list reload to onResume.
     * The boxed id makes remove match by value, not by index.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NNEventType.NNResRefreshOfflineEvent event) {
        isNeedRefresh=true;
        if (event.getDelId() != null && event.getDelId() != 0 && ids != null) {
            ids.remove(event.getDelId());
        }
    }

    /**
     * A filter choice updates the tip first, then reloads the first page with progress and asks
     * for a scroll to the top.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NNEventType.NNResFilterSoldOutTypeEvent event) {
        soldOutType = event.getFilterContent();
        filterTitle = event.getFilterTitle();
        refreshTopTip();
        needMoveToTop = true;
        requestGetDataList(true, false);
    }

    /**
     * 是否显示全部上架按钮
     */
    public void setCanBatchActive(boolean canBatchActive) {
        // In TYPE_TAB mode, when both buttons show, delete takes the left-rounded background and
        // relist the right-rounded one. The separator line follows the relist button's visibility.
        try {
            if (null != onLineAll) {
                onLineAll.setVisibility(canBatchActive ? View.VISIBLE : View.GONE);
            }
            if (TYPE_TAB.equals(type) && canBatchActive) {
                delAll.setBackground(getResources().getDrawable(R.drawable.btn_left_corner_3b3b3b));
                onLineAll.setBackground(getResources().getDrawable(R.drawable.btn_right_corner_3b3b3b));
            }
            if (null != centerLine) {
                centerLine.setVisibility(canBatchActive ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, enables pulling in both directions and wires the refresh, scroll, adapter
     * and item-click listeners. It must run before requestGetDataList, which uses
     * offLineResProgress, the adapter and the list.
     */
    private void initViews() {
        offLineResProgress = (LinearLayout) getView().findViewById(R.id.my_res_page_progress);
        empty = (NNEmptyStateView) getView().findViewById(R.id.empty);
        delAll = (LinearLayout) getView().findViewById(R.id.del_all);
        onLineAll = (LinearLayout) getView().findViewById(R.id.online_all);
        centerLine = getView().findViewById(R.id.center_line);
        View topBtns = getView().findViewById(R.id.top_btns);
        // Tab mode: white bar with 10dp horizontal and 6dp vertical padding and a fully rounded
        // delete button until setCanBatchActive(true) splits the pair.
        if (TYPE_TAB.equals(type)) {
            topBtns.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
            topBtns.setPadding(ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6), ViewUtils.dip2px(getActivity(), 10), ViewUtils.dip2px(getActivity(), 6));
            delAll.setBackground(getResources().getDrawable(R.drawable.btn_radius_3b3b3b));
        }
        setCanBatchActive(false);//初始化不显示
        delAll.setOnClickListener(this);
        onLineAll.setOnClickListener(this);
        delAllText = (TextView) getView().findViewById(R.id.del_all_txt);
        onLineAllText = (TextView) getView().findViewById(R.id.online_all_txt);
        offLineResLv = (PullToRefreshListView) getView().findViewById(R.id.my_listView);
        // BOTH allows pull-down reload and pull-up next page; onSuccess narrows it to
        // PULL_FROM_START once the end is reached.
        offLineResLv.setMode(PullToRefreshBase.Mode.BOTH);

        offLineResLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Stamps the pull header with the current date and time.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down reloads the first page without the overlay, since the pull header
                // already shows progress, and posts an event asking listeners to refresh their
                // counts.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestGetDataList(false, false);
                    EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(true, "list"));
                } else {//上拉时加载更多
                    // A next-page request is already pending; this pull then just ends.
                    if (autoLoadingLock) {
                        refreshView.onRefreshComplete();
                        return;
                    }
                    // Locked before requesting; onSuccess or onFailure releases it.
                    autoLoadingLock = true;
                    requestGetDataList(false, true);
                }
            }

        });

        offLineResLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll paging shares the lock with pull-up, so it does nothing while a request
                // is pending or after the end was reached.
                if (autoLoadingLock) {
                    return;
                }

                // No auto-load until a page has arrived with results; an empty latest page also
                // stops it.
                if (myResources == null || myResources.size() == 0) {
                    return;
                }

                // Loads once the last visible data row reaches loadMoreIndex, with the same
                // one-row offset that onItemClick applies: with 20 rows loaded loadMoreIndex is
                // 17, so firstVisibleItem 10 with 9 visible items (10+9-2=17) triggers, while 8
                // visible items (16) does not. -1 means fewer than three rows were ever loaded.
                if (firstVisibleItem + visibleItemCount - 2 < loadMoreIndex || loadMoreIndex == -1) {
                    return;
                }

                autoLoadingLock = true;
                requestGetDataList(false, true);
            }
        });


        resList = offLineResLv.getRefreshableView();
        // The divider height is 0, so rows draw no divider line despite the color.
        resList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        resList.setDividerHeight(0);

        // The adapter reads offLineRes directly; changes appear only after notifyDataSetChanged.
        offLineAdapter = new ResManageOffLineAdapter(mContext, offLineRes, R.layout.view_my_res_item);
        // Called by the adapter when it reports a data change; an empty adapter or a leading
        // status row means no resource is left, so the first page is reloaded with progress.
        offLineAdapter.setAdapterListener(new IAdapterListener() {
            @Override
            public void onChangeAdapter() {
                if (offLineAdapter.getCount() == 0) {
                    requestGetDataList(true, false);
                } else {
                    if (offLineAdapter.getItem(0) instanceof WNBaseAdapter.ItemStatus) {
                        requestGetDataList(true, false);
                    }
                }
            }
        });
        resList.setAdapter(offLineAdapter);
        resList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns the ListView position, which counts one leading row before
                // adapter items, into an adapter index; clicks on status rows are ignored.
                if (offLineAdapter.getItem(position - 1) instanceof NNResource) {
                    NNResource resource = (NNResource) offLineAdapter.getItem(position - 1);
                    if (resource == null) {
                        return;
                    } else {
                        // Remembered so the NNResUpdateEvent handler can swap in the edited
                        // version.
                        offLineAdapter.curFixRes = resource;
                    }
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("id", resource.id);
                    // Opens the resource page through the app's scheme router, passing the
                    // resource id.
                    SchemeUtil.getInstance().initData(mContext, "niuniu://59", data).schemeProcessing();
                }
            }
        });

        top_tip_view = (NNTopTipView) getView().findViewById(R.id.top_tip_view);

    }

    /**
     * Performs a reload deferred by NNResRefreshOfflineEvent, then clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh){
            requestGetDataList(true, false);
            isNeedRefresh=false;
        }
    }

    /**
     * 请求已下架资源列表
     *
     * @param needProgress 是否显示加载进度
     * @param loadMore     是否加载更多
     */
    private void requestGetDataList(boolean needProgress, final boolean loadMore) {
        if (needProgress) {
            offLineResProgress.setVisibility(View.VISIBLE);
        }
        // Each request asks for status sold_out with the user's token; soldOutType narrows it when
        // set.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("status", "sold_out");

        if (!TextUtils.isEmpty(soldOutType)) {
            params.put("sold_out_type", soldOutType);
        }

        // Only load-more sends the cursor, and only once a resource has been seen.
        if (loadMore) {
            if (lastNNResources != null) {
                params.put("last_time", lastNNResources.updated_at);
                params.put("last_id", lastNNResources.id);
            }
        }
        // The response is parsed as Result<Posts<NNResource>>; onSuccess receives the inner Posts.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POST_V2_MY_RESOURCES(), params, new NNOkHttpResponseHandler<Posts<NNResource>>(new TypeReference<Result<Posts<NNResource>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Posts<NNResource> posts) {
                offLineResProgress.setVisibility(View.GONE);
                // myResources holds only the most recent page. If posts or its list is null, it
                // stays empty, so the previous page is not appended again below.
                myResources.clear();
                if (posts != null && posts.getPosts() != null) {
                    myResources.addAll(posts.getPosts());
                }
                // A first-page load replaces the list; load-more appends to it.
                if (!loadMore) {
                    offLineRes.clear();
                }

                offLineRes.addAll(myResources);
                // loadMoreIndex points three rows before the end: 20 rows give 17. Below three
                // rows it keeps its old value, -1 at start.
                loadMoreIndex = offLineRes != null && offLineRes.size() >= 3 ? offLineRes.size() - 3 : loadMoreIndex;

                // Released here; it may be set again below when the end is reached.
                autoLoadingLock = false;
                // The empty-view text depends on whether a filter is active.
                if (offLineRes.size() < 1) {
                    empty.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(soldOutType)) {
                        empty.setTip("暂无筛选数据");
                    } else {
                        empty.setTip("您还没有下架资源");
                    }
                } else {
                    empty.setVisibility(View.GONE);
                }

                if (offLineRes != null && offLineRes.size() > 0) {
                    // ids is replaced only when the response carries resource_ids; otherwise the
                    // previous ids stay.
                    if (posts != null && posts.getResource_ids() != null) {
                        ids.clear();
                        ids.addAll(posts.getResource_ids());
                    }

                    // The last real resource supplies last_time and last_id for the next load-more
                    // request. This runs before this call appends a status footer; a footer left
                    // by an earlier call is skipped.
                    if (offLineRes.get(offLineRes.size() - 1) instanceof NNResource) {
                        lastNNResources = (NNResource) offLineRes.get(offLineRes.size() - 1);
                    }
                } else {
                    // An empty list clears ids, so batch dialogs receive none.
                    ids.clear();
                }

                // An empty list gets a default status row, which onChangeAdapter treats as empty.
                // Otherwise an END footer is added when this page was empty or when a first-page
                // load returned five or fewer items: 5 items get a footer, 6 do not.
                if (offLineRes.size() < 1) {
                    offLineRes.add(new WNBaseAdapter.ItemStatus());
                } else if (myResources == null || myResources.size() == 0 || (loadMore == false && myResources.size() <= 5)) {
                    WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                    status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    offLineRes.add(status);
                }

                offLineAdapter.notifyDataSetChanged();
                offLineResLv.onRefreshComplete();

                // Same end condition as above: at the end only pull-down remains and the lock
                // stays set, so neither scrolling nor pull-up asks for another page until a later
                // success clears it.
                if (!(myResources == null || myResources.size() == 0 || (loadMore == false && myResources.size() <= 5))) {
                    offLineResLv.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    offLineResLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    autoLoadingLock = true;
                }
                // Consumes the scroll request made by a filter change.
                if (needMoveToTop) {
                    needMoveToTop = false;
                    if (null != resList) resList.setSelection(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                // On failure the current list stays as it is, and the lock is released so
                // scrolling or pull-up can retry.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(mContext, message, Toast.LENGTH_LONG);
                }
                autoLoadingLock = false;
                offLineResLv.onRefreshComplete();
                offLineAdapter.notifyDataSetChanged();
                offLineResProgress.setVisibility(View.GONE);
                super.onFailure(statusCode, error, errorCode, message);
                // Uses the same empty-view texts as onSuccess, but no status row is added here.
                if (offLineRes.size() < 1) {
                    empty.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(soldOutType)) {
                        empty.setTip("暂无筛选数据");
                    } else {
                        empty.setTip("您还没有下架资源");
                    }
                } else {
                    empty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the live ids list, not a copy, so callers see later replacements and removals.
     */
    public List<Integer> getIds() {
        return ids;
    }

    /**
     * Both batch buttons go through SchemeUtil.checkRules2 and act only in onCheckPass. Each
     * records analytics, refuses when the list is empty or holds only one status row, snapshots
     * offLineRes into operationResources and hands ids to the adapter's dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.del_all:
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        zhuGeMap.clear();
                        zhuGeMap.put("from", "已下架");// from 从什么页面进来
                        zhuGeMap.put("点击", "全部删除");
                        ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);

                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_" + "全部删除");

                        // A list holding just the placeholder status row counts as empty.
                        if (offLineRes.size() == 0) {
                            Toast.makeText(mContext, "您没有资源可以删除", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (offLineRes.size() == 1 && offLineRes.get(0) instanceof WNBaseAdapter.ItemStatus) {
                            Toast.makeText(mContext, "您没有资源可以删除", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        operationResources.clear();
                        // The snapshot copies status rows as well as resources.
                        operationResources.addAll(offLineRes);
                        if (null != offLineAdapter) {
                            // The dialog receives the ids from resource_ids, not ids collected
                            // from the loaded rows.
                            offLineAdapter.showDelResDialog(ids);
                        }

                    }
                });
                break;

            case R.id.online_all:
                SchemeUtil.getInstance(getActivity()).checkRules2("my_res_tool_bar_item_click", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        zhuGeMap.clear();
                        zhuGeMap.put("from", "已下架");// from 从什么页面进来
                        zhuGeMap.put("点击", "全部上架");
                        ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_" + "全部上线");

                        if (offLineRes.size() == 0) {
                            Toast.makeText(mContext, "您没有资源可以上架", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (offLineRes.size() == 1 && offLineRes.get(0) instanceof WNBaseAdapter.ItemStatus) {
                            Toast.makeText(mContext, "您没有资源可以上架", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        operationResources.clear();
                        operationResources.addAll(offLineRes);
                        if (null != offLineAdapter) {
                            offLineAdapter.showSoldInResDialog(ids);
                        }

                    }
                });
                break;
        }
    }

    /**
     * Unregisters from the bus to match onCreate and empties the lists; the adapter still
     * references offLineRes, which is now empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myResources != null) myResources.clear();
        if (offLineRes != null) offLineRes.clear();
        if (brands != null) brands.clear();
        if (ids != null) ids.clear();
        if (operationResources != null) operationResources.clear();
    }

    /**
     * Stores the server tip; it is shown only while no filter title is set.
     */
    public void setTopTip(NNTopTipInfo topTipInfo) {
        this.topTipInfo = topTipInfo;
        refreshTopTip();
    }

    /**
     * The filter tip wins over the stored tip; with neither, null is passed to the view.
     */
    private void refreshTopTip() {
        NNTopTipInfo topTipInfoTemp = null;
        String filterTip = getFilterHtml();
        if (!TextUtils.isEmpty(filterTip)) {
            topTipInfoTemp = new NNTopTipInfo();
            topTipInfoTemp.text_html = filterTip;
        } else if (topTipInfo != null) {
            topTipInfoTemp = topTipInfo;
        }
        // Guarded because setTopTip may run before initViews binds the view.
        if (null != top_tip_view)
            top_tip_view.renderDataToView(topTipInfoTemp, null);
    }


    /**
     * For filterTitle "X" returns an orange "当前筛选：" label followed by X; an empty title returns an
     * empty string.
     */
    private String getFilterHtml() {
        if (!TextUtils.isEmpty(filterTitle)) {
            return String.format("<font color='#FF8500'>当前筛选：</font>%s", filterTitle);
        }
        return "";
    }

}
