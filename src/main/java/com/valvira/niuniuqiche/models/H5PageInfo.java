/*
 * Holds only an NNCommonNav in a field named nav.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

/**
 * 通用h5页面
 */
public class H5PageInfo {
    public NNCommonNav nav;
}
