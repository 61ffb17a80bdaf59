package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Finding users (niuniu://47) lists recommended dealers and "follow all" follows the ones not yet
 * followed; a recommendation answer that demands a captcha opens the captcha page instead of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class FindUsersJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ListView users(Activity find) {
        return ((PullToRefreshListView) find.findViewById(R.id.find_user_lv)).getRefreshableView();
    }

    @Test
    public void followAllFollowsTheUnfollowed() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.rules("[{\"action_key\":\"recommend_users_follow_all\",\"check_items\":[]}]");
        s.serve("GET", NNOkHttpClient.API_V2_USERS_RECOMMEND(), "{\"status\":200,\"data\":{\"users\":["
                + "{\"id\":41,\"name\":\"周八\"},{\"id\":42,\"name\":\"吴九\",\"is_following\":true},{\"id\":43,\"name\":\"郑十\"}]}}");
        s.serve("POST", NNOkHttpClient.API_V2_FOLLOW_SHIPS_BATCH_FOLLOW(), "{\"status\":200,\"message\":\"关注成功\"}");

        Activity find = s.route("niuniu://47?index=0");
        s.call("GET", NNOkHttpClient.API_V2_USERS_RECOMMEND());
        String rows = JobTestHelper.rows(users(find)).toString();
        assertTrue(rows, rows.contains("周八") && rows.contains("吴九") && rows.contains("郑十"));

        JobTestSupport.click(find, R.id.recommend_follow_all);
        assertEquals("41,43", s.call("POST", NNOkHttpClient.API_V2_FOLLOW_SHIPS_BATCH_FOLLOW()).params.get("user_ids"));
    }

    @Test
    public void captchaDemandOpensCaptchaPage() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_USERS_RECOMMEND(),
                "{\"status\":200,\"forbidden\":\"true\",\"captcha_url\":\"http://127.0.0.1/captcha?t=1\",\"data\":{\"users\":[{\"id\":41,\"name\":\"周八\"}]}}");

        Activity find = s.route("niuniu://47?index=0");
        s.call("GET", NNOkHttpClient.API_V2_USERS_RECOMMEND());

        ShadowActivity.IntentForResult captcha = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(35203, captcha.requestCode);
        assertEquals("nn_webview_captcha_aty", captcha.intent.getData().getHost());
        assertEquals("http://127.0.0.1/captcha?t=1", captcha.intent.getData().getQueryParameter("url"));
        assertFalse(JobTestHelper.rows(users(find)).toString().contains("周八"));
    }
}
