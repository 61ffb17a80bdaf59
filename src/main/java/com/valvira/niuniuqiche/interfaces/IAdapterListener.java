package com.valvira.niuniuqiche.interfaces;

/**
 * 适配器变化监听
 */

public interface IAdapterListener {
    /**
     * 有适配器数据变化
     */
    void onChangeAdapter();
}
