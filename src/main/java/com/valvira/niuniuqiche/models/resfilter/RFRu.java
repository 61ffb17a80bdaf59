/*
 * A serializable name/value pair with a no-argument constructor and a constructor that sets both
 * fields at once.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;

public class RFRu implements Serializable {

    public String name;
    public String value;

    public RFRu() {
    }

    public RFRu(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
