/*
 * Callback for fetching the user; its methods are empty, so subclasses override only what they
 * need.
 */
package com.valvira.niuniuqiche.interfaces;

import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;

public class CGetUserListener {

    public void onSuccess(boolean login, User<NNUserInfo> nnInfo){}

    public void onFailure(String message){}


}
