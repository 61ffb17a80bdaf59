/*
 * Container for a list of Order records with sell and buy order counts, a list of cancel-reason
 * strings and a top tip object.
 */
package com.valvira.niuniuqiche.models.orders;

import com.valvira.niuniuqiche.models.NNTopTipInfo;

import java.util.List;

public class Orders {

    /**
     * Public with no accessors, unlike the other fields, so callers read and write it directly.
     */
    public NNTopTipInfo top_info_tip;
    private int sell_order_count;
    private int buy_order_count;
    /**
     * No initializer, so getOrders returns null until setOrders is called; the getter hands back
     * the stored list itself.
     */
    private List<Order> orders;
    private List<String> order_cancel_reason;

    public int getSell_order_count() {
        return sell_order_count;
    }

    public void setSell_order_count(int sell_order_count) {
        this.sell_order_count = sell_order_count;
    }

    public int getBuy_order_count() {
        return buy_order_count;
    }

    public void setBuy_order_count(int buy_order_count) {
        this.buy_order_count = buy_order_count;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<String> getOrder_cancel_reason() {
        return order_cancel_reason;
    }

    public void setOrder_cancel_reason(List<String> order_cancel_reason) {
        this.order_cancel_reason = order_cancel_reason;
    }


}
