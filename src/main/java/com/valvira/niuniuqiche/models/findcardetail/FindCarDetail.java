/*
 * Detail of one buy request as its poster sees it. It holds status and view status, title, areas,
 * colours, prices, remarks and the owner. It also holds a header warning with its id, a
 * bid-permission code and the list of PubTender offers. Every field is public, and most also have
 * a getter and setter that read or write it without checks, so fields may be changed either way.
 */
package com.valvira.niuniuqiche.models.findcardetail;

import com.valvira.niuniuqiche.models.detail.PubTender;

import java.util.List;

public class FindCarDetail {

    /**
     * id : 298775
     * status : 待确认
     * title : 米6
     * car_license_areas : ["广州","3天"]
     * header_warning : 米6报价待确认
     * header_warning_id : 268
     * updated_at : 24分钟前
     * can_bid : -1
     * base_price : ￥5.8万
     * remark : 备注：
     * view_status : 待处理
     */

    public int id;
    public String status;
    public String title;
    public String car_in_area;
    public String outer_color;
    public String inner_color;
    /**
     * The same field AFcdAuction carries; it is stored as text and not interpreted here.
     */
    public String show_blank;
    /**
     * Relative time text in the sample, so it cannot be parsed as a timestamp.
     */
    public String updated_at;
    /**
     * Plural name but one String; the sample shows two values, and splitting is left to callers.
     * license_area is a second, separate String.
     */
    public String car_license_areas;
    public String license_area;
    /**
     * Null until set, so callers must check it before reading from it.
     */
    public Owner owner;
    public String header_warning;
    /**
     * Price display text, kept apart from base_price.
     */
    public String show_price;
    public boolean zhun;
    public String remark;
    /**
     * Has a getter but no setter; because the field is public, it is written directly.
     */
    public String view_status;
    public String take_car_date;
    public String created_at;
    /**
     * Integer code rather than a flag. The sample uses -1, so callers should not treat it as a
     * boolean limited to 0 and 1.
     */
    public int can_bid;
    /**
     * Offers held as PubTender objects, not the Tenders class in this package.
     */
    public List<PubTender> tenders;
    /**
     * Formatted display text with a currency sign and unit in the sample, unlike the float
     * base_price in AFcdAuction, so it needs stripping before any arithmetic.
     */
    public String base_price;
    /**
     * Id tied to header_warning; it stays 0 until set.
     */
    public int header_warning_id;

    /**
     * List form of the remarks, kept beside the single remark string; nothing here keeps the two
     * in sync.
     */
    public List<String> remark_list;

    public String getCar_in_area() {
        return car_in_area;
    }

    public void setCar_in_area(String car_in_area) {
        this.car_in_area = car_in_area;
    }

    public String getInner_color() {
        return inner_color;
    }

    public void setInner_color(String inner_color) {
        this.inner_color = inner_color;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCar_license_areas() {
        return car_license_areas;
    }

    public void setCar_license_areas(String car_license_areas) {
        this.car_license_areas = car_license_areas;
    }

    public String getHeader_warning() {
        return header_warning;
    }

    public void setHeader_warning(String header_warning) {
        this.header_warning = header_warning;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public boolean isZhun() {
        return zhun;
    }

    public void setZhun(boolean zhun) {
        this.zhun = zhun;
    }

    public List<PubTender> getTenders() {
        return tenders;
    }

    public void setTenders(List<PubTender> tenders) {
        this.tenders = tenders;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicense_area() {
        return license_area;
    }

    public void setLicense_area(String license_area) {
        this.license_area = license_area;
    }

    public String getOuter_color() {
        return outer_color;
    }

    public void setOuter_color(String outer_color) {
        this.outer_color = outer_color;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTake_car_date() {
        return take_car_date;
    }

    public void setTake_car_date(String take_car_date) {
        this.take_car_date = take_car_date;
    }

    public int getCan_bid() {
        return can_bid;
    }

    public void setCan_bid(int can_bid) {
        this.can_bid = can_bid;
    }

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getView_status() {
        return view_status;
    }

    public int getHeader_warning_id() {
        return header_warning_id;
    }

    public void setHeader_warning_id(int header_warning_id) {
        this.header_warning_id = header_warning_id;
    }

    public String getShow_blank() {
        return show_blank;
    }

    public void setShow_blank(String show_blank) {
        this.show_blank = show_blank;
    }

    public List<String> getRemark_list() {
        return remark_list;
    }

    public void setRemark_list(List<String> remark_list) {
        this.remark_list = remark_list;
    }
}
