/*
 * A top tip made of its text and a type string, both public fields.
 */
package com.valvira.niuniuqiche.models.ressundries;

public class ResTopTip {

    public String text;
    public String type;
}
