/*
 * Generic container: a Filters block with two title strings and two RFOba lists, plus a base car
 * list whose element type T the caller picks.
 */
package com.valvira.niuniuqiche.models.search;

import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

public class BaseCars<T> {
    public Filters filters;

    /**
     * This field is package-private, so code outside this package reaches it only through the
     * getter and setter.
     */
    List<T> base_cars;

    public List<T> getBase_cars() {
        return base_cars;
    }

    public void setBase_cars(List<T> base_cars) {
        this.base_cars = base_cars;
    }

    public static class Filters {

        public String year_filter_title;
        public String brand_filter_title;

        public List<RFOba> year;
        public List<RFOba> brand;
    }
}
