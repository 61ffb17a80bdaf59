// Stand-in for the Alipay/ZOLOZ face SDK's com.alipay.face.api.ZIMResponse: the answer of one face verification.
package com.alipay.face.api;

public class ZIMResponse {

    public int code;
    public String reason;
    public String videoFilePath;
}
