package com.valvira.niuniuqiche.models;

/**
 * All four values are plain strings, and any of them is null until set.
 */
public class AutoTenderConfig {
    private String title;
    private String sub_title;
    private String desc_url;
    /**
     * This flag is kept as a String rather than a boolean, so it has to be read as text.
     */
    private String can_display_tender_config_cell;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getDesc_url() {
        return desc_url;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public String getCan_display_tender_config_cell() {
        return can_display_tender_config_cell;
    }

    public void setCan_display_tender_config_cell(String can_display_tender_config_cell) {
        this.can_display_tender_config_cell = can_display_tender_config_cell;
    }
}
