package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The evaluation asked after a call: who, the tags to choose and the default score.
 */
public class NNEvaluation implements Serializable {
    /**
     * This flag is a String, not a boolean.
     */
    public String can_evaluation;
    public String mobile;
    public int user_id;
    public int source_id;
    public String source_type;
    public String name;
    public String title;
    public String talk;
    public String avatar;
    /**
     * The default score is 0 until set.
     */
    public int default_score;
    private String evaluation_type;
    private String reliable_title;
    private List<ReliableTag> reliable_tags;
    /**
     * Tags are keyed by string; each entry holds a description and its tag list.
     */
    private Map<String, Tag> evaluation_tags;
    /**
     * cancelable is false until set.
     */
    private boolean cancelable;

    /**
     * The nested types are Serializable because the evaluation holds them. A non-serializable one
     * would make serializing the whole object fail.
     */
    public static class ReliableTag implements Serializable {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public static class Tag implements Serializable {
        public String desc;
        public List<String> tags;
    }

    public String getEvaluation_type() {
        return evaluation_type;
    }

    public void setEvaluation_type(String evaluation_type) {
        this.evaluation_type = evaluation_type;
    }

    public String getReliable_title() {
        return reliable_title;
    }

    public void setReliable_title(String reliable_title) {
        this.reliable_title = reliable_title;
    }

    public List<ReliableTag> getReliable_tags() {
        return reliable_tags;
    }

    public void setReliable_tags(List<ReliableTag> reliable_tags) {
        this.reliable_tags = reliable_tags;
    }

    public Map<String, Tag> getEvaluation_tags() {
        return evaluation_tags;
    }

    public void setEvaluation_tags(Map<String, Tag> evaluation_tags) {
        this.evaluation_tags = evaluation_tags;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
