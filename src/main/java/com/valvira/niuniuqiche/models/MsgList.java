/*
 * Holds a page of system messages with a top info block and a navigation model. Each MsgItem
 * carries text, an icon, a link, a card-style flag and its creation time as a string.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class MsgList {

    public List<MsgItem> system_messages;
    public TopInfoBean top_info;
    public NNCommonNav nav;

    public static class MsgItem {
        public String title;
        public String content;
        public boolean is_card_message;
        public String icon_url;
        public String scheme_url;
        public String created_at;
    }
}
