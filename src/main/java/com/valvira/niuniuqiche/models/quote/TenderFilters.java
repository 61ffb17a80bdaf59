package com.valvira.niuniuqiche.models.quote;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable, though QuoteTypeBean is, so a single quote type can be serialized alone.
 * quote_type stays null until set.
 */
public class TenderFilters {
    private List<QuoteTypeBean> quote_type;

    public static class QuoteTypeBean implements Serializable {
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

    public List<QuoteTypeBean> getQuote_type() {
        return quote_type;
    }

    public void setQuote_type(List<QuoteTypeBean> quote_type) {
        this.quote_type = quote_type;
    }
}
