/*
 * Public-field pair of an image URL and its linked scheme URL.
 */
package com.valvira.niuniuqiche.models.home;

public class HomeAdImg {
    public String image_url;
    public String scheme_url;
}
