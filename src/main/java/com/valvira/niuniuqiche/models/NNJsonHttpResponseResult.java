/*
 * Common response envelope: a status code and message, plus optional payloads such as a tender
 * check dialog, a ban marker string, a general dialog, deny data and a top notice. All are public
 * fields with no logic, so callers check each payload for null themselves.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.models.rules.CheckItemsBean;

public class NNJsonHttpResponseResult {
    public int status;
    public String message;
    public TenderDialogInfo tender_check_dialog;//TenderCheckDialog

    public String forbidden;//list_item ban
    public CommonDialogInfo dialog_info;//弹窗

    public CheckItemsBean.DenyData deny_data;//for app level message
    public String notice;//顶部通知文案
}
