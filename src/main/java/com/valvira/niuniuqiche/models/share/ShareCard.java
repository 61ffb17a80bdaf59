package com.valvira.niuniuqiche.models.share;

/**
 * All fields are public with no accessors and start null.
 */
public class ShareCard {
    public String title;
    public String short_content;
    public String image;
    public String url;
}
