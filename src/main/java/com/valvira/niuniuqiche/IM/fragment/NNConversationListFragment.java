package com.valvira.niuniuqiche.IM.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat conversations of the signed-in user, each with its title, the summary of its latest
 * message and its unread count; a tap opens the conversation. The list is read again on
 * doOnResume and when messages arrive, and doRetry reads it again after a failed read.
 */
public class NNConversationListFragment extends Fragment {

    /**
     * Null until setUri is called; while null, every conversation type is listed.
     */
    private Uri uri;
    private final List<Conversation> conversations = new ArrayList<>();
    private WNBaseAdapter<Conversation> adapter;
    private TextView emptyView;
    private boolean loadFailed;

    /**
     * rong://&lt;package&gt;/conversationlist with one query parameter per listed conversation type.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while it is shown, so the list is
        // read again even when another page covers it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Read again once the last of the messages arriving together is in.
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // getLeft counts the messages of the same batch still to come; reading only at zero gives
        // one reload per batch instead of one per message.
        if (event.getLeft() == 0) {
            doOnResume();
        }
    }

    /**
     * A group's info has come, so its conversation takes its name.
     */
    public void onEventMainThread(Group group) {
        // Before onCreateView there is no adapter yet, so the event is dropped; the next read
        // shows the name anyway.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nn_conversation_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.nn_conversation_list);
        emptyView = (TextView) view.findViewById(R.id.nn_conversation_list_empty);
        listView.setEmptyView(emptyView);
        adapter = new WNBaseAdapter<Conversation>(getActivity(), conversations, R.layout.item_nn_conversation) {
            @Override
            public void convertView(WNViewHolder holder, Conversation conversation, int position) {
                holder.setText(R.id.nn_conversation_title, getTitle(conversation));
                holder.setText(R.id.nn_conversation_summary, getSummary(conversation.getLatestMessage()));
                TextView unread = (TextView) holder.getView(R.id.nn_conversation_unread);
                int count = conversation.getUnreadMessageCount();
                unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // A count of 150 shows "99+". At zero the badge is hidden, but its text is still
                // set.
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Conversation items open a chat; any other item in the list is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Conversation) {
                    Conversation conversation = (Conversation) item;
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getTargetId(), getTitle(conversation));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        doOnResume();
    }

    public void doOnResume() {
        // Nothing to fill before onCreateView. Events can call this before the view exists,
        // because the fragment registers in onCreate.
        if (adapter == null) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                loadFailed = false;
                // The list is cleared only on success, so a failed read leaves the last shown
                // conversations in place.
                conversations.clear();
                if (result != null) {
                    for (Conversation conversation : result) {
                        if (isListed(conversation.getConversationType())) {
                            conversations.add(conversation);
                        }
                    }
                }
                // The empty view shows this text only when the list has no conversations.
                emptyView.setText("暂无会话");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // doRetry reads again only while this flag is set; the next successful read clears
                // it.
                loadFailed = true;
                emptyView.setText("会话加载失败");
            }
        });
    }

    public void doRetry() {
        if (loadFailed) {
            doOnResume();
        }
    }

    /**
     * A type is listed when the list uri names it; without a uri every type is listed.
     */
    private boolean isListed(Conversation.ConversationType type) {
        // The parameter only has to be present: "?private" lists the type as well as
        // "?private=true", and the value is never read. A conversation without a type is always
        // listed.
        return uri == null || type == null || uri.getQueryParameter(type.getName()) != null;
    }

    /**
     * A group conversation is titled by the group's info, any other by the user's.
     */
    private String getTitle(Conversation conversation) {
        // A title stored on the conversation wins over any cached user or group info.
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            return conversation.getConversationTitle();
        }
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            // Group info may not be cached yet; the target id stands in until the Group event
            // redraws the list.
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            return group != null && !TextUtils.isEmpty(group.getName()) ? group.getName() : conversation.getTargetId();
        }
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return conversation.getTargetId();
    }

    /**
     * The summary the message type's registered provider gives (as the chat list shows it).
     */
    private String getSummary(MessageContent content) {
        if (content == null) {
            return "";
        }
        // The provider is looked up by the content's exact class; a type with no provider, or a
        // null summary, shows an empty line.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(content);
        return summary == null ? "" : summary.toString();
    }
}
