// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.MessageListAdapter: the chat rows, each made by the template registered for its message type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /** Row types a list can hold: the templates the app registers plus the plain row for types without one. */
    private static final int VIEW_TYPES = 16;

    protected final Context mContext;
    private final List<UIMessage> messages = new ArrayList<>();
    private final List<Class<?>> providerTypes = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    /** The message id, so a row can be found by its message. */
    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    private IContainerItemProvider.MessageProvider providerOf(UIMessage message) {
        return message.getContent() == null ? null : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        IContainerItemProvider.MessageProvider provider = providerOf(messages.get(position));
        if (provider == null) {
            return 0;
        }
        int index = providerTypes.indexOf(provider.getClass());
        if (index < 0) {
            providerTypes.add(provider.getClass());
            index = providerTypes.size() - 1;
        }
        return Math.min(index + 1, VIEW_TYPES - 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage message = messages.get(position);
        final IContainerItemProvider.MessageProvider provider = providerOf(message);
        if (provider == null) {
            return convertView instanceof TextView ? convertView : new TextView(mContext);
        }
        final View view = convertView != null ? convertView : provider.newView(mContext, parent);
        provider.bindView(view, position, message);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener == null || !listener.onMessageClick(v.getContext(), v, message)) {
                    provider.onItemClick(v, position, message.getContent(), message);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener == null || !listener.onMessageLongClick(v.getContext(), v, message)) {
                    provider.onItemLongClick(v, position, message.getContent(), message);
                }
                return true;
            }
        });
        return view;
    }
}
