/*
 * Groups area filter options under one region label, holding a display string and a list of
 * RFAreasBean entries, each behind a getter and setter.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.List;

public class RFAreaNames implements Serializable {

    private String region_display;

    public RFAreaNames() {

    }

    /**
     * 对区域筛选项进行 region_display 字段赋值的构造
     */
    public RFAreaNames(String region_display) {
        this.region_display = region_display;
    }

    /**
     * Both constructors leave this null until setAreas is called, and the getter returns the
     * stored list itself rather than a copy.
     */
    private List<RFAreasBean> areas;

    public String getRegion_display() {
        return region_display;
    }

    public void setRegion_display(String region_display) {
        this.region_display = region_display;
    }

    public List<RFAreasBean> getAreas() {
        return areas;
    }

    public void setAreas(List<RFAreasBean> areas) {
        this.areas = areas;
    }
}
