package com.valvira.niuniuqiche.models.fc_detail;

import java.io.Serializable;

/**
 * count_display is kept as a String, so any count it shows is text that is not parsed or summed
 * here.
 */
public class TenderFilter implements Serializable {
    private String name;
    private String value;
    private String count_display;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCount_display() {
        return count_display;
    }

    public void setCount_display(String count_display) {
        this.count_display = count_display;
    }
}
