package com.valvira.niuniuqiche.models.quote;

import java.io.Serializable;
import java.util.List;

/**
 * A choice list with its default and selected indexes, as AuctionItem.BidDurationBean.
 */
public class DurationBean implements Serializable {
    /**
     * A default_index of -1 marks no default. An index read from here must fall within 0 and
     * options.size() - 1 before use, so an index of 2 is valid only with at least three options.
     */
    private int default_index = -1;
    /**
     * select_index holds Integer indexes into options, and unboxing a null element throws
     * NullPointerException.
     */
    private List<Integer> select_index;
    private List<OptionsBeanX> options;

    public static class OptionsBeanX implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public int getDefault_index() {
        return default_index;
    }

    public void setDefault_index(int default_index) {
        this.default_index = default_index;
    }

    public List<Integer> getSelect_index() {
        return select_index;
    }

    public void setSelect_index(List<Integer> select_index) {
        this.select_index = select_index;
    }

    public List<OptionsBeanX> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBeanX> options) {
        this.options = options;
    }
}
