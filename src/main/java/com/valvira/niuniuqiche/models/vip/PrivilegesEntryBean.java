/*
 * Serializable link entry that pairs an HTML text string with a scheme URL.
 */
package com.valvira.niuniuqiche.models.vip;

import java.io.Serializable;

public class PrivilegesEntryBean implements Serializable {
    public String text_html;
    public String scheme_url;
}
