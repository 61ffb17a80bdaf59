/*
 * Card for a 4S company, extending NNCellBaseBean with main brand, title, HTML description, link,
 * tags, remark, review, area HTML and a dealer contact id. The Review holds its own title, HTML
 * content and tags, which are separate from the card's tags.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

public class Company4S extends NNCellBaseBean {
    public String main_brand;
    public String title;
    public String desc_html;
    public String scheme_url;
    public List<String> tags;
    public Remark remark;
    public Review review;
    public String area_html;
    public String dealer_contact_id;

    public String getDealer_contact_id() {
        return dealer_contact_id;
    }

    public void setDealer_contact_id(String dealer_contact_id) {
        this.dealer_contact_id = dealer_contact_id;
    }

    public static class Review implements Serializable {
        public String title;
        public String content_html;
        public List<String> tags;
    }

    public static class Remark {
        public String title;
        public String content;
    }


}
