package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvira.niuniuqiche.customview.dialog.BaseDialog;

/**
 * Dialog for the bottom sheets: its window spans the full screen width.
 */
public class CustomDialog extends BaseDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // The width is set after super.show() and again on every show, so the window always spans
        // the full screen width.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }
}
