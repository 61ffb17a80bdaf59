/*
 * Describes a brand directory screen: a list of Directory entries, an int limit, two bottom
 * entries of the same BottomInfo type, an index flag and a tip. Directory keeps public fields and
 * also wraps each in a getter and setter pair. TopTipInfo here is its own nested class, separate
 * from the NNDealer.TopTipInfo used by other models, so the two cannot be assigned to each other.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class VipBrands {

    /**
     * Reads 0 when unset; nothing in this class compares it with brand_directories.
     */
    public int limit;
    public List<Directory> brand_directories;

    public BottomInfo bottom_ad_info;
    public BottomInfo bottom_banner_info;

    public boolean show_index;
    public TopTipInfo top_tip_info;

    public static class BottomInfo {
        public String img_url;
        public String scheme_url;
    }

    public static class TopTipInfo {
        public String text;
        public String scheme_url;
    }

    //目录
    public static class Directory {
        public int id;
        public String name;
        public String brand_icon;
        public String sub_info;
        public String pinyin;
        public String section_name;
        /**
         * Both flags read false until set.
         */
        public boolean is_hot;
        public boolean can_purchase;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrand_icon() {
            return brand_icon;
        }

        public void setBrand_icon(String brand_icon) {
            this.brand_icon = brand_icon;
        }

        public String getSub_info() {
            return sub_info;
        }

        public void setSub_info(String sub_info) {
            this.sub_info = sub_info;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        /**
         * The boolean getter is named after the field itself, is_hot(), rather than following the
         * is-prefix pattern of isCan_purchase; it reads false until set.
         */
        public boolean is_hot() {
            return is_hot;
        }

        public void setIs_hot(boolean is_hot) {
            this.is_hot = is_hot;
        }

        public boolean isCan_purchase() {
            return can_purchase;
        }

        public void setCan_purchase(boolean can_purchase) {
            this.can_purchase = can_purchase;
        }
    }

}
