/*
 * Holds the wallet summary: raw and display strings for the available and frozen amounts, a
 * cash-out status, an error text and a list of CellsBean entries. Each CellsBean entry holds an
 * icon, a title and a scheme URL. Every field is private and is read or written only through its
 * getter and setter. These keep the reference as given, without copying or checking it.
 */
package com.valvira.niuniuqiche.models.wallet;

import java.util.List;

public class NNMyWallet {

    /**
     * Raw amounts and their _display forms are stored side by side and are never derived from each
     * other here, so one setter call updates only one string of the pair.
     */
    private String available_amount;
    private String frozen_amount;
    private String available_amount_display;
    private String frozen_amount_display;
    /**
     * The cash-out status and error are free strings; this class gives no meaning to their values.
     */
    private String cash_out_status;
    private String cash_out_error;

    private List<CellsBean> cells;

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

    public String getAvailable_amount_display() {
        return available_amount_display;
    }

    public void setAvailable_amount_display(String available_amount_display) {
        this.available_amount_display = available_amount_display;
    }

    public String getFrozen_amount_display() {
        return frozen_amount_display;
    }

    public void setFrozen_amount_display(String frozen_amount_display) {
        this.frozen_amount_display = frozen_amount_display;
    }

    public String getCash_out_status() {
        return cash_out_status;
    }

    public void setCash_out_status(String cash_out_status) {
        this.cash_out_status = cash_out_status;
    }

    public String getCash_out_error() {
        return cash_out_error;
    }

    public void setCash_out_error(String cash_out_error) {
        this.cash_out_error = cash_out_error;
    }

    /**
     * getCells returns the same list object that was set, so changes made through it are seen by
     * every holder of this wallet.
     */
    public List<CellsBean> getCells() {
        return cells;
    }

    public void setCells(List<CellsBean> cells) {
        this.cells = cells;
    }

    /**
     * Static nested class, so a cell can be created without an enclosing NNMyWallet, unlike
     * NNFreeze.Record.
     */
    public static class CellsBean {
        private String icon;
        private String title;
        private String scheme_url;

         public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

         public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScheme_url() {
            return scheme_url;
        }

        public void setScheme_url(String scheme_url) {
            this.scheme_url = scheme_url;
        }
    }
}
