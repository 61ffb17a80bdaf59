/*
 * Callback that delivers a UserInfos of NNUserInfo on success, or a failure message.
 */
package com.valvira.niuniuqiche.interfaces;

import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;

/**
 * 获取用户信息列表 数据
 */
public interface IGetUsersInfoListener {
    void onSuccess(UserInfos<NNUserInfo> userInfos);

    void onFailure(String message);
}
