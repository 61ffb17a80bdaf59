/*
 * Area data: an all_area string, a province list of CityInfo and a string-keyed map of CityInfo
 * lists, reached through plain accessors.
 */
package com.valvira.niuniuqiche.models.area;

import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.util.List;
import java.util.Map;

public class Area4S{

    private String all_area;

    private List<CityInfo> prov;

    /**
     * Getters return and setters store the very list and map objects, so caller edits change this
     * object.
     */
    private Map<String, List<CityInfo>> area;


    public String getAll_area() {
        return all_area;
    }

    public void setAll_area(String all_area) {
        this.all_area = all_area;
    }

    public List<CityInfo> getProv() {
        return prov;
    }

    public void setProv(List<CityInfo> prov) {
        this.prov = prov;
    }

    public Map<String, List<CityInfo>> getArea() {
        return area;
    }

    public void setArea(Map<String, List<CityInfo>> area) {
        this.area = area;
    }

}
