package com.valvira.niuniuqiche.models.merchandises;

import java.io.Serializable;
import java.util.List;

/**
 * What is to be paid for a merchandise and which pay ways are offered.
 */
public class PayInfo implements Serializable {
    private String title;
    private String subtitle_html;
    private String content;
    private String m_type;
    private String b_type;
    /**
     * Serializing requires the list instance assigned to m_ids to be Serializable itself.
     */
    private List<String> m_ids;
    private String extra;
    /**
     * is_free defaults to false. It is read through is_free() and written through setIs_free.
     */
    private boolean is_free;
    /**
     * The three show_ flags are public with no accessors, and each defaults to false until set.
     */
    public boolean show_alipay;
    public boolean show_wx_pay;
    public boolean show_nn_pay;
    /**
     * The three payment_success fields are independent Strings, and any of them may be null.
     */
    private String payment_success_message;
    private String payment_success_button_title;
    private String payment_success_button_schema_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle_html() {
        return subtitle_html;
    }

    public void setSubtitle_html(String subtitle_html) {
        this.subtitle_html = subtitle_html;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getB_type() {
        return b_type;
    }

    public void setB_type(String b_type) {
        this.b_type = b_type;
    }

    public List<String> getM_ids() {
        return m_ids;
    }

    public void setM_ids(List<String> m_ids) {
        this.m_ids = m_ids;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean is_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public String getPayment_success_message() {
        return payment_success_message;
    }

    public void setPayment_success_message(String payment_success_message) {
        this.payment_success_message = payment_success_message;
    }

    public String getPayment_success_button_title() {
        return payment_success_button_title;
    }

    public void setPayment_success_button_title(String payment_success_button_title) {
        this.payment_success_button_title = payment_success_button_title;
    }

    public String getPayment_success_button_schema_url() {
        return payment_success_button_schema_url;
    }

    public void setPayment_success_button_schema_url(String payment_success_button_schema_url) {
        this.payment_success_button_schema_url = payment_success_button_schema_url;
    }
}
