package com.valvira.niuniuqiche.IM.activitys.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** A business group's page (niuniu://55) shows a non-member the group with "加入", which opens the application. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInfoJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void showsGroupAndJoinOpensApplication() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_CHAT_GROUPS_DETAIL(), "{\"status\":200,\"data\":{\"group\":{\"chat_group_id\":\"12\","
                + "\"name\":\"华东平行进口群\",\"desc\":\"每日行情\",\"member_count\":88,\"apply_status\":\"join\"},\"members\":[]}}");

        Activity info = s.route("niuniu://55?id=12");
        assertEquals("12", s.call("GET", NNOkHttpClient.API_CHAT_GROUPS_DETAIL()).params.get("chat_group_id"));
        String shown = JobTestHelper.shown(info);
        assertTrue(shown, shown.contains("华东平行进口群") && shown.contains("每日行情") && shown.contains("88人"));

        JobTestSupport.click(info, R.id.gcd_submit_btn);
        Intent apply = shadowOf(info).getNextStartedActivity();
        assertEquals(NNApplyGroupActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("12", ((GroupBean) apply.getSerializableExtra("GROUP_INFO")).getChat_group_id());
    }
}
