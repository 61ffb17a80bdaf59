/*
 * One tender offer, with its ids, price text, remark, status code, publish time and price status
 * text, plus the id of the post it belongs to.
 */
package com.valvira.niuniuqiche.models.findcardetail;

public class Tenders {

    /**
     "tender_id": 11,
     "tender_price": "5.21",
     "tender_publish_time": "2017-09-07 17:05:36",
     "price_status": "保底价",
     "tender_status": 2
     */

    public int tender_id;
    /**
     * Price kept as text, as in the sample value 5.21; parse it before comparing prices.
     */
    public String tender_price;
    public String tender_remark;
    /**
     * Integer status code; getStatus/setStatus and getTender_status/setTender_status all read or
     * write this same field.
     */
    public int tender_status;
    public String tender_publish_time;
    public String tender_price_status;
    /**
     * Id of the post the tender belongs to; it stays 0 until set.
     */
    public int post_id;

    public int getTender_id() {
        return tender_id;
    }

    public void setTender_id(int tender_id) {
        this.tender_id = tender_id;
    }

    public String getTender_price() {
        return tender_price;
    }

    public void setTender_price(String tender_price) {
        this.tender_price = tender_price;
    }

    public String getTender_remark() {
        return tender_remark;
    }

    public void setTender_remark(String tender_remark) {
        this.tender_remark = tender_remark;
    }

    /**
     * Alias of getTender_status; both return tender_status.
     */
    public int getStatus() {
        return tender_status;
    }

    public void setStatus(int status) {
        this.tender_status = status;
    }

    public String getTender_publish_time() {
        return tender_publish_time;
    }

    public void setTender_publish_time(String tender_publish_time) {
        this.tender_publish_time = tender_publish_time;
    }

    public String getTender_price_status() {
        return tender_price_status;
    }

    public void setTender_price_status(String tender_price_status) {
        this.tender_price_status = tender_price_status;
    }

    public int getTender_status() {
        return tender_status;
    }

    public void setTender_status(int tender_status) {
        this.tender_status = tender_status;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }
}
