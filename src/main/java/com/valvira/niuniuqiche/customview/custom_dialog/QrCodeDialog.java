package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;

/**
 * Customer-service dialog: the service QR code with a hint to scan it; tapping anywhere on it
 * closes the dialog.
 */
public class QrCodeDialog extends BaseDialog {

    public QrCodeDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(context.getResources().getColor(R.color.cv_dialog_bg));

        ImageView qrCode = new ImageView(context);
        qrCode.setImageResource(R.drawable.img_qr_code_default);
        // A square of 12 × pad, which is 192dp, for example 384 px at density 2.0.
        root.addView(qrCode, new LinearLayout.LayoutParams(pad * 12, pad * 12));

        TextView hint = new TextView(context);
        hint.setText("微信扫一扫，添加客服");
        hint.setPadding(0, pad / 2, 0, 0);
        hint.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
        root.addView(hint);

        // The image and the hint have no click handling of their own, so a tap on either reaches
        // this root listener and closes the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
