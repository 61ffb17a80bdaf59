/*
 * Serializable tools page settings: top tip, navigation, a system config section with a right-side
 * button, and a list of items.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class WechatTools implements Serializable {

    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public SystemConfigSection system_config_section;
    public List<Item> items;

    public static class SystemConfigSection implements Serializable {

        public String title;
        public String right_button_title;
        /**
         * Spelled sheme_url, unlike the scheme_url fields elsewhere; use this exact name.
         */
        public String right_button_sheme_url;
    }

    /**
     * Item holds a title, icon and subtitle, several button titles and scheme URLs;
     * WechatGroupMsgStart.items shares this type.
     */
    public static class Item implements Serializable {

        public String title;
        public String icon_url;
        public String subtitle;
        public String scheme_url;
        public String bottom_title;
        public String bottom_button_title;
        public String desc_scheme_url;
        public String right_button_title;
        public String video_scheme_url;
    }
}
