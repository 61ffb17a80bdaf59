package com.valvira.niuniuqiche.models.topic;

import java.util.List;

/**
 * Wraps one list of T, which is null until set and returned as stored.
 */
public class Topics<T> {
    private List<T> topics;

    public List<T> getTopics() {
        return topics;
    }

    public void setTopics(List<T> topics) {
        this.topics = topics;
    }
}
