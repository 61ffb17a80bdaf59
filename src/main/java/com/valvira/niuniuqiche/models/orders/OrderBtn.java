package com.valvira.niuniuqiche.models.orders;

import java.io.Serializable;

public class OrderBtn implements Serializable {
    /**
     * style is an int here, while most models hold style as a String. It reads 0 when never set.
     */
    private int style;
    private String text;
    private String url;
    private String type;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
