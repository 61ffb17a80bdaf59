package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;

/**
 * A reply under a discussion; to_* is the user replied to.
 */
public class Reply implements Serializable {
    /**
     * Serializable with no serialVersionUID. Discussion holds a list of these, so changing the
     * fields here also changes the serialized form of Discussion.
     */
    private int id;
    private String content;
    private String created_at;
    /**
     * user_id and id are ints, so an unset value reads as 0.
     */
    private int user_id;
    private String user_name;
    private String user_avatar;
    private String area_name;
    private String name_type;
    /**
     * to_user_id stays 0 and the to_ strings stay null until set.
     */
    private int to_user_id;
    private String to_user_name;
    private String to_name_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getName_type() {
        return name_type;
    }

    public void setName_type(String name_type) {
        this.name_type = name_type;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_name_type() {
        return to_name_type;
    }

    public void setTo_name_type(String to_name_type) {
        this.to_name_type = to_name_type;
    }
}
