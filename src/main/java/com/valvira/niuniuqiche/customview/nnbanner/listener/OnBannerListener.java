/*
 * Callback that receives the position of a clicked banner page.
 */
package com.valvira.niuniuqiche.customview.nnbanner.listener;

/**
 * 功能：点击事件
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
