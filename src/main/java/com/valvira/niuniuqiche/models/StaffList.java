/*
 * Holds a staff list and a pending request list, separate counts for each, and public navigation
 * data.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class StaffList {

    /**
     * Public, unlike the other fields, which go through accessors.
     */
    public NNCommonNav nav;
    /**
     * Stored apart from staff_list: setting a list of 3 staff leaves this at 0 until
     * setStaff_count is called, and pending_req_count works the same way.
     */
    private int staff_count;
    private int pending_req_count;
    private List<NNStaff> staff_list;
    private List<NNStaff> pending_req_list;

    public int getStaff_count() {
        return staff_count;
    }

    public void setStaff_count(int staff_count) {
        this.staff_count = staff_count;
    }

    public int getPending_req_count() {
        return pending_req_count;
    }

    public void setPending_req_count(int pending_req_count) {
        this.pending_req_count = pending_req_count;
    }

    public List<NNStaff> getStaff_list() {
        return staff_list;
    }

    public void setStaff_list(List<NNStaff> staff_list) {
        this.staff_list = staff_list;
    }

    public List<NNStaff> getPending_req_list() {
        return pending_req_list;
    }

    public void setPending_req_list(List<NNStaff> pending_req_list) {
        this.pending_req_list = pending_req_list;
    }

}
