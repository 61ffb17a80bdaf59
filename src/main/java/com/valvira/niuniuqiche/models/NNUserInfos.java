/*
 * Wraps one list of user records; the list is null until assigned.
 */
package com.valvira.niuniuqiche.models;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class NNUserInfos {


    public List<NNUserInfo> users;
}
