/*
 * Data for adding a staff member: user, mobile, staff name, flags for name editing and code entry,
 * nav and top tip.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * 添加员工
 */
public class AddStaffStart {

    public NNUserInfo user;
    public String mobile;
    public String staff_name;
    public boolean staff_name_can_edit;
    public boolean need_valid_code;
    public NNCommonNav nav;
    public NNDealer.TopTipInfo top_tip_info;
}
