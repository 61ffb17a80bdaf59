/*
 * Holds only a package-private list of brand names, with no accessors.
 */
package com.valvira.niuniuqiche.models;

import java.util.List;

public class FilterBrands {
    List<String> brand_names;
}
