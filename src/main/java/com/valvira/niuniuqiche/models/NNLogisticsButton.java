/*
 * Pairs an image URL with a link for a logistics button. Both fields are public and also have
 * get/set methods that read and write the same values.
 */
package com.valvira.niuniuqiche.models;

public class NNLogisticsButton {
    public String image_url;
    public String scheme_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }
}
