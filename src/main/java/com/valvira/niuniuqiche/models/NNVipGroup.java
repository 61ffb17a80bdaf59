/*
 * A titled section holding VipItem entries; each item is a flat set of strings that stay null
 * until assigned.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNVipGroup {

    public String section_title;
    public List<VipItem> items;

    public static class VipItem {

        public String title;
        public String subtitle;
        public String button_text;
        public String tag_image_url;
        public String image_url;
        public String vip_level;
        public String scheme_url;
    }
}
