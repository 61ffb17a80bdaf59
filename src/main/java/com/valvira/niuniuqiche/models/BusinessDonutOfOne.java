package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

/**
 * One event of a member's timeline in the business circle.
 */
public class BusinessDonutOfOne implements Serializable {
    public String position;
    public String event_type;
    public String day;
    public String month;
    public String year;
    public String content;
    public List<String> photos;
    public String photo_count_display;
    private String schema_url;

    public List<String> getPhotos() {
        return photos;
    }

    public String getPhoto_count_display() {
        return photo_count_display;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }
}
