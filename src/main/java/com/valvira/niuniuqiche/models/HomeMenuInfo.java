/*
 * Serializable menu entry with a scheme URL, an image URL, a title and a top-right image URL.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class HomeMenuInfo implements Serializable{
    public String scheme_url;
    public String image_url;
    public String title;
    public String right_top_image_url; //右上角图标的地址
}
