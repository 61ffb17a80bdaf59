/*
 * Search filter response holding the raw and corrected query, the standard type, the search level
 * and a style HTML label. It also has option lists for resource types, discounts, insurance,
 * ordering, outer colours, areas, brands and styles, plus one configurations block. Only
 * area_names has accessors; every other field is read and written directly.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All nested list types shown here are Serializable, RFOba and RFAreaNames included.
 */
public class RFilter implements Serializable {

    public String standard_type;

    public String raw_query;

    public String corrected_query;

    public String search_level;

    public String style_display_html;

    public ArrayList<RFRu> resource_types;

    public ArrayList<RFRu> discount_display;

    public ArrayList<RFRu> insurance_types;

    public RFConfigurations configurations;

    public ArrayList<RFRu> order_type;

    public ArrayList<RFOba> outer_colors;

    public List<RFAreaNames> area_names;

    /**
     * 品牌筛选
     */
    public ArrayList<RFOba> brands;

    public ArrayList<RFStyle> styles;

    public List<RFAreaNames> getArea_names() {
        return area_names;
    }

    public void setArea_names(List<RFAreaNames> area_names) {
        this.area_names = area_names;
    }
}
