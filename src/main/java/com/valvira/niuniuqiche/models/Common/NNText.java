/*
 * Cell bean for a styled text block with HTML title, paddings, background color and scheme URL.
 */
package com.valvira.niuniuqiche.models.Common;

import com.valvira.niuniuqiche.models.NNCellBaseBean;

public class NNText extends NNCellBaseBean {

    public TitleDisplayBean title_display;
    public int padding_horizontal;
    public int padding_bottom;
    public int padding_top;
    public String background_color;
    public String scheme_url;

    /**
     * Text styling: HTML, font name and size, and horizontal alignment.
     */
    public static class TitleDisplayBean {

        public String text_html;
        public int font_size_normal;
        public String font_name;
        public String text_horizontal_align;
    }
}
