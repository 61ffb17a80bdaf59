/*
 * Holds the base cars to choose from; the getter and setter pass the list reference through.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * 邀请成为 车源 选择基本车型
 */
public class BaseCarThinks{

    public List<BaseCarResource> base_cars;

    public List<BaseCarResource> getBase_cars() {
        return base_cars;
    }

    public void setBase_cars(List<BaseCarResource> base_cars) {
        this.base_cars = base_cars;
    }
}
