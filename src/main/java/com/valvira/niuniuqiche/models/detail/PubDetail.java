/*
 * Holds the detail of one record: location and arrival fields, several price strings, colors,
 * configuration, ordered photos, owner, status text, recommendations, promotion and origin data,
 * and display extras. Most early fields are public and also have getter and setter pairs, so both
 * routes reach the same storage; the fields from has_car_parameters onward have no accessors and
 * are read directly. No method computes anything: each getter returns the stored value and each
 * setter overwrites it. Nested static classes describe small display parts such as the price icon,
 * banners and account sections.
 */
package com.valvira.niuniuqiche.models.detail;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.PostOriginInfo;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.fc_detail.FCDetail;
import com.valvira.niuniuqiche.models.findcardetail.Owner;
import com.valvira.niuniuqiche.models.post.AllianceInfoBean;
import com.valvira.niuniuqiche.models.user.Configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PubDetail {

    public String car_in_area;
    public String take_car_area;
    /**
     * An int amount while the price fields below are strings; it reads 0 when never set.
     */
    public int post_margin_amount;
    public String arrival_time_port;
    public String arrival_time_store;
    public String ticket_pack_time;
    public String non_member_price;
    /**
     * A String, not a boolean like zhun and is_invalid, so callers must compare it as text.
     */
    public String is_guaranteed;
    public boolean zhun;
    public int public_level;
    public String subtitle;
    public String inner_color;
    public Configuration configuration;
    /**
     * LinkedHashMap keeps entries in insertion order; for example photos put as front then side
     * iterate front first.
     */
    public LinkedHashMap<String,String> photos_new;
    public String outer_color;
    public boolean is_invalid;
    public Owner owner;
    public String remark;
    public String status;
    public String title;
    public String updated_at;
    public String brand;
    /**
     * Defaults to 0 when unset, which callers cannot tell from a real id of 0.
     */
    public int id;
    public String show_price;
    public String info_price;
    public boolean is_self_run;
    public List<SearchCarItem> recommend;

    /**
     * No accessor exists for this or the fields below, so code reads them directly.
     */
    public boolean has_car_parameters;

    public String res_promotion_type;
    public String resource_type_name;
    /**
     * A list kept next to the single remark string; neither is derived from the other here.
     */
    public List<String> remark_list;
    public String insurance_name;

    public String promotion_title;

    public PostOriginInfo post_origin;
    //顶部状态banner信息
    public FCDetail.TopInfoBanner top_info_banner;


    public String title_tag_url;

    public String focus_picture_url;
    public String focus_picture_jump_link;

    public AllianceInfoBean alliance_info;
    public String updated_at_display;
    public ShowPriceIcon show_price_icon;

    /**
     * Accessors from here on add no checks; null or empty values pass through unchanged.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOuter_color() {
        return outer_color;
    }

    public void setOuter_color(String outer_color) {
        this.outer_color = outer_color;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInner_color() {
        return inner_color;
    }

    public void setInner_color(String inner_color) {
        this.inner_color = inner_color;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getInfo_price() {
        return info_price;
    }

    public void setInfo_price(String info_price) {
        this.info_price = info_price;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPublic_level() {
        return public_level;
    }

    public void setPublic_level(int public_level) {
        this.public_level = public_level;
    }

    public String getIs_guaranteed() {
        return is_guaranteed;
    }

    public void setIs_guaranteed(String is_guaranteed) {
        this.is_guaranteed = is_guaranteed;
    }

    /**
     * Boolean getter uses the isZhun form, matching setZhun.
     */
    public boolean isZhun() {
        return zhun;
    }

    public void setZhun(boolean zhun) {
        this.zhun = zhun;
    }

    public List<SearchCarItem> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<SearchCarItem> recommend) {
        this.recommend = recommend;
    }

    /**
     * Getter named is_self_run() after the field, while the setter is setIs_self_run; callers must
     * use these exact names.
     */
    public boolean is_self_run() {
        return is_self_run;
    }

    public void setIs_self_run(boolean is_self_run) {
        this.is_self_run = is_self_run;
    }

    public String getNon_member_price() {
        return non_member_price;
    }

    public void setNon_member_price(String non_member_price) {
        this.non_member_price = non_member_price;
    }

    /**
     * Returns the same ordered map typed as Map, so iteration keeps insertion order and edits
     * through it change this record.
     */
    public Map<String, String> getPhotos_new() {
        return photos_new;
    }

    /**
     * Accepts only a LinkedHashMap, so the stored photos always keep an order; a plain map must be
     * copied into one first.
     */
    public void setPhotos_new(LinkedHashMap<String, String> photos_new) {
        this.photos_new = photos_new;
    }

    public int getPost_margin_amount() {
        return post_margin_amount;
    }

    public void setPost_margin_amount(int post_margin_amount) {
        this.post_margin_amount = post_margin_amount;
    }

    /**
     * Same naming as is_self_run(): getter is is_invalid(), setter is setIs_invalid.
     */
    public boolean is_invalid() {
        return is_invalid;
    }

    public void setIs_invalid(boolean is_invalid) {
        this.is_invalid = is_invalid;
    }

    public String getCar_in_area() {
        return car_in_area;
    }

    public void setCar_in_area(String car_in_area) {
        this.car_in_area = car_in_area;
    }

    public String getTake_car_area() {
        return take_car_area;
    }

    public void setTake_car_area(String take_car_area) {
        this.take_car_area = take_car_area;
    }

    public String getTicket_pack_time() {
        return ticket_pack_time;
    }

    public void setTicket_pack_time(String ticket_pack_time) {
        this.ticket_pack_time = ticket_pack_time;
    }

    public String getArrival_time_store() {
        return arrival_time_store;
    }

    public void setArrival_time_store(String arrival_time_store) {
        this.arrival_time_store = arrival_time_store;
    }

    public String getArrival_time_port() {
        return arrival_time_port;
    }

    public void setArrival_time_port(String arrival_time_port) {
        this.arrival_time_port = arrival_time_port;
    }

    /**
     * Icon image and scheme URL held by show_price_icon.
     */
    public static class ShowPriceIcon{
        public String image_url;
        public String scheme_url;
    }

    /**
     * Store block with an icon, HTML subtitle, title, description, tag image URL, scheme URL and
     * buttons of the NNCommonNav.ButtonBean type.
     */
    public static class OfficeStore {
        public String icon;
        public String subtitle_html;
        public String title;
        public String desc;
        public String title_tag_url;
        public String scheme_url;
        public List<NNCommonNav.ButtonBean> buttons;
    }

    /**
     * A section title with a list of title and content pairs.
     */
    public static class BankAccount {
        public String section_title;
        public List<Item> items;

        public static class Item{
            public String title;
            public String content;
        }
    }

    public static class Banner {
        public String image_url;
        public String scheme_url;
    }

    /**
     * Banner with HTML title and detail, background color, right image and scheme URL.
     */
    public static class BannerPackageRes {
        public String title_html;
        public String bg_color;
        public String right_image_url;
        public String scheme_url;
        public String detail_html;
    }


    /**
     * Bottom area with HTML title and subtitle plus a scheme URL.
     */
    public static class BottomInfo {
        public String title_html;
        public String subtitle_html;
        public String scheme_url;
    }


}
