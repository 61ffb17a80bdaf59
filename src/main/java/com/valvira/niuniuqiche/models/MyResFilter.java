package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * Wraps a single list of brands used for filtering, reachable only through its getter and setter.
 */
public class MyResFilter {
    private List<NNBrand> brands;

    public List<NNBrand> getBrands() {
        return brands;
    }

    public void setBrands(List<NNBrand> brands) {
        this.brands = brands;
    }
}
