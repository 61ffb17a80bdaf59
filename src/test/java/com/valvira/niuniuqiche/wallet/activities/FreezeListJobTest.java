package com.valvira.niuniuqiche.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frozen funds (niuniu://75) list the server's records of page 1, ending with its footer message. */
@RunWith(RobolectricTestRunner.class)
public class FreezeListJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsFrozenRecords() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_ACCOUNTS_FROZEN_RECORDS(), "{\"status\":200,\"data\":{\"down_message\":\"仅显示近一年\","
                + "\"records\":[{\"title\":\"担保交易冻结\",\"amount_text\":\"-500.00\",\"record_time\":\"2016-05-01 10:00\"}]}}");

        Activity freeze = s.route("niuniu://75");
        assertEquals("1", s.call("GET", NNOkHttpClient.API_ACCOUNTS_FROZEN_RECORDS()).params.get("page"));
        String rows = JobTestHelper.rows(((PullToRefreshListView) freeze.findViewById(R.id.freeze_list)).getRefreshableView()).toString();
        assertTrue(rows, rows.contains("担保交易冻结") && rows.contains("-500.00") && rows.contains("2016-05-01 10:00"));
        assertTrue(rows, rows.contains("仅显示近一年"));
    }
}
