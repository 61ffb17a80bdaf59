/*
 * Data for the start of an auction, kept in public fields that also have getters and setters which
 * read and write them directly. can_pay is a String, not a boolean, and amount is an int that
 * stays 0 when never set. The duration reuses the Options type from AutoQuoteOptions, so it
 * carries the same item list, default index and selected indexes.
 */
package com.valvira.niuniuqiche.models;

/**
 * 竞价开始界面
 */
public class AuctionStart {

    public String can_pay;
    public int amount;
    public String dialog_type;
    public String dialog_message;
    public String desc;
    public AutoQuoteOptions.Options duration;

    public String getCan_pay() {
        return can_pay;
    }

    public void setCan_pay(String can_pay) {
        this.can_pay = can_pay;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDialog_type() {
        return dialog_type;
    }

    public void setDialog_type(String dialog_type) {
        this.dialog_type = dialog_type;
    }

    public String getDialog_message() {
        return dialog_message;
    }

    public void setDialog_message(String dialog_message) {
        this.dialog_message = dialog_message;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public AutoQuoteOptions.Options getDuration() {
        return duration;
    }

    public void setDuration(AutoQuoteOptions.Options duration) {
        this.duration = duration;
    }

}
