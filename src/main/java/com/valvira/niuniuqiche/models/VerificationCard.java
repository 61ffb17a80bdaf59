/*
 * Serializable card with a title, a list of verified info strings and a footer, each public and
 * also wrapped by a getter and setter.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class VerificationCard implements Serializable {

    public String title;
    public List<String> verified_infos;
    public String footer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list, not a copy, so a caller's edits change this card.
     */
    public List<String> getVerified_infos() {
        return verified_infos;
    }

    public void setVerified_infos(List<String> verified_infos) {
        this.verified_infos = verified_infos;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

}
