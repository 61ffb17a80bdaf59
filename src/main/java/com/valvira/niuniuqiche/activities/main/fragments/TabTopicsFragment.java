/*
 * Shows a paged list of topics in a pull-to-refresh list. Page 1 loads when the fragment resumes
 * with an empty list, and each pull from the bottom loads the next page. requestList sends the
 * token and page number to the topics endpoint. Its success handler either replaces or extends
 * mDataSet, which the adapter renders, and keeps currentPage so the next pull-up asks for
 * currentPage+1. ItemStatus rows mixed into mDataSet mark an empty list or the end of the data,
 * and a page with fewer than five topics limits the list to pulling from the start. Tapping a
 * topic marks it in the adapter and opens it through a scheme URL carrying its id.
 */
package com.valvira.niuniuqiche.activities.main.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.main.adapter.TopicsAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.topic.Topic;
import com.valvira.niuniuqiche.models.topic.Topics;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TabTopicsFragment extends NNBaseFragment {

    /**
     * Shared with the adapter and mutated in place. It holds Topic items together with
     * WNBaseAdapter.ItemStatus rows, so any reader must check the type of each entry.
     */
    private List<Object> mDataSet;
    private PullToRefreshListView list_view;
    private LinearLayout progress;
    private TopicsAdapter topicsAdapter;
    private Topic curClickTopic;
    private final int DEFAULT_PAGE = 1;
    /**
     * Stays 0 until the first successful refresh sets it to 1. Each successful pull from the end
     * then adds one, and the next pull-up requests currentPage+1.
     */
    private int currentPage = 0;
    /**
     * Replaced by the list from each response, so it always holds the topics of the most recent
     * page, not the whole list.
     */
    private List<Topic> pageTopics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = inflater.inflate(R.layout.fragment_topics, container, false);
        initViews(mRootView);
        return mRootView;
    }

    @Override
    public void doOnPause() {

    }

    /**
     * Shows the full progress overlay and reloads page 1 in PULL_FROM_START mode, so the current
     * contents are replaced.
     */
    private void onRefreshData() {
        requestList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    private void initViews(View rootView) {
        progress = (LinearLayout) rootView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        list_view = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        list_view.setMode(PullToRefreshBase.Mode.BOTH);//下拉刷新 上拉加载
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                int page = DEFAULT_PAGE;
                // Any mode other than pulling from the start asks for the next page. For example,
                // with pages 1 and 2 loaded, currentPage is 2 and page 3 is requested. Progress
                // stays hidden because the pull header already shows loading.
                if(listViewPullToRefreshBase.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START){
                    page = currentPage+1;
                }
                requestList(false, listViewPullToRefreshBase.getCurrentMode(), page);
            }
        });

        ListView listView = list_view.getRefreshableView();
        listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.line_color)));
        listView.setDividerHeight(0);
        mDataSet = new LinkedList<>();
        topicsAdapter = new TopicsAdapter(getActivity(), mDataSet, R.layout.view_topic_item);
        listView.setAdapter(topicsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Status rows are not Topic instances, so tapping the empty or end marker does
                // nothing.
                if (parent.getItemAtPosition(position) instanceof Topic) {
                    curClickTopic = (Topic) parent.getItemAtPosition(position);
                    if (topicsAdapter != null) {
                        topicsAdapter.setCurTopic(curClickTopic);
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("topic_id", curClickTopic.getId());
                    // The scheme target receives the tapped topic's id under topic_id.
                    SchemeUtil.getInstance().initData(getActivity(), "niuniu://34", params).schemeProcessing();
                }
            }
        });
    }

    @Override
    public void doOnResume() {
        // Reloads only when nothing is in the list, so returning to the fragment keeps the pages
        // already loaded. A list holding only a status row has size 1 and is not reloaded here.
        if (mDataSet == null) {
            onRefreshData();
        } else if(mDataSet.size()==0) {
            onRefreshData();
        }

        if (topicsAdapter != null) {
            // Runs on every resume, whether or not a reload was started above.
            topicsAdapter.requestUpdateSingle();
        }
    }

    /**
     * showProgress controls the full-screen overlay, mode decides between replacing and appending,
     * and page is sent to the server.
     */
    private void requestList(final boolean showProgress, final PullToRefreshBase.Mode mode, final int page) {
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        }
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        NNOkHttpClient client = NNOkHttpClient.instance();
        final String url = NNOkHttpClient.API_TOPICS();
        // only the first page is cached
        client.get(url, params, new NNOkHttpResponseHandler<Topics<Topic>>(page==1?APIDataCache.getInstance().TOPICS_LIST:"",new TypeReference<Result<Topics<Topic>>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, Topics<Topic> t) {

                progress.setVisibility(View.GONE);

                // Empties the previous page's list before the reference is replaced by the new
                // response list, so a response without topics appends nothing.
                pageTopics.clear();
                if(t!=null && t.getTopics() != null) {
                    pageTopics = t.getTopics();
                }
                // Compares the mode captured when the request was made, not the list's current
                // mode.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    mDataSet.addAll(pageTopics);
                    currentPage = 1;
                } else if(mode == PullToRefreshBase.Mode.PULL_FROM_END){

                    // Takes out the first status row, such as an earlier end marker, so it does
                    // not remain in the middle of the list once new topics are appended.
                    for (int index = 0; index < mDataSet.size(); index++) {

                        if (mDataSet.get(index) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(index);
                            break;
                        }
                    }
                    mDataSet.addAll(pageTopics);
                    // Counts the page as loaded even when it returned no topics.
                    currentPage++;
                }

                // For example, a refresh that returns 0 topics leaves the list empty and gets a
                // default status row. A page of 3 topics gets a STATUS_END row after them.
                if (mDataSet.size() < 1) {

                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else if(pageTopics.size()<5){

                    WNBaseAdapter.ItemStatus mItemStatus = new WNBaseAdapter.ItemStatus();
                    mItemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(mItemStatus);
                }
                topicsAdapter.notifyDataSetChanged();
                list_view.onRefreshComplete();

                // A short page disables pull-up so no further pages are requested. A later refresh
                // that returns a full page switches back to BOTH.
                if(pageTopics.size()<5) {
                    list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    list_view.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errMsg) {
                progress.setVisibility(View.GONE);
                list_view.onRefreshComplete();
                // Items already loaded are kept on failure. A default status row is added, and
                // pull-up disabled, only when nothing is shown.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    topicsAdapter.notifyDataSetChanged();
                    list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                super.onFailure(statusCode, error, errorCode, errMsg);
            }
        });
    }

}
