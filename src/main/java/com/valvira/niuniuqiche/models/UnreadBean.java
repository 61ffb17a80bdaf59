/*
 * Collects unread indicators as boolean flags, int counts, a list of system messages and a nested
 * trade message holder.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class UnreadBean {

    public boolean hunt;
    public boolean tender;
    /**
     * The int counts and the has_ flags are separate fields, so nothing here sets has_sold_out
     * from sold_out.
     */
    public int not_updated;
    public int sold_out;
    public boolean has_not_updated;
    public boolean has_sold_out;
    public List<SysMsgBean> system_messages;
    public int unread_notify_count;
    public TradeMsg unread_trade_messages;

    public static class TradeMsg {

        public String title;

        public boolean has_unread;
    }

}
