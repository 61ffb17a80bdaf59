/*
 * Wraps one GroundPushCompany in a field named company.
 */
package com.valvira.niuniuqiche.models;

//地推提交 返回
public class GroundPushCompanyBean {
    public GroundPushCompany company;
}
