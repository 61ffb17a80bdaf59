/*
 * Company contacts with a visible count and its display text. visible_count is stored apart from
 * the list, so it can differ from contacts.size(), and each setter changes only its own field.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class CompanyContacts {

    private List<CompanyContact> contacts;
    private int visible_count;
    private String visible_count_display;

    public List<CompanyContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<CompanyContact> contacts) {
        this.contacts = contacts;
    }

    public int getVisible_count() {
        return visible_count;
    }

    public void setVisible_count(int visible_count) {
        this.visible_count = visible_count;
    }

    public String getVisible_count_display() {
        return visible_count_display;
    }

    public void setVisible_count_display(String visible_count_display) {
        this.visible_count_display = visible_count_display;
    }
}
