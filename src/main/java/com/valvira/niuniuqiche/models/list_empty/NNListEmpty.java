/*
 * Empty-list placeholder that carries up to two tip strings. Its three constructors set no tips,
 * the first tip, or both tips.
 */
package com.valvira.niuniuqiche.models.list_empty;

public class NNListEmpty  {

    public NNListEmpty(){};

    public NNListEmpty(final String tip) {
        this.tip = tip;
    }

    public NNListEmpty(final String tip, final String tip1) {
        this.tip = tip;
        this.tip1 = tip1;
    }

    public String tip;
    public String tip1;
}
