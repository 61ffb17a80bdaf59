/*
 * Serializable pair of public strings, title and scheme_url, with no behaviour.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

/**
 * 底部栏
 */

public class SectionBottomBean implements Serializable{
    public String title;
    public String scheme_url;
}
