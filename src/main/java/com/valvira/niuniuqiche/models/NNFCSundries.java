/*
 * Holds option data for a purchase-request entry. That covers a do-not-disturb block, an area tip
 * dialog, and three AutoQuoteOptions.Options fields (car in area, duration, pickup distance). It
 * also has a configuration flag, a list of remark strings and audio info. All fields are public.
 * Accessor pairs exist for remark_list, has_configuration, car_in_area and duration only, so
 * take_car_distance and the others are reached directly.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.util.List;

public class NNFCSundries {
    //以下为求购入口配置信息
    public TenderNoDisturbInfo tender_no_disturb_info;
    public CommonDialogInfo area_tip_dialog;
    public AutoQuoteOptions.Options car_in_area;
    public AutoQuoteOptions.Options duration;
    /**
     * Read through isHas_configuration, following the boolean accessor naming.
     */
    public boolean has_configuration;
    /**
     * Has no getter or setter, unlike car_in_area and duration, which share its type.
     */
    public AutoQuoteOptions.Options take_car_distance;
    public List<String> remark_list;
    public AudioInfo audio_info;

    public List<String> getRemark_list() {
        return remark_list;
    }

    public void setRemark_list(List<String> remark_list) {
        this.remark_list = remark_list;
    }

    public boolean isHas_configuration() {
        return has_configuration;
    }

    public void setHas_configuration(boolean has_configuration) {
        this.has_configuration = has_configuration;
    }

    public AutoQuoteOptions.Options getCar_in_area() {
        return car_in_area;
    }

    public void setCar_in_area(AutoQuoteOptions.Options car_in_area) {
        this.car_in_area = car_in_area;
    }

    public AutoQuoteOptions.Options getDuration() {
        return duration;
    }

    public void setDuration(AutoQuoteOptions.Options duration) {
        this.duration = duration;
    }





    /**
     * Title and subtitle for the do-not-disturb option, with its starting state.
     */
    public static class TenderNoDisturbInfo{
        public String title;
        public String subtitle;
        public boolean default_status;//默认是否免打扰
    }

}
