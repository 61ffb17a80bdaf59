/*
 * Holds bid state: a flag, a status string, the last Tendered entry and a count, each behind a
 * plain getter and setter.
 */
package com.valvira.niuniuqiche.models.tender;

public class TenderStatus {

    private boolean is_tenderd;
    private String tender_status;
    private Tendered my_last_tender;
    /**
     * This is a primitive int, so an unset count reads as 0.
     */
    private int tender_count;

    /**
     * The flag is read through is_tenderd() and written through setIs_tenderd(), so code that
     * looks for a get-prefixed pair will not find one.
     */
    public boolean is_tenderd() {
        return is_tenderd;
    }

    public void setIs_tenderd(boolean is_tenderd) {
        this.is_tenderd = is_tenderd;
    }

    public String getTender_status() {
        return tender_status;
    }

    public void setTender_status(String tender_status) {
        this.tender_status = tender_status;
    }

    public Tendered getMy_last_tender() {
        return my_last_tender;
    }

    public void setMy_last_tender(Tendered my_last_tender) {
        this.my_last_tender = my_last_tender;
    }

    public int getTender_count() {
        return tender_count;
    }

    public void setTender_count(int tender_count) {
        this.tender_count = tender_count;
    }
}
