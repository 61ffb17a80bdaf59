/*
 * Start data for a contract order: user, car info, trade identity, mask text and mask schema, with
 * plain accessors for most fields.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.ArrayList;

public class ContractOrderStart  {
    public NNUserInfo user;
    public CarInfo car_info;
    public String mask_schema;
    public TradeIdentityBean trade_identity;


    public String mask_text;//掩码
    public String getMask_text() {
        return mask_text;
    }

    public void setMask_text(String mask_text) {
        this.mask_text = mask_text;
    }
    public String getMask_schema() {
        return mask_schema;
    }

    public void setMask_schema(String mask_schema) {
        this.mask_schema = mask_schema;
    }

    public NNUserInfo getUser() {
        return user;
    }

    public void setUser(NNUserInfo user) {
        this.user = user;
    }

    public CarInfo getCar_info() {
        return car_info;
    }

    public void setCar_info(CarInfo car_info) {
        this.car_info = car_info;
    }

    public static class CarInfo{
        /**
         * Starts true, unlike the other flags, so a CarInfo built without data is editable.
         */
        public boolean can_edit = true;
        /**
         * The ids are ints that read 0 when unset.
         */
        public int post_id;
        public int base_car_id;
        public int brand_id;
        public String base_car_info;
        public boolean base_car_is_custom;   //是否自拟车型
        public String outer_color;
        public String inner_color;
        //选择的外部颜色
        public ArrayList<String> select_outer_color;
        /**
         * The selected color lists sit beside the single outer_color and inner_color strings, and
         * nothing keeps the two forms in step.
         */
        public ArrayList<String> select_inner_color;
        public int car_model_id;
        public int standard_id;
    }

}
