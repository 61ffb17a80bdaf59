/*
 * List header cell adding HTML title, subtitle and description, a description link and a
 * background image to the base cell fields.
 */
package com.valvira.niuniuqiche.models;

public class NNListHeaderBean extends NNCellBaseBean {
    public String subtitle_html;
    public String title_html;
    public String desc_html;
    public String desc_scheme_url;
    public String bg_image_url;
}
