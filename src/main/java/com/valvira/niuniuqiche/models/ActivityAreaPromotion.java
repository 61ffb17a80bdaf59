/*
 * Serializable promotion entry with image, tag and scheme links and three HTML text fields.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * 活动区域的数据格式
 */
public class ActivityAreaPromotion implements Serializable {
    public String scheme_url;
    public String image_url;
    public String tag_url;
    public String title_html;
    public String right_title_html;
    public String detail_html;
}
