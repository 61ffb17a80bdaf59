/*
 * Holder for a dealer selection page: a filter type, two filter option blocks, the dealer list, a
 * top tip, nav and a floating button.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Common.NNFloatingButton;
import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

/**
 * 发布询价时选择经销商的页面
 */

public class DealersBean {
    public String filter_type;
    public FilterOptions sort_filter;
    public FilterOptions take_car_distance_filter;
    public List<Company4S> dealers;
    public NNTopTipInfo top_tip_info;
    public NNCommonNav nav;
    public NNFloatingButton floating_button;

    /**
     * Shared by sort_filter and take_car_distance_filter; default_index is a primitive int and
     * reads 0 when unset, unlike the list fields, which read null.
     */
    public static class FilterOptions{
        public String top_message;
        public List<RFOba> options;
        public List<Integer> select_index;
        public int default_index;

    }

}
