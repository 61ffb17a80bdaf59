/*
 * Generic holder for a list of helpers of any element type, with plain accessors.
 */
package com.valvira.niuniuqiche.models.helper;

import java.util.List;

public class Helpers<T> {
    List<T> helpers;

    public List<T> getHelpers() {
        return helpers;
    }

    public void setHelpers(List<T> helpers) {
        this.helpers = helpers;
    }
}
