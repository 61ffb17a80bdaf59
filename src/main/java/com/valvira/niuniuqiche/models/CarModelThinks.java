/*
 * Holds a list of CarModelThink suggestions; the accessors pass the list reference through
 * unchanged.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class CarModelThinks {
    public List<CarModelThink> car_models;

    public List<CarModelThink> getCar_models() {
        return car_models;
    }

    public void setCar_models(List<CarModelThink> car_models) {
        this.car_models = car_models;
    }

}
