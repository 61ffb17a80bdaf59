/*
 * Serializable holder for a price section: a list of duration options, plus a bottom title, bottom
 * content and a payment scheme URL.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商列表上方的价格展示的部分
 */

public class DealerPriceBean implements Serializable{

    public List<DurationOption> duration_options;
    public String bottom_title;
    public String bottom_content;
    public String payment_scheme_url;

    /**
     * Must stay Serializable, because Java serialization of the outer object fails with
     * NotSerializableException if any list element is not serializable.
     */
    public static class DurationOption implements Serializable {
        public String title;
        public String subtitle;
        public String value;
    }
}
