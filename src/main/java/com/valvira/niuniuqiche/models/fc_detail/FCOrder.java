/*
 * Holds the order tied to a request: a numeric id, a display message, a status string and a link,
 * each private behind a getter and setter.
 */
package com.valvira.niuniuqiche.models.fc_detail;

public class FCOrder {
    /**
     * id : 2147483647
     * order_message : 订单完成
     * order_status : completed
     * schema_url :
     */

    private int id;
    private String order_message;
    private String order_status;
    private String schema_url;

    /**
     * The id is an int; the sample 2147483647 is Integer.MAX_VALUE, the largest value it can hold.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }
}
