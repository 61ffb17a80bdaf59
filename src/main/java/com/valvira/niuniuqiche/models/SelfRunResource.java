/*
 * Extends SearchCarItem with one more string field and no new behaviour.
 */
package com.valvira.niuniuqiche.models;

public class SelfRunResource extends SearchCarItem {

    public String section_header_title;

}
