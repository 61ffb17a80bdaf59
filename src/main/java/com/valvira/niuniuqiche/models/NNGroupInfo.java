package com.valvira.niuniuqiche.models;

/**
 * Plain holder for a chat group. Every field, chat_group_id included, is a String and reads null
 * until set.
 */
public class NNGroupInfo {
    private String chat_group_id;
    private String name;
    private String icon;
    /**
     * Kept as text rather than a boolean, so a missing value is null, not false.
     */
    private String dismiss;

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDismiss() {
        return dismiss;
    }

    public void setDismiss(String dismiss) {
        this.dismiss = dismiss;
    }
}
