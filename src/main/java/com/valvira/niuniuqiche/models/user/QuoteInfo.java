/*
 * Holds a post's fields (prefixed post_) and one tender's fields (prefixed tender_) side by side
 * in one flat object. Every field is public and also has a getter and setter that read or write it
 * directly, so both routes see the same state and neither checks its input. The only constructor
 * takes all 32 values in declaration order. Because a constructor is declared, Java provides no
 * no-argument one, so every instance is built with all 32 values supplied.
 */
package com.valvira.niuniuqiche.models.user;

/**
 * No field ties the tender half to the post half. This object holds at most one tender, so
 * post_tenders_count is whatever the caller passes rather than anything counted here.
 */
public class QuoteInfo {
    public int post_id;//求购车信息 ID
    public String post_title;//求购车信息标题
    public String post_detail_title;//求购车信息详情标题
    public int post_user_id;//求购车发布者 id
    public String post_color;
    public String post_user_name;//求购车联系人姓名
    public String post_user_mobile;
    public String post_car_in_area;//所在库存地
    public String post_car_license_area;//车牌所在地
    public String post_user_introduction;//联系人名片自我介绍
    public String post_user_avatar;//联系人名片头像
    public String post_remark;//发车方备注
    /**
     * Dates and times are kept as Strings with no parsing, so their format, or an empty value, is
     * whatever the caller supplies.
     */
    public String post_publish_time;//发车时间
    /**
     * Prices are float, which holds whole numbers exactly only up to 16,777,216: a value of
     * 16,777,217 passed to the constructor or setter is stored as 16,777,216, and fractional
     * amounts are kept as the nearest binary approximation.
     */
    public float post_expect_price;//期望价格
    /**
     * Price status is free text, separate from the numeric post_status below; the two are set
     * independently and never compared here.
     */
    public String post_price_status;//求购价格状态
    /**
     * Stored as given; no code here increments it or ties it to tender_id.
     */
    public int post_tenders_count;
    public String post_brand_img;
    public String post_take_car_date;//发车日期
    public float post_base_car_price;//原车价格
    /**
     * Status codes are plain ints; this class defines no constants or allowed range for them.
     */
    public int post_status;//求购车信息状态
    public int tender_id;//竞标记录 ID
    public int tender_user_id;//竞标者ID
    public String tender_user_name;//竞标联系人姓名
    /**
     * Held as float like the post prices, so the same exactness limit applies; no relation to
     * post_expect_price or post_base_car_price is enforced.
     */
    public float tender_price;//竞标价格
    public String tender_price_status;//竞标价格状态
    public String tender_publish_time;//竞标时间
    public String tender_remark;//竞标备注
    public String tender_user_mobile;//竞标联系人手机号
    public String tender_user_level;//竞标联系人会员级别
    /**
     * Numeric discount mode kept beside the free-text tender_discount_content; nothing here checks
     * that a mode value matches the content.
     */
    public int tender_discount_way;
    public String tender_discount_content;//优惠内容
    public int tender_status;//竞标记录状态
    /**
     * The accessors from here on each return or assign the matching public field with no
     * validation or side effect, so a null String or a negative id or price is stored as is.
     */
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

    public String getPost_detail_title() {
        return post_detail_title;
    }

    public void setPost_detail_title(String post_detail_title) {
        this.post_detail_title = post_detail_title;
    }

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

    public float getPost_expect_price() {
        return post_expect_price;
    }

    public void setPost_expect_price(float post_expect_price) {
        this.post_expect_price = post_expect_price;
    }

    public String getPost_price_status() {
        return post_price_status;
    }

    public void setPost_price_status(String post_price_status) {
        this.post_price_status = post_price_status;
    }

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

    public float getPost_base_car_price() {
        return post_base_car_price;
    }

    public void setPost_base_car_price(float post_base_car_price) {
        this.post_base_car_price = post_base_car_price;
    }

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

    public String getTender_user_name() {
        return tender_user_name;
    }

    public void setTender_user_name(String tender_user_name) {
        this.tender_user_name = tender_user_name;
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
     * Parameters follow field declaration order exactly, and many neighbours share a type.
     * Swapping two of them, such as post_user_name and post_user_mobile or post_status and
     * tender_id, still compiles and silently stores each value in the other's field.
     */
    public QuoteInfo(int post_id, String post_title, String post_detail_title,
                     int post_user_id, String post_color, String post_user_name, String post_user_mobile,
                     String post_car_in_area, String post_car_license_area, String post_user_introduction,
                     String post_user_avatar, String post_remark, String post_publish_time,
                     float post_expect_price, String post_price_status, int post_tenders_count, String post_brand_img,
                     String post_take_car_date, float post_base_car_price, int post_status, int tender_id,
                     int tender_user_id, String tender_user_name, float tender_price,
                     String tender_price_status, String tender_publish_time, String tender_remark,
                     String tender_user_mobile, String tender_user_level, int tender_discount_way,
                     String tender_discount_content, int tender_status) {
        // Each parameter shadows its field, so the this. prefix is what makes every assignment
        // reach the field instead of reassigning the parameter.
        this.post_id = post_id;
        this.post_title = post_title;
        this.post_detail_title = post_detail_title;
        this.post_user_id = post_user_id;
        this.post_color = post_color;
        this.post_user_name = post_user_name;
        this.post_user_mobile = post_user_mobile;
        this.post_car_in_area = post_car_in_area;
        this.post_car_license_area = post_car_license_area;
        this.post_user_introduction = post_user_introduction;
        this.post_user_avatar = post_user_avatar;
        this.post_remark = post_remark;
        this.post_publish_time = post_publish_time;
        this.post_expect_price = post_expect_price;
        this.post_price_status = post_price_status;
        this.post_tenders_count = post_tenders_count;
        this.post_brand_img = post_brand_img;
        this.post_take_car_date = post_take_car_date;
        this.post_base_car_price = post_base_car_price;
        this.post_status = post_status;
        // The tender half is filled from here on. tender_price follows two int parameters, so an
        // int passed where the float is expected widens silently without a compile error.
        this.tender_id = tender_id;
        this.tender_user_id = tender_user_id;
        this.tender_user_name = tender_user_name;
        this.tender_price = tender_price;
        this.tender_price_status = tender_price_status;
        this.tender_publish_time = tender_publish_time;
        this.tender_remark = tender_remark;
        this.tender_user_mobile = tender_user_mobile;
        this.tender_user_level = tender_user_level;
        this.tender_discount_way = tender_discount_way;
        this.tender_discount_content = tender_discount_content;
        this.tender_status = tender_status;
    }
}
