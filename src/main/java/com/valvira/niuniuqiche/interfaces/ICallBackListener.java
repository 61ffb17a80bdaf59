/*
 * Generic callback that delivers a typed result on success or a failure message.
 */
package com.valvira.niuniuqiche.interfaces;

/**
 * 接口回调函数
 */
public interface ICallBackListener<T> {

    void onSuccess(T message);

    void onFailure(String message);
}
