/*
 * Serializable dealer profile made of sections: base, contact, remark and review. It also has a
 * top tip, collect and contact flags, a trial link and a bottom advert. BaseSection is used twice,
 * for base_info and contact_info, each holding a title, an HTML footer and dealer items.
 * TopTipInfo is static and also reused by MyCoupons and MyPrizes.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dealer.BottomAd;
import com.valvira.niuniuqiche.models.dealer.DealerItem;

import java.io.Serializable;
import java.util.List;

public class NNDealer implements Serializable {

    public String trial_apply_scheme_url;
    public TopTipInfo top_tip_info;
    public BaseSection base_info;
    public BaseSection contact_info;
    public RemarkSection remark_info;
    public ReviewSection review_info;
    /**
     * display_contact and has_collect are independent flags.
     */
    public boolean display_contact;
    public boolean has_collect;
    public BottomAd bottom_ad;

    //经销商信息
    public static class BaseSection implements Serializable {
        public String section_title;
        public String section_bottom_html;
        public List<DealerItem> items;
    }

    /**
     * Holds review tags, HTML content and a link under one title.
     */
    public static class ReviewSection implements Serializable {
        public String section_title;
        public List<String> tags;
        public String content_html;
        public String scheme_url;
    }

    public static class RemarkSection implements Serializable {
        public String section_title;//注册信息
        public String content;//立即注册 -> 拥有专属咨询电话 +客服联系方式 快速注册
    }

    /**
     * A tip line is just text and a link. Being static and Serializable, it can be embedded by
     * other serializable models.
     */
    public static class TopTipInfo implements Serializable {
        public String text;
        public String scheme_url;
    }
}
