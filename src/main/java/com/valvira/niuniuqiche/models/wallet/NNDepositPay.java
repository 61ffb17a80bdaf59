package com.valvira.niuniuqiche.models.wallet;

import com.valvira.niuniuqiche.models.CalcCommission;

import java.util.List;

/**
 * A deposit order to pay: amount, time left and the pay ways offered.
 */
public class NNDepositPay {
    /**
     * amount stays a string, so it must be parsed before any arithmetic.
     */
    private String order_id;
    private String order_type;
    private String amount;
    private String available_amount_display;
    /**
     * countdown is an int and reads 0 when unset.
     */
    private int countdown;
    private boolean can_balance_pay;
    /**
     * The show_ flags and price fields are public with no accessors, while can_balance_pay is
     * private and reached only through its accessors. All the flags start false.
     */
    public boolean show_alipay;
    public boolean show_wx_pay;
    public boolean show_nn_pay;
    public List<CalcCommission.PriceItem> price_items;
    public CalcCommission.PriceSummaryItem price_summary_item;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvailable_amount_display() {
        return available_amount_display;
    }

    public void setAvailable_amount_display(String available_amount_display) {
        this.available_amount_display = available_amount_display;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public boolean isCan_balance_pay() {
        return can_balance_pay;
    }

    public void setCan_balance_pay(boolean can_balance_pay) {
        this.can_balance_pay = can_balance_pay;
    }
}
