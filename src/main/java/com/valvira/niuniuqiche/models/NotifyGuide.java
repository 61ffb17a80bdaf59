package com.valvira.niuniuqiche.models;

/**
 * Guide content with one button. btn_text and btn_schema are separate strings, so either can be
 * set without the other.
 */
public class NotifyGuide {
    private String guide_type;
    private String title;
    private String content;
    private String image_url;
    private String btn_text;
    private String btn_schema;
    /**
     * A primitive boolean, so an absent value reads false rather than null.
     */
    private boolean show_close_button;

    public String getGuide_type() {
        return guide_type;
    }

    public void setGuide_type(String guide_type) {
        this.guide_type = guide_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getBtn_schema() {
        return btn_schema;
    }

    public void setBtn_schema(String btn_schema) {
        this.btn_schema = btn_schema;
    }

    public boolean isShow_close_button() {
        return show_close_button;
    }

    public void setShow_close_button(boolean show_close_button) {
        this.show_close_button = show_close_button;
    }
}
