/*
 * One message button: its text, URL and repeat count, plus a can_share flag and the share avatar,
 * content, title and URL.
 */
package com.valvira.niuniuqiche.models.message;

public class MsgButton {
    public String text;
    public String url;
    public int repeat;

    public boolean can_share;
    public String share_avatar;
    public String share_content;
    public String share_title;
    public String share_url;
}
