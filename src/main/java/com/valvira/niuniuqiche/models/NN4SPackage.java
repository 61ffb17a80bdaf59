package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * Describes purchasable packages with info and tip texts and links. Each Package keeps its price,
 * duration and expiry as strings. It also has an int limit, enable and hot flags, and a button's
 * text, image and link.
 */
public class NN4SPackage {
    public String info_bottom_scheme_url;
    public String info;
    public String info_bottom;
    public List<Package> packages;
    public String tip_info;
    /**
     * Spelled schema, while info_bottom_scheme_url above is spelled scheme; they are separate
     * fields.
     */
    public String tip_schema_url;

    public static class Package {
        public String expire_date;
        public boolean balance_pay;
        public String title;
        public String duration;
        public String price;
        public String desc;
        /**
         * enable and balance_pay are independent flags.
         */
        public boolean enable;
        public int limit;
        public String button_text;
        public String button_image_url;
        public String button_schema_url;
        public String type;
        public boolean is_hot;

    }
}
