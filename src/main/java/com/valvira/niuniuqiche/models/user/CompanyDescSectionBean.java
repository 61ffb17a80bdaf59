/*
 * A description section: a title, HTML content with its own scheme URL, and a SectionBottomBean
 * footer of the same type the photo and video sections use.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class CompanyDescSectionBean implements Serializable {
    public String section_title;
    public String content_html;
    public String content_scheme_url;

    public SectionBottomBean section_bottom;
}
