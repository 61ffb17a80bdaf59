package com.valvira.niuniuqiche.customview.listviewmenu.model;

/**
 * One entry of a filter menu: the text shown and the value sent.
 */
public class FilterEntity {
    public String name;
    public String value;

    /**
     * Neither argument is checked, so either field may be null.
     */
    public FilterEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
