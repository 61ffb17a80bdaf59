/*
 * Describes one selectable area option: display and internal names for the area and for its
 * region, an area type, a count label and a tag link, each behind a getter and setter.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;

public class RFAreasBean implements Serializable {

    private String area_display;
    private String area_name;
    private String area_type;
    private String count_display;
    private String region_name;
    private String region_display;
    private String tag_url;

    public String getArea_display() {
        return area_display;
    }

    public void setArea_display(String area_display) {
        this.area_display = area_display;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCount_display() {
        return count_display;
    }

    public void setCount_display(String count_display) {
        this.count_display = count_display;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getArea_type() {
        return area_type;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public String getRegion_display() {
        return region_display;
    }

    public void setRegion_display(String region_display) {
        this.region_display = region_display;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    /**
     * Sets area_display, area_name, count_display, region_name and region_display to empty strings
     * rather than null, so later string calls on them do not throw. area_type and tag_url keep
     * their previous values, so a reset bean still carries its old type and link.
     */
    public void resetData() {
        this.area_display = "";
        this.area_name = "";
        this.count_display = "";
        this.region_name = "";
        this.region_display = "";
    }
}
