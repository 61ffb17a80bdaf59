/*
 * Holds a single page_empty_text string and nothing else.
 */
package com.valvira.niuniuqiche.models.Common;

public class NNCommonListEmpty {

    public String page_empty_text;
}
