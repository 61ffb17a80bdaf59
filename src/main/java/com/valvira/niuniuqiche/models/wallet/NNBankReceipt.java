package com.valvira.niuniuqiche.models.wallet;

/**
 * amount and created_at are kept as strings, so any sum or date arithmetic needs them parsed
 * first.
 */
public class NNBankReceipt {
    private String bank_receipt_name;
    private String created_at;
    private String amount;
    private String status;
    /**
     * Starts false until set.
     */
    private boolean highlight;
    /**
     * Two photo sizes are kept as separate strings, and either may be null.
     */
    private String small_photo;
    private String large_photo;

    public String getBank_receipt_name() {
        return bank_receipt_name;
    }

    public void setBank_receipt_name(String bank_receipt_name) {
        this.bank_receipt_name = bank_receipt_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public String getSmall_photo() {
        return small_photo;
    }

    public void setSmall_photo(String small_photo) {
        this.small_photo = small_photo;
    }

    public String getLarge_photo() {
        return large_photo;
    }

    public void setLarge_photo(String large_photo) {
        this.large_photo = large_photo;
    }
}
