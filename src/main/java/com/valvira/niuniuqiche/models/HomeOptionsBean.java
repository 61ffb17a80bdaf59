package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class HomeOptionsBean implements Serializable {
    private String name;
    private String icon;
    private String schema;
    /**
     * show_icon is stored separately from icon and is false until set.
     */
    private boolean show_icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isShow_icon() {
        return show_icon;
    }

    public void setShow_icon(boolean show_icon) {
        this.show_icon = show_icon;
    }
}
