/*
 * Six string fields; the price and margin values are kept as text, not numbers.
 */
package com.valvira.niuniuqiche.models;

public class OrderStart {
    public String post_margin;
    public String post_sub_title;
    public String post_title;
    public String price;
    public String user_avater;
    public String user_name;
}
