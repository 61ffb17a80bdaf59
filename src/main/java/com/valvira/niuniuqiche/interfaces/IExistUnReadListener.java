/*
 * Returns a single boolean telling whether any unread item exists.
 */
package com.valvira.niuniuqiche.interfaces;

/**
 * 判断是否存在未读状态
 */
public interface IExistUnReadListener {
    void onResult(boolean isExist);
}
