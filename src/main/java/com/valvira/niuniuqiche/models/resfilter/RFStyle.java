/*
 * A car model with its manufacturer and its year-standard groups, each of which holds base cars.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.List;

public class RFStyle implements Serializable {

    public String car_model_name;
    public List<RFSCYearStandard> year_standards;
    public String manufacturer;
}
