/*
 * Wraps a list of complaint groups, public and also reachable through a get/set pair over the same
 * field.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class NNReportGroups {
    public List<NNReportsGroup> complaint_groups;

    public List<NNReportsGroup> getComplaint_groups() {
        return complaint_groups;
    }

    public void setComplaint_groups(List<NNReportsGroup> complaint_groups) {
        this.complaint_groups = complaint_groups;
    }
}
