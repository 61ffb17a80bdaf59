package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.topic.Discussion;
import com.valvira.niuniuqiche.models.topic.Topic;

import java.util.List;

public class NNTopicDetail {
    private Topic topic;
    /**
     * Null until set, so an unset detail differs from one holding an empty list.
     */
    private List<Discussion> discussions;

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public List<Discussion> getDiscussions() {
        return discussions;
    }

    public void setDiscussions(List<Discussion> discussions) {
        this.discussions = discussions;
    }
}
