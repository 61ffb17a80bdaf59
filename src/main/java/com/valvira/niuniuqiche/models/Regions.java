/*
 * Generic wrapper around one ArrayList of T, with a getter and setter that share the same
 * reference.
 */
package com.valvira.niuniuqiche.models;

import java.util.ArrayList;

public class Regions<T> {




   ArrayList<T> regions;

    public ArrayList<T> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<T> regions) {
        this.regions = regions;
    }


}
