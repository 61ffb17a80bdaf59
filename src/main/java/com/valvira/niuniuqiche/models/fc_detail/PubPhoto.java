/*
 * Holds one photo: a numeric id and the paths of its small and large versions. It is Serializable,
 * and its three fields are an int and two Strings.
 */
package com.valvira.niuniuqiche.models.fc_detail;

import java.io.Serializable;

public class PubPhoto implements Serializable {
    private int id;
    private String small_photo;
    private String large_photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSmall_photo() {
        return small_photo;
    }

    public void setSmall_photo(String small_photo) {
        this.small_photo = small_photo;
    }

    public String getLarge_photo() {
        return large_photo;
    }

    public void setLarge_photo(String large_photo) {
        this.large_photo = large_photo;
    }
}
