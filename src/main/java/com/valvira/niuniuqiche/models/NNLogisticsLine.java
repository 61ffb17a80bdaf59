package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * A logistics line between two cities and its price.
 */
public class NNLogisticsLine implements Serializable {
    /**
     * Ids are ints and read 0 until set, so 0 cannot be told apart from a missing id.
     */
    private int origin_id;
    private String origin_name;
    private int destination_id;
    private String destination_name;
    /**
     * A float holds about seven significant digits. For example, 12345.67 is stored as
     * 12345.669921875.
     */
    private float price;
    /**
     * Kept separate from price. Both read 0.0 until set.
     */
    private float post_price;

    public int getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(int origin_id) {
        this.origin_id = origin_id;
    }

    public String getOrigin_name() {
        return origin_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    public int getDestination_id() {
        return destination_id;
    }

    public void setDestination_id(int destination_id) {
        this.destination_id = destination_id;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public void setDestination_name(String destination_name) {
        this.destination_name = destination_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPost_price() {
        return post_price;
    }

    public void setPost_price(float post_price) {
        this.post_price = post_price;
    }
}
