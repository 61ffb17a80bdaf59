/*
 * Describes one tender in a list of tenders: bidder id, level, name and VIP data, price texts,
 * status, rating, deposit level, match flag, remarks, photos, action buttons and an audio button.
 * Most fields are private with getters and setters; audio_button and reason_html are public and
 * have none. Every value is stored as received and only read back, with no checks and no derived
 * values.
 */
package com.valvira.niuniuqiche.models.fc_detail;

import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.orders.OrderBtn;

import java.util.List;

public class FCTenderItem {
    /**
     * id : 2147483647
     * user_id : 2147483647
     * user_level : CHJ
     * user_name : 示例用户 & 普通会员
     * price : 280000
     * info_price : 280000
     * description : 1233 & 2016/09/26 & B等级
     * status : MNO
     * schema_url :
     * contact_record : <p>某经理：首站马蹄寺，最后天山</p><p>某经理：已到达终点</p>
     * rating : 5分
     * deposit_level : B等级
     * match_status : true
     * configuration_remark : 无
     * remark : 热过
     * formalities : 是
     * area_or_match_info_html : ["2016 / 09 / 26 广东 | 汽车","可加钱证或税条：是"]
     * expired_at_display : 1天10:00
     * user_vip_level :
     * user_vip_year : 0
     * photos : [{"id":5603,"small_photo":"/car_photos/small/7b482473-844f-4cd8-8401-0dc8be2852d8.jpeg","large_photo":"/car_photos/large/7b482473-844f-4cd8-8401-0dc8be2852d8.jpeg"}]
     * audio_button : {"audio_id":558,"type":"defaultAudioButton","play_seconds":2,"subtitle":"不开价说明内容...","title":"资料内容说明"}
     * reason_html : 报价说明：<br/> &nbsp;&nbsp;&nbsp;【甲商议】资料内容说明..... <br/> &nbsp;&nbsp;&nbsp;【乙商议】不开价说明内容.......
     */

    private int id;
    /**
     * user_id and id are ints; the sample uses 2147483647 for both, Integer.MAX_VALUE, the top of
     * the int range.
     */
    private int user_id;
    private String user_level;
    private String user_name;
    /**
     * The sample sends price as the number 280000, but it is kept as text, like info_price, so
     * display code reads a String.
     */
    private String price;
    private String info_price;
    private String description;
    /**
     * status is a String here (MNO in the sample), whereas FCTender.status is an int.
     */
    private String status;
    private String schema_url;
    /**
     * buttons and tender_time are not among the sample keys; buttons holds OrderBtn entries and
     * stays null when absent.
     */
    private List<OrderBtn> buttons;
    private String tender_time;
    /**
     * contact_record holds several <p> paragraphs in one string, one paragraph per contact note in
     * the sample.
     */
    private String contact_record;
    /**
     * rating and deposit_level are display strings (5分 and B等级 in the sample), so comparing them
     * as numbers needs parsing first.
     */
    private String rating;
    private String deposit_level;
    /**
     * match_status is a String while the sample sends the JSON boolean true, so callers compare
     * text rather than test a boolean.
     */
    private String match_status;
    private String configuration_remark;
    private String remark;
    private String formalities;
    /**
     * Declared as a String while the sample sends an array; fastjson keeps the array's JSON text.
     */
    private String area_or_match_info_html;
    private String expired_at_display;
    private String user_vip_level;
    /**
     * user_vip_year is 0 in the sample next to an empty user_vip_level, and 0 is also its value
     * when the key is missing.
     */
    private int user_vip_year;
    /**
     * Public, unlike most fields here, so it is read and written directly without an accessor.
     */
    public NNAudioButton audio_button;
    public String reason_html;
    /**
     * Holds PubPhoto entries whose sample paths are relative and start with /car_photos/.
     */
    private List<PubPhoto> photos;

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

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInfo_price() {
        return info_price;
    }

    public void setInfo_price(String info_price) {
        this.info_price = info_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getTender_time() {
        return tender_time;
    }

    public void setTender_time(String tender_time) {
        this.tender_time = tender_time;
    }

    public String getContact_record() {
        return contact_record;
    }

    public void setContact_record(String contact_record) {
        this.contact_record = contact_record;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDeposit_level() {
        return deposit_level;
    }

    public void setDeposit_level(String deposit_level) {
        this.deposit_level = deposit_level;
    }

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getConfiguration_remark() {
        return configuration_remark;
    }

    public void setConfiguration_remark(String configuration_remark) {
        this.configuration_remark = configuration_remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFormalities() {
        return formalities;
    }

    public void setFormalities(String formalities) {
        this.formalities = formalities;
    }

    public String getExpired_at_display() {
        return expired_at_display;
    }

    public void setExpired_at_display(String expired_at_display) {
        this.expired_at_display = expired_at_display;
    }

    public String getUser_vip_level() {
        return user_vip_level;
    }

    public void setUser_vip_level(String user_vip_level) {
        this.user_vip_level = user_vip_level;
    }

    public List<PubPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PubPhoto> photos) {
        this.photos = photos;
    }

    public String getArea_or_match_info_html() {
        return area_or_match_info_html;
    }

    public void setArea_or_match_info_html(String area_or_match_info_html) {
        this.area_or_match_info_html = area_or_match_info_html;
    }

    public int getUser_vip_year() {
        return user_vip_year;
    }

    public void setUser_vip_year(int user_vip_year) {
        this.user_vip_year = user_vip_year;
    }
}
