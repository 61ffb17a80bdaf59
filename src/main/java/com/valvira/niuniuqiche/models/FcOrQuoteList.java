/*
 * Holds three parallel views of the items (ongoing, dealt and all), each as a count, a list of
 * MyFcOrQuote and a top tip. Counts and lists are separate fields, and nothing here keeps a count
 * equal to the size of its list.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class FcOrQuoteList {
    /**
     * Counts are primitive ints, so a missing count reads 0 while a missing list reads null; check
     * the lists for null instead of relying on a zero count.
     */
    private int on_going_count;
    private int dealed_count;
    private int all_count;
    private List<MyFcOrQuote> on_going_items;
    private List<MyFcOrQuote> deal_items;
    private List<MyFcOrQuote> all_items;
    public NNTopTipInfo on_going_tip;
    public NNTopTipInfo deal_tip;
    public NNTopTipInfo all_tip;

    public int getOn_going_count() {
        return on_going_count;
    }

    public void setOn_going_count(int on_going_count) {
        this.on_going_count = on_going_count;
    }

    public int getDealed_count() {
        return dealed_count;
    }

    public void setDealed_count(int dealed_count) {
        this.dealed_count = dealed_count;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public List<MyFcOrQuote> getOn_going_items() {
        return on_going_items;
    }

    public void setOn_going_items(List<MyFcOrQuote> on_going_items) {
        this.on_going_items = on_going_items;
    }

    public List<MyFcOrQuote> getDeal_items() {
        return deal_items;
    }

    public void setDeal_items(List<MyFcOrQuote> deal_items) {
        this.deal_items = deal_items;
    }

    public List<MyFcOrQuote> getAll_items() {
        return all_items;
    }

    public void setAll_items(List<MyFcOrQuote> all_items) {
        this.all_items = all_items;
    }
}
