// Stand-in for the Alipay/ZOLOZ face SDK's com.alipay.face.api.ZIMCallback: receives the verification answer.
package com.alipay.face.api;

public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
