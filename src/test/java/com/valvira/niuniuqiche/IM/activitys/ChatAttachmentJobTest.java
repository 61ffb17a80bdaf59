package com.valvira.niuniuqiche.IM.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvira.niuniuqiche.IM.IMInitHelper;
import com.valvira.niuniuqiche.JobTestSupport;
import com.valvira.niuniuqiche.JobTestHelper;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Chat: a picture a dealer receives shows in the chat opened from the messages page; a resource
 * picked through the chat input's "+" panel ("我的资源") is sent into the chat as a card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private JobTestHelper start() throws Exception {
        JobTestHelper s = new JobTestHelper(data.getRoot());
        s.login();
        RongIM.init(RuntimeEnvironment.getApplication()); // as the start-up does
        new IMInitHelper(null).initRomgIM(false); // as the main screen does, here without connecting
        return s;
    }

    @Test
    public void receivedPictureShowsInChat() throws Exception {
        JobTestHelper s = start();
        Message picture = Message.obtain("31", Conversation.ConversationType.PRIVATE, new ImageMessage(
                "{\"imageUri\":\"http://127.0.0.1/uploads/x5-front.jpg\"}".getBytes(StandardCharsets.UTF_8)));
        picture.setSenderUserId("31");
        RongIMClient.getInstance().injectReceivedMessage(picture);

        Activity inbox = s.route("niuniu://10");
        ListView conversations = inbox.findViewById(R.id.nn_conversation_list);
        int row = 0;
        while (!JobTestHelper.rows(conversations).get(row).startsWith("31 | [图片]")) row++;
        Object tapped = conversations.getItemAtPosition(row);
        JobTestSupport.tapRow(inbox, R.id.nn_conversation_list, item -> item == tapped);
        Activity chat = s.next(inbox);
        ListView messages = chat.findViewById(R.id.rc_list);
        View shown = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertTrue(shown instanceof ImageView);
        s.call("GET", "http://127.0.0.1/uploads/x5-front.jpg"); // the picture is loaded into it
    }

    @Test
    public void resourcePickedInPanelIsSentAsCard() throws Exception {
        JobTestHelper s = start();
        s.serve("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES(), "{\"status\":200,\"data\":{\"posts\":[{\"id\":55,"
                + "\"title\":\"宝马X5 2024款\",\"updated_at\":\"2024-05-01 10:00:00\"}]}}");
        s.serve("GET", NNOkHttpClient.API_V2_RESOURCES_FINDCAR_ICON(), "{\"status\":200,\"data\":{"
                + "\"icon_url\":\"http://127.0.0.1/icons/55.png\",\"title\":\"宝马X5 2024款 现车\",\"content\":\"黑/棕 下76.99万\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startPrivateChat(from, "21", "张三");
        Activity chat = s.next(from);

        View input = chat.findViewById(R.id.rc_extension);
        JobTestSupport.tapText(chat, "+");
        JobTestSupport.tapText(chat, "我的资源");
        ShadowActivity.IntentForResult request = shadowOf(chat).peekNextStartedActivityForResult();
        Activity myRes = s.next(chat);
        s.call("GET", NNOkHttpClient.API_POST_V2_MY_RESOURCES());
        ListView resources = ((PullToRefreshListView) myRes.findViewById(R.id.my_listView)).getRefreshableView();
        JobTestSupport.tapRow(myRes, R.id.my_listView, item -> item == resources.getItemAtPosition(resources.getHeaderViewsCount()));
        assertEquals("55", s.call("GET", NNOkHttpClient.API_V2_RESOURCES_FINDCAR_ICON()).params.get("id"));
        shadowOf(chat).receiveResult(request.intent, shadowOf(myRes).getResultCode(), shadowOf(myRes).getResultIntent());
        JobTestHelper.settle(200);

        String shown = String.join(" || ", JobTestHelper.rows((ListView) chat.findViewById(R.id.rc_list)));
        assertTrue(shown, shown.contains("宝马X5 2024款 现车 | 黑/棕 下76.99万"));
        Message sent = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "21", 1).get(0);
        assertTrue(new String(sent.getContent().encode(), StandardCharsets.UTF_8).contains("\"imageUri\":\"http:\\/\\/127.0.0.1\\/icons\\/55.png\""));
    }
}
