/*
 * Result for one post: a title, two price strings and extra info.
 */
package com.valvira.niuniuqiche.models;

public class CheckBatchRes {
    public String title;
    public String show_price;
    public String info_price;
    public String extend_info;
}
