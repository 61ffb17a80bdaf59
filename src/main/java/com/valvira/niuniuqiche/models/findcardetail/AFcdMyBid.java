/*
 * Holds the current user's own bid on an auction buy request. It carries the bid id and display
 * texts for price, info price, earnest terms and mismatches, plus the user's name and level and
 * the list of mismatched items. Values arrive as display-ready strings, so no formatting happens
 * here.
 */
package com.valvira.niuniuqiche.models.findcardetail;

import java.io.Serializable;
import java.util.List;

public class AFcdMyBid implements Serializable {

    /**
     * bid_id : 0
     * bid_price : 保底价 ￥365
     * bid_info_price : ￥0万
     * earnest_info : 支持收取 定金 6%
     * mismatch_text : 不匹配项(0)
     * user_level : 铜牌
     */

    private int bid_id;
    /**
     * Absent from the sample; stored and returned like the other texts.
     */
    private String bid_text;
    /**
     * The sample mixes a label and a currency amount in one string, so it cannot be parsed as a
     * number directly.
     */
    private String bid_price;
    private String bid_info_price;
    private String earnest_info;
    /**
     * Holds a count inside its text, as in the sample; nothing here keeps that count equal to the
     * size of mismatch_items.
     */
    private String mismatch_text;
    private String user_name;
    private String user_level;
    private List<Mismatch> mismatch_items;

    public int getBid_id() {
        return bid_id;
    }

    public void setBid_id(int bid_id) {
        this.bid_id = bid_id;
    }

    public String getBid_text() {
        return bid_text;
    }

    public void setBid_text(String bid_text) {
        this.bid_text = bid_text;
    }

    public String getBid_price() {
        return bid_price;
    }

    public void setBid_price(String bid_price) {
        this.bid_price = bid_price;
    }

    public String getBid_info_price() {
        return bid_info_price;
    }

    public void setBid_info_price(String bid_info_price) {
        this.bid_info_price = bid_info_price;
    }

    public String getEarnest_info() {
        return earnest_info;
    }

    public void setEarnest_info(String earnest_info) {
        this.earnest_info = earnest_info;
    }

    public String getMismatch_text() {
        return mismatch_text;
    }

    public void setMismatch_text(String mismatch_text) {
        this.mismatch_text = mismatch_text;
    }

    public List<Mismatch> getMismatch_items() {
        return mismatch_items;
    }

    public void setMismatch_items(List<Mismatch> mismatch_items) {
        this.mismatch_items = mismatch_items;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

}
