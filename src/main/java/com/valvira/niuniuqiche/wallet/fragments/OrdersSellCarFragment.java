/*
 * Shows the account's sell-side orders in a pull-to-refresh list, fetched one page at a time from
 * the sell-order list endpoint with the stored token. initViews must run before onRefreshData,
 * because it looks up the progress view and list in the activity and creates the adapter in seller
 * mode over mDataSet. A top pull reloads page 1 and replaces every row; a bottom pull fetches the
 * next page and appends it. After each success the pull mode follows the size of the last page,
 * and an ItemStatus marker closes an empty or finished list.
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

public class OrdersSellCarFragment extends Fragment {

    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * 0 until the first page loads. A top-pull success sets it to 1 and each bottom-pull success
     * adds 1, so the next bottom pull asks for currentPage + 1.
     */
    private int currentPage = 0;

    private PullToRefreshListView orders_sell_car_lv;

    /**
     * Holds the page of sell orders from the latest response.
     */
    private List<Order> sellCarOrders = new ArrayList<>();

    /**
     * Row list shared with sellCarAdapter, mixing orders with ItemStatus markers; each change here
     * is followed by notifyDataSetChanged.
     */
    private LinkedList<Object> mDataSet;
    private OrdersAdapter sellCarAdapter;
    private LinearLayout sell_progress;
    private Order curClickOrder;

    private NNTopTipView top_tip_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.activity_orders_sell_car, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        onRefreshData();
    }

    /**
     * Public entry point for a full reload of page 1 with the progress view shown.
     */
    public void onRefreshData() {
        requestOrdersList(true, PullToRefreshBase.Mode.PULL_FROM_START, DEFAULT_PAGE, DEFAULT_PER);
    }

    private void initViews() {
        top_tip_view = (NNTopTipView) getView().findViewById(R.id.top_tip_view);
        // Hidden at set-up and shown only for requests that ask for the dialog.
        sell_progress = (LinearLayout) getActivity().findViewById(R.id.sell_progress);
        sell_progress.setVisibility(View.GONE);

        orders_sell_car_lv = (PullToRefreshListView) getActivity().findViewById(R.id.orders_sell_car_lv);
        orders_sell_car_lv.setMode(PullToRefreshBase.Mode.BOTH);
        orders_sell_car_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The gesture's mode decides the page: page 1 from the top, currentPage + 1 from
                // the bottom. Example: with currentPage 3, a pull-up requests page 4.
                requestOrdersList(false, pullToRefreshBase.getCurrentMode()
                        , (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) ? DEFAULT_PAGE : currentPage + DEFAULT_PAGE
                        , DEFAULT_PER);
            }
        });

        ListView actualListView = orders_sell_car_lv.getRefreshableView();
        actualListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        actualListView.setDividerHeight(0);

        mDataSet = new LinkedList<>();
        sellCarAdapter = new OrdersAdapter(getActivity(), mDataSet, R.layout.view_order_item);
        sellCarAdapter.setCurType("seller");
        actualListView.setAdapter(sellCarAdapter);

        orders_sell_car_lv.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (sellCarAdapter != null) {
            sellCarAdapter.refreshListByOrder();
        }
    }

    private void requestOrdersList(boolean isShowDialog, final PullToRefreshBase.Mode mode, int pageNo, int per) {
        if (isShowDialog) {
            sell_progress.setVisibility(View.VISIBLE);
        }

        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", pageNo);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_ORDERS_SELL_LIST(), requestParams, new NNOkHttpResponseHandler<Orders>(new TypeReference<Result<Orders>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Orders response) {
                // Hidden on every success, whether or not this request showed it.
                sell_progress.setVisibility(View.GONE);

                // The title counts are updated only when a response body is present.
                if (response != null && getActivity() instanceof NNMyOrdersAty) {
                    NNMyOrdersAty ordersAty = (NNMyOrdersAty) getActivity();
                    // Both the buy and the sell counts come from this response and are passed to
                    // the activity's title.
                    ordersAty.setTitleCount(response.getBuy_order_count(), response.getSell_order_count());
                }

                // The old page list is emptied before the swap. mDataSet already holds its own
                // references to those orders, so no shown rows are lost.
                sellCarOrders.clear();
                if (response != null) {
                    if (response.getOrders() != null) {
                        // When orders is null, the list stays empty, so the previous page is not
                        // appended again on a pull-up.
                        sellCarOrders = response.getOrders();
                    }

                    if (mode == PullToRefreshBase.Mode.PULL_FROM_START && top_tip_view != null) {
                        // Only top pulls render the tip, so it keeps the first page's content
                        // while paging.
                        top_tip_view.renderDataToView(response.top_info_tip, null);
                    }
                }

                // Example: a top pull returning 20 orders leaves 20 rows and currentPage 1. A
                // later bottom pull returning 6 orders removes any marker, appends the 6 and sets
                // currentPage to 2. It then adds STATUS_END because 6 is under 10.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mDataSet.clear();
                    mDataSet.addAll(sellCarOrders);
                    currentPage = 1;
                } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    int size = mDataSet.size();
                    for (int i = 0; i < size; i++) {
                        // Only the first ItemStatus is removed; breaking out right away avoids
                        // reading past the shortened list.
                        if (mDataSet.get(i) instanceof WNBaseAdapter.ItemStatus) {
                            mDataSet.remove(i);
                            break;
                        }
                    }
                    mDataSet.addAll(sellCarOrders);
                    currentPage += 1;
                }
                // An empty row list gets a default ItemStatus instead of the end marker, so the
                // two never appear together after a success.
                if (mDataSet.size() < 1) {
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                } else {
                    if (sellCarOrders.size() < DEFAULT_PER / 2) {
                        WNBaseAdapter.ItemStatus status = new WNBaseAdapter.ItemStatus();
                        status.status = WNBaseAdapter.ItemStatus.STATUS_END;
                        mDataSet.add(status);
                    }
                }
                if (response != null) {
                    // Only a non-null response replaces the adapter's cancel reasons.
                    sellCarAdapter.setReasons(response.getOrder_cancel_reason());
                }
                sellCarAdapter.notifyDataSetChanged();

                orders_sell_car_lv.onRefreshComplete();
                // Pull-up stays allowed only after a page of at least DEFAULT_PER / 2 orders;
                // shorter pages switch the list to pull-from-start only.
                if (sellCarOrders.size() < DEFAULT_PER / 2) {
                    orders_sell_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    orders_sell_car_lv.setMode(PullToRefreshBase.Mode.BOTH);
                }


            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                sell_progress.setVisibility(View.GONE);
                orders_sell_car_lv.onRefreshComplete();

                // Rows already shown survive a failure; only an empty list gets the default
                // ItemStatus and loses pull-up.
                if (mDataSet.size() == 0) {
                    mDataSet.clear();
                    mDataSet.add(new WNBaseAdapter.ItemStatus());
                    sellCarAdapter.notifyDataSetChanged();
                    orders_sell_car_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                super.onFailure(statusCode, throwable, errorNo, strMsg);
            }
        });
    }
}
