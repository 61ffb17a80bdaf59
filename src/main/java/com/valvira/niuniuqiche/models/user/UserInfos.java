/*
 * Generic wrapper for a list of users of type T, plus a vip_level string, two error-message
 * strings and an int interval. Fields have package access, so code outside this package uses the
 * accessors; unlike its neighbours, it is not Serializable.
 */
package com.valvira.niuniuqiche.models.user;

import java.util.List;

public class UserInfos<T> {
    List<T> users;//   数组   用户信息
    String vip_level;
    String error_message;
    String error_message_new;
    int interval;

    /**
     * Returns the stored list itself, not a copy, or null if none was set.
     */
    public List<T> getUsers() {
        return users;
    }

    public void setUsers(List<T> users) {
        this.users = users;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getError_message_new() {
        return error_message_new;
    }

    public void setError_message_new(String error_message_new) {
        this.error_message_new = error_message_new;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
