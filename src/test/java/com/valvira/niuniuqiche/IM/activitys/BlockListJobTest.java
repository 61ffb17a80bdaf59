package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The block list, reached from the follows page's manage menu, lists the users the server has as
 * blocked; tapping one opens his message settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockListJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void blockListShowsBlockedUsersAndOpensSettings() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_IM_BLACK_LIST(), "{\"status\":200,\"data\":{\"users\":["
                + "{\"id\":31,\"name\":\"孙七\",\"company\":\"广源车行\"}]}}");

        Activity friends = s.route("niuniu://54");
        JobTestSupport.click(friends, R.id.text_manage_follow);
        JobTestSupport.tapText(friends, "屏蔽列表");
        Activity blocked = s.next(friends);
        s.call("GET", NNOkHttpClient.API_IM_BLACK_LIST());

        ListView list = blocked.findViewById(R.id.follow_list);
        String rows = JobTestHelper.rows(list).toString();
        assertTrue(rows, rows.contains("孙七"));
        JobTestSupport.tapRow(blocked, R.id.follow_list, item -> "孙七".equals(((FollowSortModel) item).getName()));
        Intent settings = shadowOf(blocked).getNextStartedActivity();
        assertEquals(NNMessageSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(31, settings.getIntExtra("user_id", -1));
    }
}
