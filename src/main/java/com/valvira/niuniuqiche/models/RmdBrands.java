/*
 * Holds three private lists, two of Resource and one of RmdStandard, reachable only through getter
 * and setter pairs.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class RmdBrands {

    private List<Resource> popular_brands;
    private List<Resource> user_main_brands;
    private List<RmdStandard> standards;

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up here; the
     * other getters behave the same way.
     */
    public List<Resource> getPopular_brands() {
        return popular_brands;
    }

    public void setPopular_brands(List<Resource> popular_brands) {
        this.popular_brands = popular_brands;
    }

    public List<Resource> getUser_main_brands() {
        return user_main_brands;
    }

    public void setUser_main_brands(List<Resource> user_main_brands) {
        this.user_main_brands = user_main_brands;
    }

    public List<RmdStandard> getStandards() {
        return standards;
    }

    public void setStandards(List<RmdStandard> standards) {
        this.standards = standards;
    }
}
