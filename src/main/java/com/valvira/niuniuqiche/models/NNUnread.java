/*
 * Holds five boolean flags. Each is exposed both as a public field and through an is/set accessor
 * pair, and the accessors only read or write the field, so both routes always see the same value.
 */
package com.valvira.niuniuqiche.models;

public class NNUnread {
    public boolean hunt;
    public boolean tender;
    public boolean has_sold_out;
    public boolean has_not_updated;

    public boolean isUnread_trade_messages() {
        return unread_trade_messages;
    }

    public void setUnread_trade_messages(boolean unread_trade_messages) {
        this.unread_trade_messages = unread_trade_messages;
    }

    /**
     * Declared after its accessors, which makes no difference to behaviour; like the other flags
     * it defaults to false until set.
     */
    public boolean unread_trade_messages;

    public boolean isHunt() {
        return hunt;
    }

    public void setHunt(boolean hunt) {
        this.hunt = hunt;
    }

    public boolean isTender() {
        return tender;
    }

    public void setTender(boolean tender) {
        this.tender = tender;
    }

    public boolean isHas_sold_out() {
        return has_sold_out;
    }

    public void setHas_sold_out(boolean has_sold_out) {
        this.has_sold_out = has_sold_out;
    }

    public boolean isHas_not_updated() {
        return has_not_updated;
    }

    public void setHas_not_updated(boolean has_not_updated) {
        this.has_not_updated = has_not_updated;
    }
}
