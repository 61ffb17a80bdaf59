package com.valvira.niuniuqiche.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** My orders (niuniu://18) lists the orders I buy with both counts in the tabs; the sell tab lists those I sell. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void ordersListBuyAndSellOrdersWithTheirCounts() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ORDERS_BUY_LIST(), "{\"status\":200,\"data\":{\"buy_order_count\":1,"
                + "\"sell_order_count\":1,\"orders\":[{\"id\":501,\"title\":\"宝马X5 定金订单\",\"user_name\":\"张三\",\"status_text\":\"待付款\"}]}}");
        s.serve("GET", NNOkHttpClient.API_ORDERS_SELL_LIST(), "{\"status\":200,\"data\":{\"buy_order_count\":1,"
                + "\"sell_order_count\":1,\"orders\":[{\"id\":601,\"title\":\"奔驰GLE 定金订单\",\"user_name\":\"赵六\",\"status_text\":\"已付款\"}]}}");

        Activity orders = s.route("niuniu://18");
        assertEquals("NNMyOrdersAty", orders.getClass().getSimpleName());
        assertEquals("1", s.call("GET", NNOkHttpClient.API_ORDERS_BUY_LIST()).params.get("page"));
        String shown = JobTestHelper.shown(orders);
        assertTrue(shown, shown.contains("我的订单") && shown.contains("买车订单(1)") && shown.contains("卖车订单(1)"));
        List<String> buy = JobTestHelper.rows(((PullToRefreshListView) orders.findViewById(R.id.orders_buy_car_lv)).getRefreshableView());
        assertTrue(buy.toString(), buy.toString().contains("张三 | 宝马X5 定金订单 | 待付款"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(orders, R.id.orders_tab_sell);
        s.call("GET", NNOkHttpClient.API_ORDERS_SELL_LIST());
        List<String> sell = JobTestHelper.rows(((PullToRefreshListView) orders.findViewById(R.id.orders_sell_car_lv)).getRefreshableView());
        assertTrue(sell.toString(), sell.toString().contains("赵六 | 奔驰GLE 定金订单 | 已付款"));
    }

    @Test
    public void ordersWithNoDataEndTheirRefresh() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();

        Activity orders = s.route("niuniu://18");
        s.call("GET", NNOkHttpClient.API_ORDERS_BUY_LIST());
        assertFalse(((PullToRefreshListView) orders.findViewById(R.id.orders_buy_car_lv)).isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(orders, R.id.orders_tab_sell);
        s.call("GET", NNOkHttpClient.API_ORDERS_SELL_LIST());
        assertFalse(((PullToRefreshListView) orders.findViewById(R.id.orders_sell_car_lv)).isRefreshing());
    }
}
