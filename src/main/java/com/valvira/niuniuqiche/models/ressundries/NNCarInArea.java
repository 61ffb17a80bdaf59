/*
 * Wraps one list of AutoQuoteChooseItem regions behind a getter and setter; the list is stored and
 * returned by reference, not copied.
 */
package com.valvira.niuniuqiche.models.ressundries;

import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;

import java.io.Serializable;
import java.util.List;

public class NNCarInArea implements Serializable {

    private List<AutoQuoteChooseItem> regions;

    public List<AutoQuoteChooseItem> getRegions() {
        return regions;
    }

    public void setRegions(List<AutoQuoteChooseItem> regions) {
        this.regions = regions;
    }
}
