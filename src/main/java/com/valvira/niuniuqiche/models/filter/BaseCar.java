package com.valvira.niuniuqiche.models.filter;

import java.io.Serializable;

/**
 * base_price is a String, not a number, so comparing or sorting by price needs parsing by the
 * caller.
 */
public class BaseCar implements Serializable {
    private String title;
    private String style;
    private String base_price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBase_price() {
        return base_price;
    }

    public void setBase_price(String base_price) {
        this.base_price = base_price;
    }
}
