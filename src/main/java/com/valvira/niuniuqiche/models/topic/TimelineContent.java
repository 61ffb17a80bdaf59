/*
 * Public fields for a nav, a text content and a highlight line.
 */
package com.valvira.niuniuqiche.models.topic;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

public class TimelineContent {
    public NNCommonNav nav;
    public String content;

    /**
     * An unset value reads as 0, which is below the 1-based range.
     */
    public int highlight_line_num;//高光句时间所在的行，从1开始

}
