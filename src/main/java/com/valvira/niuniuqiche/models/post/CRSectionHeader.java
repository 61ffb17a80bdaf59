/*
 * Serializable section header: a title, a more_title with a highlight flag, a scheme URL and a
 * margin_top flag.
 */
package com.valvira.niuniuqiche.models.post;

import java.io.Serializable;

public class CRSectionHeader implements Serializable {
    public String title;
    public boolean more_title_highlight;
    public String more_title;
    public String scheme_url;

    public boolean margin_top;
}
