/*
 * Lists the user's group-resource history texts and opens NNGroupResDetailAty for the one tapped.
 * onCreate must run initViews before requestHistoryGroupRes, because the request uses the loading
 * view, list and adapter that initViews creates. A single GET with the user token fills the shared
 * list batchTextsBeans. That list mixes BatchTextsBean rows with one WNBaseAdapter.ItemStatus row
 * at the end, which marks either the end of the data or an empty or failed state. Tapping a row
 * opens the detail screen only when the tapped item is a BatchTextsBean.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.resource.adapter.GroupResHistoryAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.groupres.NNGroupHistory;
import com.valvira.niuniuqiche.openapi.NNHttpClient;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.openapi.catogory.NNHttpResponseHandler;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 *
 * 分组历史页
 *
 */
@NBSInstrumented
public class NNGroupResHistoryAty extends NNBaseActivity implements View.OnClickListener {
    //    <editor-fold desc="属性">
    private ListView groupResHistoryLv;
    /**
     * Holds BatchTextsBean objects plus one trailing ItemStatus, hence the Object element type;
     * the adapter shares this exact list.
     */
    private List<Object> batchTextsBeans;

    private GroupResHistoryAdapter historyAdapter;

    private NNGroupHistory.BatchTextsBean batchTextsBeanTemp;

    private Intent intent;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    private String mPageTitle = "查看历史";
    private NNLoading loading_view;
    //    </editor-fold>
//
//    <editor-fold desc="系统事件">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_res_history);
        initViews();
        requestHistoryGroupRes();
    }

    //    </editor-fold>
//    <editor-fold desc="初始化view">
    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);

        loading_view = (NNLoading)findViewById(R.id.loading_view);
        // Hidden at start; requestHistoryGroupRes shows it and both response paths hide it again.
        loading_view.setVisibility(View.GONE);

        batchTextsBeans = new ArrayList<>();
        historyAdapter = new GroupResHistoryAdapter(NNGroupResHistoryAty.this, batchTextsBeans, R.layout.activity_group_res_history_item);
        groupResHistoryLv = (ListView) findViewById(R.id.group_res_history_lv);
        groupResHistoryLv.setDividerHeight(0);
        groupResHistoryLv.setAdapter(historyAdapter);
        groupResHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Object object = parent.getItemAtPosition(position);
                // Status rows are skipped, so tapping the footer does nothing.
                if (object instanceof NNGroupHistory.BatchTextsBean) {
                    batchTextsBeanTemp = (NNGroupHistory.BatchTextsBean) object;
                    intent = new Intent(NNGroupResHistoryAty.this, NNGroupResDetailAty.class);
                    // The bean travels as a Serializable extra, which NNGroupResDetailAty reads
                    // back with getSerializableExtra under the same key.
                    intent.putExtra(NNGroupResDetailAty.BATCH_TEXT_BEAN, batchTextsBeanTemp);
                    startActivity(intent);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    //    </editor-fold>
//    <editor-fold desc="初始化数据">
    private void requestHistoryGroupRes() {
        loading_view.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // The TypeReference lets the handler parse the response as Result<NNGroupHistory> and pass
        // the inner NNGroupHistory to onSuccess.
        NNHttpClient.instance().get(NNHttpClient.API_USER_HISTORY_BATCH(), params, new NNHttpResponseHandler<NNGroupHistory>(new TypeReference<Result<NNGroupHistory>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, NNGroupHistory response) {
                super.onSuccess(statusCode, headers, response);
                loading_view.setVisibility(View.GONE);

                // Clearing first replaces earlier rows, so the list never shows duplicates.
                batchTextsBeans.clear();
                if (response != null && response.getBatch_texts() != null) {
                    batchTextsBeans.addAll(response.getBatch_texts());
                    // With three texts the list ends up as four items: the three beans, then an
                    // ItemStatus set to STATUS_END.
                    if (!batchTextsBeans.isEmpty()) {
                        WNBaseAdapter.ItemStatus footItem = new WNBaseAdapter.ItemStatus();
                        footItem.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        batchTextsBeans.add(footItem);
                    } else {
                        // An empty batch gets one ItemStatus with its default status instead of an
                        // end marker.
                        batchTextsBeans.add(new WNBaseAdapter.ItemStatus());
                    }
                } else {
                    // A null response or a null batch list is handled like an empty one.
                    batchTextsBeans.add(new WNBaseAdapter.ItemStatus());
                }
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status, String msg) {
                super.onFailure(statusCode, headers, throwable, status, msg);
                loading_view.setVisibility(View.GONE);
                // Rows from an earlier success are kept; a status row is added only when there is
                // nothing to show.
                if (batchTextsBeans == null || batchTextsBeans.isEmpty()) {
                    batchTextsBeans.add(new WNBaseAdapter.ItemStatus());
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //    </editor-fold>
//    <editor-fold desc="统计">
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below for page statistics.
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    //    </editor-fold>
//    <editor-fold desc="点击事件">
    @Override
    public void onClick(View v) {
        // Enter and exit tracing wrap the switch, so only the back button acts and other ids pass
        // through untouched.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
//    </editor-fold>

}
