/*
 * Plain data holder for a coupon entry with no logic, so every reference field stays null until
 * something assigns it.
 */
package com.valvira.niuniuqiche.models;

public class CouponBean {
    public String left_icon_url;
    public String right_icon_url;
    public String title;
    public String subtitle_html;
    public String discount_display_html;
    public String tips;
    public String expired_at_display;
    public MyFcOrQuote.Button apply_button;
    public BottomInfo bottom_info;

    /**
     * Nested block with its own title and scheme URL, kept apart from the outer scheme_url field.
     */
    public static class BottomInfo{
        public String title;
        public String scheme_url;
    }
    public String scheme_url;
}
