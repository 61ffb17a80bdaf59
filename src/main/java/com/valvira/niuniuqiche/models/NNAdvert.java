package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * An advert placed between list items; index is where it goes in the list.
 */
public class NNAdvert implements Serializable {
    /**
     * _type is public and has no accessor, unlike the other fields.
     */
    public String _type;
    private int id;
    private String title;
    private String image_url;
    private String schema_url;
    /**
     * This is the position in the host list; it is 0 until set.
     */
    private int index;
    private ImageText image_title;
    private ImageText image_subtitle;

    /**
     * The title and subtitle share this type. It must be Serializable, since an NNAdvert holding a
     * non-serializable field would fail to serialize.
     */
    public static class ImageText implements Serializable {
        private String text_html;
        private int font_size;
        private String align;

        public String getText_html() {
            return text_html;
        }

        public void setText_html(String text_html) {
            this.text_html = text_html;
        }

        public int getFont_size() {
            return font_size;
        }

        public void setFont_size(int font_size) {
            this.font_size = font_size;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ImageText getImage_title() {
        return image_title;
    }

    public void setImage_title(ImageText image_title) {
        this.image_title = image_title;
    }

    public ImageText getImage_subtitle() {
        return image_subtitle;
    }

    public void setImage_subtitle(ImageText image_subtitle) {
        this.image_subtitle = image_subtitle;
    }
}
