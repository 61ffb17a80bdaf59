/*
 * Shows a dialog with a confirm text and a close image. Confirm runs the optional caller listener
 * and then dismisses, while close only dismisses. The listener is read at click time, so it can be
 * set before or after the dialog is shown.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

/**
 * Description: <通知禁用强提醒框>
 */
public class NotificationDisableDialog extends BaseDialog {

    private Context mContext;
    private View.OnClickListener confirmListener;

    public NotificationDisableDialog(Context context) {
        super(context, R.style.guide_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because its findViewById calls look up
        // text_confirm and btn_close inside this layout.
        setContentView(R.layout.dialog_notification_disable);
        initViews();
    }

    private void initViews() {
        TextView text_confirm = (TextView)findViewById(R.id.text_confirm);
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm acts just like close.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        ImageView btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public NotificationDisableDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

}
