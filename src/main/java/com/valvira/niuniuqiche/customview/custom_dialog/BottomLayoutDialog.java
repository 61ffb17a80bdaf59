/*
 * Builds a bottom-anchored dialog whose layout holds a container that callers fill with their own
 * views. Calls must go in order: construct, optionally setIsShowSoftInput, then builder(), then
 * setCancelable, setCanceledOnTouchOutside or setContentView, then show(). The dialog and
 * container exist only after builder() runs, so calling those setters earlier hits null fields.
 */
package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;

public class BottomLayoutDialog {
    private Context mContext;
    private Display mDisplay;
    private CustomDialog mDialog;
    private View mDialogView;
    private View mContentView;
    private LinearLayout mDialogContent;
    private WindowManager mWindowManager;
    private Window mDialogWindow;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Read only inside builder(), so changing it afterwards has no effect on a dialog that is
     * already built.
     */
    private boolean isShowShowSoftInput = false; // 是否显示软键盘

    public BottomLayoutDialog(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
    }

    public BottomLayoutDialog setIsShowSoftInput(boolean isShowSoftInput) {
        this.isShowShowSoftInput = isShowSoftInput;
        return this;
    }

    public BottomLayoutDialog builder() {
        // 获得dialog布局view
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet_btm, null);
        // The minimum width is set to the full display width so the sheet spans the screen.
        mDialogView.setMinimumWidth(mDisplay.getWidth());

        // 获取自定义dialog布局中的控件
        mDialogContent = (LinearLayout) mDialogView.findViewById(R.id.lLayout_content);

        // 定义dialog样式
        mDialog = new CustomDialog(mContext, R.style.ActionSheetDialogStyle);
        //定义dialog布局和参数
        mDialog.setContentView(mDialogView);

        //自动弹出软键盘
        if (isShowShowSoftInput) {
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // 获取dialog窗口对象，并进行设置
        mDialogWindow = mDialog.getWindow();
        // Left and bottom gravity, combined with the zero x and y offsets below, pins the window
        // to the screen's lower left corner.
        mDialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // 获取窗口布局参数，并为窗口设置参数
        mLayoutParams = mDialogWindow.getAttributes();
        mLayoutParams.x = 0; // 新位置X坐标
        mLayoutParams.y = 0; // 新位置Y坐标
        mDialogWindow.setAttributes(mLayoutParams);

        return this;
    }

    public BottomLayoutDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public BottomLayoutDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BottomLayoutDialog setContentView(View view) {
        mContentView = view;
        // Each call appends another view to the container and keeps the earlier ones; mContentView
        // only tracks the latest.
        mDialogContent.addView(mContentView);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}
