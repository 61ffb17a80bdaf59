/*
 * Pairs the company being edited with a list of staff options.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.resfilter.RFOba;

import java.util.List;

//地推结果
public class GroundPushEditBean {
    public GroundPushEdit company;
    public List<RFOba> staffs;
}
