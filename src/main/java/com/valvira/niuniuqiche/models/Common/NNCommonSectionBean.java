/*
 * Carries just a title, passed in through its only constructor.
 */
package com.valvira.niuniuqiche.models.Common;

public class NNCommonSectionBean {
    public String title;

    public NNCommonSectionBean(String title) {
        this.title = title;
    }
}
