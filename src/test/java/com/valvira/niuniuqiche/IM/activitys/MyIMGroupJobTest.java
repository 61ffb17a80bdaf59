package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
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

/** Job 28: my micro-groups (niuniu://8) lists the user's groups with their member counts; a group opens its chat. */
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

        // A group opens its chat through the rong://<process name> link.
        ListView list = (ListView) groups.findViewById(R.id.my_im_group_listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        Activity chat = s.next(groups);
        assertEquals("NNConversationActivity", chat.getClass().getSimpleName());
        assertEquals("华东车商(12)", JobTestSupportB.text(chat, R.id.pub_title_text));
    }
}
