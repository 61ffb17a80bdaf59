package com.valvira.niuniuqiche.activities.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pingplusplus.android.Pingpp;

import com.valvira.apistandin.ApiStandIn;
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

/**
 * The VIP page (niuniu://12) shows the levels; buying one orders the merchandise the pay info names
 * and asks Ping++ for an Alipay charge; an unpaid (cancelled) payment says so and shows no success, a paid one
 * shows the success dialog and the page reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void buyingAVipLevelOrdersAndStaysUnpaid() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        serveGoldLevel(s);

        Activity vip = s.route("niuniu://12?type=vip");
        assertEquals("vip", s.call("GET", NNOkHttpClient.API_ORDERS_PRICE()).params.get("type"));
        String shown = JobTestHelper.shown(vip);
        assertTrue(shown, shown.contains("黄金会员") && shown.contains("立即开通") && shown.contains("¥999"));

        JobTestSupport.click(vip, R.id.button_layout);
        assertEquals("[\"3\"]", s.call("GET", NNOkHttpClient.API_MERCHANDISES_INFO()).params.get("m_ids"));
        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("黄金会员一年"));
        JobTestSupport.tapText(vip, "支付宝");

        ApiStandIn.Call order = s.call("POST", NNOkHttpClient.API_MERCHANDISES_ORDER());
        assertEquals("alipay", order.params.get("channel"));
        assertEquals("[\"3\"]", order.params.get("m_ids"));
        assertEquals("801", s.call("POST", NNOkHttpClient.API_MERCHANDISES_PAY()).params.get("order_id"));
        JobTestHelper.settle(300);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(JobTestHelper.dialog(), !JobTestHelper.dialog().contains("开通成功"));
    }

    @Test
    public void paidVipShowsSuccessAndReloads() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        serveGoldLevel(s);
        Activity vip = s.route("niuniu://12?type=vip");
        s.call("GET", NNOkHttpClient.API_ORDERS_PRICE());
        s.api.clear();

        Pingpp.setNextPayResult("success");
        JobTestSupport.click(vip, R.id.button_layout);
        s.call("GET", NNOkHttpClient.API_MERCHANDISES_INFO());
        JobTestSupport.tapText(vip, "支付宝");
        s.call("POST", NNOkHttpClient.API_MERCHANDISES_PAY());
        JobTestHelper.settle(300);
        assertTrue(JobTestHelper.dialog(), JobTestHelper.dialog().contains("开通成功"));

        // Back from the payment screen, the page asks for its levels again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(vip);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(vip);
        assertEquals("vip", s.call("GET", NNOkHttpClient.API_ORDERS_PRICE()).params.get("type"));
    }

    @Test
    public void levelWithoutColoursOrPrivilegesTextStillShows() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ORDERS_PRICE(), "{\"status\":200,\"data\":{\"cur_vip_level\":\"none\",\"vip_levels\":["
                + "{\"vip_level\":\"gold\",\"title\":\"黄金会员\",\"indicator_title\":\"黄金\","
                + "\"privileges_entry\":{\"scheme_url\":\"niuniu://12\"}}]}}");

        Activity vip = s.route("niuniu://12?type=vip");

        s.call("GET", NNOkHttpClient.API_ORDERS_PRICE());
        String shown = JobTestHelper.shown(vip);
        assertTrue(shown, shown.contains("黄金会员"));
    }

    private static void serveGoldLevel(JobTestHelper s) throws Exception {
        s.serve("GET", NNOkHttpClient.API_ORDERS_PRICE(), "{\"status\":200,\"data\":{\"cur_vip_level\":\"none\",\"vip_levels\":["
                + "{\"vip_level\":\"gold\",\"title\":\"黄金会员\",\"background_color\":\"#3A3A3A\",\"bottom_color\":\"#C9A063\",\"indicator_title\":\"黄金\","
                + "\"bottom_buttons\":[{\"title\":\"立即开通\",\"current_price\":\"¥999\","
                + "\"scheme_url\":\"niuniu://727?m_type=vip&m_ids[]=3\"}]}]}}");
        s.serve("GET", NNOkHttpClient.API_MERCHANDISES_INFO(), "{\"status\":200,\"data\":{\"title\":\"¥999\",\"content\":\"黄金会员一年\","
                + "\"m_type\":\"vip\",\"m_ids\":[\"3\"],\"is_free\":false,\"show_alipay\":true,\"payment_success_message\":\"开通成功\"}}");
        s.serve("POST", NNOkHttpClient.API_MERCHANDISES_ORDER(), "{\"status\":200,\"data\":{\"order_id\":\"801\",\"order_type\":\"VipOrder\"}}");
        s.serve("POST", NNOkHttpClient.API_MERCHANDISES_PAY(), "{\"status\":200,\"data\":\"{\\\"id\\\":\\\"ch_2\\\"}\"}");
    }
}
