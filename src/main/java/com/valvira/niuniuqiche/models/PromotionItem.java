package com.valvira.niuniuqiche.models;

/**
 * Public fields only, with no accessors. Ids read 0 until set.
 */
public class PromotionItem {
    public int id;
    public int user_id;
    public String title;
    public String subtitle;
    public String avatar;
    public String url;
}
