package com.valvira.niuniuqiche.models.tag;

import java.io.Serializable;

/**
 * A tag shown in a tag view; it may carry an icon and a link.
 */
public class TagBean implements Serializable {
    /**
     * Constructors that omit id leave it 0, so 0 alone cannot tell an unset id from a real one.
     */
    private int id;
    private String title;
    private String icon;
    private String schema;
    private boolean show_icon;
    /**
     * No constructor sets it, so it starts false.
     */
    private boolean isChecked;

    public TagBean() {
    }

    public TagBean(String title) {
        this.title = title;
    }

    public TagBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Only this constructor sets icon, schema and show_icon; the others leave them null or false.
     */
    public TagBean(String title, String icon, String schema, boolean show_icon) {
        this.title = title;
        this.icon = icon;
        this.schema = schema;
        this.show_icon = show_icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
