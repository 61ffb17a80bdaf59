package com.valvira.niuniuqiche.customview.brandslist;

import java.util.Comparator;

/**
 * Orders brands by their sort letters, with "@" placed first and "#" placed last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Equality first, so "@" against "@" gives 0. When one side is "@" and the other "#", "@"
        // comes first.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
