/*
 * Generic envelope that pairs a typed data payload with a status code, a message and optional
 * dialog, captcha and deny details; it has no behaviour and, unlike many neighbouring models, is
 * not Serializable.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.models.rules.CheckItemsBean;

public class Result<T> {

    public int status;
    public String message;
    public T data;
    public String forbidden;
    public String notice;
    public String captcha_url;
    public CommonDialogInfo dialog_info;
    public TenderDialogInfo tender_check_dialog;
    public CheckItemsBean.DenyData deny_data;

}
