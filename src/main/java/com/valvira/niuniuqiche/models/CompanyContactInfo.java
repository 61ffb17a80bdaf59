/*
 * Wraps a single CompanyContact in a private field with a getter and setter.
 */
package com.valvira.niuniuqiche.models;

public class CompanyContactInfo {

    private CompanyContact contact;

    public CompanyContact getContact() {
        return contact;
    }

    public void setContact(CompanyContact contact) {
        this.contact = contact;
    }
}
