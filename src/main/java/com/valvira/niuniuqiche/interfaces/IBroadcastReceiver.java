package com.valvira.niuniuqiche.interfaces;

import android.os.Bundle;

/**
 * broadcast 广播接受者事件监听接口
 */
public interface IBroadcastReceiver {

    /**
     * 接收到广播事件
     *
     * @param extras 广播携带的数据
     */
    void onChangeData(Bundle extras);
}
