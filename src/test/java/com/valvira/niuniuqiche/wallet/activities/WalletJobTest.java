package com.valvira.niuniuqiche.wallet.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 41: the wallet (Mine → niuniu://17) shows the balances the account request answers. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void walletShowsAvailableAndFrozenAmounts() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_MY_ACCOUNT(), "{\"status\":200,\"data\":{\"available_amount_display\":\"1,234.50\","
                + "\"frozen_amount_display\":\"300.00\",\"cells\":[]}}");

        Activity wallet = s.route("niuniu://17");

        assertEquals("token-7", s.call("GET", NNOkHttpClient.API_MY_ACCOUNT()).params.get("token"));
        assertEquals("1,234.50", JobTestSupportB.text(wallet, R.id.avaliable_amount));
        assertEquals("300.00", JobTestSupportB.text(wallet, R.id.frozen_amount));
    }
}
