/*
 * A title and content pair, used as one of an NNPhoneRecordItem's display_items.
 */
package com.valvira.niuniuqiche.models.user;

public class NNPhoneRecordSubItem {

    public String title;
    public String content;
}
