package com.valvira.niuniuqiche.customview.swipemenulistview;

/**
 * Menu revealed by swiping a list row, filled by a SwipeMenuCreator. No list in the app builds
 * one yet; the swipe list in use is pullswipelist's.
 */
public class SwipeMenu {
}
