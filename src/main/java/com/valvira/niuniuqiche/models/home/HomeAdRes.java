/*
 * Ad data with an image, HTML title texts, a scheme link and a PromotionTag.
 */
package com.valvira.niuniuqiche.models.home;

public class HomeAdRes {
    public String image_url;
    public String title_html;
    public String subtitle_html;
    public String scheme_url;
    public PromotionTag tag;
}
