/*
 * Sorts models by ascending sort letters, writing "#" into any empty sort letters and placing "#"
 * entries last, ordered by name among themselves.
 */
package com.valvira.niuniuqiche.customview.followlist;

import android.text.TextUtils;

import java.util.Comparator;

public class FollowPinyinComparator implements Comparator<FollowSortModel> {

	public int compare(FollowSortModel o1, FollowSortModel o2) {
		if(TextUtils.isEmpty(o1.getSortLetters())){
			// This changes the model itself, so later reads of its sort letters see "#".
			o1.setSortLetters("#");
		}
		if(TextUtils.isEmpty(o2.getSortLetters())){
			o2.setSortLetters("#");
		}

		if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
			return o1.getName().compareTo(o2.getName());
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());//升序
		}
	}

}
