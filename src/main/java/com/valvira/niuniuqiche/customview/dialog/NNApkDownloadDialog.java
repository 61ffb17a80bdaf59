package com.valvira.niuniuqiche.customview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

/**
 * Shown when the new version has finished downloading: "立即安装" hands the tap to the button
 * listener, "稍后" just closes the dialog.
 */
public class NNApkDownloadDialog extends BaseDialog {

    private ClickListener btnListener;

    public NNApkDownloadDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    public NNApkDownloadDialog setBtnListener(ClickListener listener) {
        // Read at tap time, so the listener may be set after show().
        btnListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(context.getResources().getColor(R.color.cv_dialog_bg));

        TextView title = new TextView(context);
        title.setText("新版本已下载完成");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, pad);
        title.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
        root.addView(title);

        LinearLayout buttons = new LinearLayout(context);
        // No text color is set, so this keeps TextView's default color.
        TextView later = new TextView(context);
        later.setText("稍后");
        later.setGravity(Gravity.CENTER);
        later.setBackgroundColor(context.getResources().getColor(R.color.cv_sweet_cancel));
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView install = new TextView(context);
        install.setText("立即安装");
        install.setGravity(Gravity.CENTER);
        install.setBackgroundColor(context.getResources().getColor(R.color.cv_sweet_confirm));
        install.setTextColor(context.getResources().getColor(R.color.cv_button_text));
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open and the listener decides whether to
                // dismiss it. Without a listener, the tap only closes the dialog.
                if (btnListener != null) {
                    btnListener.onClick(NNApkDownloadDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        // Each button gets half the row and is 40dp tall.
        buttons.addView(later, new LinearLayout.LayoutParams(0, pad * 5 / 2, 1));
        buttons.addView(install, new LinearLayout.LayoutParams(0, pad * 5 / 2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public interface ClickListener {
        void onClick(NNApkDownloadDialog dialog, View view);
    }
}
