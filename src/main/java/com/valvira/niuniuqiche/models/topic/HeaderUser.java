/*
 * Serializable holder of a user's header data: id, name, avatar images, background photo, unread
 * count, VIP level and year, and a mobile id, each behind a plain getter and setter.
 */
package com.valvira.niuniuqiche.models.topic;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization of this class depends on no other
 * serializable types.
 */
public class HeaderUser implements Serializable {

    private int user_id;
    private String name;
    private String avatar;
    private String small_avatar;
    private String background_photo;
    /**
     * This is a primitive int, so a missing count reads as 0 rather than null.
     */
    private int unread_notify_count;
    private String vip_level;
    private String mobile_id;
    /**
     * mobile_scheme is public and has no getter or setter, unlike every other field here.
     */
    public String mobile_scheme;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmall_avatar() {
        return small_avatar;
    }

    public void setSmall_avatar(String small_avatar) {
        this.small_avatar = small_avatar;
    }

    public String getBackground_photo() {
        return background_photo;
    }

    public void setBackground_photo(String background_photo) {
        this.background_photo = background_photo;
    }

    public int getUnread_notify_count() {
        return unread_notify_count;
    }

    public void setUnread_notify_count(int unread_notify_count) {
        this.unread_notify_count = unread_notify_count;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getMobile_id() {
        return mobile_id;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    /**
     * This field is declared after the accessors but is handled like the fields above, and
     * serialization writes it out with them.
     */
    private int vip_year;

    public int getVip_year() {
        return vip_year;
    }

    public void setVip_year(int vip_year) {
        this.vip_year = vip_year;
    }
}
