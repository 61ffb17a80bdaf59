/*
 * Plain holder of strings and an int unread count.
 */
package com.valvira.niuniuqiche.models;

public class SysMsgBean {

    public String icon_url;

    public String key;

    public String title;

    public String scheme_url;

    public int unread_count;

}
