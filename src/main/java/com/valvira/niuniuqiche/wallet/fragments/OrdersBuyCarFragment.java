/*
 * Loads the account's buy-side orders page by page into a pull-to-refresh list backed by an
 * OrdersAdapter in buyer mode. onActivityCreated runs initViews before the first request, because
 * the callbacks use the progress view, list and adapter it sets up. A top pull asks for page 1 and
 * replaces the rows; a bottom pull asks for currentPage + 1 and appends. mDataSet is shared with
 * the adapter, so each callback edits it and then notifies the adapter. The list may end in one
 * ItemStatus row marking an empty list or the end of the data.
 */
package com.valvira.niuniuqiche.wallet.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNTopTipView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.orders.Order;
import com.valvira.niuniuqiche.models.orders.Orders;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.wallet.activities.NNMyOrdersAty;
import com.valvira.niuniuqiche.wallet.adapter.OrdersAdapter;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OrdersBuyCarFragment extends Fragment {

    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * The last page merged into the list. It is 0 before any load, 1 after a first-page success,
     * and one higher after each successful pull-up, so after the first page a pull-up requests
     * page 2.
     */
    private int currentPage = 0;

    private PullToRefreshListView orders_buy_car_lv;

    private List<Order> buyCarOrders = new ArrayList<>();

    private List<Object> mDataSet;
    private OrdersAdapter buyCarAdapter;
    private LinearLayout progress;
    private Order curClickOrder;

    private NNTopTipView top_tip_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_orders_buy_car, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        onRefreshData();
    }

    public void onRefreshData() {
        // Shows the progress view, unlike pull gestures, which rely on the list's own loading
        // header or footer.
        requestOrdersList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
    }

    private void initViews() {
        top_tip_view = (NNTopTipView) getView().findViewById(R.id.top_tip_view);
        // Looked up on the activity rather than the fragment view, so these ids must exist in the
        // activity's hierarchy when this runs.
        progress = (LinearLayout) getActivity().findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        orders_buy_car_lv = (PullToRefreshListView) getActivity().findViewById(R.id.orders_buy_car_lv);
        orders_buy_car_lv.setMode(PullToRefreshBase.Mode.BOTH);
        orders_buy_car_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A top pull always requests DEFAULT_PAGE; a bottom pull requests the page after
                // currentPage.
                requestOrdersList(false, pullToRefreshBase.getCurrentMode()
                        , (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) ? DEFAULT_PAGE : currentPage + DEFAULT_PAGE
                        , DEFAULT_PER);
            }
        });

        ListView actualListView = orders_buy_car_lv.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        actualListView.setDividerHeight(0);

        mDataSet = new LinkedList<>();
        buyCarAdapter = new OrdersAdapter(getActivity(), mDataSet, R.layout.view_order_item);
        buyCarAdapter.setCurType("buyer");
        actualListView.setAdapter(buyCarAdapter);

        // Puts the list into its refreshing state while the first request is in flight.
        orders_buy_car_lv.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (buyCarAdapter != null) {
            buyCarAdapter.refreshListByOrder();
        }
    }

    private void requestOrdersList(boolean isShowDialog, final PullToRefreshBase.Mode mode, int pageNo, int per) {
        if (isShowDialog && progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", pageNo);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_BUY_LIST(), requestParams, new NNOkHttpResponseHandler<Orders>(new TypeReference<Result<Orders>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Orders response) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }

                // The title counts are updated only when a response body is present.
                if (response != null && getActivity() instanceof NNMyOrdersAty) {
                    NNMyOrdersAty ordersAty = (NNMyOrdersAty) getActivity();
                    ordersAty.setTitleCount(response.getBuy_order_count(), response.getSell_order_count());
                }


                // Clearing empties the previous page list only. Its rows were copied into mDataSet
                // by addAll, so the rows already shown are kept.
                buyCarOrders.clear();
                if (response != null) {
                    if (response.getOrders() != null) {
                        // The field is swapped for the new page list; when the response has no
                        // orders, it stays empty, so the previous page is not appended again.
                        buyCarOrders = response.getOrders();
                    }
                    // The top tip is refreshed only on a first-page load, so paging further down
                    // leaves it unchanged.
                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START && top_tip_view != null) {
                        top_tip_view.renderDataToView(response.top_info_tip, null);
                    }
                }

                // A top pull replaces all rows and resets paging to page 1; a bottom pull appends
                // below the existing rows. Any other mode leaves the rows and currentPage as they
                // were.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    mDataSet.addAll(buyCarOrders);
                    currentPage = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    int size = mDataSet.size();
                    // Removes the first ItemStatus row, the earlier end or empty marker, so new
                    // orders are not placed after it. The loop stops right after the removal, so
                    // the index shift it causes does not matter.
                    for (int i = 0; i < size; i++) {
                        if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(i);
                            break;
                        }
                    }
                    mDataSet.addAll(buyCarOrders);
                    currentPage += 1;
                }
                // With no rows at all, a default ItemStatus is added for the adapter to show.
                // Otherwise a page under DEFAULT_PER / 2 = 10 orders marks the end: a page of 7
                // orders adds a STATUS_END row, a page of 15 does not.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else {
                    if (buyCarOrders.size() < DEFAULT_PER / 2) {
                        WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                        status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet.add(status);
                    }
                }

                if (response != null) {
                    // Cancel reasons from the response reach the adapter before it redraws; a null
                    // response keeps the ones set earlier.
                    buyCarAdapter.setReasons(response.getOrder_cancel_reason());
                }
                buyCarAdapter.notifyDataSetChanged();

                orders_buy_car_lv.onRefreshComplete();
                // Same threshold as the end marker: a short page turns pull-up off so no further
                // page is requested, while 10 or more orders keep both directions.
                if (buyCarOrders.size() < DEFAULT_PER / 2) {
                    orders_buy_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    orders_buy_car_lv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }

                orders_buy_car_lv.onRefreshComplete();
                // A failure replaces the list only when it has no rows yet. Loaded rows stay, and
                // the marker plus pull-down-only mode mirror an empty success.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    buyCarAdapter.notifyDataSetChanged();
                    orders_buy_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The base handler's failure handling runs after the list has been updated.
                super.onFailure(statusCode, throwable, errorNo, strMsg);
            }
        });
    }

}
