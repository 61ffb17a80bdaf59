/*
 * Serializable pair of a boolean check_result and a CommonDialogInfo named reject_dialog.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;

public class StaffMobCheckResult implements Serializable {

    public boolean check_result;
    public CommonDialogInfo reject_dialog;

}
