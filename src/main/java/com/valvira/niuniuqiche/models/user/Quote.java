/*
 * Groups items of type T into two String-keyed maps of lists, uncompleted and completed, with
 * plain accessors.
 */
package com.valvira.niuniuqiche.models.user;

import java.util.HashMap;
import java.util.List;

public class Quote<T> {
    /**
     * Both maps start null and are package-private; the getters return the stored map itself.
     */
    HashMap<String, List<T>> uncompleted;
    HashMap<String, List<T>> completed;

    public HashMap<String, List<T>> getUncompleted() {
        return uncompleted;
    }

    public void setUncompleted(HashMap<String, List<T>> uncompleted) {
        this.uncompleted = uncompleted;
    }

    public HashMap<String, List<T>> getCompleted() {
        return completed;
    }

    public void setCompleted(HashMap<String, List<T>> completed) {
        this.completed = completed;
    }
}
