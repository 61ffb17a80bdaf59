// Stand-in for the Geetest GT3 captcha SDK's com.geetest.sdk.GT3Listener: the callbacks of one captcha flow.
package com.geetest.sdk;

public abstract class GT3Listener {

    public abstract void onButtonClick();

    public abstract void onDialogReady(String duration);

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String result);

    public abstract void onClosed(int num);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);
}
