package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.IMGroupInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * "在线聊" on a resource opens the chat with its publisher (rong:// Intent); the
 * message sent there, and the answer that arrives while the chat is open, show in the chat and then
 * in the conversation list of the messages page, where a group message that arrives shows at once
 * under the group's name. The chat's title action opens a micro group's card, where a rename becomes the
 * chat's title, and a private chat's settings, where blocking puts the user on the block list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void sentMessageShowsInChatAndConversationList() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        RongIM.init(RuntimeEnvironment.getApplication()); // as the start-up does
        new IMInitHelper(null).initRomgIM(false); // as the main screen does, here without connecting
        s.serve("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), "{\"status\":200,\"data\":{\"post\":{\"id\":9,"
                + "\"title\":\"宝马X5 2024款\",\"owner\":{\"id\":21,\"name\":\"张三\"}}}}");
        Activity detail = s.route("niuniu://1?post_id=9");
        s.call("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobTestSupport.click(detail, R.id.res_detail_chat);

        Activity chat = s.next(detail);
        assertEquals("NNConversationActivity", chat.getClass().getSimpleName());
        assertEquals("张三", JobTestHelper.text(chat, R.id.pub_title_text));
        ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputEditText().setText("X5还在吗？");
        JobTestSupport.click(chat, R.id.nn_conversation_send);
        JobTestHelper.settle(200);
        String messages = String.join(" || ", JobTestHelper.rows((ListView) chat.findViewById(R.id.rc_list)));
        assertTrue(messages, messages.contains("X5还在吗？"));
        assertEquals("", ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputEditText().getText().toString());
        receive(Conversation.ConversationType.PRIVATE, "21", "21", "还在，欢迎看车");
        messages = String.join(" || ", JobTestHelper.rows((ListView) chat.findViewById(R.id.rc_list)));
        assertTrue(messages, messages.contains("还在，欢迎看车"));

        Activity inbox = s.route("niuniu://10");
        assertEquals("NNMsgActivity", inbox.getClass().getSimpleName());
        ListView list = inbox.findViewById(R.id.nn_conversation_list);
        String conversations = String.join(" || ", JobTestHelper.rows(list));
        assertTrue(conversations, conversations.contains("还在，欢迎看车"));
        s.serve("GET", NNOkHttpClient.API_IM_GROUP_INFO(), "{\"status\":200,\"data\":{\"chat_group_id\":\"rc_9102\","
                + "\"name\":\"宝马车商群\",\"icon\":\"\"}}");
        receive(Conversation.ConversationType.GROUP, "rc_9102", "33", "X5到港20台");
        conversations = String.join(" || ", JobTestHelper.rows(list));
        assertTrue(conversations, conversations.contains("X5到港20台"));
        assertEquals("rc_9102", s.call("GET", NNOkHttpClient.API_IM_GROUP_INFO()).params.get("chat_group_id"));
        inbox = s.route("niuniu://10"); // back on the messages page the group has its name
        list = inbox.findViewById(R.id.nn_conversation_list);
        JobTestHelper.rows(list); // drawn, which asks for the group's info
        JobTestHelper.settle(300);
        conversations = String.join(" || ", JobTestHelper.rows(list));
        assertTrue(conversations, conversations.contains("宝马车商群 | X5到港20台"));
    }

    @Test
    public void microGroupTitleActionOpensCardWhoseRenameBecomesTheTitle() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        s.serve("GET", NNOkHttpClient.API_V2_GROUPS(), "{\"status\":200,\"data\":{\"groups\":["
                + "{\"id\":\"5\",\"name\":\"华东车商\",\"members_count\":12}]}}");
        s.serve("PATCH", NNOkHttpClient.API_V2_GROUPS_UPDATE(), "{\"status\":200,\"data\":{\"id\":5,\"name\":\"华东车商联盟\",\"members_count\":12}}");
        Activity groups = s.route("niuniu://8");
        s.call("GET", NNOkHttpClient.API_V2_GROUPS());
        JobTestSupport.tapRow(groups, R.id.my_im_group_listView, item -> item instanceof IMGroupInfo && "华东车商".equals(((IMGroupInfo) item).getName()));
        Activity chat = s.next(groups);
        JobTestSupport.click(chat, R.id.pub_right_title);
        ShadowActivity.IntentForResult cardRequest = shadowOf(chat).peekNextStartedActivityForResult();
        Activity card = s.next(chat);
        JobTestSupport.click(card, R.id.im_group_name_layout);
        ShadowActivity.IntentForResult renameRequest = shadowOf(card).peekNextStartedActivityForResult();
        Activity rename = s.next(card);
        ((EditText) rename.findViewById(R.id.im_cgm_group_name_edt)).setText("华东车商联盟");
        JobTestSupport.click(rename, R.id.pub_right_title);
        assertEquals("5", s.call("PATCH", NNOkHttpClient.API_V2_GROUPS_UPDATE()).params.get("group[id]"));
        shadowOf(card).receiveResult(renameRequest.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        shadowOf(chat).receiveResult(cardRequest.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("华东车商联盟(12)", JobTestHelper.text(chat, R.id.pub_title_text));
    }

    @Test
    public void privateChatTitleActionOpensSettingsWhereBlockingBlocksTheUser() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(from, "23", "李四");
        Activity chat = s.next(from);
        JobTestSupport.click(chat, R.id.pub_right_title);
        Activity settings = s.next(chat);
        JobTestSupport.click(settings, R.id.addToBlacklist_switch);
        RongIMClient.BlacklistStatus[] status = new RongIMClient.BlacklistStatus[1];
        RongIMClient.getInstance().getBlacklistStatus("23", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus result) {
                status[0] = result;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertEquals(RongIMClient.BlacklistStatus.IN_BLACK_LIST, status[0]);
    }

    /** A message from sender arrives from the chat server; a second passes on the screen. */
    private static void receive(Conversation.ConversationType type, String targetId, String sender, String text) throws Exception {
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        message.setSenderUserId(sender);
        RongIMClient.getInstance().injectReceivedMessage(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
