package com.valvira.niuniuqiche.activities.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The business circle tab shows the hot discussions the server lists. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCircleTabJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void communityTabShowsHotDiscussions() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_BUSINESS_CIRCLES(), "{\"status\":200,\"data\":{\"business_circles\":[{\"id\":5,\"type\":\"Discussion\","
                + "\"user_id\":21,\"user_name\":\"张老板\",\"content\":\"本周中东版途乐到港\",\"created_time\":\"1462000000\","
                + "\"view_counter\":30,\"photos\":[],\"replies\":[]}]}}");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabBusinessCircleNewFragment()).commitNow();
        JobTestHelper.settle(200);

        assertEquals("hot", s.call("GET", NNOkHttpClient.API_BUSINESS_CIRCLES()).params.get("_type"));
        PullToRefreshListView list = host.findViewById(R.id.list_view);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("张老板") && rows.contains("本周中东版途乐到港"));
    }
}
