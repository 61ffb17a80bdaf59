package com.valvira.niuniuqiche.activities.user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follows/fans (niuniu://54) shows the tab counts; its fans tab the fans the server lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowsJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void fansTabShowsCountsAndFans() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_FOLLOW_SHIPS_LIST_COUNT(),
                "{\"status\":200,\"data\":{\"count\":{\"my_followings\":5,\"my_followers\":2,\"my_chat_groups\":1}}}");
        s.serve("GET", NNOkHttpClient.API_MY_FANS(), "{\"status\":200,\"data\":{\"users\":["
                + "{\"id\":21,\"name\":\"张三\",\"company\":\"三和汽贸\"},{\"id\":22,\"name\":\"赵六\",\"company\":\"顺达车行\"}]}}");

        Activity friends = s.route("niuniu://54?index=0");
        s.call("GET", NNOkHttpClient.API_FOLLOW_SHIPS_LIST_COUNT());
        assertEquals("1", s.call("GET", NNOkHttpClient.API_MY_FANS()).params.get("page"));
        JobTestHelper.settle(300);

        String shown = JobTestHelper.shown(friends);
        assertTrue(shown, shown.contains("关注(5)") && shown.contains("粉丝(2)") && shown.contains("群聊(1)"));
        JobTestSupport.tapText(friends, "粉丝(2)");
        assertEquals(1, ((ViewPager) friends.findViewById(R.id.my_friends_viewpager)).getCurrentItem());
        JobTestSupport.tapRow(friends, R.id.fans_list, item -> item instanceof NNUserInfo && "赵六".equals(((NNUserInfo) item).getName()));
        PullToRefreshListView fans = friends.findViewById(R.id.fans_list);
        String rows = JobTestHelper.rows(fans.getRefreshableView()).toString();
        assertTrue(rows, rows.indexOf("张三") > 0 && rows.indexOf("赵六") > rows.indexOf("张三"));
    }
}
