/*
 * Dialog that sets the soft keyboard to shown or hidden from a flag each time it is shown, and
 * hides the keyboard when dismissed. setInComingShowKeyboard must be called before show to take
 * effect, since the mode is only applied inside show.
 */
package com.valvira.niuniuqiche.customview.quote;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 自定义 dialog，可根据 inComingShowKeyboard 参数设置是否显示软键盘.
 */

public class QuoteDialogBase extends Dialog {
    /**
     * 是否外部响应显示软键盘
     * */
    private boolean inComingShowKeyboard = false;

    private Context mContext;

    public QuoteDialogBase(Context context) {
        super(context);
        mContext = context;
    }

    public QuoteDialogBase(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected QuoteDialogBase(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public void setInComingShowKeyboard(boolean isShow){
        this.inComingShowKeyboard=isShow;
    }


    @Override
    public void show() {
        // Setting the soft input mode before super.show lets the window open with the keyboard
        // already in the chosen state.
        inComingShowKeyboard();
        super.show();
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard first uses the focused view's window token while the dialog window
        // still exists.
        closeIme();
        super.dismiss();
    }

    /**
     * 软键盘状态控制。主要是通过外部传入的时候选择是否显示软件盘
     * */
    protected void inComingShowKeyboard() {
        if(inComingShowKeyboard){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * 关闭键盘
     * */
    protected void closeIme(){
        InputMethodManager im = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or it has no window token, so dismissing an
        // unfocused dialog leaves the keyboard alone.
        if (im != null && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
