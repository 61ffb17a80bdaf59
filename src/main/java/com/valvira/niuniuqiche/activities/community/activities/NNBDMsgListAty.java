/*
 * Shows a paged, pull-to-refresh list of notifications fetched from a remote API with the user's
 * token. onCreate builds the views, then loads page 1 behind a progress overlay. Pulling from the
 * top reloads page 1 and replaces the list. Pulling from the bottom, or scrolling to the last
 * item, requests currentPage + 1 and appends it. msgList is shared between the adapter and the
 * response handler, and tapping a notification hands its scheme URL to SchemeUtil, whose OK result
 * for REQUEST_CODE reloads page 1.
 */
package com.valvira.niuniuqiche.activities.community.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseCTActivity;
import com.valvira.niuniuqiche.activities.community.adapters.NNBDMsgAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.BdMsgs;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNBDMsgListAty extends NNBaseCTActivity implements View.OnClickListener {
    public static final String USER_ID = "USER_ID";
    public static final String USER_INFO = "USER_INFO";
    /**
     * Passed to scheme processing on item taps and matched in onActivityResult to decide whether
     * to reload.
     */
    private final int REQUEST_CODE = 17;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle = "生意圈提醒";
    /**
     * Typed as Object because it mixes BdMsgs.BdMsg entries with at most one trailing
     * WNBaseAdapter.ItemStatus marker, which the success handler adds and removes.
     */
    private List<Object> msgList = new ArrayList<Object>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;
    private NNBDMsgAdapter bdMsgsAdapter;
    private LinearLayout progress;

    private final int DEFAULT_PAGE = 1;
    /**
     * Not sent to the server; a page shorter than this is taken to mean there are no more pages.
     */
    private final int DEFAULT_PER = 20;
    /**
     * Stays 0 until a page-1 load succeeds, and is advanced only by an in-order appended page.
     */
    private int currentPage = 0;
    /**
     * Set from the size of the last successful page; it blocks the last-item-visible auto-load
     * once the end is reached.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_msg_list);

        initViews();
        // Only the first load shows the progress overlay; refreshes rely on the pull indicator
        // instead.
        requestMsgList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    private void initViews() {
        mBackbtn = (LinearLayout) findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        progress = (LinearLayout)findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_list_view);
        // Starts in BOTH and is switched to PULL_FROM_START after a short page, so the bottom pull
        // only exists while more pages may follow.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(NNBDMsgListAty.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");// 开始拉动时显示内容
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");// 刷新时显示的内容
                refreshView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");// 下拉到一定距离显示内容
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 刷新时完成时显示内容

                // The current mode tells a top pull (reload page 1) apart from a bottom pull (next
                // page).
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestMsgList(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
                } else {
                    requestMsgList(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                }
            }
        });
        mPullToRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Without this guard, every scroll to the bottom after the last page would
                        // fire another empty request.
                        if (isEnd) return;
                        requestMsgList(false, PullToRefreshBase.Mode.PULL_FROM_END, currentPage + 1);
                    }
                });
        bdMsgsAdapter = new NNBDMsgAdapter(NNBDMsgListAty.this, msgList,
                R.layout.view_bd_msg_item);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setAdapter(bdMsgsAdapter);
        actualListView.setDividerHeight(0);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read through adapterView rather than indexed into msgList; status
                // markers fail the instanceof check, so tapping them does nothing.
                Object obj = adapterView.getItemAtPosition(i);
                if(obj instanceof BdMsgs.BdMsg){
                    BdMsgs.BdMsg item = (BdMsgs.BdMsg)obj;
                    SchemeUtil.getInstance().initData(NNBDMsgListAty.this, item.schema_url).schemeProcessing(true, REQUEST_CODE);
                }
            }
        });
    }


    /**
     * mode decides whether the response replaces or extends msgList, and page is captured so a
     * late response can be compared with currentPage when it arrives.
     */
    private void requestMsgList(boolean isShowProgress, final PullToRefreshBase.Mode mode, final int page){
        if(isShowProgress){
            progress.setVisibility(View.VISIBLE);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BD_NOTIFICATIONS(), params,
                new NNOkHttpResponseHandler<BdMsgs>(new TypeReference<Result<BdMsgs>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, BdMsgs data) {
                        progress.setVisibility(View.GONE);

                        // Copying into a fresh list turns a null body or null notifications into
                        // an empty page, so the size checks below still run.
                        List<BdMsgs.BdMsg> notificationsTmp = new ArrayList();
                        if(data != null && data.notifications != null){
                            notificationsTmp.addAll(data.notifications);
                        }
                        // For example, after three pages (currentPage 3), a top pull replaces all
                        // items with page 1 and resets currentPage to 1.
                        if(mode == PullToRefreshBase.Mode.PULL_FROM_START){
                            msgList.clear();
                            msgList.addAll(notificationsTmp);
                            currentPage = DEFAULT_PAGE;
                        }else if(mode == PullToRefreshBase.Mode.PULL_FROM_END){
                            // A response for a page that is no longer the next one was already
                            // appended by an earlier request, so it is dropped.
                            if(page != currentPage + 1){
                                mPullToRefreshListView.onRefreshComplete();
                                return;
                            }
                            // The old end or status marker must go before new items are appended,
                            // or it would sit in the middle of the list. For example, [20 items,
                            // marker] plus a full page gives [40 items].
                            for(int i = 0; i < msgList.size(); i++){
                                if(msgList.get(i) instanceof WNBaseAdapter.ItemStatus){
                                    msgList.remove(i);
                                    break;
                                }
                            }
                            msgList.addAll(notificationsTmp);
                            // Incremented only after a successful append, so a failed request
                            // leaves the next request asking for the same page again.
                            currentPage = currentPage + 1;
                        }
                        // An empty page appends a marker with its default status. For example, a
                        // page of 7 items appends a STATUS_END marker and then sets isEnd to true
                        // below.
                        if(notificationsTmp.size() < 1){
                            WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                            msgList.add(status);
                        }else if(notificationsTmp.size() < DEFAULT_PER){
                            WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                            status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            msgList.add(status);
                        }
                        bdMsgsAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();

                        // A full page of exactly 20 keeps the bottom pull enabled, even though the
                        // next page may then come back empty.
                        if (notificationsTmp.size() < DEFAULT_PER) {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 不用再上拉，演示全部取完成
                            isEnd = true;
                        } else {
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 还可以上拉取更多一次
                            isEnd = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorString) {
                        progress.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        // Only an empty list gets a status marker; a failure while loading a later
                        // page keeps the items already shown and leaves currentPage unchanged.
                        if(msgList.size() == 0){
                            msgList.clear();
                            WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                            msgList.add(status);
                            bdMsgsAdapter.notifyDataSetChanged();
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 不用再上拉，演示全部取完成
                        }
                        // Any further handling of the error is left to NNOkHttpResponseHandler's
                        // own onFailure.
                        super.onFailure(statusCode, error, errorCode, errorString);
                    }

                }
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from the screen opened by a notification reloads page 1, refreshing the
        // whole list.
        if ( resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            requestMsgList(false, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the page-view event on every resume, including returns from screens opened by a
        // notification tap.
        ZhugeIOHelper.track("生意圈消息提醒PV");
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button closes this screen without setting a result.
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
