package com.valvira.niuniuqiche.models.search;

import com.valvira.niuniuqiche.models.Posts;

import java.util.List;

/**
 * Plain holder. query and result stay null until set, and empty_view_ad is reached only as a
 * public field.
 */
public class HotWords {
    private String query;
    private List<String> result;
    public Posts.EmptyAd empty_view_ad;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
