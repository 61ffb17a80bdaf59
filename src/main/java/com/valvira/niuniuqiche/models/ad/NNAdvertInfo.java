/*
 * Cell bean for an advert: id, background, side and bottom images, cell type and height ratio,
 * scheme URL, two styled text blocks, a region style and share fields.
 */
package com.valvira.niuniuqiche.models.ad;

import com.valvira.niuniuqiche.models.NNCellBaseBean;

public class NNAdvertInfo extends NNCellBaseBean {

    public int id;
    public String background_img_url;
    public String left_img_url;
    public String right_img_url;
    public String bottom_img_url;
    public String cell_type;
    /**
     * A float ratio rather than a fixed height; it defaults to 0 when unset.
     */
    public float cell_height_ratio;
    public String scheme_url;
    public TextDisplayBean title_display;
    public TextDisplayBean content_display;
    public String text_region_style;
    public boolean can_share;
    public String title;
    public String share_title;
    public String share_content;
    public String share_url;
    public String share_avatar;

    /**
     * Styling used by both title_display and content_display: font, normal and minimum size, two
     * alignments and HTML.
     */
    public static class TextDisplayBean {

        public String font_name;
        public int font_size_normal;
        public int font_size_minimum;
        public String text_horizontal_align;
        public String text_vertical_align;
        public String text_html;
    }
}
