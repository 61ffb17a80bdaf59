/*
 * Serializable price data: original and alliance price texts with their titles, a
 * show_alliance_price flag, and promotion display text with its scheme URL.
 */
package com.valvira.niuniuqiche.models.post;

import java.io.Serializable;

public class AllianceInfoBean implements Serializable {
    public String original_price;
    public String original_price_title;
    public boolean show_alliance_price;
    public String alliance_price;
    public String alliance_price_title;

    public String alliance_promotion_display;
    public String alliance_promotion_scheme_url;
}
