package com.valvira.niuniuqiche.customview.wheel.widget;

/**
 * 滚轮的适配器接口
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获取滚轮项目。
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);
    
    /**
     * 获取最长条目的长度。
     * 有助于适当显示。
     * @return maximum length of the item
     */
    int getMaximumLength();
}
