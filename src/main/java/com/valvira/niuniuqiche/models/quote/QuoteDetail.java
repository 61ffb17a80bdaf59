/*
 * Wraps one Tender with its Owner and a warn_url string, plus two public fields that are read
 * directly, empty_view_info and mobile_scheme. The getters return the stored objects themselves
 * and nothing is computed.
 */
package com.valvira.niuniuqiche.models.quote;

import com.valvira.niuniuqiche.models.NNEmptyViewInfo;
import com.valvira.niuniuqiche.models.findcardetail.Owner;

import java.io.Serializable;

public class QuoteDetail implements Serializable {
    private Tender tender;
    private Owner owner;
    private String warn_url;
    public NNEmptyViewInfo empty_view_info;
    public String mobile_scheme;

    public Tender getTender() {
        return tender;
    }

    public void setTender(Tender tender) {
        this.tender = tender;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getWarn_url() {
        return warn_url;
    }

    public void setWarn_url(String warn_url) {
        this.warn_url = warn_url;
    }
}
