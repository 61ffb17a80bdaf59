package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.home.PromotionTag;
import com.valvira.niuniuqiche.models.post.AllianceInfoBean;
import com.valvira.niuniuqiche.models.user.Configuration;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * One car resource in a search or list result. Prices are floats, as in NNResource.
 */
public class SearchCarItem extends NNCellBaseBean {
    public int id;
    public String title;
    public String subtitle;
    public String subtitle_html;
    public String detail_title;
    public String info_price;
    public String show_price;
    /**
     * An int, so an absent size reads 0.
     */
    public int show_price_font_size;
    public String scheme_url;
    public String updated_at;
    public String view_date;
    public String brand;
    public String brand_image;
    public String car_model_image_url;
    public String cell_bg_image_url;
    public String outer_color;
    public String inner_color;
    public String license_area;
    public Configuration configuration;
    public String human_remark;
    public String extend_info;
    public boolean has_photo;
    /**
     * LinkedHashMap keeps keys in insertion order, so the photos keep the order they were put in.
     */
    public LinkedHashMap<String, String> medium_photos_new;
    public boolean is_member_price;
    public int post_margin_amount;
    public String cell_display_type;
    public String res_promotion_type;
    public String discount_way;
    /**
     * info_price and show_price are text, but this is a number. As a float, 12345.67 is held as
     * 12345.669921875.
     */
    public float expect_price;
    public boolean is_invalid;
    public boolean zhun;
    public boolean show_self_run_icon;
    public String user_name;
    public String user_name_html;
    public String user_name_area;
    public String user_level;
    public String vip_level;
    public int vip_year;
    public String deposit_level;
    /**
     * The only private field here. Read it through its getter and setter.
     */
    private String user_deal_amount_display;
    public AllianceInfoBean alliance_info;
    public PostOriginInfo post_origin;
    public PromotionTag tag;
    public List<Tender> tenders;

    public String getView_date() {
        return view_date;
    }

    public String getBrand() {
        return brand;
    }

    public String getUser_deal_amount_display() {
        return user_deal_amount_display;
    }

    public void setUser_deal_amount_display(String user_deal_amount_display) {
        this.user_deal_amount_display = user_deal_amount_display;
    }
}
