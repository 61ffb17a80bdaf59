/*
 * Reports a tab click by passing an int type chosen by the caller.
 */
package com.valvira.niuniuqiche.interfaces;

/**
 * 用来改变tab切换的时候的点击事件
 */

public interface IChangeTabClickListener {
    void OnClickListener(int type);
}
