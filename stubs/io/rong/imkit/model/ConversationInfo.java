// Stand-in for RongCloud IMKit's io.rong.imkit.model.ConversationInfo: a conversation whose chat screen is open.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class ConversationInfo {

    private Conversation.ConversationType conversationType;
    private String targetId;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
