/*
 * Carries what a resource promotion shows: titles, prices in normal and large-text forms, coupon
 * price texts, image and icon links, scheme and payment links, a promotion type and display texts.
 * It also holds a top banner (link, image and image ratio), a bottom link with its title, and a
 * deny dialog. It is Serializable, and so are both nested info classes.
 */
package com.valvira.niuniuqiche.models.ressundries;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;

public class NNResPromotion implements Serializable {

    public String scheme_url;

    public String selected_title;

    public String title;

    public String ad_image_url;

    public String pay_scheme_url;

    public String coupon_price_text;

    public String coupon_price_text_large_str;

    public String right_title;

    public String right_top_icon;

    public String origin_price;

    public String price_text;

    public String price_text_large_str;

    public BottomInfo bottom_info;
    public TopInfo top_info;

    public String res_promotion_display;
    public String guide_message;
    public String res_promotion_type;
    public String tip_html;
    public String subtitle_html;

    public CommonDialogInfo deny_dialog;

    public static class TopInfo implements Serializable {
        public String scheme_url;
        public String image_url;
        public float image_ratio;
    }

    public static class BottomInfo implements Serializable {

        public String scheme_url;
        public String title;
    }
}
