package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * Holds three brand lists: self, all and hot. Each field is public and also has an accessor pair,
 * so direct field use and getters read the same list.
 */
public class NN4SBrands {
    public List<Brand> self_brands;
    public List<Brand> brands;
    public List<Brand> hot_brands;

    public List<Brand> getSelf_brands() {
        return self_brands;
    }

    public void setSelf_brands(List<Brand> self_brands) {
        this.self_brands = self_brands;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public List<Brand> getHot_brands() {
        return hot_brands;
    }

    public void setHot_brands(List<Brand> hot_brands) {
        this.hot_brands = hot_brands;
    }
}
