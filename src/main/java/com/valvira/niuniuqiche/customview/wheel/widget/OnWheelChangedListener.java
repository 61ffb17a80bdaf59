package com.valvira.niuniuqiche.customview.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮位置改变时方法被回调
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
