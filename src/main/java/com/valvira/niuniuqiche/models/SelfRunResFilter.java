/*
 * Lists filters, each pairing a display name with a scheme URL string.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class SelfRunResFilter {

    public List<Filter> filters;

    public static class Filter {
        public String filter_name;
        public String scheme_url;
    }

}
