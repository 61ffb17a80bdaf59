/*
 * Serializable settings for group messaging: a top tip, navigation, message content, included and
 * excluded sender sections, a limit, and WechatTools.Item entries.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.io.Serializable;
import java.util.List;

public class WechatGroupMsgStart implements  Serializable{

    public NNDealer.TopTipInfo top_tip_info;
    public NNCommonNav nav;
    public MsgContentSection message_content_section;
    public SenderSection sender_included_section;
    public SenderSection sender_excluded_section;
    public int group_message_limit;
    public List<WechatTools.Item> items;

    /**
     * Holds message text, an image URL and a max_length number; nothing here enforces that length.
     */
    public static class MsgContentSection implements Serializable{

        public String title;
        public String content;
        public String image_url;
        public int max_length;
    }

    public static class SenderSection implements Serializable{

        public String title;
        public List<Item> items;
    }

    /**
     * This nested Item is the element of SenderSection.items; the items field above uses
     * WechatTools.Item instead.
     */
    public static class Item implements Serializable{

        public String title;
        public String action;
        public String placeholder_tag;
        public boolean last_selected;
        public List<String> last_selected_tags;
    }

}
