/*
 * Store details: ids and a name, an address, bank fields, a list of CompanyMobile contacts, and
 * level fields in both text and number form. It also holds photos as plain strings and its members
 * as CompanyMembers.
 */
package com.valvira.niuniuqiche.models.user;

import java.io.Serializable;
import java.util.List;

/**
 * 门店信息  _network_
 */
public class NNCompany implements Serializable {

    public int company_id;
    public String company_name;
    public String company_address;
    public String company_bank_name;
    public String company_bank_account;
    public String company_bank_number;
    public List<CompanyMobile> company_mobile;

    public String level;
    /**
     * The text level and level_int are independent fields; nothing here derives one from the
     * other.
     */
    public int level_int;
    public String vip_level;
    public int vip_year;

    public List<String> company_photos;
    public List<CompanyMembers> company_members;
    public String is_guaranteed;
    public int company_user_id;

    public String deposit_level;
}
