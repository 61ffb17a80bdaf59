/*
 * Holds a default slogan, a section title, an NNCommonNav, an NNExampleInfo and two share flags,
 * can_share and show_share_switch.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

public class NNPromoSloganBean {
    public String default_slogan;
    public NNCommonNav nav;
    public String section_title;
    public NNExampleInfo example_info;
    public boolean can_share;
    public boolean show_share_switch;
}
