package com.valvira.niuniuqiche.customview.brandslist;

import java.util.Comparator;

/**
 * Orders models by pinyin, with "@" placed first and "#" placed last.
 */
public class Pinyin2Comparator implements Comparator<SortModel> {

	/**
	 * "@" sorts before everything and "#" after; two equal markers are equal.
	 */
	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getPinyin().equals(o2.getPinyin())) {
			return 0;
		} else if (o1.getPinyin().equals("@") || o2.getPinyin().equals("#")) {
			return -1;
		} else if (o1.getPinyin().equals("#") || o2.getPinyin().equals("@")) {
			return 1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}

	}

}
