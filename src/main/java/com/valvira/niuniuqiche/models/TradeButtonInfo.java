package com.valvira.niuniuqiche.models;

import java.io.Serializable;

/**
 * Serializable button description with colour and title strings, an action sheet, and a can_trade
 * flag with its error message.
 */
public class TradeButtonInfo implements Serializable {

    public String background_color;
    public String title_color;
    public String title;
    public String scheme_url;

    public ActionSheetModel action_sheet_model;

    public boolean can_trade;
    public String can_trade_error_msg;


}
