/*
 * Section holding a title, a list of tag strings, an NNCommonNav and an NNExampleInfo.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class NNResTagBean {

    public String section_title;
    public List<String> tags;

    public NNCommonNav nav;
    public NNExampleInfo example_info;
}
