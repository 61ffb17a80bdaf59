/*
 * Holds two promotion descriptions of the same shape, each with a current and a maximum count,
 * price and title texts, a deposit flag, a link and limit texts.
 */
package com.valvira.niuniuqiche.models.res;

public class DepositsResult {

    public PromotionBean deposit_promotion;
    public PromotionBean res_single_promotion;

    /**
     * This is a non-static inner class, so creating one needs an enclosing DepositsResult
     * instance.
     */
    public class PromotionBean {

        public int promotion_num;
        public String price_text;
        public String subtitle_html;
        public int promotion_max_num;
        public boolean is_deposit;
        public String title;
        public String scheme_url;
        public String publish_promotion_text;
        public String promotion_reach_limit_dialog_content;
    }
}
