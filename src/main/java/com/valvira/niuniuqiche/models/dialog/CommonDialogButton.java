package com.valvira.niuniuqiche.models.dialog;

import java.io.Serializable;

/**
 * Fields are public and named after the wire keys in snake_case, so renaming one changes which
 * JSON key it binds to.
 */
public class CommonDialogButton implements Serializable {
    /**
     * type : button_tags
     * name : 查看详情
     * action : actionDialogScheme
     * business_type_value : subscribe
     */

    public String type;

    /**
     * 按钮名
     */
    public String name;
    /**
     * 点击后action
     */
    public String action;
    /**
     * action参数
     */
    public String parameter;

    /**
     * button点击后，跳的url1
     */
    public String scheme_url;
    /**
     * button点击后，跳的url2
     */
    public String scheme_url_2;
    /**
     * No comment on this field, but the sample above shows it carrying values such as subscribe.
     */
    public String business_type_value;
}
