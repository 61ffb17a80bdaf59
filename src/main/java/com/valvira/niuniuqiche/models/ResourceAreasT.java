/*
 * Holds a multi-standard flag, a manufacturer string and a list of T.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class ResourceAreasT<T> {

    public boolean has_multi_standard;

    public String manufacturer;


    public List<T> car_model_names;
}
