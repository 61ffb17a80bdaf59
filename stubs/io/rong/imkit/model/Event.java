// Stand-in for RongCloud IMKit's io.rong.imkit.model.Event: the events the kit posts on its event bus for its screens.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    /** A message has arrived; left is how many more of the same batch are still to come. */
    public static class OnReceiveMessageEvent {

        private final Message message;
        private final int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }
}
