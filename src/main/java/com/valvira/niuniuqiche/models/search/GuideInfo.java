package com.valvira.niuniuqiche.models.search;

/**
 * Not Serializable. image and intro are Strings, null until set.
 */
public class GuideInfo {
    private String image;
    private String intro;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
