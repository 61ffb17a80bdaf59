package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of a list (area, duration, distance...); an area may hold its sub-areas.
 */
public class AutoQuoteChooseItem implements Serializable {
    /**
     * value has a getter but no setter, so it is written through the public field.
     */
    public String name;
    public String value;
    /**
     * Sub-areas use this same type, so any depth can be held. The list is null until set.
     */
    private List<AutoQuoteChooseItem> areas;
    private int area_id;
    private int region_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public List<AutoQuoteChooseItem> getAreas() {
        return areas;
    }

    public void setAreas(List<AutoQuoteChooseItem> areas) {
        this.areas = areas;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }
}
