package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class CustomerService implements Serializable {
    /**
     * Several fields are public and have only getters.
     */
    public String id;
    public String name;
    public String avatar;
    public String content;
    public String mobile;
    private String faq_url;
    /**
     * go_to_faq is false until set and is stored separately from faq_url.
     */
    private boolean go_to_faq;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFaq_url() {
        return faq_url;
    }

    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }

    public boolean isGo_to_faq() {
        return go_to_faq;
    }

    public void setGo_to_faq(boolean go_to_faq) {
        this.go_to_faq = go_to_faq;
    }
}
