package com.valvira.niuniuqiche.interfaces;

/**
 * 拆分下来的交易商的动作中使用的监听，最直接的就是选择用户改变的监听
 */
public interface ISelectUserChengeListener {
    /**
     * 用户变化使用的监听
     */
    void onChenged();
}
