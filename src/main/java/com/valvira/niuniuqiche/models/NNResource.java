/*
 * Holds one list cell for a vehicle post. Inherits item type and bottom spacing from
 * NNCellBaseBean. It carries poster identity, titles, price and discount data, colors, two button
 * lists, photos, expiry and deletion displays, promotion data, health degree and alliance tags.
 * There is no logic; every field is public.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.post.AllianceInfoBean;
import com.valvira.niuniuqiche.models.user.Configuration;

import java.util.LinkedHashMap;
import java.util.List;

public class NNResource extends NNCellBaseBean {
    public int id;
    public int user_id;
    public String user_name;
    public String user_name_html;
    public String user_level;
    public int vip_year;
    public String vip_level;
    public String car_model_image_url;
    public String title;
    public String subtitle;
    public String publish_display;
    public String some_base_car_tender_mask_text;
    public boolean some_base_car_tender_text_highlight;
    public String some_base_car_tender_text_color;
    public String some_base_car_tender_text;
    public String expiration_display;
    public boolean expiration_emphasize;
    /**
     * show_price_font_size is an int. expect_price, base_price and discount_content are floats,
     * while show_price and info_price are Strings shown as given.
     */
    public int show_price_font_size;
    public float expect_price;
    public String brand_name;
    public String subtitle_html;
    public String remaining_promotion_duration_display;
    public String outer_color;
    public String inner_color;
    public List<NNButton> buttons;
    /**
     * buttons and more_buttons are two separate NNButton lists.
     */
    public List<NNButton> more_buttons;
    public String cell_bg_image_url;
    public String info_price;
    public boolean is_self_run;
    public boolean has_photo;
    public boolean is_expired;
    public boolean have_post_margin;
    public int post_margin_amount;

    /**
     * A LinkedHashMap keeps entries in insertion order, so photos come back in the order they were
     * put in.
     */
    public LinkedHashMap<String, String> medium_photos_new;
    public String updated_at;
    public String cell_display_type;
    public String extend_info;

    public boolean show_self_run_icon;
    public String human_remark;
    /**
     * This is com.valvira.niuniuqiche.models.user.Configuration, not the nested
     * NNConfiguratoins.Configuration.
     */
    public Configuration configuration;//车源配置
    /**
     * deleted_at holds the raw value and deleted_at_display the text to show; both are Strings.
     */
    public String deleted_at;
    public String deleted_at_display;
    public String recommend_findcar_scheme_url;
    public HealthDegreeBean health_degree;

    public String res_promotion_type;
    public String show_price;
    public boolean is_member_price;
    public boolean has_auto_tender_config;
    public String sold_out_message;
    /**
     * A String here, while MyFcOrQuote.PostInfo declares discount_way as an int.
     */
    public String discount_way;
    public float discount_content;
    public float base_price;
    public AllianceInfoBean alliance_info;//联盟车源打标字段
}
