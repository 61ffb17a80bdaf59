/*
 * Pairs an auction's AFcdAuction data with the user's AFcdMyBid and a public list of
 * NNLogisticsLine entries.
 */
package com.valvira.niuniuqiche.models.findcardetail;

import com.valvira.niuniuqiche.models.NNLogisticsLine;

import java.io.Serializable;
import java.util.List;

public class AuctionFindCarDetail implements Serializable {

    private AFcdAuction auction;

    private AFcdMyBid my_bid;

    /**
     * Public with no accessors, unlike the other two fields, so it is read and written directly.
     */
    public List<NNLogisticsLine> logistics_lines;

    public AFcdAuction getAuction() {
        return auction;
    }

    public void setAuction(AFcdAuction auction) {
        this.auction = auction;
    }

    public AFcdMyBid getMy_bid() {
        return my_bid;
    }

    public void setMy_bid(AFcdMyBid my_bid) {
        this.my_bid = my_bid;
    }
}
