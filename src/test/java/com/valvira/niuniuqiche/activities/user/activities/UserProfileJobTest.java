package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 32: another user's profile (niuniu://2?user_id=21) shows that user and asks for his car resources; his
 * business-circle card opens his circle.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void profileShowsTheUserAndListsHisPosts() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_SHOW(), "{\"status\":200,\"data\":{\"user\":"
                + "{\"id\":21,\"name\":\"张三\",\"company\":\"三和汽贸\",\"status\":1},"
                + "\"business_circles\":{\"title\":\"TA的生意圈\",\"content\":\"今天到了一批新车\"}}}");

        // from=test rides along in the link. Only user_id is checked.
        Activity profile = s.route("niuniu://2?user_id=21&from=test");

        // The link's user_id goes to the profile request as id, and to the posts list as user_id.
        assertEquals("21", s.call("GET", NNOkHttpClient.API_V2_USERS_SHOW()).params.get("id"));
        assertEquals("21", s.call("GET", NNOkHttpClient.API_V2_POSTS_USER_LIST()).params.get("user_id"));
        String shown = JobTestSupportB.shown(profile);
        assertTrue(shown, shown.contains("张三") && shown.contains("三和汽贸"));

        // The circle card is found by its title from business_circles.
        JobTestSupport.tapText(profile, "TA的生意圈");
        assertEquals("NNBusinessDonutOfOneAty", s.next(profile).getClass().getSimpleName());
        // The circle page loads the same user, 21.
        assertEquals("21", s.call("GET", NNOkHttpClient.API_BC_USER_INFO()).params.get("user_id"));
    }
}
