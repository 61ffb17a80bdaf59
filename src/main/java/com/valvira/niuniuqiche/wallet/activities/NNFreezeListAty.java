package com.valvira.niuniuqiche.wallet.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNFreeze;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.wallet.adapter.FreezeAdapter;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The frozen amounts of my wallet (niuniu://75), newest first; pulling up loads the next page.
 */
public class NNFreezeListAty extends NNBaseActivity implements View.OnClickListener {

    private static final int PER_PAGE = 20;
    private final List<Object> records = new ArrayList<>();
    private FreezeAdapter adapter;
    private PullToRefreshListView listView;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_freeze_list);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("冻结明细");
        adapter = new FreezeAdapter(this, records, R.layout.item_nn_freeze_record);
        listView = (PullToRefreshListView) findViewById(R.id.freeze_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRecords(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : page + 1);
            }
        });
        listView.getRefreshableView().setAdapter(adapter);
        requestRecords(1);
    }

    private void requestRecords(final int pageNo) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", pageNo);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ACCOUNTS_FROZEN_RECORDS(), params,
                new NNOkHttpResponseHandler<NNFreeze>(new TypeReference<Result<NNFreeze>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNFreeze freeze) {
                        listView.onRefreshComplete();
                        List<NNFreeze.Record> pageRecords = freeze == null || freeze.getRecords() == null
                                ? new ArrayList<NNFreeze.Record>() : freeze.getRecords();
                        if (pageNo == 1) {
                            records.clear();
                        } else if (!records.isEmpty() && records.get(records.size() - 1) instanceof WNBaseAdapter.ItemStatus) {
                            records.remove(records.size() - 1);
                        }
                        records.addAll(pageRecords);
                        page = pageNo;
                        if (freeze != null) {
                            adapter.setDownMessage(freeze.getDown_message());
                        }
                        if (records.isEmpty()) {
                            records.add(new WNBaseAdapter.ItemStatus());
                        } else if (pageRecords.size() < PER_PAGE) {
                            WNBaseAdapter.ItemStatus end = new WNBaseAdapter.ItemStatus();
                            end.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            records.add(end);
                        }
                        listView.setMode(pageRecords.size() < PER_PAGE ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        listView.onRefreshComplete();
                        if (records.isEmpty()) {
                            records.add(new WNBaseAdapter.ItemStatus());
                            adapter.notifyDataSetChanged();
                        }
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
