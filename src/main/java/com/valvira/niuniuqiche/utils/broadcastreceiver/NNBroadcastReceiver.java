/*
 * Wraps LocalBroadcastManager so parts of the app exchange in-process broadcasts by action string,
 * each action built on a shared prefix. registerReceiver wraps a callback in a receiver for one
 * action and returns it, which the caller later hands to unRegisterReceiver. The sendBroadcast
 * overloads post an intent with or without a Bundle. The static manager reference is set by
 * registration and read when unregistering.
 */
package com.valvira.niuniuqiche.utils.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valvira.niuniuqiche.interfaces.IBroadcastReceiver;

/**
 * NNBroadcastReceiver
 */

public class NNBroadcastReceiver {
    private static final String ACTION_HEAD = "com.valvira.niuniuqiche.";
    /**
     * Set on each registration; before any registration it is null and unRegisterReceiver does
     * nothing.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;
    public static final String ACTION_REFRESH_USER_INFO_FROM_CACHE = ACTION_HEAD + "action.refresh.user.info.from.cache";
    public static final String ACTION_CREATE_GROUP_REFRESH = ACTION_HEAD + "action.create.group.refresh";
    public static final String ACTION_UPDATE_USER_INFO = ACTION_HEAD + "action.update.user.info";
    public static final String ACTION_UPDATE_IM_USER_INFO = ACTION_HEAD + "action.update.im.user.info";
    public static final String ACTION_GROUP_MEMBERS_REFRESH = ACTION_HEAD + "action.group.members.refresh";
    public static final String ACTION_SELECT_GROUP_MEMBERS_CLOSE = ACTION_HEAD + "action.select.grpup.members.close";

    /**
     * 注册
     *
     * @param context
     * @param action
     * @param callback
     * @return the receiver, for the caller to pass to unRegisterReceiver
     */
    public static BroadcastReceiver registerReceiver(Context context, String action, final IBroadcastReceiver callback) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // The callback gets the intent's whole extras Bundle: from the Bundle overload of
        // sendBroadcast the payload sits inside it under the key "data", and from the plain
        // overload the extras are null.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action_intent = intent.getAction();
                // The filter already limits delivery to this action; this compares against the
                // action string captured from the enclosing call.
                if (action_intent.equals(action)) {
                    callback.onChangeData(intent.getExtras());
                }
            }
        };
        // getInstance returns one manager per application, so every registration and send goes
        // through the same instance.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    /**
     * 解除注册
     */
    public static void unRegisterReceiver(BroadcastReceiver receiver) {
        // Does nothing if nothing was registered.
        if (mLocalBroadcastManager != null && receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * 发送广播
     *
     * @param context
     * @param action
     */
    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        manager.sendBroadcast(intent);
    }

    /**
     * 发送广播,带数据
     *
     * @param context
     * @param action
     * @param bundle
     */
    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        intent.putExtra("data", bundle);
        manager.sendBroadcast(intent);
    }
}
