/*
 * Advert with a numeric id, image URL and scheme URL, built empty or with all three values.
 */
package com.valvira.niuniuqiche.models.ad;

/**
 * 广告内容Bean类
 */
public class AdvertBean {

    public int id;
    public String img_url;
    public String scheme_url;

    public AdvertBean() {
    }

    public AdvertBean(int id, String img_url, String scheme_url) {
        this.id = id;
        this.img_url = img_url;
        this.scheme_url = scheme_url;
    }
}
