/*
 * Menu entry holding text, an int imgId, a raw Class reference and an is_show flag.
 */
package com.valvira.niuniuqiche.models;

public class MenuInfo {
    public String text;
    public int imgId;
    public Class clazz;
    public boolean is_show;
}
