/*
 * Describes a coupon page: a history button, a top tip, navigation and the coupon list, reusing
 * button and tip types declared elsewhere in this package.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class MyCoupons {
    public MyFcOrQuote.Button history_button;
    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public List<CouponBean> list;
}
