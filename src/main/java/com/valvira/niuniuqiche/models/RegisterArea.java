package com.valvira.niuniuqiche.models;

public class RegisterArea {
    /**
     * Reads 0 until set, so 0 also marks a missing city.
     */
    private int city_id;
    private String city_name;

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
