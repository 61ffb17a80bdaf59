/*
 * Holds thirty-two flat fields with post_ or tender_ prefixes, reached through getter and setter
 * pairs that do no checking or conversion. Every field is a primitive or a String, so default Java
 * serialization covers the whole object. The fields are declared in three groups, some after the
 * methods that use them; Java resolves fields by name regardless of position, so this order has no
 * effect on behaviour or initialization.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and instances serialized earlier then fail to deserialize.
 */
public class Tender implements Serializable {

    /**
     * Package-private, so code outside this package must use the accessors. A float keeps about
     * seven significant digits, so a price of 123456.78 is stored as 123456.78125.
     */
    float post_base_car_price;
    String post_brand_img;
    String post_car_in_area;
    String post_car_license_area;
    String post_color;
    String post_detail_title;
    /**
     * A String status, while post_status is an int; the two are separate fields.
     */
    String post_price_status;
    String post_publish_time;
    String post_remark;
    String post_take_car_date;
    String post_title;
    String post_user_avatar;
    String post_user_introduction;
    String post_user_mobile;
    String post_user_name;
    String tender_discount_content;
    String tender_price_status;
    String tender_publish_time;
    String tender_remark;
    String tender_user_level;
    String tender_user_mobile;
    String tender_user_name;

    /**
     * Reads post_id, which is declared further down with the other int fields; it is 0 until set.
     */
    public int getPost_id() {
        return post_id;
    }

    /**
     * Stores the value as given, with no range or null check; every setter in this class does the
     * same.
     */
    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_detail_title() {
        return post_detail_title;
    }

    public void setPost_detail_title(String post_detail_title) {
        this.post_detail_title = post_detail_title;
    }

    /**
     * Reads 0 when unset, which cannot be told apart from a stored 0.
     */
    public int getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(int post_user_id) {
        this.post_user_id = post_user_id;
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

    /**
     * String fields such as this one read null until set.
     */
    public String getPost_user_mobile() {
        return post_user_mobile;
    }

    public void setPost_user_mobile(String post_user_mobile) {
        this.post_user_mobile = post_user_mobile;
    }

    public String getPost_car_in_area() {
        return post_car_in_area;
    }

    public void setPost_car_in_area(String post_car_in_area) {
        this.post_car_in_area = post_car_in_area;
    }

    public String getPost_car_license_area() {
        return post_car_license_area;
    }

    public void setPost_car_license_area(String post_car_license_area) {
        this.post_car_license_area = post_car_license_area;
    }

    public String getPost_user_introduction() {
        return post_user_introduction;
    }

    public void setPost_user_introduction(String post_user_introduction) {
        this.post_user_introduction = post_user_introduction;
    }

    public String getPost_user_avatar() {
        return post_user_avatar;
    }

    public void setPost_user_avatar(String post_user_avatar) {
        this.post_user_avatar = post_user_avatar;
    }

    public String getPost_remark() {
        return post_remark;
    }

    public void setPost_remark(String post_remark) {
        this.post_remark = post_remark;
    }

    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getTender_user_name() {
        return tender_user_name;
    }

    public void setTender_user_name(String tender_user_name) {
        this.tender_user_name = tender_user_name;
    }

    /**
     * Reads 0.0f until set; the setter stores any float, including negative values or NaN.
     */
    public float getPost_expect_price() {
        return post_expect_price;
    }

    public void setPost_expect_price(float post_expect_price) {
        this.post_expect_price = post_expect_price;
    }

    /**
     * Second field group. Its place mid-class does not matter, because every field gets its
     * default of 0 or 0.0f before any code runs.
     */
    float post_expect_price;
    int post_id;
    int post_status;
    int post_tenders_count;
    int post_user_id;

    public String getPost_price_status() {
        return post_price_status;
    }

    public void setPost_price_status(String post_price_status) {
        this.post_price_status = post_price_status;
    }

    /**
     * A stored count only; nothing derives it from other fields.
     */
    public int getPost_tenders_count() {
        return post_tenders_count;
    }

    public void setPost_tenders_count(int post_tenders_count) {
        this.post_tenders_count = post_tenders_count;
    }

    public String getPost_brand_img() {
        return post_brand_img;
    }

    public void setPost_brand_img(String post_brand_img) {
        this.post_brand_img = post_brand_img;
    }

    public String getPost_take_car_date() {
        return post_take_car_date;
    }

    public void setPost_take_car_date(String post_take_car_date) {
        this.post_take_car_date = post_take_car_date;
    }

    /**
     * Has the same float precision limits as post_expect_price.
     */
    public float getPost_base_car_price() {
        return post_base_car_price;
    }

    public void setPost_base_car_price(float post_base_car_price) {
        this.post_base_car_price = post_base_car_price;
    }

    /**
     * An int status with no named constants in this class.
     */
    public int getPost_status() {
        return post_status;
    }

    public void setPost_status(int post_status) {
        this.post_status = post_status;
    }

    public int getTender_id() {
        return tender_id;
    }

    public void setTender_id(int tender_id) {
        this.tender_id = tender_id;
    }

    public int getTender_user_id() {
        return tender_user_id;
    }

    public void setTender_user_id(int tender_user_id) {
        this.tender_user_id = tender_user_id;
    }

    /**
     * Another float, so 99999.99 comes back as 99999.9921875.
     */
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

    public String getTender_publish_time() {
        return tender_publish_time;
    }

    public void setTender_publish_time(String tender_publish_time) {
        this.tender_publish_time = tender_publish_time;
    }

    public String getTender_remark() {
        return tender_remark;
    }

    public void setTender_remark(String tender_remark) {
        this.tender_remark = tender_remark;
    }

    public String getTender_user_mobile() {
        return tender_user_mobile;
    }

    public void setTender_user_mobile(String tender_user_mobile) {
        this.tender_user_mobile = tender_user_mobile;
    }

    public String getTender_user_level() {
        return tender_user_level;
    }

    public void setTender_user_level(String tender_user_level) {
        this.tender_user_level = tender_user_level;
    }

    /**
     * An int paired with the String tender_discount_content; nothing here keeps the two
     * consistent.
     */
    public int getTender_discount_way() {
        return tender_discount_way;
    }

    public void setTender_discount_way(int tender_discount_way) {
        this.tender_discount_way = tender_discount_way;
    }

    public String getTender_discount_content() {
        return tender_discount_content;
    }

    public void setTender_discount_content(String tender_discount_content) {
        this.tender_discount_content = tender_discount_content;
    }

    public int getTender_status() {
        return tender_status;
    }

    public void setTender_status(int tender_status) {
        this.tender_status = tender_status;
    }

    /**
     * Last field group, with tender ids, price, discount way and status; each starts at 0 or 0.0f.
     */
    int tender_id;
    int tender_user_id;
    float tender_price;
    int tender_discount_way;
    int tender_status;

}
