/*
 * Holds a page of the user's sell posts with a unique list key, an empty-data tip and navigation.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.Common.NNCommonNav;

import java.util.List;

public class NNMySellPost {
    public String list_unique_key;//唯一ID
    public String empty_data_tip;//空数据提示
    public List<SearchCarItem> posts;
    public NNCommonNav nav;
}
