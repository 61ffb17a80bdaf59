package com.valvira.niuniuqiche.customview.wheel.widget;

/**
 * 滚轮滚动的监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 通知滚轮开始滚动
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 通知滚轮被停止滚动
     */
    void onScrollingFinished(WheelView wheel);
}
