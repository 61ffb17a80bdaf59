package com.valvira.niuniuqiche.IM.activitys.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recommended business groups (niuniu://56) are listed, and "加入" on one opens the application for it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendGroupJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsGroupsAndAppliesToJoin() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_CHAT_GROUPS_RECOMMEND(), "{\"status\":200,\"data\":{\"groups\":["
                + "{\"chat_group_id\":\"9\",\"name\":\"上海车商群\",\"desc\":\"平行进口交流\",\"member_count\":120,\"apply_status\":\"join\"}]}}");

        Activity recommend = s.route("niuniu://56");
        s.call("GET", NNOkHttpClient.API_CHAT_GROUPS_RECOMMEND());

        ListView list = ((PullToRefreshListView) recommend.findViewById(R.id.rcd_group_lv)).getRefreshableView();
        String rows = JobTestHelper.rows(list).toString();
        assertTrue(rows, rows.contains("上海车商群") && rows.contains("平行进口交流") && rows.contains("120人"));
        JobTestSupport.tapText(recommend, "加入");
        Intent apply = shadowOf(recommend).getNextStartedActivity();
        assertEquals(NNApplyGroupActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("9", ((GroupBean) apply.getSerializableExtra("GROUP_INFO")).getChat_group_id());
    }
}
