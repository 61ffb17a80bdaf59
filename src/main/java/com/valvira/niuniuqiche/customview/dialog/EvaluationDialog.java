/*
 * Shows an NNBottomLayout supplied from outside as a dialog. setDialogLayout links that layout
 * back to this dialog, onCreate uses it as the content view, and show then calls the layout's
 * showOrHidMenu.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.content.Context;
import android.os.Bundle;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNBottomLayout;

/**
 * 自定义dialog
 *
 */
public class EvaluationDialog extends BaseDialog{

    private NNBottomLayout dialogLayout;


    private Context mContext;

    public EvaluationDialog(Context context) {
        super(context, R.style.guide_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on the first show, so setDialogLayout has to be called before that;
        // whatever layout is set at that moment becomes the content.
        setContentView(dialogLayout);
    }

    public void setDialogLayout(NNBottomLayout dialogLayout) {
        this.dialogLayout = dialogLayout;
        if (dialogLayout!=null) {
            dialogLayout.setCurrentDialog(this);
        }

    }

    @Override
    public void show() {
        super.show();
        if (dialogLayout!=null) {
            dialogLayout.showOrHidMenu();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
