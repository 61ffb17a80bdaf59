package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * Holds the standard and car model ids and names beside grouped base cars.
 */
public class FindcarBaseCar {
    private int standard_id;
    private String standard_name;
    private int car_model_id;
    private String car_model_name;
    /**
     * This list is null until set, and the getter returns the same list rather than a copy.
     */
    private List<GroupedBaseCarResource> base_cars_group;

    public int getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(int standard_id) {
        this.standard_id = standard_id;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
    }

    public int getCar_model_id() {
        return car_model_id;
    }

    public void setCar_model_id(int car_model_id) {
        this.car_model_id = car_model_id;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public void setCar_model_name(String car_model_name) {
        this.car_model_name = car_model_name;
    }

    public List<GroupedBaseCarResource> getBase_cars_group() {
        return base_cars_group;
    }

    public void setBase_cars_group(List<GroupedBaseCarResource> base_cars_group) {
        this.base_cars_group = base_cars_group;
    }
}
