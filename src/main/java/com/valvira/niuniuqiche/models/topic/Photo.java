package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;

public class Photo implements Serializable {
    private String small;
    private String large;
    /**
     * Stays 0.0 until set. Dividing by it then gives infinity or NaN rather than an exception.
     */
    private double proportion;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }
}
