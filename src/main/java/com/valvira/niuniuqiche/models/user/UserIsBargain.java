/*
 * Carries the same 32 post_ and tender_ values as QuoteInfo, in a different declaration order, as
 * a Serializable bean. Fields are private, so every read and write goes through the matching
 * getter or setter, each of which passes the value straight through with no checks. No constructor
 * is declared, so instances come from Java's default no-argument constructor: ids, counts and
 * statuses start at 0, prices at 0.0 and strings at null until setters fill them.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class UserIsBargain implements Serializable {
    private int post_id;
    private String post_car_in_area;//所在库存地
    private String post_brand_img;//车辆图片
    private String post_color;
    private int post_user_id;//发车方 id
    private String tender_user_level;//联系人会员等级
    private String tender_user_name;//联系人姓名
    /**
     * Float, so whole amounts above 16,777,216 are rounded to a representable value; for example,
     * 16,777,217 becomes 16,777,216.
     */
    private float post_expect_price;//期望价格
    private String post_detail_title;//车型配置、标题
    private String post_user_introduction;//联系人介绍
    private String post_car_license_area;//车辆上牌城市
    private String post_user_name;
    /**
     * Numeric discount mode with no constants defined here; it is stored and returned as given,
     * independently of tender_discount_content.
     */
    private int tender_discount_way;
    /**
     * Both price statuses are free text and are never compared with post_status or tender_status,
     * which are ints.
     */
    private String post_price_status;
    private String tender_price_status;
    private String post_user_mobile;
    /**
     * Dates and times in this class are plain Strings with no parsing, so any format or an empty
     * value is kept as supplied.
     */
    private String post_take_car_date;//到车时间
    private float post_base_car_price;//原车价格
    private float tender_price;//竞标价格
    private String post_remark;//备注信息
    private String post_user_avatar;//联系人头像
    private String post_title;
    /**
     * Set independently of tender_id. An object holds at most one tender, so the count is not
     * derived from anything here.
     */
    private int post_tenders_count;//竞标数
    private String tender_discount_content;//优惠配置详情
    private String tender_remark;//备注信息
    private int tender_status;//竞标状态
    private String tender_publish_time;//竞标时间
    /**
     * Serialization writes all 32 private fields, including null Strings, since none is marked
     * transient.
     */
    private int post_status;//求购信息状态
    private String post_publish_time;//发布时间
    private String tender_user_mobile;//联系人电话
    /**
     * An int field left at 0 cannot be told apart from an explicit id of 0, since there is no
     * separate marker for unset values.
     */
    private int tender_id;//求购车竞标 ID
    private int tender_user_id;//竞标者 id

    /**
     * Accessors follow neither the field order nor QuoteInfo's order. Each returns or assigns one
     * field directly, so a null String or a negative number is stored unchanged.
     */
    public String getTender_discount_content() {
        return tender_discount_content;
    }

    public void setTender_discount_content(String tender_discount_content) {
        this.tender_discount_content = tender_discount_content;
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

    /**
     * post_status and tender_status are separate ints; setting one never changes the other.
     */
    public int getPost_status() {
        return post_status;
    }

    public void setPost_status(int post_status) {
        this.post_status = post_status;
    }

    public String getPost_publish_time() {
        return post_publish_time;
    }

    public void setPost_publish_time(String post_publish_time) {
        this.post_publish_time = post_publish_time;
    }

    public String getTender_user_mobile() {
        return tender_user_mobile;
    }

    public void setTender_user_mobile(String tender_user_mobile) {
        this.tender_user_mobile = tender_user_mobile;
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

    public String getPost_price_status() {
        return post_price_status;
    }

    public void setPost_price_status(String post_price_status) {
        this.post_price_status = post_price_status;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPost_car_in_area() {
        return post_car_in_area;
    }

    public void setPost_car_in_area(String post_car_in_area) {
        this.post_car_in_area = post_car_in_area;
    }

    public String getPost_brand_img() {
        return post_brand_img;
    }

    public void setPost_brand_img(String post_brand_img) {
        this.post_brand_img = post_brand_img;
    }

    public String getPost_color() {
        return post_color;
    }

    public void setPost_color(String post_color) {
        this.post_color = post_color;
    }

    public int getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(int post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getTender_user_name() {
        return tender_user_name;
    }

    public void setTender_user_name(String tender_user_name) {
        this.tender_user_name = tender_user_name;
    }

    public float getPost_expect_price() {
        return post_expect_price;
    }

    public void setPost_expect_price(float post_expect_price) {
        this.post_expect_price = post_expect_price;
    }

    public String getPost_detail_title() {
        return post_detail_title;
    }

    public void setPost_detail_title(String post_detail_title) {
        this.post_detail_title = post_detail_title;
    }

    public String getTender_user_level() {
        return tender_user_level;
    }

    public void setTender_user_level(String tender_user_level) {
        this.tender_user_level = tender_user_level;
    }

    public String getPost_user_introduction() {
        return post_user_introduction;
    }

    public void setPost_user_introduction(String post_user_introduction) {
        this.post_user_introduction = post_user_introduction;
    }

    public int getPost_tenders_count() {
        return post_tenders_count;
    }

    public void setPost_tenders_count(int post_tenders_count) {
        this.post_tenders_count = post_tenders_count;
    }

    public String getPost_car_license_area() {
        return post_car_license_area;
    }

    public void setPost_car_license_area(String post_car_license_area) {
        this.post_car_license_area = post_car_license_area;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    public int getTender_discount_way() {
        return tender_discount_way;
    }

    public void setTender_discount_way(int tender_discount_way) {
        this.tender_discount_way = tender_discount_way;
    }

    public String getTender_price_status() {
        return tender_price_status;
    }

    public void setTender_price_status(String tender_price_status) {
        this.tender_price_status = tender_price_status;
    }

    public String getPost_user_mobile() {
        return post_user_mobile;
    }

    public void setPost_user_mobile(String post_user_mobile) {
        this.post_user_mobile = post_user_mobile;
    }

    public String getPost_take_car_date() {
        return post_take_car_date;
    }

    public void setPost_take_car_date(String post_take_car_date) {
        this.post_take_car_date = post_take_car_date;
    }

    /**
     * Getters return the float exactly as stored, including any rounding that happened when it was
     * set.
     */
    public float getPost_base_car_price() {
        return post_base_car_price;
    }

    public void setPost_base_car_price(float post_base_car_price) {
        this.post_base_car_price = post_base_car_price;
    }

    public float getTender_price() {
        return tender_price;
    }

    public void setTender_price(float tender_price) {
        this.tender_price = tender_price;
    }

    public String getPost_remark() {
        return post_remark;
    }

    public void setPost_remark(String post_remark) {
        this.post_remark = post_remark;
    }

    public String getPost_user_avatar() {
        return post_user_avatar;
    }

    public void setPost_user_avatar(String post_user_avatar) {
        this.post_user_avatar = post_user_avatar;
    }

    /**
     * Because fields are private, any field added to this class needs its own getter and setter
     * like these before other classes can read or write it.
     */
    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
}
