package com.valvira.niuniuqiche.customview.brandslist;

import com.valvira.niuniuqiche.models.findcar.FcSettings;

import java.util.Comparator;

/**
 * Orders the brand options of the brand-setting screens by their sort letters, with "#" (names
 * that start with no letter) placed last.
 */
public class BrandsComparator implements Comparator<FcSettings.BrandsBean.OptionsBeanX> {

    @Override
    public int compare(FcSettings.BrandsBean.OptionsBeanX o1, FcSettings.BrandsBean.OptionsBeanX o2) {
        // Sort letters must not be null, or the comparison throws.
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
        // Equality is checked first, so two "#" entries compare as 0, not 1.
        if (s1.equals(s2)) {
            return 0;
        } else if (s1.equals("#")) {
            return 1;
        } else if (s2.equals("#")) {
            return -1;
        }
        return s1.compareTo(s2);
    }
}
