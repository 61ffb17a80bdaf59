package com.valvira.niuniuqiche.models.guide;

import java.io.Serializable;

/**
 * A guide dialog shown on the main screen: image, text, link and an optional mask.
 */
public class GuideDialogInfo implements Serializable {
    private String dialog_id;
    private String image;
    private String title;
    private String content;
    private String schema;
    /**
     * show_close_button is a primitive and is false unless set to true.
     */
    private boolean show_close_button;
    /**
     * Serializing this object also serializes mask, so Mask must be Serializable or the write
     * throws NotSerializableException. A null mask serializes without error.
     */
    private Mask mask;

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean isShow_close_button() {
        return show_close_button;
    }

    public void setShow_close_button(boolean show_close_button) {
        this.show_close_button = show_close_button;
    }

    public Mask getMask() {
        return mask;
    }

    public void setMask(Mask mask) {
        this.mask = mask;
    }
}
