// Stand-in for the Geetest GT3 captcha SDK's com.geetest.sdk.GT3ErrorBean: why a captcha flow failed.
package com.geetest.sdk;

public class GT3ErrorBean {

    public String errorCode;
    public String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

}
