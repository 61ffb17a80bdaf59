/*
 * Callback that delivers a MsgInfo on success, or a failure message.
 */
package com.valvira.niuniuqiche.interfaces;

import com.valvira.niuniuqiche.models.message.MsgInfo;

public interface IMsgInfoListener {
    void onSuccess(MsgInfo msgInfo);
    void onFailure(String message);
}
