/*
 * Groups four collections of topic changes: a string-to-string map of deleted entries, a
 * string-keyed map of updated topics, and two lists of new and appended topics.
 */
package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用来刷新显示的信息的
 */
public class BusinessCircleTopicRefresh implements Serializable {

    /**
     * These fields are package-private, so outside this package they are reached only through the
     * accessors, which store and return the given references without copying; any of them may be
     * null if never set.
     */
    Map<String, String> deleted_ids;
    List<BusinessCircleTopic> new_items;
    Map<String, BusinessCircleTopic> updated_items;
    List<BusinessCircleTopic> appended_items;

    public Map<String, String> getDeleted_ids() {
        return deleted_ids;
    }

    public void setDeleted_ids(Map<String, String> deleted_ids) {
        this.deleted_ids = deleted_ids;
    }

    public List<BusinessCircleTopic> getNew_items() {
        return new_items;
    }

    public void setNew_items(List<BusinessCircleTopic> new_items) {
        this.new_items = new_items;
    }

    public Map<String, BusinessCircleTopic> getUpdated_items() {
        return updated_items;
    }

    public void setUpdated_items(Map<String, BusinessCircleTopic> updated_items) {
        this.updated_items = updated_items;
    }

    public List<BusinessCircleTopic> getAppended_items() {
        return appended_items;
    }

    public void setAppended_items(List<BusinessCircleTopic> appended_items) {
        this.appended_items = appended_items;
    }


}
