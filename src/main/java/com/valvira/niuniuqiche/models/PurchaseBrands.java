/*
 * Holds a top tip, two bottom entries that share one BottomInfo type, and a list of brand
 * Directory entries.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class PurchaseBrands {

    public TopTipInfo top_tip_info;
    public BottomInfo bottom_banner_info;
    public BottomInfo bottom_ad_info;
    public List<Directory> brand_directories;

    public static class TopTipInfo {

        public String text;
        public String scheme_url;
    }

    public static class BottomInfo {

        public String img_url;
        public String scheme_url;
    }

    /**
     * Mixes text and numbers: price and is_hot are strings while the counts and id are ints.
     * Because is_hot is a string, it needs a string comparison, not a boolean test.
     */
    public static class Directory {

        public String brand_icon;
        public String name;
        public String subtitle;
        public String price;
        public String expired_date;
        public String info_schema_url;
        public boolean purchased;
        public int purchased_count;
        public int contact_count;
        public String is_hot;

        public String desc;
        public int id;
    }

}
