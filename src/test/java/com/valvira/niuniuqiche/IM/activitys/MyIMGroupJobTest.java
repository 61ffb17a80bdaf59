package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.customview.followlist.FollowSortModel;
import com.valvira.niuniuqiche.models.IMGroupInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My micro-groups (niuniu://8) lists the user's groups with their member counts; a group opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class MyIMGroupJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void listsGroupsWithMemberCounts() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"followings_count\":8,\"groups\":["
                + "{\"id\":\"group_5\",\"name\":\"华东车商\",\"members_count\":12},{\"id\":\"group_6\",\"name\":\"进口车群\",\"members_count\":3}]}}");

        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());

        String rows = JobTestHelper.rows((ListView) groups.findViewById(R.id.my_im_group_listView)).toString();
        assertTrue(rows, rows.contains("华东车商(12)") && rows.contains("进口车群(3)"));

        // A group opens its chat through the rong://<process name> link.
        JobTestSupport.tapRow(groups, R.id.my_im_group_listView,
                item -> item instanceof IMGroupInfo && "华东车商".equals(((IMGroupInfo) item).getName()));
        Activity chat = s.next(groups);
        assertEquals("NNConversationActivity", chat.getClass().getSimpleName());
        assertEquals("华东车商(12)", JobTestHelper.text(chat, R.id.pub_title_text));
    }

    /** With no groups and no followings the empty page's 加入群组 opens finding users (niuniu://47) to follow some. */
    @Test
    public void emptyPageOffersFindingUsersToFollow() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"followings_count\":0,\"groups\":[]}}");

        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());
        JobTestSupport.tapText(groups, "加入群组");
        assertEquals("NNFindAty", s.next(groups).getClass().getSimpleName());
    }

    /** Closing the group card reloads the group list, so a change made there shows in its member count. */
    @Test
    public void groupListReloadsWhenTheGroupCardCloses() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"groups\":[{\"id\":\"5\",\"name\":\"华东车商\",\"members_count\":2}]}}");

        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());
        JobTestSupport.tapRow(groups, R.id.my_im_group_listView, item -> item instanceof IMGroupInfo);
        Activity chat = s.next(groups);
        JobTestSupport.click(chat, R.id.pub_right_title);
        ActivityController<NNGroupCardActivity> card = Robolectric.buildActivity(NNGroupCardActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"groups\":[{\"id\":\"5\",\"name\":\"华东车商\",\"members_count\":1}]}}");
        s.api.clear();
        card.pause().stop().destroy();

        s.call("GET", NNOkHttpClient.API_V2_GROUPS());
        String rows = JobTestHelper.rows((ListView) groups.findViewById(R.id.my_im_group_listView)).toString();
        assertTrue(rows, rows.contains("华东车商(1)"));
    }

    /** Group create: "new group" lists the follows; the picked ones are sent as the new group's members. */
    @Test
    public void createsAGroupOfThePickedFollows() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_FOLLW_SHIPS_V2(), "{\"status\":200,\"data\":{\"followings\":["
                + "{\"id\":31,\"name\":\"孙七\",\"pinyin\":\"sunqi\"},{\"id\":32,\"name\":\"李四\",\"pinyin\":\"lisi\"}]}}");
        s.serve("POST", NNOkHttpClient.API_V2_GROUPS_CEEATE(), "{\"status\":200,\"data\":{\"id\":9,\"multi_group\":true}}");

        Activity groups = s.route("niuniu://8");
        JobTestSupport.click(groups, R.id.add_new_group_layout);
        Activity create = s.next(groups);
        s.call("GET", NNOkHttpClient.API_FOLLW_SHIPS_V2());
        JobTestSupport.tapRow(create, R.id.follow_list, item -> "孙七".equals(((FollowSortModel) item).getName()));
        JobTestSupport.tapText(create, "创建(1人)");

        assertEquals("[\"31\"]", s.call("POST", NNOkHttpClient.API_V2_GROUPS_CEEATE()).params.get("group[member_ids]"));
        assertTrue(create.isFinishing());
    }

    /** Group create: a follow added through the search and then unticked stays unticked when the user comes back to the app. */
    @Test
    public void followUntickedAfterSearchStaysOutOfTheNewGroup() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_FOLLW_SHIPS_V2(), "{\"status\":200,\"data\":{\"followings\":["
                + "{\"id\":31,\"name\":\"孙七\",\"pinyin\":\"sunqi\"},{\"id\":32,\"name\":\"李四\",\"pinyin\":\"lisi\"}]}}");
        s.serve("POST", NNOkHttpClient.API_V2_GROUPS_CEEATE(), "{\"status\":200,\"data\":{\"id\":9,\"multi_group\":true}}");

        Activity groups = s.route("niuniu://8");
        JobTestSupport.click(groups, R.id.add_new_group_layout);
        ActivityController<NNGroupCreateActivity> create = Robolectric.buildActivity(NNGroupCreateActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup();
        s.call("GET", NNOkHttpClient.API_FOLLW_SHIPS_V2());
        JobTestSupport.tapRow(create.get(), R.id.follow_list, item -> "孙七".equals(((FollowSortModel) item).getName()));
        JobTestSupport.click(create.get(), R.id.follow_search_jump);
        create.pause();
        Activity search = s.next(create.get());
        ((EditText) search.findViewById(R.id.follow_search_edit)).setText("李四");
        JobTestHelper.settle(300);
        JobTestSupport.tapRow(search, R.id.follow_list, item -> "李四".equals(((FollowSortModel) item).getName()));
        JobTestSupport.click(search, R.id.group_create_text_layout);
        assertTrue(search.isFinishing());
        create.resume();
        JobTestSupport.tapRow(create.get(), R.id.follow_list, item -> "李四".equals(((FollowSortModel) item).getName()));
        create.pause().resume(); // the user leaves the app and comes back
        JobTestSupport.tapText(create.get(), "创建(1人)");

        assertEquals("[\"31\"]", s.call("POST", NNOkHttpClient.API_V2_GROUPS_CEEATE()).params.get("group[member_ids]"));
    }

    /** Group members: a member removed by a long press stays gone when the list is searched and shown whole again. */
    @Test
    public void removedMemberStaysOffTheMemberList() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        // The followed users, in the user cache as the contacts tab stores them.
        UsersCacheHelper.getInstance().addUsers(JSON.parseArray("[{\"id\":31,\"name\":\"孙七\",\"pinyin\":\"sunqi\"},"
                + "{\"id\":32,\"name\":\"李四\",\"pinyin\":\"lisi\"}]", NNUserInfo.class), RuntimeEnvironment.getApplication());
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"groups\":["
                + "{\"id\":\"5\",\"name\":\"华东车商\",\"members_count\":2}]}}");
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS_MEMBERS(), "{\"status\":200,\"data\":{\"member_ids\":[31,32]}}");
        s.serve("POST", NNOkHttpClient.API_V2_GROUPS_DELETE_MEMBERS(), "{\"status\":200}");

        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());
        JobTestSupport.tapRow(groups, R.id.my_im_group_listView, item -> item instanceof IMGroupInfo);
        Activity chat = s.next(groups);
        JobTestSupport.click(chat, R.id.pub_right_title);
        Activity card = s.next(chat);
        s.call("GET", NNOkHttpClient.API_V2_GROUPS_MEMBERS());
        JobTestSupport.click(card, R.id.im_group_userlist_layout);
        Activity members = s.next(card);

        ListView list = members.findViewById(R.id.follow_list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("李四".equals(((FollowSortModel) list.getItemAtPosition(i)).getName())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getItemIdAtPosition(i));
            }
        }
        JobTestSupport.tapText(members, "删除");
        assertEquals("[\"32\"]", s.call("POST", NNOkHttpClient.API_V2_GROUPS_DELETE_MEMBERS()).params.get("member_ids"));
        ((EditText) members.findViewById(R.id.follow_search_edit)).setText("李");
        JobTestHelper.settle(300);
        ((EditText) members.findViewById(R.id.follow_search_edit)).setText("");
        JobTestHelper.settle(300);
        String rows = JobTestHelper.rows(list).toString();
        assertTrue(rows, rows.contains("孙七") && !rows.contains("李四"));
        IMGropMessageDaos.clearInstance(); // as a logout does: the next test's user starts with its own empty cache
    }
}
