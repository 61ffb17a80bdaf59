/*
 * Holds the VIP privileges page: navigation, a bank account section, a list of NNVipPrivilege
 * items and the list of bottom buttons.
 */
package com.valvira.niuniuqiche.models.vip;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;

import java.util.List;

public class NNVipPrivilegesBean {

    public NNCommonNav nav;
    public BankAccountSectionBean bank_account_section;
    public List<NNVipPrivilege> privileges;
    public List<NNBottomButtonsBean> bottom_buttons;

}
