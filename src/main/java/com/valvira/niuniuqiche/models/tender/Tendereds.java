/*
 * Generic wrapper with one public field of caller-chosen type T; the sample shows an array there.
 */
package com.valvira.niuniuqiche.models.tender;

public class Tendereds<T> {
    /**
     * tender : [...,...,...]
     */

    public T tender;
}
