package com.valvira.niuniuqiche.activities.yellowpage.activities;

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

/** The yellow pages (niuniu://51?query=…) search companies and list them under the server's header. */
@RunWith(RobolectricTestRunner.class)
public class YellowPagesJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void searchListsCompanies() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_YELLOW_PAGES(), "{\"status\":200,\"data\":{\"header_text\":\"共2家车商\",\"yellow_pages\":["
                + "{\"id\":1,\"name\":\"鑫源汽贸\",\"intro\":\"平行进口\"},{\"id\":2,\"name\":\"顺达车行\",\"intro\":\"中规现车\"}]}}");

        Activity pages = s.route("niuniu://51?query=汽贸");

        assertEquals("汽贸", s.call("GET", NNOkHttpClient.API_YELLOW_PAGES()).params.get("query"));
        assertEquals("共2家车商", JobTestHelper.text(pages, R.id.tip_notify_tv));
        PullToRefreshListView list = pages.findViewById(R.id.my_res_listview);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("鑫源汽贸") && rows.contains("顺达车行"));
    }
}
