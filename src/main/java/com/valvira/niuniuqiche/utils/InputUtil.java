package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Format checks of what the user types (mobile number, SMS code, password) and showing the
 * keyboard for a field.
 */
public class InputUtil {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileValid(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean isSMSCodeFormatValid(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    /**
     * An SMS code of exactly 4 digits.
     */
    public static boolean isSMSCodeFormatValidLimit4(String code) {
        return code != null && code.matches("\\d{4}");
    }

    /**
     * A login password: 6 to 20 characters, no spaces.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * Focuses editText and opens the soft keyboard for it.
     */
    public static void showSoftInputFromWindow(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
