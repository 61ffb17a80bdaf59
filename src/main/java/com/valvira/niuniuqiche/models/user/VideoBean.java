/*
 * Serializable record of an int id and two public strings. The no-argument constructor leaves id
 * at 0 and both strings null, while the other constructor sets all three.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

/**
 * 视频内容
 * preview_url : 视频预览图
 * scheme_url : 跳转链接
 */

public class VideoBean implements Serializable {
    public VideoBean() {
    }

    public VideoBean(int id, String preview_url, String scheme_url) {
        this.id = id;
        this.preview_url = preview_url;
        this.scheme_url = scheme_url;
    }

    public  int id;
    public  String preview_url;
    public  String scheme_url;
}
