package com.valvira.niuniuqiche.models.merchandises;

/**
 * Not Serializable. order_id and order_type are Strings, null until set.
 */
public class PayOrder {
    private String order_id;
    private String order_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
