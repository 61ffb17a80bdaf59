/*
 * Hosts an NNTaskBonusDialogLayout in a full-screen dialog. renderDialog inflates
 * dialog_task_bonus, links the inner layout to this dialog, sets its button listener and renders
 * the data. onCreate then uses the inflated view as content, so renderDialog must run before the
 * first show. show and dismiss are passed on to the inner layout after the window itself changes.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNTaskBonusDialogLayout;
import com.valvira.niuniuqiche.models.TaskBonusDialog;

/**
 * 自定义dialog
 *
 */
public class NNTaskBonusDialog extends BaseDialog{

    private Context mContext;
    private NNTaskBonusDialogLayout taskBonusDialogLayout;
    private View dialogLayout;

    public NNTaskBonusDialog(Context context) {
        super(context, R.style.guide_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogLayout);
    }


    public void renderDialog(TaskBonusDialog taskBonusDialog,NNTaskBonusDialogLayout.ButtonClickListener listener){
        dialogLayout = View.inflate(mContext, R.layout.dialog_task_bonus,null);
        taskBonusDialogLayout = (NNTaskBonusDialogLayout) dialogLayout.findViewById(R.id.layout_task_bonus);
        taskBonusDialogLayout.setDialog(this);
        taskBonusDialogLayout.setButtonClickListener(listener);
        taskBonusDialogLayout.render(taskBonusDialog);
    }

    @Override
    public void show() {
        try {
            // Skips showing for a finishing Activity. A Context that is not an Activity makes the
            // cast throw; the exception is printed and showing continues.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show();
        // The window is stretched to match the parent in both directions, centred, with the decor
        // view's padding removed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        if(taskBonusDialogLayout != null){
            taskBonusDialogLayout.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(taskBonusDialogLayout != null){
            taskBonusDialogLayout.dismiss();
        }

    }
}
