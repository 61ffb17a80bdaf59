package com.valvira.niuniuqiche.customview.followlist;

import com.valvira.niuniuqiche.models.contacts.ResultContacts;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * A followed user in an A-Z sorted list; a phone contact row carries the matched contact.
 */
public class FollowSortModel {
    /**
     * Nothing here restricts the value; the code that fills the list assigns it.
     */
    private int type;
    private String name;
    private String sortLetters;
    private NNUserInfo nnUserInfo;
    /**
     * Stays null unless set, so rows built without a contact return null here.
     */
    private ResultContacts resultContacts;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public NNUserInfo getNnUserInfo() {
        return nnUserInfo;
    }

    public void setNnUserInfo(NNUserInfo nnUserInfo) {
        this.nnUserInfo = nnUserInfo;
    }

    public ResultContacts getResultContacts() {
        return resultContacts;
    }

    public void setResultContacts(ResultContacts resultContacts) {
        this.resultContacts = resultContacts;
    }
}
