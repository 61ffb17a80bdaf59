/*
 * Data for the role-change dialog: nav, page title, bottom text and options that each hold a name,
 * value and selected flag.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

/**
 * 修改个人角色的弹框数据
 */

public class BusinessTypeBean {
    public NNCommonNav nav;
    public String page_title;
    public List<Option> options;
    public String bottom_text;

    public static class Option {
        public String name;
        public String value;
        public boolean selected;
    }

}
