/*
 * Holds one GuideInfo in a public field, with no logic.
 */
package com.valvira.niuniuqiche.models.search;

public class SearchPageGuide {

    public GuideInfo guide_info;

}
