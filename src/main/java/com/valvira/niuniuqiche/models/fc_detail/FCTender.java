/*
 * Describes the current user's own tender: title, price texts, status, order id, mismatched items,
 * photos, an audio button and several links and display texts. Most fields are private behind
 * getters and setters, while reason_html and audio_button are public and have none. Values are
 * kept as sent: prices and expiry arrive as ready-made text, so nothing is parsed or computed
 * here.
 */
package com.valvira.niuniuqiche.models.fc_detail;

import com.valvira.niuniuqiche.models.NNAudioButton;

import java.util.List;

public class FCTender {
    /**
     * id : 6
     * tender_title : 来自客户编号5的车
     * price : 81000.0
     * info_price : 81000.0 (利润: -34000.0)
     * remark : 热过
     * status : 0
     * info : AUDI AG AUDI A6L & AUDI AG AUDI A4 & AUDI AG CAR
     * order_id : 2147483647
     * mismatch_items : [{"label":"钥匙数","value":"我的钥匙"},{"label":"拆检报告","value":"原厂车"},{"label":"车架号","value":"已关闭申报"},{"label":"是否有质保","value":"已关闭申报"}]
     * buttons_status : wxh_order_buttons
     * discount_way : 0
     * discount_content :
     * schema_url :
     * configuration_remark :
     * formalities : 是
     * area_or_match_info_html : ["2016 / 09 / 26 广东 | 汽车","匹配成功: 1 / 1"]
     * is_auto : true
     * expired_at_display : 1天10:00
     * photos : [{"id":6055,"small_photo":"/car_photos/small/97ccf5d7-5113-49c8-a7a3-4cdca1c3e09d.jpeg","large_photo":"/car_photos/large/97ccf5d7-5113-49c8-a7a3-4cdca1c3e09d.jpeg"}]
     * cancel_tender_scheme : http://app.example/mobile/tender_cancels/1843703/edit
     * audio_button : {"audio_id":558,"type":"defaultAudioButton","play_seconds":2,"subtitle":"不开价说明内容...","title":"资料内容说明"}
     * reason_html : 报价说明：<br/> &nbsp;&nbsp;&nbsp;【甲商议】资料内容说明..... <br/> &nbsp;&nbsp;&nbsp;【乙商议】不开价说明内容.......
     */

    private int source_id;
    /**
     * source_id and source_type are not among the sample keys; they hold values only when the
     * payload carries them.
     */
    private String source_type;
    /**
     * The sample holds <br/> tags and &nbsp; entities, so this text must go through an HTML
     * renderer to show as laid out.
     */
    public String reason_html;
    private String tender_title;
    /**
     * price and info_price are Strings because the sample info_price, 81000.0 (利润: -34000.0),
     * joins the price with a profit figure in text, which a numeric type could not hold.
     */
    private String price;
    private String info_price;
    private String remark;
    /**
     * status is an int code (0 in the sample), while FCTenderItem keeps its status as a String, so
     * the two cannot be compared directly.
     */
    private int status;
    private String info;
    /**
     * order_id is an int; the sample 2147483647 is Integer.MAX_VALUE, so no larger id fits.
     */
    private int order_id;
    private String buttons_status;
    private int discount_way;
    /**
     * Declared as a float while its sample value is an empty string; fastjson reads that as 0.
     */
    private float discount_content;
    private String schema_url;
    private String configuration_remark;
    private String formalities;
    /**
     * Declared as a String, but the sample sends a JSON array of strings; fastjson keeps the
     * array's JSON text.
     */
    private String area_or_match_info_html;
    private boolean is_auto;
    /**
     * expired_at_display arrives already formatted, as 1天10:00 in the sample, so no time
     * arithmetic is done on it.
     */
    private String expired_at_display;
    /**
     * The sample value is an absolute link, unlike the relative photo paths.
     */
    private String cancel_tender_scheme;
    /**
     * mismatch_items holds label/value pairs, four in the sample, such as 钥匙数 with its value.
     */
    private List<FCInfo> mismatch_items;
    /**
     * photos holds PubPhoto entries; their sample paths start with / and differ only in the small
     * or large folder.
     */
    private List<PubPhoto> photos;
    public NNAudioButton audio_button;

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getTender_title() {
        return tender_title;
    }

    public void setTender_title(String tender_title) {
        this.tender_title = tender_title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo_price() {
        return info_price;
    }

    public void setInfo_price(String info_price) {
        this.info_price = info_price;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public List<FCInfo> getMismatch_items() {
        return mismatch_items;
    }

    public void setMismatch_items(List<FCInfo> mismatch_items) {
        this.mismatch_items = mismatch_items;
    }

    public String getButtons_status() {
        return buttons_status;
    }

    public void setButtons_status(String buttons_status) {
        this.buttons_status = buttons_status;
    }

    public int getDiscount_way() {
        return discount_way;
    }

    public void setDiscount_way(int discount_way) {
        this.discount_way = discount_way;
    }

    public float getDiscount_content() {
        return discount_content;
    }

    public void setDiscount_content(float discount_content) {
        this.discount_content = discount_content;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public String getConfiguration_remark() {
        return configuration_remark;
    }

    public void setConfiguration_remark(String configuration_remark) {
        this.configuration_remark = configuration_remark;
    }

    public String getFormalities() {
        return formalities;
    }

    public void setFormalities(String formalities) {
        this.formalities = formalities;
    }

    public String getArea_or_match_info_html() {
        return area_or_match_info_html;
    }

    public void setArea_or_match_info_html(String area_or_match_info_html) {
        this.area_or_match_info_html = area_or_match_info_html;
    }

    /**
     * The reader is is_auto() and the writer is setIs_auto; both act on the same boolean, which is
     * false when unset.
     */
    public boolean is_auto() {
        return is_auto;
    }

    public void setIs_auto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public String getExpired_at_display() {
        return expired_at_display;
    }

    public void setExpired_at_display(String expired_at_display) {
        this.expired_at_display = expired_at_display;
    }

    public List<PubPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PubPhoto> photos) {
        this.photos = photos;
    }

    public String getCancel_tender_scheme() {
        return cancel_tender_scheme;
    }

    public void setCancel_tender_scheme(String cancel_tender_scheme) {
        this.cancel_tender_scheme = cancel_tender_scheme;
    }


}
