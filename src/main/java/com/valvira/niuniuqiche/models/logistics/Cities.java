/*
 * Serializable bundle of four CityInfo lists: registered, used, hot and all cities, each with its
 * own getter and setter. Setters store the list reference they receive, so later edits to a passed
 * or returned list change this object. Any list that is never set stays null.
 */
package com.valvira.niuniuqiche.models.logistics;

import java.io.Serializable;
import java.util.List;

public class Cities implements Serializable {
    private List<CityInfo> register_city;
    private List<CityInfo> used_city;
    private List<CityInfo> hot_cities;
    private List<CityInfo> cities;

    public List<CityInfo> getRegister_city() {
        return register_city;
    }

    public void setRegister_city(List<CityInfo> register_city) {
        this.register_city = register_city;
    }

    public List<CityInfo> getUsed_city() {
        return used_city;
    }

    public void setUsed_city(List<CityInfo> used_city) {
        this.used_city = used_city;
    }

    public List<CityInfo> getHot_cities() {
        return hot_cities;
    }

    public void setHot_cities(List<CityInfo> hot_cities) {
        this.hot_cities = hot_cities;
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
    }

}
