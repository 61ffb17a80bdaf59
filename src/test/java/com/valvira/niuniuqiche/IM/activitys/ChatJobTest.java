package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.valvira.niuniuqiche.JobTestSupportB;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongExtension;

/**
 * Jobs 26 and 25: "在线聊" on a resource opens the chat with its publisher (rong:// Intent); the
 * message sent there shows in the chat and then in the conversation list of the messages page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void sentMessageShowsInChatAndConversationList() throws Exception {
        JobTestSupportB s = new JobTestSupportB(data.getRoot());
        s.login();
        RongIM.init(RuntimeEnvironment.getApplication()); // as the start-up does
        s.serve("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), "{\"status\":200,\"data\":{\"post\":{\"id\":9,"
                + "\"title\":\"宝马X5 2024款\",\"owner\":{\"id\":21,\"name\":\"张三\"}}}}");
        Activity detail = s.route("niuniu://1?post_id=9");
        s.call("GET", NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.res_detail_chat).performClick();

        Activity chat = s.next(detail);
        assertEquals("NNConversationActivity", chat.getClass().getSimpleName());
        assertEquals("张三", JobTestSupportB.text(chat, R.id.pub_title_text));
        ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputEditText().setText("X5还在吗？");
        chat.findViewById(R.id.nn_conversation_send).performClick();
        JobTestSupportB.settle(200);
        String messages = String.join(" || ", JobTestSupportB.rows((ListView) chat.findViewById(R.id.rc_list)));
        assertTrue(messages, messages.contains("X5还在吗？"));
        assertEquals("", ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputEditText().getText().toString());

        Activity inbox = s.route("niuniu://10");
        assertEquals("NNMsgActivity", inbox.getClass().getSimpleName());
        String conversations = String.join(" || ", JobTestSupportB.rows((ListView) inbox.findViewById(R.id.nn_conversation_list)));
        assertTrue(conversations, conversations.contains("X5还在吗？"));
    }
}
