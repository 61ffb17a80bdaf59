/*
 * Serializable holder of an info title, info content and an NNCommonNav object.
 */
package com.valvira.niuniuqiche.models.post;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;

/**
 * 分享微信配置信息
 */
public class NNWxConfig implements Serializable{
    public String info_title;
    public NNCommonNav nav;
    public String info_content;
}
