/*
 * Base for list cells: an item type string and the spacing below the cell in pixels, shared by
 * MyFcOrQuote, NNListHeaderBean and NNResource.
 */
package com.valvira.niuniuqiche.models;

import java.io.Serializable;

public class NNCellBaseBean implements Serializable {
    public String item_type;
    public int bottom_space_height;//单位px
}
