/*
 * Three click callbacks, each passing a clicked position or index.
 */
package com.valvira.niuniuqiche.activities.vip;

public interface IVPListener {

    void callBackBottom(int clickPosition);

    void callBack(int clickPosition);

    void callBackIndex(int clickIndex);
}
