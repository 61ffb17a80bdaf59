/*
 * Serializable record of a transport route and a car type choice. The origin and destination each
 * have a name and an integer id, and the car type has an index, a value and a name. Every field is
 * private and has a getter and setter. Nothing keeps a name in step with its id or the index in
 * step with the value, so callers must update related fields together.
 */
package com.valvira.niuniuqiche.models.logistics;

import java.io.Serializable;

public class CarSpInfo implements Serializable {
    private String origin_name;
    /**
     * Primitive ids default to 0 when unset, and the same holds for destination_id.
     */
    private int origin_id;
    private String destination_name;
    private int destination_id;
    /**
     * Also starts at 0, so an untouched object reads as if index 0 were chosen.
     */
    private int carTypeIndex;
    private String carTypeValue;
    private String carTypeName;

    public String getOrigin_name() {
        return origin_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    public int getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(int origin_id) {
        this.origin_id = origin_id;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public void setDestination_name(String destination_name) {
        this.destination_name = destination_name;
    }

    public int getDestination_id() {
        return destination_id;
    }

    public void setDestination_id(int destination_id) {
        this.destination_id = destination_id;
    }

    public int getCarTypeIndex() {
        return carTypeIndex;
    }

    public void setCarTypeIndex(int carTypeIndex) {
        this.carTypeIndex = carTypeIndex;
    }

    public String getCarTypeValue() {
        return carTypeValue;
    }

    public void setCarTypeValue(String carTypeValue) {
        this.carTypeValue = carTypeValue;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

}
