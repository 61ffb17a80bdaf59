/*
 * Reports a follow or invitation change. onSuccess receives one of the four String constants
 * below, which should be compared with equals.
 */
package com.valvira.niuniuqiche.interfaces;

/**
 * 关注或交易商邀请状态变化
 */
public interface IFollowStateListener {
    String FOLLOW = "FOLLOW";
    String INVITATION = "INVITATION";
    String UNINVITATION = "UNINVITATION";
    String UNFOLLOW = "UNFOLLOW";

    void onSuccess(String type);

    void onFailure(String message);
}
