/*
 * Holds a banner, a subtitle header and a recommend scheme URL.
 */
package com.valvira.niuniuqiche.models;

public class FCRecommendHead {

    public Banner banner;
    public Header header;
    public String recommend_desc_scheme_url;

    /**
     * Non-static inner class, so creating an instance with new needs an enclosing FCRecommendHead
     * instance.
     */
    public class Banner {
        public String image_url;
        public String scheme_url;
    }

    public class Header {
        public String subtitle;
        public String subtitle_large_str;
    }
}
