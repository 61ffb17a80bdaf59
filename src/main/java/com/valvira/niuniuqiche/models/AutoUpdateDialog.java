/*
 * Holder of a single CommonDialogInfo, kept in its dialog field.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

public class AutoUpdateDialog {
    public CommonDialogInfo dialog;
}
