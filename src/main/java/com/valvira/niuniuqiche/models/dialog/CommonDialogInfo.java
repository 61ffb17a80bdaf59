/*
 * Holds what one dialog shows: close-button flag, title, body, buttons, image id and URL, opt-out
 * checkbox flag, countdown with its placeholder, and a link on the body.
 */
package com.valvira.niuniuqiche.models.dialog;

import java.io.Serializable;
import java.util.List;

public class CommonDialogInfo implements Serializable {

    /**
     * 是否显示右上角关闭按钮
     */
    public boolean show_close_button;
    /**
     * 弹窗标题
     */
    public String title;
    /**
     * 弹窗内容
     */
    public String content;

    /**
     * Buttons stay in the order they were set, and their element type is also Serializable.
     */
    public List<CommonDialogButton> buttons;

    /**
     * 对应图片id
     */
    public int img_id;
    /**
     * 图片URL
     */
    public String img_url;
    /**
     * 是否显示下次不再提醒
     */
    public boolean haveCheckBox;
    /**
     * 弹窗倒计时
     */
    public int countdown;
    /**
     * 占位信息
     */
    public String countdown_placeholder;
    /**
     * 弹窗内容可跳转
     */
    public String content_scheme_url;

}
