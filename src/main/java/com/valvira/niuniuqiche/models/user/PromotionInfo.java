/*
 * Holds five public String fields for one promotion entry, with no accessors.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class PromotionInfo implements Serializable {

    public String title_html;
    public String image_url;
    public String right_image_url;
    public String background_color;
    public String scheme_url;

}
