/*
 * Holds one list cell for a find-car post or a quote, and inherits item_type and
 * bottom_space_height from NNCellBaseBean. Counts, a source id and type, and a link sit on the
 * outer object. Display text for the cell sits in post_info and extend_info. PostInfo and
 * ExtendInfo are inner, non-static classes, so creating one requires an enclosing MyFcOrQuote
 * instance. Button is static and is extended by NNAudioButton, so audio buttons share its style,
 * text and link accessors.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class MyFcOrQuote extends NNCellBaseBean {
    public int id;
    public int source_id;
    public boolean is_match;
    public String section;
    public String scheme_url;
    public String source_type;
    public String refresh_type;
    /**
     * all_count, dealed_count and on_going_count are three separate counters. Nothing here ties
     * them together.
     */
    public int all_count;
    public int dealed_count;
    public int on_going_count;
    public ExtendInfo extend_info;
    public PostInfo post_info;

    public static class AlliFCInfo{
        public String text;
        public String scheme_url;
    }

    /**
     * Several yes/no-looking members here, such as is_findcar_auction and is_countdown, are
     * Strings, not booleans, so callers read them as text.
     */
    public class PostInfo{
        public boolean is_original_findcar;
        public String left_one;
        public String left_two;
        public String right_zero;
        public String right_one;
        public String right_two;
        public String is_findcar_auction;
        public String bottom_text;
        public String bottom_right_icon;
        public String brand_image;
        public String title;
        public boolean new_user_tag;
        /**
         * Prices and discount amounts are floats. discount_way is an int here, while NNResource
         * declares its own discount_way as a String.
         */
        public float base_price;
        public AlliFCInfo alliance_findcar_info;
        public String human_remark;
        public String tender_remark;
        public int discount_way;
        public float discount_content;
        public String is_countdown;
        public String user_id;
        public String user_name;
        public String user_level;
        public String vip_level;
        public int vip_year;
        /**
         * Spelled schema_url, a separate member from the outer scheme_url.
         */
        public String schema_url;
        public boolean is_chinese_standard;
    }

    public class ExtendInfo {
        public String left_one;
        public String left_two;
        public String right_one_icon;
        public List<Button> buttons;
        public String audio_title_html;
        public NNAudioButton audio_button;


    }

    /**
     * Static, so it can be created without a MyFcOrQuote and reused by MyCoupons and
     * NNAudioButton. Its accessors read and write the same public fields.
     */
    public static class Button {

        public int style;
        public String text;
        public String scheme_url;
        /**
         * Kept apart from scheme_url; both may be set independently.
         */
        public String url;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getScheme_url() {
            return scheme_url;
        }

        public void setScheme_url(String scheme_url) {
            this.scheme_url = scheme_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

}
