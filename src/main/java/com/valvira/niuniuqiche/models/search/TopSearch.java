/*
 * Holds the list of top search words behind a plain getter and setter.
 */
package com.valvira.niuniuqiche.models.search;

import java.util.List;

public class TopSearch {
    /**
     * top_search_words : ["keyword1","keyword2","keyword3","keyword4","keyword5","keyword6","keyword7","keyword8"]
     */

    private List<String> top_search_words;

    /**
     * This returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<String> getTop_search_words() {
        return top_search_words;
    }

    public void setTop_search_words(List<String> top_search_words) {
        this.top_search_words = top_search_words;
    }
}
