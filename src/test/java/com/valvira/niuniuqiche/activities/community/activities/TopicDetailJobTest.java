package com.valvira.niuniuqiche.activities.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A topic (niuniu://34?topic_id=…) shows its counters, its hot posts, then the latest posts; a post's
 * 评论 (quick reply) sends a reply to that post, even one with no replies yet, and the post then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void showsHotThenLatestPosts() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_TOPICS_DETAIL(), "{\"status\":200,\"data\":{\"topic\":{\"view_counter\":320,\"discussion_counter\":2,"
                + "\"hot_discussions\":[{\"id\":1,\"content\":\"年底冲量怎么报价\",\"user_name\":\"王五\"}]}}}");
        s.serve("GET", NNOkHttpClient.API_TOPICS_DISCUSSIONS(), "{\"status\":200,\"data\":{\"discussions\":["
                + "{\"id\":2,\"content\":\"平行进口新政解读\",\"user_name\":\"赵六\"}]}}");

        Activity topic = s.route("niuniu://34?topic_id=8");
        assertEquals("8", s.call("GET", NNOkHttpClient.API_TOPICS_DETAIL()).params.get("topic_id"));
        assertEquals("8", s.call("GET", NNOkHttpClient.API_TOPICS_DISCUSSIONS()).params.get("topic_id"));

        PullToRefreshListView list = topic.findViewById(R.id.discuss_list_view);
        String rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("阅读320") && rows.contains("热门帖子") && rows.contains("年底冲量怎么报价") && rows.contains("最新帖子")
                && rows.indexOf("平行进口新政解读") > rows.indexOf("年底冲量怎么报价"));

        s.serve("GET", NNOkHttpClient.API_DISCUSSIONS_REFRESH(), "{\"status\":200,\"data\":{\"discussion\":{\"id\":1,\"content\":\"年底冲量怎么报价\","
                + "\"user_name\":\"王五\",\"reply_counter\":1,\"display_reply_counter\":\"1\",\"replies\":[{\"user_name\":\"王经理\",\"content\":\"我也想知道\"}]}}}");
        JobTestSupport.tapText(topic, "评论");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reply_content_et)).setText("我也想知道");
        JobTestSupport.tapText(topic, "发送");
        ApiStandIn.Call reply = s.call("POST", NNOkHttpClient.API_REPLIES());
        assertEquals("1", reply.params.get("reply[discussion_id]"));
        assertEquals("我也想知道", reply.params.get("reply[content]"));
        s.call("GET", NNOkHttpClient.API_DISCUSSIONS_REFRESH());
        rows = JobTestHelper.rows(list.getRefreshableView()).toString();
        assertTrue(rows, rows.contains("我也想知道"));
    }
}
