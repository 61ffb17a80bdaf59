/*
 * One bid in an auction's bid list as the buyer sees it. It holds the bidder id, avatar, name,
 * track record text, price texts, mismatch summary and items, and whether a deal can be made. It
 * mirrors AFcdMyBid but adds avatar, track record and can_deal, and has no earnest, level or
 * bid_text fields.
 */
package com.valvira.niuniuqiche.models.findcardetail;

import java.io.Serializable;
import java.util.List;

public class AuctionDetail implements Serializable {

    /**
     * bid_id : 733021
     * user_avatar : null
     * bid_count : 卖过10辆车，买过10辆车
     * bid_price : 保底价 ￥3.58
     * bid_info_price : ￥0万
     * mismatch_text : 不匹配项(0)
     *
     * can_deal false 不能进行交易 true 滑动按钮交易车辆
     */

    private int bid_id;
    /**
     * May be null, as in the sample, so image loading must handle a missing value.
     */
    private String user_avatar;
    /**
     * Despite the name, the sample holds a sentence of text here, not a number.
     */
    private String bid_count;
    private String bid_price;
    private String bid_info_price;
    private String user_name;
    private String mismatch_text;
    /**
     * Starts false, so a new object allows no deal until the flag is set.
     */
    private boolean can_deal;
    private List<Mismatch> mismatch_items;

    public int getBid_id() {
        return bid_id;
    }

    public void setBid_id(int bid_id) {
        this.bid_id = bid_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getBid_count() {
        return bid_count;
    }

    public void setBid_count(String bid_count) {
        this.bid_count = bid_count;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public boolean isCan_deal() {
        return can_deal;
    }

    public void setCan_deal(boolean can_deal) {
        this.can_deal = can_deal;
    }
}
