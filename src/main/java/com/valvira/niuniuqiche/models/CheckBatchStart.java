/*
 * Start data for a batch check: top tip, nav and text items. Each item has an edit flag, text, a
 * multi-result flag, a line number, an empty-post message, a post result and an icon.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class CheckBatchStart {
    public NNDealer.TopTipInfo top_tip_info;
    public List<TextItem> text_items;
    public NNCommonNav nav;

    public static class TextItem implements Serializable {
        public boolean can_edit;
        public String text;
        public boolean is_multi_res;
        public int line_num;
        public String empty_post_message;
        public CheckBatchRes post;
        public String icon_url;
    }
}
