package com.valvira.niuniuqiche.IM.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * One conversation: its history in a list, the input bar below. The conversation comes from the
 * launching Intent's rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=… data. The first
 * history page holds firstLoadCount messages; what is sent, and what arrives in the conversation
 * while it is open, is added at the end of the list.
 */
public class NNConversationFragment extends Fragment {

    public enum LoadMessageDirection {
        DOWN, UP
    }

    /**
     * The size of the first history page; a subclass may set it before onCreate.
     */
    protected int firstLoadCount = 30;
    /**
     * Null when the Intent has no data; then no history loads and no unread status is cleared.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter messageListAdapter;
    private AutoRefreshListView listView;
    private RongExtension rongExtension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            // The last path segment names the type in lower case, e.g. .../conversation/private.
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
            targetId = uri.getQueryParameter("targetId");
        }
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A message that arrives in this conversation while it is open shows at once and counts as read.
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        // The adapter is null until onCreateView. Messages of other conversations are ignored.
        if (messageListAdapter == null || message.getConversationType() != conversationType
                || !message.getTargetId().equals(targetId)) {
            return;
        }
        messageListAdapter.add(UIMessage.obtain(message));
        messageListAdapter.notifyDataSetChanged();
        listView.setSelection(messageListAdapter.getCount() - 1);
        // The message is on screen, so the conversation counts as read.
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nn_conversation, container, false);
        listView = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        // Subclasses may override onResolveAdapter to supply their own adapter.
        messageListAdapter = onResolveAdapter(getActivity());
        listView.setAdapter(messageListAdapter);
        rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        view.findViewById(R.id.nn_conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = rongExtension.getInputEditText();
                // A null input sends "", which onSendToggleClick ignores.
                onSendToggleClick(v, input == null ? "" : input.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a conversation nothing is loaded.
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        // Index -1 starts from the newest message, so this is the latest page of firstLoadCount
        // messages.
        getHistoryMessage(conversationType, targetId, firstLoadCount, -1, LoadMessageDirection.UP,
                new IHistoryDataResultCallback<List<Message>>() {
                    @Override
                    public void onResult(List<Message> messages) {
                        // The result may arrive after the fragment is detached, when the adapter
                        // must not be touched.
                        if (messages == null || !isAdded()) {
                            return;
                        }
                        // History comes newest first; the list shows it oldest first.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            messageListAdapter.add(UIMessage.obtain(messages.get(i)));
                        }
                        messageListAdapter.notifyDataSetChanged();
                        // Scrolls to the newest message.
                        listView.setSelection(messageListAdapter.getCount() - 1);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            // Cleared on every resume, so messages that arrived while paused stop counting as
            // unread.
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /**
     * Loads count messages of the conversation older than the message index (-1 = from the
     * newest) and hands them to the callback, newest first.
     */
    public void getHistoryMessage(Conversation.ConversationType type, String targetId, int count, int index, LoadMessageDirection direction, final IHistoryDataResultCallback<List<Message>> callback) {
        // The library takes the index before the count, the reverse of this method's parameters.
        RongIM.getInstance().getHistoryMessages(type, targetId, index, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                callback.onResult(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError();
            }
        });
    }

    /**
     * Sends the typed text as a text message; an empty text sends nothing. The input is cleared
     * once the message is handed to the chat service, and the message shows at the end of the list.
     */
    public void onSendToggleClick(View v, String text) {
        // Whitespace-only text is ignored; other text is sent untrimmed.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendMessage(TextMessage.obtain(text));
        if (rongExtension.getInputEditText() != null) {
            // Cleared right after sendMessage returns, not on delivery.
            rongExtension.getInputEditText().setText("");
        }
    }

    /**
     * Sends content into this conversation; it shows at the end of the list once handed to the
     * chat service.
     */
    public void sendMessage(MessageContent content) {
        Message message = Message.obtain(targetId, conversationType, content);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // Shown as soon as the chat service takes the message, before delivery. A failed
                // send stays in the list and only toasts.
                if (!isAdded()) {
                    return;
                }
                messageListAdapter.add(UIMessage.obtain(message));
                messageListAdapter.notifyDataSetChanged();
                listView.setSelection(messageListAdapter.getCount() - 1);
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // getActivity is null once detached, so the toast is skipped then.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
