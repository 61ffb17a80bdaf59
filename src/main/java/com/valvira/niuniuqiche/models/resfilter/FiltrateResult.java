/*
 * Turns a remembered brand and car-series selection into search parameters and a display title,
 * with all three methods reading the same memoryCarModelBrand map. An entry whose key equals its
 * value is brand-only; an entry whose key differs is a car series. getParamBrands and
 * getParamCarModels each return null when the map is null or empty, and getFilterTitle returns an
 * empty string in that case.
 */
package com.valvira.niuniuqiche.models.resfilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 车型筛选车系搜索结果对象
 */

public class FiltrateResult implements Serializable {

    public LinkedHashMap<String, String> memoryCarModelBrand;

    /**
     * 车系筛选
     */
    public List<String> getParamBrands() {
        // Stays null rather than an empty list when the map is null or empty; an empty list comes
        // back instead when entries exist but none is brand-only.
        List<String> paramBrands = null;
        if (memoryCarModelBrand != null && !memoryCarModelBrand.isEmpty()) {
            paramBrands = new ArrayList<>();
            for (Map.Entry<String, String> memoryCarModelBrandEntrySet : memoryCarModelBrand.entrySet()) {
                // key: 厂商名称|车型品牌code|车型品牌名称
                // value: 厂商名称|车型品牌code名称|车型品牌名称
                String key = memoryCarModelBrandEntrySet.getKey();
                String value = memoryCarModelBrandEntrySet.getValue();
                if (key.equals(value)) {
                    String[] split = value.split("\\|");
                    // For example, the value "F|b01|BrandA" splits into three parts and adds
                    // "b01", while a value with no pipe has one part and is skipped.
                    if (split.length > 1) {
                        paramBrands.add(split[1]);
                    }
                }
            }
        }
        return paramBrands;
    }

    /**
     * 车型筛选
     */
    public List<String> getParamCarModels() {
        List<String> paramCarModels = null;
        if (memoryCarModelBrand != null && !memoryCarModelBrand.isEmpty()) {
            paramCarModels = new ArrayList<>();
            for (Map.Entry<String, String> memoryCarModelBrandEntrySet : memoryCarModelBrand.entrySet()) {
                // key: 厂商名称|车型品牌code|车型品牌名称
                // value: 厂商名称|车型品牌code名称|车型品牌名称
                String key = memoryCarModelBrandEntrySet.getKey();
                String value = memoryCarModelBrandEntrySet.getValue();
                if (key.equals(value)) {
                    // 无车系数据只有品牌
                } else {
                    String[] split = key.split("\\|");
                    // 车系名称||[1页车系code,2页车系code]
                    if (split.length > 1) {
                        // Strips every '[' and ']'. For the key "S|[c1,c2]", split[1] is
                        // "[c1,c2]", which becomes "c1,c2" and adds c1 and c2, while "S|c3" adds
                        // only c3; parts are not trimmed, so "c1, c2" yields " c2".
                        String replaceAll = split[1].replaceAll("[\\[\\]]", "");
                        if (replaceAll.contains(",")) {
                            // 多选车系
                            paramCarModels.addAll(
                                    Arrays.asList(replaceAll.split(",")));
                        } else {
                            // 单选车系
                            paramCarModels.add(replaceAll);
                        }
                    }
                }
            }
        }
        return paramCarModels;
    }

    /**
     * 根据品牌、车系构造成筛选UI展示标题
     *
     * @return 标题
     */
    public String getFilterTitle() {
        String filterTitle = "";
        if (memoryCarModelBrand != null && !memoryCarModelBrand.isEmpty()) {
            LinkedHashMap<String, String> stringLinkedHashMap = new LinkedHashMap<>();
            for (Map.Entry<String, String> memoryCarModelBrandEntrySet : memoryCarModelBrand.entrySet()) {
                // key: 厂商名称|车型品牌code|车型品牌名称
                // value: 厂商名称|车型品牌code名称|车型品牌名称
                String[] split = memoryCarModelBrandEntrySet.getKey().split("\\|");
                // split drops trailing empty strings, so a key made only of pipes, such as "|",
                // gives zero parts and is skipped.
                if (split.length > 0) {
                    String value = split[0];
                    // A three-part key shows its third part; a key with any other number of parts
                    // shows its first part.
                    if (split.length == 3) {
                        value = split[2];
                    }
                    // Keys equal values in this map, so remove(value) drops the earlier entry and
                    // the put re-adds it at the end; a repeated name moves to the latest position
                    // instead of appearing twice.
                    if (stringLinkedHashMap.containsValue(value)) {
                        stringLinkedHashMap.remove(value);
                    }
                    stringLinkedHashMap.put(value, value);
                }
            }
            StringBuffer sb = new StringBuffer();
            List<Map.Entry<String, String>> entries = new ArrayList<>(stringLinkedHashMap.entrySet());
            // Starting the iterator at size walks the entries from last to first. For example, the
            // names BrandA, Series1, BrandA leave the order Series1, BrandA, so the title is
            // "BrandA、Series1".
            ListIterator<Map.Entry<String, String>> iter = entries.listIterator(stringLinkedHashMap.size());
            while (iter.hasPrevious()) {
                sb.append(iter.previous().getKey());
                sb.append("、");
            }
            filterTitle = sb.toString();
            if (filterTitle.endsWith("、")) {
                filterTitle = filterTitle.substring(0, filterTitle.length() - 1);
            }
        }
        return filterTitle;
    }
}
