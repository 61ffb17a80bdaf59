package com.valvira.niuniuqiche.customview.wheel.widget;

/**
 * 滚轮项目点击的监听接口
 */
public interface OnWheelClickedListener {
    
    /**
     * 当某个项目已经被点击，调用回调方法
     * @param wheel the wheel view 滚轮View
     * @param itemIndex the index of clicked item 点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
