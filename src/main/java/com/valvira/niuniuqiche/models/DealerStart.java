/*
 * Serializable holder for a dealer start screen built from sections: a search area, a history list
 * and a favourites list, plus nav and a top tip. Every nested type here implements Serializable,
 * so Java serialization can write the whole graph as long as the outside types it refers to are
 * serializable too.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.home.HomePageBean;

import java.io.Serializable;
import java.util.List;

public class DealerStart implements Serializable {
    public NNCommonNav nav;
    public NNTopTipInfo top_tip_info;
    public SearchSection search_section;//搜索区域
    public HistorySection history_section;//历史搜索记录
    public FavSection fav_section; //收藏的经销商

    public static class SearchSection implements Serializable{
        public String section_title;
        public SearchItem car_license_area;
        public SearchItem brand;
        public TakeCarDistance take_car_distance;
    }
    public static class SearchItem implements Serializable{
        public String title;
        public String default_value;
        public String default_name;
        public String place_holder;
    }
    /**
     * Distance picker data: select_index holds a list of integer positions, and default_index is a
     * primitive int, so it reads 0 when never assigned, while the list fields read null.
     */
    public static class TakeCarDistance implements Serializable{
        public String title;
        public String place_holder;
        public List<AutoQuoteChooseItem> options;
        public List<Integer> select_index;
        public int default_index;
    }

    public static class HistorySection implements Serializable {
        public String section_title;
        public List<Item> items;
    }
    public static class FavSection implements Serializable {
        public String section_title;
        public List<Company4S> dealers;
        public HomePageBean.SectionBottom section_bottom;
    }
    /**
     * Item type for HistorySection, holding an HTML title and a scheme URL.
     */
    public static class Item implements Serializable{
        public String title_html;
        public String scheme_url;
    }
}
