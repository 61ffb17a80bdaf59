/*
 * Shows a paged list of trade reminder messages with pull-to-refresh. initViews builds the list
 * over mDataSet and requests page 1. requestTradeMsgs either replaces the data (pull from start)
 * or appends to it (pull from end), then updates currentPage, the empty view, an end marker for
 * short pages and the allowed pull modes. Tapping a message opens its URL through SchemeUtil. Each
 * successful first-page load also clears the unread status of the RongIM system conversation
 * "csr-trade".
 */
package com.valvira.niuniuqiche.wallet.activities;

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
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNTradeMsgs;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.wallet.adapter.TradeRemindsAdapter;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class NNTradeRemindsAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout, mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle = "交易提醒";
    /**
     * Typed as Object because it holds NNTradeMessage items plus WNBaseAdapter.ItemStatus end
     * markers; the item click handler checks the type before using an entry.
     */
    private List<Object> mDataSet;

    private NNEmptyStateView msgs_empty;
    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_reminds);
        initViews();
    }

    private void clearTradeUnread() {
        // Called only after a successful first-page load, so unread badges clear once the newest
        // messages have been fetched.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "csr-trade", null);
    }

    private PullToRefreshListView mcuListView = null;
    private TradeRemindsAdapter cAdapter = null;
    private final int DEFAULT_PAGE = 1;
    /**
     * 0 until the first successful refresh sets it to 1; each successful pull from the end then
     * adds one.
     */
    private int currentPage = 0;

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        mDataSet = new ArrayList<>();
        cAdapter = new TradeRemindsAdapter(this, mDataSet, R.layout.view_trade_reminds_item);
        mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
        // Pull gestures are off until the first response sets the mode from the page size; a failed
        // request with nothing loaded allows pull-down alone.
        mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling from the start always asks for page 1; pulling from the end asks for the
                // next page. For example, with currentPage 2, a pull-up requests page 3.
                int curPage = DEFAULT_PAGE;
                if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                    curPage = currentPage + 1;
                }
                requestTradeMsgs(refreshView.getCurrentMode(), curPage);
            }
        });

        ListView listView = mcuListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        // A divider height of 0 keeps the divider drawable from taking any space.
        listView.setDividerHeight(0);
        listView.setAdapter(cAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof NNTradeMsgs.NNTradeMessage) {
                    String url = ((NNTradeMsgs.NNTradeMessage) item).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        SchemeUtil.getInstance().initData(NNTradeRemindsAty.this, url).schemeProcessing();
                    }
                }
            }
        });

        // The first load passes PULL_FROM_START, so its reply is handled like a refresh: data
        // replaced, currentPage set to 1, unread cleared.
        requestTradeMsgs(PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);

        msgs_empty = (NNEmptyStateView) findViewById(R.id.msgs_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("交易提醒PV");
    }

    private void requestTradeMsgs(final PullToRefreshBase.Mode currentMode, final int page) {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TRADE_MESSAGES(), params, new NNOkHttpResponseHandler<NNTradeMsgs>(new TypeReference<Result<NNTradeMsgs>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNTradeMsgs object) {
                progress.setVisibility(View.GONE);
                int size = 0;
                // A null reply or a null list leaves the data and the empty view unchanged. In
                // that case size stays 0, so only pull-down stays enabled.
                if (object != null && object.getTrade_messages() != null) {
                    size = object.getTrade_messages().size();
                    // Only these two modes change the data; a reply for any other mode leaves
                    // mDataSet as it was.
                    if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        mDataSet.clear();
                        mDataSet.addAll(object.getTrade_messages());
                        currentPage = 1;
                        clearTradeUnread();
                    } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                        mDataSet.addAll(object.getTrade_messages());
                        currentPage++;
                    }

                    if (mDataSet.size() < 1) {
                        msgs_empty.setVisibility(View.VISIBLE);
                    } else {
                        msgs_empty.setVisibility(View.GONE);
                    }
                }
                // A page with 1 to 19 items gets an end marker appended, e.g. 7 messages become 7
                // rows plus the marker. An empty page adds no marker.
                if (size > 0 && size < 20) {
                    WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                    itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                    mDataSet.add(itemStatus);
                }
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
                // Fewer than 20 items means no more pages, so only pull-down stays. A page of 20
                // or more enables both directions so the next page can load.
                if (size < 20) {
                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorResponseCode, String errorMessage) {
                super.onFailure(statusCode, error, errorResponseCode, errorMessage);
                progress.setVisibility(View.GONE);
                // Keeps the rows already shown on failure. Only when nothing is loaded does it
                // show the empty view and allow pull-down alone, so the user can retry.
                if (mDataSet.size() < 1) {
                    msgs_empty.setVisibility(View.VISIBLE);
                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared when the activity is destroyed.
        if (mDataSet != null) {
            mDataSet.clear();
        }
    }
}
