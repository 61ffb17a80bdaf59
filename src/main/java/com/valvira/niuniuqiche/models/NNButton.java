package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * A button sent by the server: text, style and the url it opens.
 */
public class NNButton implements Serializable {
    public int style;
    public String text;
    /**
     * scheme_url has no getter, unlike url, so it is read through the field.
     */
    public String scheme_url;
    public String url;
    public String right_icon_url;

    public int getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }
}
