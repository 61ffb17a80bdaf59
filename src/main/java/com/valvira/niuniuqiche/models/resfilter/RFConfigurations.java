package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but RFConfigInfo is not, so serialising with a non-null info throws
 * NotSerializableException.
 */
public class RFConfigurations implements Serializable {

    public RFConfigInfo info;
    public List<String> values;

    static public class RFConfigInfo {

        public String title;
        public String schema;
    }
}
