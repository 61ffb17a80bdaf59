// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIMessage: a message as a chat row shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {

    public static UIMessage obtain(Message message) {
        // Copies only these fields; the kit's obtain also copies the direction, received status,
        // object name and extra.
        UIMessage ui = new UIMessage();
        ui.setConversationType(message.getConversationType());
        ui.setTargetId(message.getTargetId());
        ui.setMessageId(message.getMessageId());
        ui.setSenderUserId(message.getSenderUserId());
        ui.setSentStatus(message.getSentStatus());
        ui.setSentTime(message.getSentTime());
        ui.setContent(message.getContent());
        return ui;
    }
}
