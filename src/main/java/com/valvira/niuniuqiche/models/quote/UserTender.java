/*
 * Flat record that combines tender_ fields (remark, status, publish time, price and price status)
 * with post_ fields (id, title, license area, color, user name, times and brand image), plus
 * vip_level and is_deposit. Every field is public and all but is_deposit also have a getter and
 * setter, so writing a field directly has the same effect as calling its setter. Nothing is
 * computed, and the class does not implement Serializable.
 */
package com.valvira.niuniuqiche.models.quote;

public class UserTender {

    public String tender_remark;
    /**
     * tender_status is an int code that reads 0 when unset, while tender_price_status beside it is
     * a String.
     */
    public int tender_status;
    public String tender_publish_time;
    /**
     * A float price, so an amount with cents such as 19.99 is stored as the nearest float, not
     * exactly.
     */
    public float tender_price;
    public String tender_price_status;
    public String post_car_license_area;
    public String post_color;
    public String post_user_name;
    public String post_publish_time;
    public String post_updated_at;
    public String post_brand_img;
    /**
     * vip_level is a String, not a number, so any numeric use means parsing it first.
     */
    public String vip_level;
    public int post_id;
    public String post_title;
    public int tender_id;
    /**
     * Has no getter or setter, so it is reached only through the field and reads false when never
     * set.
     */
    public boolean is_deposit;

    /**
     * tender_id and post_id default to 0, which callers cannot tell apart from a real id of 0.
     */
    public int getTender_id() {
        return tender_id;
    }

    public void setTender_id(int tender_id) {
        this.tender_id = tender_id;
    }

    public String getTender_remark() {
        return tender_remark;
    }

    public void setTender_remark(String tender_remark) {
        this.tender_remark = tender_remark;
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

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_car_license_area() {
        return post_car_license_area;
    }

    public void setPost_car_license_area(String post_car_license_area) {
        this.post_car_license_area = post_car_license_area;
    }

    public String getPost_color() {
        return post_color;
    }

    public void setPost_color(String post_color) {
        this.post_color = post_color;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getPost_updated_at() {
        return post_updated_at;
    }

    public void setPost_updated_at(String post_updated_at) {
        this.post_updated_at = post_updated_at;
    }

    public String getPost_brand_img() {
        return post_brand_img;
    }

    public void setPost_brand_img(String post_brand_img) {
        this.post_brand_img = post_brand_img;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

}
