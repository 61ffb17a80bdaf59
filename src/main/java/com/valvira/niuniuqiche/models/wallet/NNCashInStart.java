/*
 * Holds the text and amounts for the cash-in start screen: page title, section title, input
 * placeholder, bottom info, submit button title, and the available and frozen amounts. All seven
 * fields are private strings, reached only through paired getters and setters. These store and
 * return the reference as given, with no parsing or checks, so every field stays null until its
 * setter is called.
 */
package com.valvira.niuniuqiche.models.wallet;

public class NNCashInStart {
   private String page_title;
   /**
    * 转账信息
    */
   private String cash_in_title ;
   /**
    *  输入框默认内容
    */
   private String cash_in_placeholder ;
   /**
    *  底部详情内容
    */
   private String bottom_info;
   /**
    *  按钮标语 转账
    */
   private String submit_button_title ;
   /**
    *  可提现金额
    */
   private String available_amount;
   /**
    * 冻结金额
    */
   private String frozen_amount;

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public String getCash_in_title() {
        return cash_in_title;
    }

    public void setCash_in_title(String cash_in_title) {
        this.cash_in_title = cash_in_title;
    }

    public String getCash_in_placeholder() {
        return cash_in_placeholder;
    }

    public void setCash_in_placeholder(String cash_in_placeholder) {
        this.cash_in_placeholder = cash_in_placeholder;
    }

    public String getBottom_info() {
        return bottom_info;
    }

    public void setBottom_info(String bottom_info) {
        this.bottom_info = bottom_info;
    }

    public String getSubmit_button_title() {
        return submit_button_title;
    }

    public void setSubmit_button_title(String submit_button_title) {
        this.submit_button_title = submit_button_title;
    }

    /**
     * The amount getters return the raw string as set; nothing is parsed here, so a caller that
     * compares or adds amounts must convert them itself.
     */
    public String getAvailable_amount() {
        return available_amount;
    }

    public void setAvailable_amount(String available_amount) {
        this.available_amount = available_amount;
    }

    public String getFrozen_amount() {
        return frozen_amount;
    }

    public void setFrozen_amount(String frozen_amount) {
        this.frozen_amount = frozen_amount;
    }
}
