/*
 * Models a home page as a list of info entries and a list of sections. Each section has a type
 * string, raw item text, a header with a background image and a bottom area that holds a more
 * button, a title and a link.
 */
package com.valvira.niuniuqiche.models.home;

import java.util.List;

public class HomePageBean {
    public List<Info> infos;
    public List<Section> sections;

    public static class MoreButton{
        public String text;
        public String scheme_url;
    }

    public static class SectionBottom{
        public MoreButton show_more_button;
        public String title_html;
        public String scheme_url;
    }

    public static class SectionHeader{
        public String bg_image_url;
    }

    public static class Section{
        public String section_type;
        /**
         * Held as one String rather than a list, so any item data arrives unparsed and callers
         * must decode it themselves.
         */
        public String section_items;
        public SectionHeader section_header;
        public SectionBottom section_bottom;
    }

    public static class Info{
        public String image_url;
        public String content;
        public String scheme_url;
    }

}
