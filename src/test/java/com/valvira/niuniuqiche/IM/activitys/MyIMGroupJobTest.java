package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: my micro-groups (niuniu://8) lists the user's groups with their member counts. */
@RunWith(RobolectricTestRunner.class)
public class MyIMGroupJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsGroupsWithMemberCounts() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"followings_count\":8,\"groups\":["
                + "{\"id\":\"group_5\",\"name\":\"华东车商\",\"members_count\":12},{\"id\":\"group_6\",\"name\":\"进口车群\",\"members_count\":3}]}}");

        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());

        String rows = JobTestSupportB.rows((ListView) groups.findViewById(R.id.my_im_group_listView)).toString();
        assertTrue(rows, rows.contains("华东车商(12)") && rows.contains("进口车群(3)"));
    }
}
