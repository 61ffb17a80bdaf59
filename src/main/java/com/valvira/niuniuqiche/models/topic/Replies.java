package com.valvira.niuniuqiche.models.topic;

import java.util.List;

/**
 * Wraps one list, which is null until set and returned as stored.
 */
public class Replies<T> {
    private List<T> replies;

    public List<T> getReplies() {
        return replies;
    }

    public void setReplies(List<T> replies) {
        this.replies = replies;
    }
}
