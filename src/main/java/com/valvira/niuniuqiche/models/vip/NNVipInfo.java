/*
 * Holds the VIP payload: a navigation bar, a simple-mode string, the current level string and the
 * list of VipLevelsBean levels.
 */
package com.valvira.niuniuqiche.models.vip;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

/**
 * response data
 */
public class NNVipInfo implements Serializable {

    public NNCommonNav nav;
    public String simple_mode;
    public String cur_vip_level;
    public List<VipLevelsBean> vip_levels;

}
