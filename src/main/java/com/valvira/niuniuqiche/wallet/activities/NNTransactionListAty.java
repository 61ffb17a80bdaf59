/*
 * Shows a paged list of wallet transactions, or of cash-out records when the launching URI carries
 * type=task_bonus. onCreate reads that type from the intent data, then initViews builds the title,
 * the adapter and the pull-to-refresh list, and requests page one. Every load goes through
 * refreshTransactionList, whose success callback replaces or extends the shared mDataSet, moves
 * currentPage, and may append a status row. The list's pull mode controls which requests are
 * possible: pulling is disabled until the first response, then set to pull-down only or both
 * directions, depending on whether a full page of 20 came back.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNTransaction;
import com.valvira.niuniuqiche.models.wallet.NNTransactions;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.wallet.adapter.TransactionAdapter;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NNTransactionListAty extends NNBaseActivity implements View.OnClickListener {
    private String mPageTitle = "交易记录";

    private LinearLayout mTitle_layout, mBackbtn;
    private TextView mTitle_text;

    /**
     * Read once from the launch URI; "task_bonus" switches the title, the empty hint and the
     * endpoint, while null or any other value keeps the transaction list.
     */
    private String type;

    private final int DEFAULT_PAGE = 1;

    /**
     * Last page loaded successfully: 0 before any response, set to 1 by a pull-down and raised by
     * one on each load-more, so the next load-more asks for currentPage + 1.
     */
    private int currentPage = 0;

    private LinearLayout progress;

    private PullToRefreshListView mcuListView = null;

    /**
     * Backing list shared with the adapter, holding NNTransaction rows plus any ItemStatus rows
     * appended after a response; a pull-down clears it before refilling.
     */
    private List<Object> mDataSet;
    private TransactionAdapter cAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null){
            try {
                // A URI without a type parameter leaves type null, which falls back to the
                // transaction list endpoint and titles.
                if (TextUtils.isEmpty(type)){
                    type = data.getQueryParameter("type");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initViews();

    }

    private void initViews(){
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout)mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView)mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        if ("task_bonus".equals(type)){
            mPageTitle = "提现记录";
        }
        mTitle_text.setText(mPageTitle);
        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        mDataSet = new ArrayList<>();
        String emptyHint = "暂无交易记录";
        if ("task_bonus".equals(type)){
            emptyHint = "暂无提现记录";
        }
        cAdapter = new TransactionAdapter(NNTransactionListAty.this, mDataSet, R.layout.view_transation_item, emptyHint);

        mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
        // Pulling stays disabled until the first request completes, so no refresh or load-more can
        // start before then; a failed first request allows pull-down alone.
        mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always asks for page 1, and a pull-up asks for the page after the
                // last one loaded (currentPage 3 gives page 4). The current mode is passed on so
                // the callback knows whether to replace rows or append them.
                refreshTransactionList(false, refreshView.getCurrentMode(),
                        (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) ? DEFAULT_PAGE : currentPage + 1);
            }
        });
        ListView actualListView = mcuListView.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        actualListView.setDividerHeight(0);
        actualListView.setAdapter(cAdapter);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ItemStatus marker rows are not NNTransaction, so tapping them does nothing; only
                // transactions with a non-empty scheme_url navigate.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof NNTransaction){
                    NNTransaction nnTransaction = (NNTransaction)object;
                    if (nnTransaction != null){
                        String scheme_url = nnTransaction.getScheme_url();
                        if (!TextUtils.isEmpty(scheme_url)) {
                            SchemeUtil.getInstance().initData(NNTransactionListAty.this, scheme_url).schemeProcessing();
                        }
                    }
                }
            }
        });

        // The first load shows the progress view and uses PULL_FROM_START, so its result replaces
        // the still-empty data set.
        refreshTransactionList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("交易记录列表PV");
    }

    /**
     * isRefresh only shows the progress view and decides the mode reset on failure; mode decides
     * replace versus append; page and the account token are sent as query parameters.
     */
    private void refreshTransactionList(boolean isRefresh, final PullToRefreshBase.Mode mode,final int page){
        if (isRefresh){
            progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);

        String url = NNOkHttpClient.API_ACCOUNTS_TRANSACTION_LIST();
        if ("task_bonus".equals(type)){
            url = NNOkHttpClient.API_TASKS_CASH_OUT_RECORDS();
        }

        NNOkHttpClient.instance().get(url, params, new NNOkHttpResponseHandler<NNTransactions<NNTransaction>>(new TypeReference<Result<NNTransactions<NNTransaction>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNTransactions<NNTransaction> nnTransactions) {
                progress.setVisibility(View.GONE);
                if (nnTransactions != null && nnTransactions.getTransactions() != null) {
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                        mDataSet.clear();
                        mDataSet.addAll(nnTransactions.getTransactions());
                        currentPage = DEFAULT_PAGE;
                    }else if (mode == PullToRefreshBase.Mode.PULL_FROM_END){
                        mDataSet.addAll(nnTransactions.getTransactions());
                        ++currentPage;
                    }
                    // An empty data set gets a default ItemStatus row so the adapter can show the
                    // empty hint, and a short page marks the end. For 35 records, page 1 returns
                    // 20 rows, page 2 returns 15, and an END row follows them.
                    if (mDataSet.size() < 1){
                        mDataSet.add(new WNBaseAdapter.ItemStatus());
                    }else if (nnTransactions.getTransactions().size() < 20){
                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                        itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet.add(itemStatus);
                    }
                }
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
                // A null body or a page under 20 rows turns off pull-up, so loading stops after
                // the last page. A full page allows both directions; if the next page then comes
                // back empty, its size of 0 appends END and turns pull-up off.
                if (nnTransactions == null || nnTransactions.getTransactions() == null
                        || nnTransactions.getTransactions().size() < 20){
                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                super.onFailure(statusCode, error, errorCode, errorMessage);
                progress.setVisibility(View.GONE);
                cAdapter.notifyDataSetChanged();
                mcuListView.onRefreshComplete();
                // The rows stay as they were. Only a failed first load replaces DISABLED with
                // pull-down so the user can retry; a failed pull keeps the existing mode.
                if (isRefresh) {
                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn){
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (mDataSet != null){
            mDataSet.clear();
        }
    }

}
