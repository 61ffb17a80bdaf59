/*
 * Serializable model for a prize list page with a top tip, navigation and items, each item giving
 * a title, subtitle, link and a status display string.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class MyPrizes implements Serializable{
    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public List<Item> items;


    /**
     * Serializable, so prize items can travel inside the serializable MyPrizes.
     */
    public static class Item implements Serializable {

        public String scheme_url;
        public String title;
        public String subtitle;

        public String status_display;
    }
}
