/*
 * Holds one tender record: ids, price and its status, publish time, post and user data, a
 * recommend flag, a remark, a URL string and order buttons. Public fields sit beside getter and
 * setter pairs, but schema_url and buttons are private, so only their accessors reach them.
 */
package com.valvira.niuniuqiche.models.detail;

import com.valvira.niuniuqiche.models.orders.OrderBtn;

import java.io.Serializable;
import java.util.List;

public class PubTender implements Serializable {

    public int tender_id;
    /**
     * Held as a float, so prices keep only about seven significant digits; for example 123456.78
     * is stored as 123456.78125.
     */
    public float tender_price;
    /**
     * A String status, while tender_status below is an int; the two are kept separately.
     */
    public String tender_price_status;
    public int tender_status;
    public String tender_publish_time;
    public int tender_post_id;
    public String tender_user_level;
    public int tender_user_id;
    public String tender_user_name;
    public boolean tender_recommend;
    /**
     * Named schema_url, not scheme_url as elsewhere; reach it through getSchema_url and
     * setSchema_url.
     */
    private String schema_url;
    /**
     * The getter returns this same list, so edits by callers change the record.
     */
    private List<OrderBtn> buttons;
    public String tender_remark;

    /**
     * Accessors add no checks; null strings and zero numbers pass through as given.
     */
    public String getTender_remark() {
        return tender_remark;
    }

    public void setTender_remark(String tender_remark) {
        this.tender_remark = tender_remark;
    }

    public int getTender_id() {
        return tender_id;
    }

    public void setTender_id(int tender_id) {
        this.tender_id = tender_id;
    }

    public float getTender_price() {
        return tender_price;
    }

    public void setTender_price(float tender_price) {
        this.tender_price = tender_price;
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

    public String getTender_publish_time() {
        return tender_publish_time;
    }

    public void setTender_publish_time(String tender_publish_time) {
        this.tender_publish_time = tender_publish_time;
    }

    public int getTender_post_id() {
        return tender_post_id;
    }

    public void setTender_post_id(int tender_post_id) {
        this.tender_post_id = tender_post_id;
    }

    public String getTender_user_level() {
        return tender_user_level;
    }

    public void setTender_user_level(String tender_user_level) {
        this.tender_user_level = tender_user_level;
    }

    public int getTender_user_id() {
        return tender_user_id;
    }

    public void setTender_user_id(int tender_user_id) {
        this.tender_user_id = tender_user_id;
    }

    public String getTender_user_name() {
        return tender_user_name;
    }

    public void setTender_user_name(String tender_user_name) {
        this.tender_user_name = tender_user_name;
    }

    /**
     * Boolean getter follows the isTender_recommend form, matching setTender_recommend.
     */
    public boolean isTender_recommend() {
        return tender_recommend;
    }

    public void setTender_recommend(boolean tender_recommend) {
        this.tender_recommend = tender_recommend;
    }

    public List<OrderBtn> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderBtn> buttons) {
        this.buttons = buttons;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }
}
