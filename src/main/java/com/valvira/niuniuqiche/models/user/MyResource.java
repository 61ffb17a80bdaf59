package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.Tender;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One of my own resources, as the edit and list screens read it. Prices are floats.
 */
public class MyResource {
    /**
     * Not Serializable, unlike the Configuration it holds. Most fields are public; model_id and
     * standard are private and reached only through their accessors.
     */
    public int id;
    public String title;
    public String subtitle;
    public String status;
    public String price_status;
    public String info_price;
    public String updated_at;
    public String brand;
    public int brand_id;
    public String model;
    private String model_id;
    private String standard;
    public int standard_id;
    public String style;
    /**
     * style_id and model_id are strings, while brand_id and standard_id are ints. Unset ints read
     * 0 and unset strings read null.
     */
    public String style_id;
    public String outer_color;
    public String inner_color;
    public List<String> outer_colors;
    public List<String> inner_colors;
    /**
     * Prices are floats with about seven significant digits. 123456.78 is stored as 123456.78125,
     * so compare or show them with rounding.
     */
    public float base_price;
    public float history_base_price;
    public String history_base_price_display;
    public boolean use_history_base_price;
    public boolean is_chinese_standard;
    public boolean has_configuration;
    public boolean is_custom_res;
    public Configuration configuration;
    public String frame_number;
    public String remark;
    public List<String> remark_list;
    public String human_remark;
    public String insurance;
    public String discount_way;
    public float discount_content;
    public float expect_price;
    public boolean is_member_price;
    /**
     * post_margin_amount is an int, unlike the float prices.
     */
    public int post_margin_amount;
    public boolean has_photo;
    /**
     * LinkedHashMap keeps insertion order, so photos come back in the order they were put in.
     */
    public LinkedHashMap<String, String> photos_new;
    public String take_car_area;
    public String take_car_region_id;
    public String car_in_area;
    public int car_in_area_id;
    public int car_in_region_id;
    public String ticket_pack_time;
    public String arrival_time_store;
    public String arrival_time_port;
    public String expiry_date;
    public boolean remaining_duration_highlight;
    public String remaining_duration_display;
    public String remaining_duration_value;
    public NNResPromotion res_promotion;
    public List<Tender> tenders;

    public int getId() {
        return id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getBrand() {
        return brand;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getModel() {
        return model;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public int getStandard_id() {
        return standard_id;
    }

    public String getStyle() {
        return style;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getOuter_color() {
        return outer_color;
    }

    public String getInner_color() {
        return inner_color;
    }

    public float getBase_price() {
        return base_price;
    }

    public float getHistory_base_price() {
        return history_base_price;
    }

    public String getHistory_base_price_display() {
        return history_base_price_display;
    }

    public boolean isUse_history_base_price() {
        return use_history_base_price;
    }

    public String getRemark() {
        return remark;
    }

    public String getDiscount_way() {
        return discount_way;
    }

    public float getDiscount_content() {
        return discount_content;
    }
}
