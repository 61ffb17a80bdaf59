/*
 * Serializable bag of string values, one per named field, grouped under common, my_cirlce,
 * group_msg and tags prefixes; it holds no logic.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class WechatIDS implements Serializable {

    public String common_back;
    /**
     * Every my_cirlce field uses this exact spelling, so references must match it.
     */
    public String my_cirlce_back_top;
    public String my_cirlce_cell;
    public String my_cirlce_icon;
    public String my_cirlce_listview;
    public String my_cirlce_listview_item;
    public String my_cirlce_listview_item_1;
    public String my_cirlce_listview_item_1_detail;
    public String my_cirlce_listview_item_2;
    public String my_cirlce_listview_item_2_detail;
    public String group_msg_album_list_item;
    public String group_msg_chat_back;
    public String group_msg_tag_confirm;
    public String group_msg_search;
    public String group_msg_tag_listview;
    public String group_msg_next;
    public String group_msg_edittext;
    public String group_msg_pic_send;
    public String group_msg_plus;
    public String group_msg_send_again;
    public String group_msg_tag_listview_item;
    public String group_msg_tag_root;
    /**
     * Prefixed group_msmg, not group_msg like its neighbours; use the exact name.
     */
    public String group_msmg_album_select;
    public String tags_listview;
    public String tags_listview_item;
}
