/*
 * Enforces character limits on text fields and warns with a toast. listener truncates an EditText
 * as the user types, while the textLengthListener overloads only check a field's current length
 * when called.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.utils.toast.ToastUtil;

public class TextChanged {

    /**
     * 判断输入框的输入内容，执行对应事件
     */
    public static void listener(final Context content, final EditText editText, final int limitCount, final String StringPrompt) {

        //实时判断 输入框中的输入数量
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Any length above limitCount, whether one over from typing or more from a paste,
                // is cut back to the first limitCount characters with the cursor at the end.
                // Example: with limit 10, pasting 15 characters keeps the first 10. The setText
                // call fires this watcher again, but the new length equals the limit, so nothing
                // more happens.
                if (s.toString().length() == limitCount + 1) {
                    editText.setText(s.subSequence(0, limitCount));
                    Selection.setSelection(editText.getEditableText(), limitCount);
                    ToastUtil.show(content, StringPrompt, Toast.LENGTH_SHORT);
                } else if (s.toString().length() > limitCount) {
                    editText.setText(s.subSequence(0, limitCount));
                    Selection.setSelection(editText.getEditableText(), limitCount);
                    ToastUtil.show(content, StringPrompt, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 安全判断文本输入框长度
     */
    public static boolean textLengthListener(final Context context, final EditText title, final int numbers, final String prompt) {
        // Returns true and shows prompt when the text is longer than numbers. The field is not
        // changed, and a length equal to numbers passes.
        if (title.getText().length() > numbers) {
            ToastUtil.show(context, prompt, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * 安全判断文本输入框长度
     */
    public static boolean textLengthListener(final Context context, final TextView title, final int numbers, final String prompt) {
        // Same check as the EditText overload, applied to any TextView.
        if (title.getText().length() > numbers) {
            ToastUtil.show(context, prompt, Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

}
