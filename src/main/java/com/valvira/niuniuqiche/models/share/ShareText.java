/*
 * Carries two text strings; the sample shows both can hold identical text.
 */
package com.valvira.niuniuqiche.models.share;

public class ShareText {
    /**
     * content : 今天，发现了一辆车，非常的美，带它回家。
     * full_content : 今天，发现了一辆车，非常的美，带它回家。
     */

    public String content;
    public String full_content;
}
