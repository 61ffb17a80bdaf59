/*
 * Pairs a configuration filter's info, which is a title and a schema string, with its list of
 * string values; the class has no logic.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, together with the nested RFConfigInfo.
 */
public class RFConfigurations implements Serializable {

    public RFConfigInfo info;
    public List<String> values;

    static public class RFConfigInfo implements Serializable {

        public String title;
        public String schema;
    }
}
