/*
 * Tag label with a background color and a scheme link. The no-arg constructor leaves all three
 * fields null so they can be filled one at a time.
 */
package com.valvira.niuniuqiche.models.home;

public class PromotionTag {
    public String title;
    public String background_color;//背景颜色
    public String scheme_url;

    public PromotionTag(){}

    public PromotionTag(String title,String background_color,String scheme_url){
        this.title = title;
        this.background_color = background_color;
        this.scheme_url = scheme_url;
    }
}
