package com.valvira.niuniuqiche.activities.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting to the business circle (niuniu://70) sends the text and shows what the server made of it. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDiscussJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Activity open(JobTestHelper s, boolean allowed) throws Exception {
        s.login();
        s.serve("GET", NNOkHttpClient.API_CREATE_DISCUSSIONS_START(), "{\"status\":200,\"data\":{\"max_input_count\":500,"
                + "\"check_publish\":" + allowed + ",\"check_message\":\"今日发布次数已用完\"}}");
        Activity release = s.route("niuniu://70?discussion_type=resource&from=circle");
        s.call("GET", NNOkHttpClient.API_CREATE_DISCUSSIONS_START());
        return release;
    }

    @Test
    public void postIsSentAndServerMessageShown() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.serve("POST", NNOkHttpClient.API_CREATE_DISCUSSIONS(), "{\"status\":200,\"data\":{\"discussion\":{},"
                + "\"generate_batch\":false,\"generate_batch_message\":\"已识别2条资源\"}}");
        Activity release = open(s, true);

        ((EditText) release.findViewById(R.id.discuss_content)).setText("出售奥迪A6L 白/黑 现车");
        JobTestSupport.click(release, R.id.group_pub);

        ApiStandIn.Call post = s.call("POST", NNOkHttpClient.API_CREATE_DISCUSSIONS());
        assertEquals("出售奥迪A6L 白/黑 现车", post.params.get("discussion[content]"));
        assertEquals("resource", post.params.get("discussion[_type]"));
        assertEquals("已识别2条资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPublishingSendsNothing() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        Activity release = open(s, false);

        JobTestSupport.click(release, R.id.discuss_content_tv);
        JobTestHelper.settle(200);

        assertEquals("今日发布次数已用完", ShadowToast.getTextOfLatestToast());
        assertTrue(s.api.calls("POST", JobTestHelper.path(NNOkHttpClient.API_CREATE_DISCUSSIONS())).isEmpty());
    }

    @Test
    public void explainTapWithoutStartDataKeepsTheScreen() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Activity release = s.route("niuniu://70?discussion_type=resource&from=circle");
        s.call("GET", NNOkHttpClient.API_CREATE_DISCUSSIONS_START());

        JobTestSupport.click(release, R.id.pub_title_send_text);

        assertFalse(release.isFinishing());
    }
}
