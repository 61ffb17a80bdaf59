/*
 * Tags a list entry with one of three int kinds, fixed at construction.
 */
package com.valvira.niuniuqiche.models;

public class SectionBean {

    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int MENU = 2;

    public final int type;

    /**
     * Accepts any int; only 0, 1 and 2 have named constants.
     */
    public SectionBean(int type) {
        this.type = type;
    }

    /**
     * True only for 0, so new SectionBean(SectionBean.MENU).isItem() is false; there is no such
     * helper for the other kinds.
     */
    public boolean isItem() {
        return type == ITEM;
    }
}
