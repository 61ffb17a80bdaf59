/*
 * Groups base cars under one year standard; each RFSCYBaseCar in base_cars is serializable too.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.List;

public class RFSCYearStandard implements Serializable {

    public String year_standard;
    public List<RFSCYBaseCar> base_cars;
}
