package com.valvira.niuniuqiche.interfaces;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

/**
 * 获取个人信息
 */
public interface IGetUserInfoListener {
    /**
     * 获取个人信息回调
     *
     * @param isSuccessful 是否成功
     * @param info         用户信息
     */
    void onSuccess(boolean isSuccessful, NNUserInfo info);

    /**
     * 获取用户信息失败
     *
     * @param message 失败信息
     */
    void onFailure(String message);

}
