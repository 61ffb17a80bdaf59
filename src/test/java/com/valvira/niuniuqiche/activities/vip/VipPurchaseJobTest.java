package com.valvira.niuniuqiche.activities.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 44: the VIP page (niuniu://12) shows the levels; buying one orders the merchandise the pay info names
 * and asks Ping++ for an Alipay charge, and an unpaid (cancelled) payment shows no success.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void buyingAVipLevelOrdersAndStaysUnpaid() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ORDERS_PRICE(), "{\"status\":200,\"data\":{\"cur_vip_level\":\"none\",\"vip_levels\":["
                + "{\"vip_level\":\"gold\",\"title\":\"黄金会员\",\"background_color\":\"#3A3A3A\",\"bottom_color\":\"#C9A063\",\"indicator_title\":\"黄金\","
                + "\"bottom_buttons\":[{\"title\":\"立即开通\",\"current_price\":\"¥999\","
                + "\"scheme_url\":\"niuniu://727?m_type=vip&m_ids[]=3\"}]}]}}");
        s.serve("GET", NNOkHttpClient.API_MERCHANDISES_INFO(), "{\"status\":200,\"data\":{\"title\":\"¥999\",\"content\":\"黄金会员一年\","
                + "\"m_type\":\"vip\",\"m_ids\":[\"3\"],\"is_free\":false,\"show_alipay\":true}}");
        s.serve("POST", NNOkHttpClient.API_MERCHANDISES_ORDER(), "{\"status\":200,\"data\":{\"order_id\":\"801\",\"order_type\":\"VipOrder\"}}");
        s.serve("POST", NNOkHttpClient.API_MERCHANDISES_PAY(), "{\"status\":200,\"data\":\"{\\\"id\\\":\\\"ch_2\\\"}\"}");

        Activity vip = s.route("niuniu://12?type=vip");
        assertEquals("vip", s.call("GET", NNOkHttpClient.API_ORDERS_PRICE()).params.get("type"));
        String shown = JobTestSupportB.shown(vip);
        assertTrue(shown, shown.contains("黄金会员") && shown.contains("立即开通") && shown.contains("¥999"));

        vip.findViewById(R.id.button_layout).performClick();
        assertEquals("[\"3\"]", s.call("GET", NNOkHttpClient.API_MERCHANDISES_INFO()).params.get("m_ids"));
        assertTrue(JobTestSupportB.dialog(), JobTestSupportB.dialog().contains("黄金会员一年"));
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.layout_alipay).performClick();

        ApiStandIn.Call order = s.call("POST", NNOkHttpClient.API_MERCHANDISES_ORDER());
        assertEquals("alipay", order.params.get("channel"));
        assertEquals("[\"3\"]", order.params.get("m_ids"));
        assertEquals("801", s.call("POST", NNOkHttpClient.API_MERCHANDISES_PAY()).params.get("order_id"));
        JobTestSupportB.settle(300);
        assertTrue(JobTestSupportB.dialog(), !JobTestSupportB.dialog().contains("支付成功"));
    }
}
