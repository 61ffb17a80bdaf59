package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up (the key the keyboard
 * would otherwise take for itself).
 */
public class EditTextPreIme extends EditText {

    private KeyListener mListener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(KeyListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is checked, so each back press reports once, not twice for down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.onBackListener();
        }
        // Always passed on to super, so the keyboard still closes as usual; the listener cannot
        // consume the key.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyListener {
        void onBackListener();
    }
}
