/*
 * Search options: provinces, company status choices and staff choices, each a list that reads null
 * if unset.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.findcar.NNCities;
import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

public class GroundPushSearch {
    public List<NNCities.ProvincesBean> provinces;
    //流程的状态
    public List<RFOba> company_status_options;
    public List<RFOba> staffs;
}
