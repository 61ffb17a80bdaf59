// Stand-in for the Geetest GT3 captcha SDK's button view com.geetest.sdk.views.GT3GeetestButton: a plain layout, no captcha.
package com.geetest.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GT3GeetestButton extends LinearLayout {

    public GT3GeetestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
