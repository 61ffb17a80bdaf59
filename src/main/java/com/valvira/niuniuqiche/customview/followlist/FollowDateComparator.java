/*
 * Orders followed users newest first by their numeric followed_at value; empty or unparsable
 * values count as -1 and so sort after any non-negative time. Equal times fall back to ascending
 * pinyin, with empty pinyin treated as "#" and placed after all other pinyin.
 */
package com.valvira.niuniuqiche.customview.followlist;

import android.text.TextUtils;

import java.util.Comparator;

public class FollowDateComparator implements Comparator<FollowSortModel> {

    @Override
    public int compare(FollowSortModel lhs, FollowSortModel rhs) {
        String lhsFollow_at = lhs.getNnUserInfo().getFollowed_at();
        String rhsFollow_at = rhs.getNnUserInfo().getFollowed_at();
        String lhsPinyin = lhs.getNnUserInfo().getPinyin();
        String rhsPinyin = rhs.getNnUserInfo().getPinyin();
        long lhsFollowed_at = -1, rhsFollowed_at = -1;
        if (!TextUtils.isEmpty(lhsFollow_at)) {
            try {
                lhsFollowed_at = Long.parseLong(lhsFollow_at);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(rhsFollow_at)) {
            try {
                rhsFollowed_at = Long.parseLong(rhsFollow_at);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rhsFollowed_at == lhsFollowed_at) {
            if (TextUtils.isEmpty(lhsPinyin)) {
                lhsPinyin = "#";
            }
            if (TextUtils.isEmpty(rhsPinyin)) {
                rhsPinyin = "#";
            }
            // Two "#" entries compare equal, so their order is left to the sort.
            if (lhsPinyin.equals("#") && rhsPinyin.equals("#")) {
                return lhsPinyin.compareTo(rhsPinyin);
            }
            if (lhsPinyin.equals("#")) {
                return 1;
            } else if (rhsPinyin.equals("#")) {
                return -1;
            } else {
                return lhsPinyin.compareTo(rhsPinyin);
            }

        } else {
            // Descending order: lhs 200 and rhs 100 give 100 - 200 = -100, so lhs comes first.
            return (int) (rhsFollowed_at - lhsFollowed_at);
        }

    }
}
