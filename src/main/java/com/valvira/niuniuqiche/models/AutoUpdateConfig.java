/*
 * Settings screen for auto update: nav, a top tip that holds a right button, and rows of base
 * info. Each row carries a title, detail, scheme link, HTML text and an action sheet. All nested
 * types are Serializable, so the whole tree can be serialized.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

/**
 * 自动更新配置信息
 */
public class AutoUpdateConfig implements Serializable {
    public NNCommonNav nav;
    public TopTipInfo top_tip_info;
    public List<BaseItem> base_info;
    public static class BaseItem implements Serializable {
        public String title;
        public String detail;
        public String scheme_url;
        public ActionSheetModel action_sheet;
        public String desc_html;
    }

    public static class TopTipInfo implements Serializable {
        public String text;
        public String scheme_url;
        public Button right_button;
    }

    public static class Button implements Serializable {
        public String text;
        public String scheme_url;
    }

}
