/*
 * Wraps a single CheckItemsBean in one public field, with no logic of its own.
 */
package com.valvira.niuniuqiche.models.rules;

public class CheckItem {

    public CheckItemsBean check_item;
}
