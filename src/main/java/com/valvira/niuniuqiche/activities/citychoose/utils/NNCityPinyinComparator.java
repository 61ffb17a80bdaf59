package com.valvira.niuniuqiche.activities.citychoose.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.models.findcar.NNCities;

import java.util.Comparator;

/**
 * Sorts provinces ascending by pinyin initial; provinces without an initial go last, ordered by name.
 */
public class NNCityPinyinComparator implements Comparator<NNCities.ProvincesBean> {

    public int compare(NNCities.ProvincesBean o1, NNCities.ProvincesBean o2) {
        // A missing initial becomes "#". An initial that really is "#" therefore sorts with the
        // missing ones: last, and ordered by name.
        String py1 = TextUtils.isEmpty(o1.getPy_initial()) ? "#" : o1.getPy_initial().toUpperCase();
        String py2 = TextUtils.isEmpty(o2.getPy_initial()) ? "#" : o2.getPy_initial().toUpperCase();
        if (py1.equals("#") && py2.equals("#")) {
            // String.valueOf turns a null name into "null", so a null name sorts as that text
            // instead of throwing.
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
