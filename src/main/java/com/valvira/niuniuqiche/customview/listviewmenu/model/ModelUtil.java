/*
 * Builds FilterEntity lists for the dropdown filter menus. One list is made from caller strings,
 * and three are fixed lists with ids counting up from "1". Each call returns a new ArrayList, so
 * callers can change it without affecting later calls. The first entry of the first two fixed
 * lists is "不限" ("no limit").
 */
package com.valvira.niuniuqiche.customview.listviewmenu.model;

import java.util.ArrayList;
import java.util.List;

public class ModelUtil {
    /**
     * Passes each string as both constructor arguments. A null input gives an empty list, not
     * null; for example ["A","B"] gives two entities, ("A","A") and ("B","B").
     */
    public static List<FilterEntity> getMenuData(List<String> data) {
        List<FilterEntity> entities = new ArrayList<>();
        if (data != null) for (String j : data) {
            entities.add(new FilterEntity(j, j));
        }
        return entities;
    }

    /**
     * Thirteen fixed entries with ids "1" to "13", in display order.
     */
    public static List<FilterEntity> getMenu1Data() {
        List<FilterEntity> data1 = new ArrayList<>();
        data1.add(new FilterEntity("不限", "1"));
        data1.add(new FilterEntity("黑色", "2"));
        data1.add(new FilterEntity("白色", "3"));
        data1.add(new FilterEntity("黄色", "4"));
        data1.add(new FilterEntity("橙色", "5"));
        data1.add(new FilterEntity("蓝色", "6"));
        data1.add(new FilterEntity("绿色", "7"));
        data1.add(new FilterEntity("灰色", "8"));
        data1.add(new FilterEntity("XX色", "9"));
        data1.add(new FilterEntity("GG色", "10"));
        data1.add(new FilterEntity("OO色", "11"));
        data1.add(new FilterEntity("KK色", "12"));
        data1.add(new FilterEntity("LL色", "13"));
        return data1;
    }

    /**
     * Three fixed entries with ids "1" to "3".
     */
    public static List<FilterEntity> getMenu2Data() {
        List<FilterEntity> data2 = new ArrayList<>();
        data2.add(new FilterEntity("不限", "1"));
        data2.add(new FilterEntity("汽贸展厅", "2"));
        data2.add(new FilterEntity("4S店", "3"));
        return data2;
    }

    /**
     * Two fixed sort options with ids "1" and "2".
     */
    public static List<FilterEntity> getMenu3Data() {
        List<FilterEntity> data3 = new ArrayList<>();
        data3.add(new FilterEntity("智能排序", "1"));
        data3.add(new FilterEntity("价格最低", "2"));
        return data3;
    }
}
