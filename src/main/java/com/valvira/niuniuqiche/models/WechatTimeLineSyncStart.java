/*
 * Serializable settings holding a top tip, navigation, an image URL and a list of integer sync
 * parameters.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class WechatTimeLineSyncStart implements Serializable {

    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public String content_image_url;
    public List<Integer> sync_params;

}
