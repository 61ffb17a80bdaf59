package com.valvira.niuniuqiche.customview.mask;

import android.view.View;

/**
 * Single-method callback that receives the view concerned.
 */
public interface IViewListener {
    /**
     * 具体 view 回调方法
     * @param v  view
     */
    void callBack(View v);
}
