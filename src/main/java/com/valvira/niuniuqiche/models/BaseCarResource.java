package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One base car (style) of a model, with its guide price and colours.
 */
public class BaseCarResource implements Serializable {
    private int id;
    private int brand_id;
    private String brand_name;
    /**
     * Several fields are public with only getters or no accessor at all, and are written straight
     * through the field.
     */
    public String brand_icon;
    private int car_model_id;
    private String car_model_name;
    private int standard_id;
    private String standard_name;
    private String style;
    public String style_display;
    private String number;
    /**
     * Each price is held both as a float and as a display string. This class does not derive one
     * from the other.
     */
    public float base_price;
    public String base_price_display;
    public float history_base_price;
    public String history_base_price_display;
    /**
     * This flag sits beside both prices, but this class does not itself choose between them.
     */
    public boolean use_history_base_price;
    /**
     * The colour lists are null until assigned and are returned as the same list, not a copy.
     */
    public ArrayList<String> outer_color;
    public ArrayList<String> inner_color;
    public boolean is_chinese_standard;
    public boolean has_configuration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public int getCar_model_id() {
        return car_model_id;
    }

    public void setCar_model_id(int car_model_id) {
        this.car_model_id = car_model_id;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public void setCar_model_name(String car_model_name) {
        this.car_model_name = car_model_name;
    }

    public int getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(int standard_id) {
        this.standard_id = standard_id;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle_display() {
        return style_display;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public float getBase_price() {
        return base_price;
    }

    public float getHistory_base_price() {
        return history_base_price;
    }

    public ArrayList<String> getOuter_color() {
        return outer_color;
    }

    public ArrayList<String> getInner_color() {
        return inner_color;
    }

    /**
     * Unlike isHas_configuration, this getter keeps the field name as it stands.
     */
    public boolean is_chinese_standard() {
        return is_chinese_standard;
    }

    public boolean isHas_configuration() {
        return has_configuration;
    }
}
