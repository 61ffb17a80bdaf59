/*
 * Holds one quote as read back for display: ids, price and status strings, a title, free-text
 * fields, two strings named as HTML, an expiry display string, lists of mismatched items and
 * photos, and an audio button. Every method reads or writes exactly one field, so there is no
 * shared state or call order, and callers own all parsing and checks. Unlike the form model, it
 * does not implement Serializable.
 */
package com.valvira.niuniuqiche.models.quote;

import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.fc_detail.FCInfo;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;

import java.util.List;

public class
Tender {

    private String reason_html;
    private String remark;
    /**
     * status and button_status are free strings, and no set of allowed values is enforced here.
     */
    private String status;
    /**
     * post_id, id and user_id are ints that read 0 when never set.
     */
    private int post_id;
    private int id;
    /**
     * price and info_price are Strings, unlike base_price, so they are kept as the text that was
     * given.
     */
    private String price;
    private String button_status;
    private String tender_title;
    /**
     * A float here, while the form model keeps base_price as a String, so values moved between the
     * two need conversion; a float also cannot hold many decimal amounts exactly, for example 0.1.
     */
    private float base_price;
    private int user_id;
    private String info_price;
    /**
     * Both list getters return the stored reference, which may be null, so check it before
     * iterating.
     */
    private List<FCInfo> mismatch_items;
    private String configuration_remark;
    private String formalities;
    private String area_or_match_info_html;
    private String expired_at_display;
    private List<PubPhoto> photos;
    private NNAudioButton audio_button;

    public String getReason_html() {
        return reason_html;
    }

    public void setReason_html(String reason_html) {
        this.reason_html = reason_html;
    }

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

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getButton_status() {
        return button_status;
    }

    public void setButton_status(String button_status) {
        this.button_status = button_status;
    }

    public String getTender_title() {
        return tender_title;
    }

    public void setTender_title(String tender_title) {
        this.tender_title = tender_title;
    }

    public float getBase_price() {
        return base_price;
    }

    public void setBase_price(float base_price) {
        this.base_price = base_price;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getInfo_price() {
        return info_price;
    }

    public void setInfo_price(String info_price) {
        this.info_price = info_price;
    }

    public List<FCInfo> getMismatch_items() {
        return mismatch_items;
    }

    public void setMismatch_items(List<FCInfo> mismatch_items) {
        this.mismatch_items = mismatch_items;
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

    public NNAudioButton getAudio_button() {
        return audio_button;
    }

    public void setAudio_button(NNAudioButton audio_button) {
        this.audio_button = audio_button;
    }
}
