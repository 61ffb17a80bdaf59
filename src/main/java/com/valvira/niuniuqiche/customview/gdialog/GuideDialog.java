/*
 * Builds a styled dialog whose whole content is a GuideLayout inflated from a resource, and
 * forwards show and dismiss to that layout so its own views animate in and hide. renderDialog must
 * run before the dialog is first shown, because onCreate installs the view that renderDialog
 * inflates.
 */
package com.valvira.niuniuqiche.customview.gdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;
import com.valvira.niuniuqiche.models.guide.GuideDialogInfo;

public class GuideDialog extends BaseDialog {

    private Context mContext;
    private GuideLayout guide_layout;
    private View dialogLayout;

    public GuideDialog(Context context) {
        super(context, R.style.guide_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogLayout);
    }

    public void renderDialog(GuideDialogInfo guideDialogInfo, int priority) {
        dialogLayout = View.inflate(mContext, R.layout.dialog_guide, null);
        guide_layout = (GuideLayout) dialogLayout.findViewById(R.id.guide_layout);
        guide_layout.setDialog(this);
        guide_layout.renderDialogView(guideDialogInfo, priority);
    }

    @Override
    public void show() {
        super.show();
        // guide_layout stays null until renderDialog runs, so showing or dismissing before
        // rendering only affects the window itself.
        if (guide_layout != null) {
            guide_layout.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (guide_layout != null) {
            guide_layout.dismiss();
        }
    }
}
