package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.cache.db.beans.release.NNReleaseHistory;

import java.io.Serializable;
import java.util.List;

/**
 * A standard, brand or model in the choose-car lists.
 */
public class Resource implements Serializable {
    /**
     * id and name are public and have getters but no setters.
     */
    public int id;
    public String name;
    public String pinyin;
    private String brand_image;
    private String resource_name;
    private boolean is_main_brand;
    private boolean is_unavailable;
    private String unavailable_msg;
    /**
     * selected and expanded have both accessors and start false.
     */
    private boolean selected;
    private boolean expanded;
    public boolean showSpace;
    /**
     * Java serialization of a Resource writes this list too. When it is non-null, its elements
     * must be Serializable, or writing fails with NotSerializableException.
     */
    public List<NNReleaseHistory> historyList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public boolean is_main_brand() {
        return is_main_brand;
    }

    public void setIs_main_brand(boolean is_main_brand) {
        this.is_main_brand = is_main_brand;
    }

    public boolean is_unavailable() {
        return is_unavailable;
    }

    public void setIs_unavailable(boolean is_unavailable) {
        this.is_unavailable = is_unavailable;
    }

    public String getUnavailable_msg() {
        return unavailable_msg;
    }

    public void setUnavailable_msg(String unavailable_msg) {
        this.unavailable_msg = unavailable_msg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
