/*
 * Serializable holder for one privilege tile: a title, two image URLs and a scheme URL.
 */
package com.valvira.niuniuqiche.models.vip;

import java.io.Serializable;

public class NNPrivilegesBean implements Serializable {
    public String title;
    public String image_url;
    public String right_top_image_url;
    public String scheme_url;
}
