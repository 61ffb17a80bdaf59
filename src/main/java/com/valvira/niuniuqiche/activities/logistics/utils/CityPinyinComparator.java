package com.valvira.niuniuqiche.activities.logistics.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.util.Comparator;

/**
 * Sorts cities ascending by pinyin initial; cities without an initial go last, ordered by name.
 */
public class CityPinyinComparator implements Comparator<CityInfo> {

    public int compare(CityInfo o1, CityInfo o2) {
        // A missing initial becomes "#". An initial that really is "#" therefore also sorts last,
        // by name.
        String py1 = TextUtils.isEmpty(o1.getPy_initial()) ? "#" : o1.getPy_initial().toUpperCase();
        String py2 = TextUtils.isEmpty(o2.getPy_initial()) ? "#" : o2.getPy_initial().toUpperCase();
        if (py1.equals("#") && py2.equals("#")) {
            // String.valueOf turns a null name into "null", so a null name compares as that text.
            return String.valueOf(o1.getName()).compareTo(String.valueOf(o2.getName()));
        } else if (py1.equals("#")) {
            return 1;
        } else if (py2.equals("#")) {
            return -1;
        } else {
            return py1.compareTo(py2);//升序
        }
    }

}
