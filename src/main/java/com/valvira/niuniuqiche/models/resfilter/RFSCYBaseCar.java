/*
 * One base car entry: its name, year standard, price, historical base price text and count text,
 * all stored as strings.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;

public class RFSCYBaseCar implements Serializable {

    public String history_base_price_display;
    public String price;
    public String base_car_name;
    public String year_standard;
    public String count_display;
}
