/*
 * Holds share text, a placeholder, an int limit, a hint, an image link, a list of platform strings
 * and navigation.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class ResellPostStart {
    public List<String> platfroms;
    public String share_text;
    public int share_limit;
    public String top_hint;
    public String desc_image_url;
    public String share_placeholder;
    public NNCommonNav nav;


}
