/*
 * A single no-argument hook that runs for a picture operation.
 */
package com.valvira.niuniuqiche.interfaces;

/**
 * 对图片进行操作的一些监听
 */

public interface IPictureOperationListener {
    void doListener();
}
