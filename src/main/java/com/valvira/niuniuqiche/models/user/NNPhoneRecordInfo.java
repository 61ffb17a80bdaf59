/*
 * A phone record page: a navigation block, the NNPhoneRecordItem list, a CommonDialogInfo used for
 * cancelling, and a TopInfoBean title block. None of them is checked for null.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.TopInfoBean;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;

import java.io.Serializable;
import java.util.List;

public class NNPhoneRecordInfo implements Serializable {

    public NNCommonNav nav;
    public List<NNPhoneRecordItem> phone_records;
    public CommonDialogInfo cancel_dialog;
    //统计时间数据
    public TopInfoBean title_info;

}
