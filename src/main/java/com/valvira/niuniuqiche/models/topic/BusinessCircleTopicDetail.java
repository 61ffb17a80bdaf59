/*
 * Wraps a single BusinessCircleTopic in a private field reached through a getter and setter that
 * do no checks.
 */
package com.valvira.niuniuqiche.models.topic;

public class BusinessCircleTopicDetail {

    private BusinessCircleTopic discussion;

    public BusinessCircleTopic getDiscussion() {
        return discussion;
    }

    public void setDiscussion(BusinessCircleTopic discussion) {
        this.discussion = discussion;
    }
}
