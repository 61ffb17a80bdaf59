/*
 * Holds the VIP package page: navigation, a top tip, two section titles, a floating button, the
 * package list of NNResPromotion items, the privilege tiles and a privileges entry link. The
 * nested TopTipInfo pairs the tip text with a scheme URL string.
 */
package com.valvira.niuniuqiche.models.vip;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Common.NNFloatingButton;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;

import java.util.List;

public class NNVipPkgsBean {
    public NNCommonNav nav;
    public TopTipInfo top_tip_info;
    public String packages_section_title;
    public String privileges_section_title;
    public NNFloatingButton floating_button;

    public List<NNResPromotion> packages;
    public List<NNPrivilegesBean> privileges;
    public PrivilegesEntryBean privileges_entry;

    public static class TopTipInfo {
        public String text;
        public String scheme_url;
    }



}
