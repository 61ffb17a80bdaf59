/*
 * Holds two lists of users, add_users and del_users, as public fields that also have getters and
 * setters.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class UpdateFollows {

    public List<NNUserInfo> add_users;
    public List<NNUserInfo> del_users;

    /**
     * Explicit no-argument constructor that leaves both lists null.
     */
    public UpdateFollows(){
    }

    public List<NNUserInfo> getAdd_users() {
        return add_users;
    }

    public void setAdd_users(List<NNUserInfo> add_users) {
        this.add_users = add_users;
    }

    public List<NNUserInfo> getDel_users() {
        return del_users;
    }

    public void setDel_users(List<NNUserInfo> del_users) {
        this.del_users = del_users;
    }
}
