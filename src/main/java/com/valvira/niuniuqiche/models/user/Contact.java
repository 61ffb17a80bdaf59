package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

/**
 * Fields are public and also have accessors. Writing either way changes the same value, and no
 * setter checks its input.
 */
public class Contact implements Serializable {
    public String qq;
    public String wx;
    public String company_address;
    public String position_header;
    public String self_introduction;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getPosition_header() {
        return position_header;
    }

    public void setPosition_header(String position_header) {
        this.position_header = position_header;
    }

    public String getSelf_introduction() {
        return self_introduction;
    }

    public void setSelf_introduction(String self_introduction) {
        this.self_introduction = self_introduction;
    }
}
