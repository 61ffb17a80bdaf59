package com.valvira.niuniuqiche.models.Common;

import java.io.Serializable;
import java.util.List;

/**
 * A plain list of items (id and text), such as the periods to choose from.
 */
public class CommonItem {
    public List<Item> items;

    /**
     * Only Item is Serializable. Serializing a whole CommonItem would fail with
     * NotSerializableException.
     */
    public static class Item implements Serializable {
        public String id;
        public String content;
    }
}
