package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class CompanyContact implements Serializable {
    /**
     * This id is a String, unlike the int ids of several other models here.
     */
    private String contact_id;
    private String name;
    private String mobile;
    /**
     * visible is false until set.
     */
    private boolean visible;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
