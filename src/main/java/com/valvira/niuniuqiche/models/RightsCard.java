/*
 * Serializable card with two lists of the same Right entry type: one has its own title and bottom
 * text, the other only a title.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class RightsCard implements Serializable {

    public String cell_rights_section_title;
    public List<Right> cell_rights;
    public String cell_rights_section_bottom_text;

    public String all_rights_title;
    public List<Right> all_rights;

    public static class Right implements Serializable {

        public String icon;
        public String title_html;
        public String subtitle_html;
        public String scheme_url;
        public boolean is_section;

    }

}
