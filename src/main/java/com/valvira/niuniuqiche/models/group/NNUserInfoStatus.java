/*
 * Serializable pair of a boolean status and a user name, both set by the only constructor and left
 * public and mutable.
 */
package com.valvira.niuniuqiche.models.group;

import java.io.Serializable;

public class NNUserInfoStatus implements Serializable {
    public boolean status;
    public String userName;
    public NNUserInfoStatus(boolean status, String userName) {
        this.status = status;
        this.userName = userName;
    }
}
