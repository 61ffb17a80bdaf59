/*
 * Pairs an all-area label with an ArrayList of CityInfo areas. The setter keeps the caller's own
 * list, so later edits to that list show through here.
 */
package com.valvira.niuniuqiche.models.logistics;

import java.util.ArrayList;

public class CityAreas {
    private String all_area;
    private ArrayList<CityInfo> areas;

    public String getAll_area() {
        return all_area;
    }

    public void setAll_area(String all_area) {
        this.all_area = all_area;
    }

    public ArrayList<CityInfo> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<CityInfo> areas) {
        this.areas = areas;
    }
}
