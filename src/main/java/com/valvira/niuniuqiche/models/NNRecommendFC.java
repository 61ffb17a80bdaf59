/*
 * Holds two lists of MyFcOrQuote cells, matched and recommended find-car posts, and gives each its
 * own top message string. Every field is public and also has a getter and setter that read and
 * write that same field, so assigning through either path shows up through the other. The two
 * lists are independent; nothing here fills, filters or checks one against the other, and either
 * may be null.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNRecommendFC {
    /**
     * Shown with match_findcars_top_message; recommend_findcars pairs with
     * recommend_findcars_top_message the same way.
     */
    public List<MyFcOrQuote> match_findcars;
    public List<MyFcOrQuote> recommend_findcars;
    public String match_findcars_top_message;
    public String recommend_findcars_top_message;

    public List<MyFcOrQuote> getMatch_findcars() {
        return match_findcars;
    }

    public void setMatch_findcars(List<MyFcOrQuote> match_findcars) {
        this.match_findcars = match_findcars;
    }

    public List<MyFcOrQuote> getRecommend_findcars() {
        return recommend_findcars;
    }

    public void setRecommend_findcars(List<MyFcOrQuote> recommend_findcars) {
        this.recommend_findcars = recommend_findcars;
    }

    public String getMatch_findcars_top_message() {
        return match_findcars_top_message;
    }

    public void setMatch_findcars_top_message(String match_findcars_top_message) {
        this.match_findcars_top_message = match_findcars_top_message;
    }

    public String getRecommend_findcars_top_message() {
        return recommend_findcars_top_message;
    }

    public void setRecommend_findcars_top_message(String recommend_findcars_top_message) {
        this.recommend_findcars_top_message = recommend_findcars_top_message;
    }
}
