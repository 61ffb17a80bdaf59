/*
 * Auction-side view of a buy request on its detail page. It holds the identity and owner, title,
 * base price and the caller's bottom discount, auction status and header text, licence area and
 * colours. It also holds the frozen amount, a group and a map of requirement entries keyed by
 * string. Values used as numbers are floats, while amounts shown as text stay Strings. Accessors
 * copy nothing and check nothing.
 */
package com.valvira.niuniuqiche.models.findcardetail;

import com.valvira.niuniuqiche.models.findcar.AuctionDetailItem;

import java.io.Serializable;
import java.util.Map;

public class AFcdAuction implements Serializable {


    /**
     * id	Int	车辆求购ID
     * title	String	车辆标题
     * base_price	String	车辆基准价
     * bid_discount_content	String	我的竞拍垫底折扣
     * bid_discount_way	String	我的竞拍垫底折扣来源（auction|custom|recommend，竞拍、自定义和系统推荐）
     * user_id	Int	用户ID
     * bid_list_title	String	竞价中文描述（正在竞拍此车源，每X秒出一笔）
     * auction_status	String	竞价状态
     * car_license_area	String	车牌归属地
     * auction_deposit	string	竞拍地价
     * is_chinese_standard	Boolean	是否国三以上标准
     * colors	String	车辆颜色
     */

    /**
     * 车辆求购 id
     */
    private int id;


    /**
     * 求购主标题
     */
    private String title;

    /**
     * 我的竞拍报价
     */
    private String auction_deposit;
    /**
     * Float, so decimal prices are approximate: 5.8, for example, is stored as the nearest float
     * rather than exactly, and direct equality checks on prices can fail.
     */
    private float base_price;
    /**
     * Float; the source of this value is given separately by bid_discount_way.
     */
    private float bid_discount_content;
    private int user_id;
    private String bid_list_title;
    /**
     * Status text compared as a String; no enum limits its values.
     */
    private String auction_status;
    private String colors;

    /**
     * 车牌归属地
     */
    private String car_license_area;

    /**
     * Header text with its own accessors, kept separate from title.
     */
    private String auction_header;


    /**
     * The getter shares the field's name, is_chinese_standard(), instead of an isX form.
     */
    private boolean is_chinese_standard;
    /**
     * One of the three sources listed in the table above, stored as free text with no check.
     */
    private String bid_discount_way;

    /**
     * Amount kept as a String, so it is shown as sent and must be parsed before any sum.
     */
    private String frozen_auction_amount;

    /**
     * Group label as text, with no fixed set of values.
     */
    private String group;

    /**
     * 需要隐藏的信息
     */
    private String show_blank;

    /**
     * Keyed by string. The declared type is plain Map, so iteration order depends on the map
     * passed to setAuction_reqs, unlike the ordered List used for auction_reqs in AuctionItem.
     */
    private Map<String, AuctionDetailItem> auction_reqs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    public float getBid_discount_content() {
        return bid_discount_content;
    }

    public void setBid_discount_content(float bid_discount_content) {
        this.bid_discount_content = bid_discount_content;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAuction_deposit() {
        return auction_deposit;
    }

    public void setAuction_deposit(String auction_deposit) {
        this.auction_deposit = auction_deposit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBid_list_title() {
        return bid_list_title;
    }

    public void setBid_list_title(String bid_list_title) {
        this.bid_list_title = bid_list_title;
    }

    public String getAuction_status() {
        return auction_status;
    }

    public void setAuction_status(String auction_status) {
        this.auction_status = auction_status;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }


    public String getCar_license_area() {
        return car_license_area;
    }

    public void setCar_license_area(String car_license_area) {
        this.car_license_area = car_license_area;
    }

    public String getAuction_header() {
        return auction_header;
    }

    public void setAuction_header(String auction_header) {
        this.auction_header = auction_header;
    }

    public boolean is_chinese_standard() {
        return is_chinese_standard;
    }

    public void setIs_chinese_standard(boolean is_chinese_standard) {
        this.is_chinese_standard = is_chinese_standard;
    }

    public String getBid_discount_way() {
        return bid_discount_way;
    }

    public void setBid_discount_way(String bid_discount_way) {
        this.bid_discount_way = bid_discount_way;
    }

    public Map<String, AuctionDetailItem> getAuction_reqs() {
        return auction_reqs;
    }

    public void setAuction_reqs(Map<String, AuctionDetailItem> auction_reqs) {
        this.auction_reqs = auction_reqs;
    }

    public String getFrozen_auction_amount() {
        return frozen_auction_amount;
    }

    public void setFrozen_auction_amount(String frozen_auction_amount) {
        this.frozen_auction_amount = frozen_auction_amount;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getShow_blank() {
        return show_blank;
    }

    public void setShow_blank(String show_blank) {
        this.show_blank = show_blank;
    }
}
