/*
 * Photo model with small and large photo URL strings. The fields are public and also have getters
 * and setters, so code can reach them either way.
 */
package com.valvira.niuniuqiche.models.yellowpage;

/*
    照片model
 */
public class YPPhoto {

    public String small_photo;
    public String large_photo;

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
