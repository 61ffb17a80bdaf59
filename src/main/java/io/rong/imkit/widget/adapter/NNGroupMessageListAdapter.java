package io.rong.imkit.widget.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.IM.NNGroupMessage;

import io.rong.imkit.model.UIMessage;

/**
 * Message list of a micro group's conversation. Such a conversation records the user's group
 * sends only, so the list takes the NNGroupMessage items and leaves every other message out.
 */
public class NNGroupMessageListAdapter extends MessageListAdapter {

    public NNGroupMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public void add(UIMessage message) {
        // A null message and any content other than NNGroupMessage are dropped without notice.
        if (message != null && message.getContent() instanceof NNGroupMessage) {
            super.add(message);
        }
    }
}
