package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;
import java.util.List;

/**
 * A post of a topic, as BusinessCircleTopic is for a circle.
 */
public class Discussion implements Serializable {
    /**
     * Serializable with no serialVersionUID. Every field type here, including Photo and Reply,
     * must stay Serializable or serializing an instance fails.
     */
    private int id;
    private String content;
    private String created_at;
    private String area_name;
    private String user_avatar;
    private int user_id;
    private String user_name;
    private String name_type;
    private String user_level;
    private String user_vip_level;
    private int user_vip_year;
    private String deposit_level;
    private int reply_counter;
    /**
     * The display_ counters are strings kept apart from the int reply_counter; nothing here keeps
     * the two in step.
     */
    private String display_reply_counter;
    private String display_like_counter;
    private boolean god;
    /**
     * like is public and also has accessors, and both reach the same field.
     */
    public boolean like;
    private String show_blank;
    /**
     * photos and replies stay null until set. The getters return the stored list itself, so
     * changing that list changes this object.
     */
    private List<Photo> photos;
    private List<Reply> replies;
    /**
     * section, showDivider and belongSection have no accessors. belongSection starts as an empty
     * string, while section starts null.
     */
    public String section;
    public boolean showDivider;
    public String belongSection = "";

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

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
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

    public String getName_type() {
        return name_type;
    }

    public void setName_type(String name_type) {
        this.name_type = name_type;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_vip_level() {
        return user_vip_level;
    }

    public void setUser_vip_level(String user_vip_level) {
        this.user_vip_level = user_vip_level;
    }

    public int getUser_vip_year() {
        return user_vip_year;
    }

    public void setUser_vip_year(int user_vip_year) {
        this.user_vip_year = user_vip_year;
    }

    public String getDeposit_level() {
        return deposit_level;
    }

    public void setDeposit_level(String deposit_level) {
        this.deposit_level = deposit_level;
    }

    public int getReply_counter() {
        return reply_counter;
    }

    public void setReply_counter(int reply_counter) {
        this.reply_counter = reply_counter;
    }

    public String getDisplay_reply_counter() {
        return display_reply_counter;
    }

    public void setDisplay_reply_counter(String display_reply_counter) {
        this.display_reply_counter = display_reply_counter;
    }

    public String getDisplay_like_counter() {
        return display_like_counter;
    }

    public void setDisplay_like_counter(String display_like_counter) {
        this.display_like_counter = display_like_counter;
    }

    public boolean isGod() {
        return god;
    }

    public void setGod(boolean god) {
        this.god = god;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getShow_blank() {
        return show_blank;
    }

    public void setShow_blank(String show_blank) {
        this.show_blank = show_blank;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }
}
