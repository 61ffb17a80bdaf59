package com.valvira.niuniuqiche.IM.util;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.Comparator;

/**
 * Sorts by pinyin with "@" entries first and "#" entries last; everything else is compared as
 * plain strings.
 */
public class NNUserInfoComparator implements Comparator<NNUserInfo> {
    @Override
    public int compare(NNUserInfo lhs, NNUserInfo rhs) {
        // The "@" and "#" checks come before the string comparison, so these markers override the
        // natural order; two equal markers return 0.
        if (lhs.getPinyin().equals(rhs.getPinyin())) {
            return 0;
        } else if (lhs.getPinyin().equals("@")
                || rhs.getPinyin().equals("#")) {
            return -1;
        } else if (lhs.getPinyin().equals("#")
                || rhs.getPinyin().equals("@")) {
            return 1;
        } else {
            return lhs.getPinyin().compareTo(rhs.getPinyin());
        }
    }

}
