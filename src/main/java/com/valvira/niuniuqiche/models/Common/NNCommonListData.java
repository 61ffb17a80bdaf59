/*
 * Serializable list page settings: background color, refresh and load-more switches, item count
 * and empty text, plus sections and optional floating, bottom, footer and navigation parts.
 */
package com.valvira.niuniuqiche.models.Common;

import java.io.Serializable;
import java.util.List;

public class NNCommonListData implements Serializable{

    public String page_background_color;
    public boolean refreshing_enable;
    public boolean loading_more_enable;
    public int page_list_item_count;
    public String page_empty_text;
    public List<NNCommonSection> sections;
    public NNFloatingButton floating_button;
    public NNBottomButton bottom_button;
    public NNText page_footer;
    public NNCommonNav nav;

}
