package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;

/**
 * A filter option: name and value, with brand extras.
 */
public class RFOba implements Serializable {
    /**
     * id, name, value, pinyin and count_display are public fields. pinyin and count_display have
     * no accessors, while brand_image is private with a getter and setter.
     */
    public int id;
    public String name;
    public String value;
    public String pinyin;
    private String brand_image;
    public String count_display;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }
}
