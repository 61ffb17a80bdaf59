/*
 * Six boolean read-only flags, each false unless set, bundled with an NNUserInfo user;
 * Serializable, with no behaviour.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;

public class UserEditInfo implements Serializable{
    public boolean mobile_readonly;
    public boolean area_readonly;
    public boolean company_title_readonly;
    public boolean name_readonly;
    public boolean business_type_readonly;
    public boolean company_address_readonly;
    public NNUserInfo user;
}
