/*
 * Bundles what a buyer fills in when publishing an auction request: title, quantity, base price
 * and a list of per-item requirements. It also carries the dialog shown on entering the bid
 * settings page and a nested bean that describes the bid duration choices. Each accessor reads or
 * writes one field with no checks.
 */
package com.valvira.niuniuqiche.models.findcar;

import java.io.Serializable;
import java.util.List;

/**
 * Settings for publishing an auction request. It is Serializable, and so is the nested
 * BidDurationBean, so this object can be written out when bid_duration is set.
 */
public class AuctionItem implements Serializable {

    /**
     * 求购主标题
     */
    private String title;

    /**
     * 用车数量
     */
    private int amount;

    /**
     * 基准价
     */
    private float base_price;

    /**
     * Ordered list of AuctionDemandSup entries; it stays null until setAuction_reqs is called, and
     * the getter returns it as is.
     */
    private List<AuctionDemandSup> auction_reqs;
    /**
     * 进入竞价配置页的对话框类型，条件限制|成功发布|无
     */
    private String dialog_type;
    /**
     * 对话框提示的消息
     */
    private String dialog_message;
    /**
     * 求购竞拍时长
     */
    private BidDurationBean bid_duration;

    /**
     * Describes the selectable auction durations: options holds the choices, default_index points
     * at the preselected one, and select_index holds positions picked in options.
     */
    public static class BidDurationBean implements Serializable {
        /**
         * Starts at -1, which lies outside any list's index range, so an unset default cannot be
         * read as the first option; the setter accepts any int.
         */
        private int default_index = -1;
        /**
         * Boxed Integer list, so entries may be null, and unboxing a null entry into an int throws
         * NullPointerException.
         */
        private List<Integer> select_index;
        private List<AuctionDemand> options;

        public int getDefault_index() {
            return default_index;
        }

        public void setDefault_index(int default_index) {
            this.default_index = default_index;
        }

        /**
         * Holds indexes into options; nothing requires them to be in range.
         */
        public List<Integer> getSelect_index() {
            return select_index;
        }

        public void setSelect_index(List<Integer> select_index) {
            this.select_index = select_index;
        }

        public List<AuctionDemand> getOptions() {
            return options;
        }

        public void setOptions(List<AuctionDemand> options) {
            this.options = options;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    public List<AuctionDemandSup> getAuction_reqs() {
        return auction_reqs;
    }

    public void setAuction_reqs(List<AuctionDemandSup> auction_reqs) {
        this.auction_reqs = auction_reqs;
    }

    public String getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(String dialog_type) {
        this.dialog_type = dialog_type;
    }

    public String getDialog_message() {
        return dialog_message;
    }

    public void setDialog_message(String dialog_message) {
        this.dialog_message = dialog_message;
    }

    public BidDurationBean getBid_duration() {
        return bid_duration;
    }

    public void setBid_duration(BidDurationBean bid_duration) {
        this.bid_duration = bid_duration;
    }
}
