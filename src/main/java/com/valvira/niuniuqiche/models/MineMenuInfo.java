/*
 * Holds the data behind a "mine" menu screen: catalogs of feature items, optional dialogs, user,
 * VIP, company, wallet, prize, coupon and advert blocks. menuFilling is the only logic here. It
 * pads each catalog's item list so its size becomes a multiple of four. It fills the gap with
 * blank items whose fields are all null, so each catalog ends in a complete row of four. It
 * changes the lists in place.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.ad.AdvertBean;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.io.Serializable;
import java.util.List;

public class MineMenuInfo {

    /**
     * Each catalog in this list is padded by menuFilling, so its items list must accept add.
     */
    public List<FeaturesBean> features;
    public CommonDialogInfo business_type_dialog;
    public CommonDialogInfo group_push_dialog;
    public NNUserInfo user;
    public VipInfo vip_info;
    public CompanyInfo company_info;
    public TradeInfo wallet_info;
    /**
     * wallet_info, task_prize_info and coupon_info share the TradeInfo shape: title, icon, link
     * and an HTML subtitle.
     */
    public TradeInfo task_prize_info;
    public TradeInfo coupon_info;


    public List<AdvertBean> adverts;

    public static class FeaturesBean implements Serializable{
        public String catalog_name;
        public List<ItemsBean> items;

        public static class ItemsBean{
            public String title;
            public String left_tag_icon;
            public String right_tag_icon;
            public String scheme_url;
            public String icon;
        }
    }
    public static class VipInfo implements Serializable{
        public String left_icon_url;
        public String scheme_url;
        public String vip_left_color;
        public String vip_right_color;
        public String tag_icon_url;
        public String prefix_title_html;
        public String suffix_title_html;
        public String right_icon_url;
        public String right_title_html;
    }

    public static class CompanyInfo implements Serializable{
        public String title_html;
        public String subtitle_html;
        public String scheme_url;
        public NNButton right_button;
    }
    public static class TradeInfo implements Serializable{
        public String title;
        public String icon;
        public String scheme_url;
        public String subtitle_html;
    }

    /**
     * Calling it again adds nothing, because every padded list already has a size divisible by
     * four.
     */
    public void menuFilling() {
        if (features != null) {
            for (FeaturesBean f : features) {
                if (f.items != null && f.items.size() > 0) {

                    // This is the number of items in the last, partial row. For example, 6 items
                    // give 6 % 4 = 2, so 4 - 2 = 2 blanks are added to reach 8. With 4 or 8 items
                    // the remainder is 0 and nothing is added.
                    int lefCount = (f.items.size() % 4);
                    if (lefCount > 0) {
                        for (int i = 0; i < 4 - lefCount; i++) {
                            f.items.add(new FeaturesBean.ItemsBean());
                        }
                    }
                }
            }
        }
    }
}
