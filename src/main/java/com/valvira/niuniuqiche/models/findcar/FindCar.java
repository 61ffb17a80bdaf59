/*
 * One entry in a buy-request list, with ids, poster details, title and subtitle, and status text.
 * It also holds posting and update times, a tender count, an auction flag and a list of OrderBtn
 * actions. The sample above shows a typical payload. Each getter returns the field as stored, and
 * each setter overwrites it without checks.
 */
package com.valvira.niuniuqiche.models.findcar;

import com.valvira.niuniuqiche.models.orders.OrderBtn;

import java.io.Serializable;
import java.util.List;

public class FindCar implements Serializable {

    /**
     * id : 278603
     * post_time : 2018-05-05 19:40:44
     * vip_level : vip7
     * title : 东风金龙110台
     * license_area : ["黑龙江","5天以上"]
     * tenders_count : 0
     * status : 筛选中
     * zhun : true
     * schema_url : com.valvira.niuniuqiche://page/findcar_tender?id=303564
     * buttons : [{"title":"身份验证","desc":"用于购车保障","position":"/identifications"},{"title":"报价设置","desc":"报价必看，防骗子","position":"/userinfo/tender_settings"}]
     */

    private int id;
    /**
     * A second integer id alongside id; both start at 0 until set.
     */
    private int user_id;
    private boolean zhun;
    private String vip_level;
    private String title;
    private String sub_title;
    private String user_name;
    private String brand_image;
    /**
     * One String; the sample shows two values for it, and any splitting into parts is left to
     * callers.
     */
    private String license_area;
    private String post_time;
    /**
     * Count kept as text, as in the sample value 0. Callers must parse it before doing arithmetic,
     * and Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private String tenders_count;
    /**
     * Free status text, as in the sample; no set of allowed values is enforced here.
     */
    private String status;
    /**
     * Its getter is named is_findcar_auction(), the same as the field, while the setter uses
     * setIs_findcar_auction.
     */
    private boolean is_findcar_auction;
    private String earnest_info;
    /**
     * Deep-link string that opens a page inside the app; the sample carries an id as a query
     * parameter.
     */
    private String schema_url;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String is_countdown;
    /**
     * Time kept as a string; no parsing or time zone handling happens here.
     */
    private String updated_at;

    /**
     * In the sample each button has a title, a desc and a position path.
     */
    private List<OrderBtn> buttons;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public boolean isZhun() {
        return zhun;
    }

    public void setZhun(boolean zhun) {
        this.zhun = zhun;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getLicense_area() {
        return license_area;
    }

    public void setLicense_area(String license_area) {
        this.license_area = license_area;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getTenders_count() {
        return tenders_count;
    }

    public void setTenders_count(String tenders_count) {
        this.tenders_count = tenders_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean is_findcar_auction() {
        return is_findcar_auction;
    }

    public void setIs_findcar_auction(boolean is_findcar_auction) {
        this.is_findcar_auction = is_findcar_auction;
    }

    public String getEarnest_info() {
        return earnest_info;
    }

    public void setEarnest_info(String earnest_info) {
        this.earnest_info = earnest_info;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public List<OrderBtn> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderBtn> buttons) {
        this.buttons = buttons;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getIs_countdown() {
        return is_countdown;
    }

    public void setIs_countdown(String is_countdown) {
        this.is_countdown = is_countdown;
    }
}
