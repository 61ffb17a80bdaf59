/*
 * Serializable tag picker settings: navigation, tip message, button title and tags, each with a
 * title and description.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class WechatTagSelectStart implements Serializable {

    public NNCommonNav nav;
    public String tip_message;
    public String button_title;
    public List<Tag> tags;

    public static class Tag implements Serializable {

        public String title;
        public String desc;
    }

}
