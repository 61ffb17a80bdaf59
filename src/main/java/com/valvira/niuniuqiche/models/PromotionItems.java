/*
 * A list of ActivityAreaPromotion entries plus a section bottom reused from HomePageBean.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.home.HomePageBean;

import java.util.List;

public class PromotionItems {

    public List<ActivityAreaPromotion> promotions;

    public HomePageBean.SectionBottom section_bottom;
}
