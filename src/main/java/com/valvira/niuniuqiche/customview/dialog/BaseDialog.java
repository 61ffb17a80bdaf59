/*
 * Holds on to the Context given to any of its three constructors and returns it from
 * getRootContext, while the standard Dialog handles the optional theme or cancel settings.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog{

    private Context rootContext;

    public BaseDialog(Context context) {
        super(context);
        rootContext = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        rootContext = context;
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        rootContext = context;
    }

    public Context getRootContext() {
        return rootContext;
    }

}
