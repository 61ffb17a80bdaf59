/*
 * Menu data made of a top banner with an image and a scheme URL, and a list of options, each with
 * a title, a scheme URL and an icon.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

/*
菜单数据模型
 */

public class MainMenuInfo {

    public TopBanner top_banner;
    public List<OptionsBean> options;

    public static class TopBanner {
        public String image_url;
        public String scheme_url;
    }

    public static class OptionsBean {
        public String title;
        public String scheme_url;
        public String icon;
    }
}
