/*
 * Serializable group of BaseCarResource entries under a year string.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupedBaseCarResource implements Serializable{
    public String year;
    public ArrayList<BaseCarResource> base_cars;
}
