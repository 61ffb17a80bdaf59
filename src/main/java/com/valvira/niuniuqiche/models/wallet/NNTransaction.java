package com.valvira.niuniuqiche.models.wallet;

/**
 * transaction_amount is a string, so summing transactions needs each amount parsed first.
 */
public class NNTransaction {
    private String transaction_icon;
    private String transaction_name;
    private String transaction_amount;
    private String transaction_status;
    /**
     * Starts false until set.
     */
    private boolean transaction_highlight;
    private String created_at;
    /**
     * reject_message and scheme_url stay null until set, so check them for null before use.
     */
    private String reject_message;
    private String scheme_url;

    public String getTransaction_icon() {
        return transaction_icon;
    }

    public void setTransaction_icon(String transaction_icon) {
        this.transaction_icon = transaction_icon;
    }

    public String getTransaction_name() {
        return transaction_name;
    }

    public void setTransaction_name(String transaction_name) {
        this.transaction_name = transaction_name;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(String transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public boolean isTransaction_highlight() {
        return transaction_highlight;
    }

    public void setTransaction_highlight(boolean transaction_highlight) {
        this.transaction_highlight = transaction_highlight;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getReject_message() {
        return reject_message;
    }

    public void setReject_message(String reject_message) {
        this.reject_message = reject_message;
    }

    public String getScheme_url() {
        return scheme_url;
    }

    public void setScheme_url(String scheme_url) {
        this.scheme_url = scheme_url;
    }
}
