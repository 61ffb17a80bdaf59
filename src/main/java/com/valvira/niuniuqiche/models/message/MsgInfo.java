/*
 * Message with an id, title, content and expired_date text, one separate cancel MsgButton and a
 * list of further MsgButton entries.
 */
package com.valvira.niuniuqiche.models.message;

import java.util.List;

public class MsgInfo {

    public String id;
    public String title;
    public String content;
    public String expired_date;
    public MsgButton cancel;
    public List<MsgButton> buttons;
}
