/*
 * Wraps one BusinessCircleTopic in a private field behind a plain getter and setter.
 */
package com.valvira.niuniuqiche.models.topic;

public class TopicSingleBusinessCircle {

    private BusinessCircleTopic topic;

    public BusinessCircleTopic getTopic() {
        return topic;
    }

    public void setTopic(BusinessCircleTopic topic) {
        this.topic = topic;
    }

}
