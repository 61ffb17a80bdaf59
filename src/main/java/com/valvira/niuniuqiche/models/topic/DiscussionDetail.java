/*
 * Wraps one Discussion in a private field reached through a plain getter and setter.
 */
package com.valvira.niuniuqiche.models.topic;

public class DiscussionDetail {

    private Discussion discussion;

    public Discussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(Discussion discussion) {
        this.discussion = discussion;
    }
}
