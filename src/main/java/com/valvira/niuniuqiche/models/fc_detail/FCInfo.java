package com.valvira.niuniuqiche.models.fc_detail;

import java.io.Serializable;

/**
 * Name/value pair with a style and a scheme_url. Every field is a String and stays null until its
 * setter is called.
 */
public class FCInfo implements Serializable {
    private String name;
    private String value;
    private String style;
    private String scheme_url;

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }
}
