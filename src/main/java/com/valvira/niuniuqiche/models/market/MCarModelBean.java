/*
 * Logic-free holder of a car model's id, model name, title, price-range text, image URL and
 * subtitle.
 */
package com.valvira.niuniuqiche.models.market;

public class MCarModelBean {
    public int id;
    public String car_model_name;
    public String title;
    public String base_price_range;
    public String img_url;
    public String sub_title;
}
