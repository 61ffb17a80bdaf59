/*
 * A popup with a single copy option. Tapping it puts copyContent on the clipboard, shows a toast,
 * and closes the popup. Set the text and the optional title through the setters before the user
 * taps. Empty content copies nothing, but the popup still closes.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;

/**
 *  复制弹窗
 */

public class NNCopyPopWin extends PopupWindow {
    private LinearLayout layout_copy;
    /**
     * This is the text placed on the clipboard; it is read only at tap time.
     */
    private String copyContent;
    /**
     * This label is put in front of the success toast text; when it is empty, the toast shows only
     * the suffix.
     */
    private String copyTitle;
    View mainView;

    public NNCopyPopWin(final Activity context, int width, int height) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView = inflater.inflate(R.layout.view_copy_popwin, null);

        layout_copy = (LinearLayout) mainView.findViewById(R.id.layout_copy);

        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With null or empty content, the clipboard and toast steps are skipped.
                if (!TextUtils.isEmpty(copyContent)) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copyContent);
                    String msg;
                    // For example, the title "电话" gives the toast "电话复制成功"; without a title, the
                    // toast shows "复制成功" alone.
                    if (!TextUtils.isEmpty(copyTitle))
                        msg = copyTitle + "复制成功";
                    else
                        msg = "复制成功";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                }
                // The popup closes whether or not anything was copied.
                NNCopyPopWin.this.dismiss();
            }
        });

        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        this.setAnimationStyle(R.style.AnimTools);
        // Color 0 is fully transparent, so only the copy option is seen.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }

    public void setCopyContent(String str) {
        this.copyContent = str;
    }

    public void setCopyTitle(String title) {
       this.copyTitle= title;
    }
}
