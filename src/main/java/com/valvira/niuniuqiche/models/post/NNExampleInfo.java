/*
 * Example entry holding an image URL, a title_html string and a scheme URL.
 */
package com.valvira.niuniuqiche.models.post;

public class NNExampleInfo {
    public String image_url;
    public String title_html;
    public String scheme_url;
}
