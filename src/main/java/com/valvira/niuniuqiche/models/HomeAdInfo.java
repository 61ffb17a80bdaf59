/*
 * Two lists: text items, each with content and a schema_url link, and ad groups, each with an int
 * type and a list of NNAdvertInfo images.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;

import java.util.List;

/**
 *  头条广告 头条头部详情
 */
public class HomeAdInfo {
    public List<Info> info;
    public List<Ad> ads;

    public static class Info {
        public String content;//显示内容
        public String schema_url;//内容的跳转地址
    }

    public static class Ad {
        public int type;  //广告的类型
        public List<NNAdvertInfo> ad_images;//广告内容
    }
}
