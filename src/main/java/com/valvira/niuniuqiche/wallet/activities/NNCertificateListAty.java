/*
 * Shows the user's bank receipt records in a pull-to-refresh list, fetched one page at a time from
 * the server. onCreate builds the views through initViews, which wires the title bar, adapter and
 * listeners and then asks for page 1. Each later pull calls refreshReceiptList: a pull from the
 * top reloads page 1 and replaces the list, and a pull from the bottom asks for currentPage + 1
 * and appends it. mDataSet is shared by the adapter and the response handlers. Besides receipts it
 * can hold a trailing WNBaseAdapter.ItemStatus row, and the pull mode is reset after every
 * response.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewHeadActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNBankReceipt;
import com.valvira.niuniuqiche.models.wallet.NNBankReceipts;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.wallet.adapter.CertificateAdapter;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 凭证列表
 */
public class NNCertificateListAty extends NNBaseActivity implements View.OnClickListener{

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle = "凭证记录";

    /** 凭证列表容器 */
    private List<Object> mDataSet;
    /** 默认页数 */
    private final int DEFAULT_PAGE = 1;
    /** 当前页数 */
    private int currentPage = 0;
    /**加载条*/
    private LinearLayout progress;
    /** pullview */
    private PullToRefreshListView mcuListView =null;
    /** 凭证适配器 */
    private CertificateAdapter cAdapter = null;

    /**
     * setContentView must run before initViews, because every findViewById there looks up views in
     * this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);
        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout)findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout)mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView)mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        progress = (LinearLayout)findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        // The adapter gets this same list instance, so later clear and addAll calls on mDataSet
        // only show after notifyDataSetChanged.
        mDataSet = new ArrayList<>();
        cAdapter = new CertificateAdapter(this, mDataSet, R.layout.view_certificate_item);

        mcuListView = (PullToRefreshListView) findViewById(R.id.cu_lv);
        // Pulling stays disabled until the first request completes; onSuccess then enables
        // pull-down alone or both directions, and a failed first request enables pull-down alone.
        mcuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The requested page depends on the pull direction. With currentPage 2, a pull from the
        // start asks for page 1 and a pull from the end asks for page 3.
        mcuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                //刷新
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                refreshReceiptList(false,
                        refreshView.getCurrentMode(),
                        refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1);
            }
        });

        // The adapter and item listener go on the inner ListView that PullToRefreshListView wraps,
        // not on the wrapper.
        ListView lv = mcuListView.getRefreshableView();
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));// listview分割线颜色
        // With a divider height of 0 the divider colour set above takes up no space.
        lv.setDividerHeight(0);// listview 分割线宽度
        lv.setAdapter(cAdapter);

        //设置监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Object item = parent.getItemAtPosition(position);
               if (item instanceof NNBankReceipt){
                   NNBankReceipt cerItem = (NNBankReceipt)item;
               }
            }
        });

        //查看image
        cAdapter.setOnItemImgClickListener(new CertificateAdapter.CerImgClickListener() {
            @Override
            public void listener(View view, int position) {
                // position is used directly as an index into mDataSet. The instanceof check skips
                // status rows, so only receipts open the preview.
                Object item = mDataSet.get(position);
                if (item instanceof NNBankReceipt) {
                    NNBankReceipt cereitem = (NNBankReceipt)item;

                    Intent intent = new Intent(NNCertificateListAty.this,
                            NNPreviewHeadActivity.class);

                    // The thumbnail's on-screen position and size are sent as extras, along with
                    // the large photo URL and the BRAND type.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", view.getWidth());
                    intent.putExtra("height", view.getHeight());
                    intent.putExtra("IMAGE_URL", cereitem.getLarge_photo());
                    intent.putExtra("imgType", NNPreviewHeadActivity.BRAND);// 类型
                    startActivity(intent);
                    // Passing 0, 0 turns off the default activity transition animation for the
                    // preview.
                    overridePendingTransition(0, 0);
                }
            }
        });

        // 请求接口
        this.refreshReceiptList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, the page view is tracked again each time the screen comes
        // back, for example after closing the preview.
        ZhugeIOHelper.track("凭证记录PV");
    }

    /** 请求数据 */
    private void refreshReceiptList(final boolean isFirstRequest, final PullToRefreshBase.Mode currentMode, int page) {
        // Only the first request shows the progress bar; pull refreshes use the list's own
        // spinner.
        if (isFirstRequest)
            progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("page", page);

        NNOkHttpClient.instance().
                get(NNOkHttpClient.API_ACCOUNTS_BANK_RECEIPT_LIST(), params,
                        new NNOkHttpResponseHandler<NNBankReceipts<NNBankReceipt>>(new TypeReference<Result<NNBankReceipts<NNBankReceipt>>>() {
                        }) {

                            @Override
                            public void onSuccess(int statusCode, NNBankReceipts<NNBankReceipt> result) {
                                progress.setVisibility(View.GONE);
                                // If the result or its receipt list is null, the data set stays as
                                // it was. The adapter is still notified and pulling is limited to
                                // pull-down.
                                if (result != null && result.getBank_receipts() != null) {
                                    /** 下拉刷新数据, 从开头加 */
                                    if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                                        // A pull-down replaces everything, including any old
                                        // status row, and resets currentPage to 1.
                                        mDataSet.clear();
                                        mDataSet.addAll(result.getBank_receipts());
                                        currentPage = DEFAULT_PAGE;
                                        /** 上滑数据，从结尾加 */
                                    } else if (currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                                        // Appending after an older END status row would leave that
                                        // row in the middle of the list. currentPage moves forward
                                        // only when a page arrives, so page 3 follows a loaded
                                        // page 2.
                                        mDataSet.addAll(result.getBank_receipts());
                                        currentPage++;
                                    }

                                    // When the list is still empty after the merge, a default
                                    // ItemStatus row is added so the adapter has one row to show.
                                    if (mDataSet.size() < 1) {

                                        WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                        mDataSet.add(itemStatus);

                                    } else {

                                        // A page with fewer than 20 receipts is treated as the
                                        // last one. For example, 12 receipts get a trailing
                                        // STATUS_END row, and 20 get none.
                                        if (result.getBank_receipts().size() < 20) {
                                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                                            mDataSet.add(itemStatus);
                                        }
                                    }
                                }

                                cAdapter.notifyDataSetChanged();
                                // onRefreshComplete stops the spinner of the pull that started
                                // this request.
                                mcuListView.onRefreshComplete();
                                // This uses the same 20-item rule: a full page enables BOTH so the
                                // user can load more, and anything shorter allows only pull-down.
                                if (result == null || result.getBank_receipts() == null
                                        || result.getBank_receipts().size() < 20) {
                                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mcuListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
                                super.onFailure(statusCode, error, errorCode, errorMessage);
                                progress.setVisibility(View.GONE);
                                // On failure the list and page counter are left as they were; the
                                // spinners are stopped and a failed first request allows pull-down.
                                cAdapter.notifyDataSetChanged();
                                mcuListView.onRefreshComplete();
                                if (isFirstRequest) {
                                    mcuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener; tapping it closes the
        // screen.
        int viewId = v.getId();
        if (viewId == R.id.pub_title_back_btn) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared list is cleared when the activity is destroyed.
        if (mDataSet != null){
            mDataSet.clear();
        }
    }

}
