package com.valvira.niuniuqiche.customview.nnbanner.listener;

/**
 * 功能：点击事件
 *
 * @deprecated 使用{@link OnBannerListener}
 */
@Deprecated
public interface OnBannerClickListener {
    /**
     * Same signature as OnBannerListener, so implementations move across by changing the interface
     * name.
     */
    void OnBannerClick(int position);
}
