/*
 * Click handler that opens a fixed web page by sending a view intent through the context given at
 * construction. The button argument is accepted but not stored.
 */
package com.geetest.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.geetest.sdk.views.GT3GeetestButton;

public class FirstPageClickListener implements View.OnClickListener {

    public final Context context;

    /**
     * 获取指定Context，构造一个FirstPageClickListener对象
     */
    public FirstPageClickListener(GT3GeetestButton button, Context context) {
        this.context = context;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("http://www.geetest.com/first_page");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Any exception from starting the activity, such as no app handling the intent, is
            // caught and printed instead of reaching the caller.
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
