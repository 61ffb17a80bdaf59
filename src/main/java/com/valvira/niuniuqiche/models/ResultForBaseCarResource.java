/*
 * Adds a list of BaseCarResource to ResultBase, reachable both as a public field and through a
 * getter and setter.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class ResultForBaseCarResource extends ResultBase {

    public List<BaseCarResource> data;

    public List<BaseCarResource> getData() {
        return data;
    }

    public void setData(List<BaseCarResource> data) {
        this.data = data;
    }
}
