package com.valvira.niuniuqiche.models.orders;

import java.io.Serializable;

public class OrderParam implements Serializable {
    private String key;
    private String value;
    /**
     * value is always a String. value_type is carried beside it, and nothing here converts value
     * by it.
     */
    private String value_type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }
}
