/*
 * Tells whether a post margin can be added and gives the available amount as a raw string and as
 * display text. The two amount fields are set separately, nothing keeps them in step, and the
 * boolean reads false when unset.
 */
package com.valvira.niuniuqiche.models;

public class CheckPostMargin {
    public boolean can_add_post_margin;
    public String available_amount;
    public String available_amount_display;

    public boolean isCan_add_post_margin() {
        return can_add_post_margin;
    }

    public void setCan_add_post_margin(boolean can_add_post_margin) {
        this.can_add_post_margin = can_add_post_margin;
    }

    public String getAvailable_amount_display() {
        return available_amount_display;
    }

    public void setAvailable_amount_display(String available_amount_display) {
        this.available_amount_display = available_amount_display;
    }

    public String getAvailable_amount() {
        return available_amount;
    }

    public void setAvailable_amount(String available_amount) {
        this.available_amount = available_amount;
    }
}
