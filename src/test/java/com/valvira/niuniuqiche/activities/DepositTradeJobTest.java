package com.valvira.niuniuqiche.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowActivity;

/** Launching a deposit-guaranteed trade (niuniu://23) sends the prefilled order and opens the contract. */
@RunWith(RobolectricTestRunner.class)
public class DepositTradeJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void launchTradeSendsOrderAndOpensContract() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_CONTRACTS_ORDER_BASE_INFO_START(), "{\"status\":200,\"data\":{"
                + "\"user\":{\"id\":12,\"name\":\"李四\",\"can_edit\":false},"
                + "\"car_info\":{\"can_edit\":false,\"standard_id\":1,\"brand_id\":5,\"car_model_id\":6,\"base_car_id\":3001,"
                + "\"base_car_info\":\" 奥迪A6L 2024款 \",\"outer_color\":\"白\",\"inner_color\":\"黑\"},"
                + "\"trade_identity\":{\"can_edit\":true,\"identities\":[{\"identity\":\"buyer\",\"title\":\"我是买家\",\"selected\":true},"
                + "{\"identity\":\"seller\",\"title\":\"我是卖家\"}]}}}");
        s.serve("POST", NNOkHttpClient.API_CONTRACTS_CREATE_ORDER_INFO(),
                "{\"status\":200,\"data\":{\"schema_url\":\"niuniu://39?id=77&type=Contract\"}}");

        Activity trade = s.route("niuniu://23?from=post&from_id=901");
        assertEquals("901", s.call("GET", NNOkHttpClient.API_CONTRACTS_ORDER_BASE_INFO_START()).params.get("from_id"));
        assertEquals("奥迪A6L 2024款", JobTestHelper.text(trade, R.id.choose_standard_brand_model_style));
        assertEquals("白/黑", JobTestHelper.text(trade, R.id.choose_outer_inner));

        JobTestSupport.click(trade, R.id.action_sure_button);
        ApiStandIn.Call order = s.call("POST", NNOkHttpClient.API_CONTRACTS_CREATE_ORDER_INFO());
        assertEquals("buyer", order.params.get("identity"));
        assertEquals("12", order.params.get("deal_id"));
        assertEquals("3001", order.params.get("post[base_car_id]"));
        assertEquals("post", order.params.get("from"));
        Intent contract = shadowOf(trade).getNextStartedActivity();
        assertEquals("niuniu://39?id=77&type=Contract", contract.getDataString());
    }

    /** Clearing an optional field the server filled in sends it empty, not with its old text. */
    @Test
    public void clearedOptionalFieldIsSentEmpty() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_CONTRACTS_START(), "{\"status\":200,\"data\":{\"check_read_agreement\":true,"
                + "\"buyer_company\":{\"key\":\"buyer_company\",\"value\":\"鑫源汽贸\",\"editable\":true,\"optional\":true}}}");
        Activity contract = s.route("niuniu://39?id=77&type=Contract");
        s.call("GET", NNOkHttpClient.API_CONTRACTS_START());

        JobTestSupport.tapText(contract, "鑫源汽贸");
        ShadowActivity.IntentForResult request = shadowOf(contract).peekNextStartedActivityForResult();
        Activity editor = s.next(contract);
        ((EditText) editor.findViewById(R.id.edit_string)).setText("");
        JobTestSupport.click(editor, R.id.pub_edit_over);
        shadowOf(contract).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        JobTestSupport.click(contract, R.id.btn_submit);

        assertEquals("", s.call("POST", NNOkHttpClient.API_CONTRACTS()).params.get("contract[buyer_company]"));
    }
}
