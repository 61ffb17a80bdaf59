/*
 * Tracks whether seven text fields of a quote form have changed since a baseline. setDefaultInfo
 * turns each null into "" and stores the value in both a public cur_ field and a matching private
 * temp_ field. The setCur_ setters change only the cur_ side, and each is_ method returns true
 * while the two sides still match. The baseline must be set first, because until then temp_ holds
 * "" and cur_ is null, so most checks report a change.
 */
package com.valvira.niuniuqiche.models.quote;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FCQuoteInfoComparator implements Serializable {
    public String cur_discount_way;
    public String cur_discount_content;
    public String cur_remark;
    public String cur_formalities;
    public String cur_configuration_remark;
    public String cur_region_id;
    public String cur_duration;

    private String temp_discount_way = "";
    private String temp_discount_content = "";
    private String temp_remark = "";
    private String temp_formalities = "";
    private String temp_configuration_remark = "";
    private String temp_region_id = "";
    private String temp_duration = "";

    /**
     * Stores the caller's list reference as passed, possibly null, without the "" substitution
     * that the strings get.
     */
    public List<String> temp_photos;

    public void setDefaultInfo(
            String discount_way,
            String discount_content,
            String remark,
            String formalities,
            String configuration_remark,
            String region_id,
            String duration,
            List<String> photos) {
        // Example: a discount_way of null gives "" for both cur_discount_way and
        // temp_discount_way, so is_discount_way() starts true; a later setCur_discount_way("2")
        // makes it false.
        this.cur_discount_way = discount_way == null ? "" : discount_way;
        this.temp_discount_way = this.cur_discount_way;
        this.cur_discount_content = discount_content == null ? "" : discount_content;
        this.temp_discount_content = this.cur_discount_content;
        this.cur_remark = remark == null ? "" : remark;
        this.temp_remark = this.cur_remark;
        this.cur_formalities = formalities == null ? "" : formalities;
        this.temp_formalities = this.cur_formalities;
        this.cur_configuration_remark = configuration_remark == null ? "" : configuration_remark;
        this.temp_configuration_remark = this.cur_configuration_remark;
        this.cur_region_id = region_id == null ? "" : region_id;
        this.temp_region_id = this.cur_region_id;
        this.cur_duration = duration == null ? "" : duration;
        this.temp_duration = this.cur_duration;
        this.temp_photos = photos;
    }

    /**
     * The setters store the value as is, with no null-to-"" step, so passing null makes the
     * matching is_ check false because "".equals(null) is false.
     */
    public void setCur_discount_way(String cur_discount_way) {
        this.cur_discount_way = cur_discount_way;
    }

    public void setCur_discount_content(String cur_discount_content) {
        this.cur_discount_content = cur_discount_content;
    }

    public void setCur_remark(String cur_remark) {
        this.cur_remark = cur_remark;
    }

    public void setCur_formalities(String cur_formalities) {
        this.cur_formalities = cur_formalities;
    }

    public void setCur_configuration_remark(String cur_configuration_remark) {
        this.cur_configuration_remark = cur_configuration_remark;
    }

    public void setCur_region_id(String cur_region_id) {
        this.cur_region_id = cur_region_id;
    }

    public void setCur_duration(String cur_duration) {
        this.cur_duration = cur_duration;
    }

    public boolean is_discount_way() {
        return temp_discount_way.equals(cur_discount_way);
    }

    public boolean is_discount_content() {
        // Empty or null current content counts as unchanged whatever the baseline was. For
        // example, a baseline of "10%" that is later cleared to "" still returns true.
        if (TextUtils.isEmpty(cur_discount_content)) {
            return true;
        } else {
            return temp_discount_content.equals(cur_discount_content);
        }
    }

    public boolean is_remark() {
        return temp_remark.equals(cur_remark);
    }

    public boolean is_formalities() {
        return temp_formalities.equals(cur_formalities);
    }

    public boolean is_configuration_remark() {
        return temp_configuration_remark.equals(cur_configuration_remark);
    }

    public boolean is_region_id() {
        return temp_region_id.equals(cur_region_id);
    }

    public boolean is_duration() {
        return temp_duration.equals(cur_duration);
    }
}
