// Stand-in for the Geetest GT3 captcha SDK's com.geetest.sdk.GT3GeetestUtils: the flow starts, but no captcha is ever shown or passed.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {

    private GT3ConfigBean configBean;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean configBean) {
        this.configBean = configBean;
    }

    /** The caller then fetches its challenge (API1) and calls getGeetest. */
    public void startCustomFlow() {
        configBean.getListener().onButtonClick();
    }

    /**
     * Without challenge data the flow fails; with it, this build has no captcha view to show, so the
     * flow ends closed. onDialogResult is never called, so nothing is verified.
     */
    public void getGeetest() {
        GT3Listener listener = configBean.getListener();
        if (configBean.getApi1Json() == null) {
            listener.onFailed(new GT3ErrorBean("api1", "no challenge data"));
        } else {
            listener.onClosed(1);
        }
    }

    /** No captcha dialog is open in this build, so there is nothing to mark passed. */
    public void showSuccessDialog() {
    }

    /** No captcha dialog is open in this build, so there is nothing to mark failed. */
    public void showFailedDialog() {
    }

    public void destory() {
        configBean = null;
    }
}
