/*
 * Holds a title and two link strings, schema and scheme_url, as separate fields.
 */
package com.valvira.niuniuqiche.models;

public class TopInfoBean {

    public String title;
    public String schema;
    public String scheme_url;

}
