/*
 * Single-method callback interface whose create method receives a SwipeMenu instance.
 */
package com.valvira.niuniuqiche.customview.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
