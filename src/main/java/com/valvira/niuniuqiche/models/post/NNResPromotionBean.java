/*
 * Section holding a title, a list of NNResPromotion items and an NNCommonNav object.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;

import java.util.List;

public class NNResPromotionBean {

    public String section_title;
    public List<NNResPromotion> res_promotions;


    public NNCommonNav nav;
}
