/*
 * Groups a list of MBaseCarsBean entries under one section name, with no logic.
 */
package com.valvira.niuniuqiche.models.market;

import java.util.List;

public class MGroupBaseCarsBean {
    public String section_name;
    public List<MBaseCarsBean> base_cars;

}
