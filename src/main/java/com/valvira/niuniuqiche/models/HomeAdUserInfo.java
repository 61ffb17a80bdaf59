/*
 * Extends NNUserInfo with one extra desc string.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * 头条广告的用户信息 就是用户头像后面的两行信息
 */
public class HomeAdUserInfo extends NNUserInfo{
    public String desc;
}
