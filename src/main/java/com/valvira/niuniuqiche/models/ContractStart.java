/*
 * Contract form data in which every party, car, price and term field is an Item row, plus two
 * warning dialogs, photos, extra rows and messages. An Item carries its key, title and value, edit
 * rules such as edit type, input limit and placeholder, an optional flag and a list of options.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.quote.FCQuoteInfo;

import java.util.List;

/**
 * 合同界面协议界面
 */
public class ContractStart {
    public boolean display_seller_company_nickname;
    public String seller_short_company;
    public String seller_company_dialog_message;
    public Item seller_company;
    public Item seller_name;
    public Item seller_mobile;
    public Item buyer_company;
    public Item buyer_name;
    public Item buyer_mobile;
    public Item car_info;
    public Item production_date;
    public Item take_date;
    public Item color;
    public Item deal_price;
    public Item deposit;
    public Item post_margin;
    public Item estimate_date;
    public Item formalities;
    public Item insurance_type;
    public Item certificate;
    public Item invoice_type;
    public Item invoice_amount;
    public Item guide_price;
    public Item take_car_distance;
    public Item customer_will_show;
    public Item car_shop_ticket;
    public Item remark;
    public CommonDialogInfo warning_extra;
    public CommonDialogInfo warning_dialog;

    /**
     * Reads false unless the data sets it.
     */
    public boolean check_read_agreement;
    public String photo_title;
    public List<FCQuoteInfo.Photo> photos;
    /**
     * Extra rows reuse Item, so they share its edit fields and flags.
     */
    public List<Item> extras;
    public String base_message;
    public String warn_message;

    public String seller_account;
    public String buyer_account;

    public static class Item {
        public String key;
        public String title;
        public String value;
        public boolean editable;
        public String edit_type;
        public String title_for_edit;
        /**
         * An int that reads 0 when unset; nothing here enforces it on value.
         */
        public int input_limit;
        public String message;
        public String placeholder;
        public String toast;
        public boolean optional;  //选填
        public List<String> options;
        public String scheme_url;
    }
}
