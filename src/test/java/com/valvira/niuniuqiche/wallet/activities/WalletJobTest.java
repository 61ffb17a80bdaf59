package com.valvira.niuniuqiche.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/**
 * The wallet (Mine → niuniu://17) shows the balances the account request answers, and its trade
 * record button opens the list of transactions; recharging (niuniu://71) opens the pay sheet and orders by Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void walletShowsAvailableAndFrozenAmounts() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_MY_ACCOUNT(), "{\"status\":200,\"data\":{\"available_amount_display\":\"1,234.50\","
                + "\"frozen_amount_display\":\"300.00\",\"cells\":[]}}");

        Activity wallet = s.route("niuniu://17");

        assertEquals("token-7", s.call("GET", NNOkHttpClient.API_MY_ACCOUNT()).params.get("token"));
        assertEquals("1,234.50", JobTestHelper.text(wallet, R.id.avaliable_amount));
        assertEquals("300.00", JobTestHelper.text(wallet, R.id.frozen_amount));
    }

    @Test
    public void tradeRecordListsTransactions() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ACCOUNTS_TRANSACTION_LIST(), "{\"status\":200,\"data\":{\"transactions\":["
                + "{\"transaction_name\":\"定金支付\",\"transaction_amount\":\"-5000.00\",\"transaction_status\":\"已冻结\","
                + "\"created_at\":\"2026-12-01 10:00\"}]}}");

        Activity wallet = s.route("niuniu://17");
        JobTestSupport.click(wallet, R.id.trade_record);
        Activity records = s.next(wallet);

        assertEquals("1", s.call("GET", NNOkHttpClient.API_ACCOUNTS_TRANSACTION_LIST()).params.get("page"));
        PullToRefreshListView list = records.findViewById(R.id.cu_lv);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("定金支付 | -5000.00 | 已冻结 | 2026-12-01 10:00"));
    }

    @Test
    public void rechargeOrdersByAlipay() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_CASH_IN(), "{\"status\":200,\"data\":{\"page_title\":\"充值\",\"cells\":["
                + "{\"title\":\"在线充值\",\"scheme_url\":\"niuniu://727?m_type=recharge\"}]}}");
        s.serve("GET", NNOkHttpClient.API_MERCHANDISES_INFO(), "{\"status\":200,\"data\":{\"title\":\"¥100\",\"content\":\"充值100元\","
                + "\"m_type\":\"recharge\",\"is_free\":false,\"show_alipay\":true}}");

        Activity deposit = s.route("niuniu://71");
        s.call("GET", NNOkHttpClient.API_CASH_IN());
        JobTestSupport.tapText(deposit, "在线充值");
        assertEquals("recharge", s.call("GET", NNOkHttpClient.API_MERCHANDISES_INFO()).params.get("m_type"));
        JobTestSupport.tapText(deposit, "支付宝");

        assertEquals("alipay", s.call("POST", NNOkHttpClient.API_MERCHANDISES_ORDER()).params.get("channel"));
    }
}
