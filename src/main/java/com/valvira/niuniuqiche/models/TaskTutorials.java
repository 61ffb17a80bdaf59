/*
 * Serializable list of items, each made of four strings, plus tip and navigation data.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class TaskTutorials implements Serializable {

    public NNDealer.TopTipInfo top_tip_info;
    public List<Item> items;
    public NNCommonNav nav;

    public static class Item implements Serializable {

        public String icon_url;
        public String title;
        public String subtitle;
        public String scheme_url;

    }
}
