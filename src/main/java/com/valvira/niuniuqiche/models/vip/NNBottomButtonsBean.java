/*
 * Serializable holder for one bottom button: title, tag image URL, current and original price
 * strings, two colour strings and a scheme URL.
 */
package com.valvira.niuniuqiche.models.vip;

import java.io.Serializable;

public class NNBottomButtonsBean implements Serializable {
    public String title;
    public String tag_image_url;
    public String current_price;
    public String origin_price;
    public String text_color;
    public String background_color;
    public String scheme_url;
}
