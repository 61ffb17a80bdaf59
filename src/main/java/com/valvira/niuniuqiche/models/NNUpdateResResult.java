/*
 * An int countdown paired with a CommonDialogInfo; there is no logic.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

public class NNUpdateResResult {
    public int update_all_countdown;

    public CommonDialogInfo tip_dialog;
}
