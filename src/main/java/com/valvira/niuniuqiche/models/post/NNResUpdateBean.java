/*
 * Section holding a title, an NNCommonNav, a list of NNResPromotion items under
 * res_update_packages, and a top tip typed as the nested NNDealer.TopTipInfo.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;

import java.util.List;

public class NNResUpdateBean {
    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public String section_title;
    public List <NNResPromotion>res_update_packages;


}
