/*
 * Business circle card with a title, photo strings and their count, content, event type, a schema
 * link, a visibility flag and a creation time. Each field has a plain getter and setter.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

/**
 * 商圈内容
 */
public class BCirclesCard implements Serializable{

    public String title;
    public List<String> photos;

    /**
     * Stored apart from photos, so it can differ from photos.size(); no setter updates
     * photo_count_display either.
     */
    public int photo_count;
    public String photo_count_display;
    public String content;
    public String event_type;
    public String schema_url;

    /**
     * Reads false when unset; isInvisible is its boolean-style getter.
     */
    public boolean invisible;
    /**
     * Kept as a raw string; nothing here parses the time.
     */
    public String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public String getPhoto_count_display() {
        return photo_count_display;
    }

    public void setPhoto_count_display(String photo_count_display) {
        this.photo_count_display = photo_count_display;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
