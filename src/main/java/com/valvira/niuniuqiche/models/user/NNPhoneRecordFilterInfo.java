/*
 * Groups three NNCommonFilterInfo filters, for staff, area and date. Any of them may be null when
 * none is set.
 */
package com.valvira.niuniuqiche.models.user;

import com.valvira.niuniuqiche.models.Common.NNCommonFilterInfo;

import java.io.Serializable;

public class NNPhoneRecordFilterInfo implements Serializable {

    //员工过滤器
    public NNCommonFilterInfo staff_filter;
    //区域过滤器
    public NNCommonFilterInfo area_filter;
    //日期过滤器
    public NNCommonFilterInfo date_filter;

}
