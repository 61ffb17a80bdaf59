package com.valvira.niuniuqiche.models;

import java.util.List;

/**
 * One staff entry. The int fields read 0 and the others null until set, so an absent id looks like
 * id 0.
 */
public class NNStaff {
    private int id;
    private String name;
    private String desc;
    private String join_request_display;
    private String mobile_display;
    private int log_user_update_level_id;
    private String schema_url;
    /**
     * Null, not empty, when never set, so check it before iterating.
     */
    private List<NNButton> buttons;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getJoin_request_display() {
        return join_request_display;
    }

    public void setJoin_request_display(String join_request_display) {
        this.join_request_display = join_request_display;
    }

    public String getMobile_display() {
        return mobile_display;
    }

    public void setMobile_display(String mobile_display) {
        this.mobile_display = mobile_display;
    }

    public int getLog_user_update_level_id() {
        return log_user_update_level_id;
    }

    public void setLog_user_update_level_id(int log_user_update_level_id) {
        this.log_user_update_level_id = log_user_update_level_id;
    }

    public String getSchema_url() {
        return schema_url;
    }

    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    public List<NNButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<NNButton> buttons) {
        this.buttons = buttons;
    }
}
