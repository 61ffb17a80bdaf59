/*
 * Carries one refreshed text item for the batch check screen.
 */
package com.valvira.niuniuqiche.models;

public class CheckBatchRefresh {
    public CheckBatchStart.TextItem text_item;
}
