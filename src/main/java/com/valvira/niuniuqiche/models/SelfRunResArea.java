/*
 * Models a page with navigation, a styled head, a list of category tiles and a section of
 * SelfRunResource posts with a filter flag; all nested types are plain holders with no behaviour,
 * and none is Serializable.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class SelfRunResArea {

    public NNCommonNav nav;
    public String user_id;
    public String mobile_id;
    public String mobile_scheme;

    public String nav_bg_color;
    public String bg_image_url;

    public String self_run_store_scheme_url;
    public Head head;

    public List<Categorle> categories;

    public PostsSection all_posts_section;

    public static class Categorle {

        public String title_html;
        public String subtitle_html;
        public String scheme_url;
        public String bg_image_url;

    }

    public static class PostsSection {

        public String section_title;
        public List<SelfRunResource> posts;
        public boolean show_filter;
    }


    public static class Head {

        public String title_html;
        public String subtitle_html;
        public String desc_html;
        public String desc_scheme_url;

    }

}
