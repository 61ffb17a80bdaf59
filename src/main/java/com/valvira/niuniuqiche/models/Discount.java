package com.valvira.niuniuqiche.models;

public class Discount {
    public String title;
    /**
     * These prices are kept as strings, not numbers.
     */
    public String show_price;
    public String base_price;
    public String image;
}
