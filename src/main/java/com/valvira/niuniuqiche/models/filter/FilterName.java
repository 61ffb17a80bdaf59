package com.valvira.niuniuqiche.models.filter;

import java.io.Serializable;

/**
 * Holds only a name, which is null until setName is called.
 */
public class FilterName implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
