/*
 * Holds the filter choices for a car-source listing and the total count. It has seven lists of
 * FilterName entries, one per dimension such as colour, emission standard or brand, and one map
 * from a string key to lists of BaseCar. Getters and setters pass references straight through, so
 * a caller that changes a returned list changes this object's state.
 */
package com.valvira.niuniuqiche.models.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResFilter {
    /**
     * Stays 0 until set; it is stored apart from the lists and is not computed from their sizes.
     */
    private int total_count;                                            //车源总数
    private List<FilterName> outer_colors;                              //车外色
    private List<FilterName> inner_colors;                              //车内色
    private List<FilterName> standard_names;                            //排放标准
    private List<FilterName> car_model_names;                           //生产日期
    private List<FilterName> area_names;                                //交车地点
    private List<FilterName> resource_types;                            //车源类型
    private List<FilterName> brand_names;                               //品牌
    /**
     * Declared as LinkedHashMap, so iteration follows insertion order. The setter keeps that type,
     * so no caller can swap in an unordered map, while the getter hands it out only as a Map.
     */
    private LinkedHashMap<String, List<BaseCar>> base_car_names;      //车系

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<FilterName> getOuter_colors() {
        return outer_colors;
    }

    public void setOuter_colors(List<FilterName> outer_colors) {
        this.outer_colors = outer_colors;
    }

    public List<FilterName> getInner_colors() {
        return inner_colors;
    }

    public void setInner_colors(List<FilterName> inner_colors) {
        this.inner_colors = inner_colors;
    }

    public List<FilterName> getStandard_names() {
        return standard_names;
    }

    public void setStandard_names(List<FilterName> standard_names) {
        this.standard_names = standard_names;
    }

    public List<FilterName> getCar_model_names() {
        return car_model_names;
    }

    public void setCar_model_names(List<FilterName> car_model_names) {
        this.car_model_names = car_model_names;
    }

    public List<FilterName> getArea_names() {
        return area_names;
    }

    public void setArea_names(List<FilterName> area_names) {
        this.area_names = area_names;
    }

    public List<FilterName> getResource_types() {
        return resource_types;
    }

    public void setResource_types(List<FilterName> resource_types) {
        this.resource_types = resource_types;
    }

    public List<FilterName> getBrand_names() {
        return brand_names;
    }

    public void setBrand_names(List<FilterName> brand_names) {
        this.brand_names = brand_names;
    }

    public Map<String, List<BaseCar>> getBase_car_names() {
        return base_car_names;
    }

    public void setBase_car_names(LinkedHashMap<String, List<BaseCar>> base_car_names) {
        this.base_car_names = base_car_names;
    }


}
