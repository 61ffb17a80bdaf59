package com.valvira.niuniuqiche.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Paying a trade deposit by Alipay asks for a charge, and a cancelled payment leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DepositPayJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void cancelledAlipayPaymentStaysUnpaid() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ORDERS_PAY(), "{\"status\":200,\"data\":{\"order_id\":\"55\",\"order_type\":\"Contract\","
                + "\"amount\":\"5000\",\"available_amount_display\":\"12.00\",\"countdown\":600,\"can_balance_pay\":false,"
                + "\"show_alipay\":true,\"show_wx_pay\":false,\"show_nn_pay\":false}}");
        s.serve("POST", NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN(), "{\"status\":200,\"data\":\"{\\\"id\\\":\\\"ch_1\\\"}\"}");

        Activity pay = s.route("niuniu://13?order_id=55&order_type=Contract");
        assertEquals("55", s.call("GET", NNOkHttpClient.API_ORDERS_PAY()).params.get("order_id"));
        assertEquals("可用余额(¥12.00)", JobTestHelper.text(pay, R.id.available_balance));

        JobTestSupport.click(pay, R.id.pay_zfb_layout);
        assertEquals("alipay", s.call("POST", NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN()).params.get("channel"));
        JobTestHelper.settle(300);

        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("55", s.api.calls("POST", JobTestHelper.path(NNOkHttpClient.API_ACCOUNTS_NOTICE_CASH_IN())).get(0).params.get("notice_id"));
        TextView state = pay.findViewById(R.id.time_out_view);
        assertEquals(android.view.View.GONE, state.getVisibility());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void bidPaidFromBalanceAsksToConfirm() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ACCOUNTS_PAY(), "{\"status\":200,\"data\":{\"order_id\":\"9\",\"order_type\":\"Bid\","
                + "\"amount\":\"300\",\"can_balance_pay\":true}}");

        Activity pay = s.route("niuniu://13?order_id=9&order_type=Bid");
        assertEquals("Bid", s.call("GET", NNOkHttpClient.API_ACCOUNTS_PAY()).params.get("pay_type"));
        JobTestSupport.click(pay, R.id.confirm_deposit);

        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("本次应支付300元"));
    }
}
