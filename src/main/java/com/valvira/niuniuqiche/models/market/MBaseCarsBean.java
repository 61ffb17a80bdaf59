/*
 * Logic-free holder of an id, a title, a subtitle key and value, and a scheme URL.
 */
package com.valvira.niuniuqiche.models.market;

public class MBaseCarsBean {
    public int id;
    public String sub_title_value;
    public String sub_title_key;
    public String scheme_url;
    public String title;
}
