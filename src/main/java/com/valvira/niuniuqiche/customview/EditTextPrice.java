/*
 * An EditText for price entry that blocks pasting and reports the back key to an optional listener
 * before the input method handles that key.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.valvira.niuniuqiche.utils.toast.ToastUtil;

public class EditTextPrice extends EditText {

    final int ID_SELECT_ALL = android.R.id.selectAll;
    final int ID_CUT = android.R.id.cut;
    final int ID_COPY = android.R.id.copy;
    final int ID_PASTE = android.R.id.paste;
    private KeyListener listener;

    public EditTextPrice(Context context) {
        super(context);
    }

    public EditTextPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // This runs before the input method sees the key, so the listener hears back even when
        // that press would only close the keyboard. It fires for each back event, both press and
        // release, and the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null){
            listener.onBackListener();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is consumed and a toast asks the user to type the price manually; every other menu
        // action proceeds normally.
        if (ID_PASTE == id) {
            ToastUtil.show(getContext(), "请手动输入价格", Toast.LENGTH_LONG);
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface KeyListener{
        void onBackListener();
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }
}
