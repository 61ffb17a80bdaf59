/*
 * Top-level holder that pairs one MCarModelBean with its sectioned MGroupBaseCarsBean lists.
 */
package com.valvira.niuniuqiche.models.market;

import java.util.List;

public class MarketBaseCars {

    public MCarModelBean car_model;
    public List <MGroupBaseCarsBean> group_base_cars;

}
