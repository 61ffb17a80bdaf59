package com.valvira.niuniuqiche.models.logistics;

import java.io.Serializable;

/**
 * phone is a String and is not checked for format here.
 */
public class ServiceMobiles implements Serializable {
    private String title;
    private String phone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
