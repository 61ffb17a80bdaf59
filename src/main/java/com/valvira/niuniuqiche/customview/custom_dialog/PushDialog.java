package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;

/**
 * Prompt shown while notifications are off: "开启" opens the app's notification settings, "以后再说"
 * closes the prompt.
 */
public class PushDialog extends BaseDialog {

    public PushDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Touching outside does not close the prompt, so only the two buttons close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16dp in pixels, for example 32 px at density 2.0. It is reused for padding, half-padding
        // gaps and the button height.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(context.getResources().getColor(R.color.cv_dialog_bg));

        TextView title = new TextView(context);
        title.setText("开启消息通知");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
        root.addView(title);

        TextView content = new TextView(context);
        content.setText("开启通知后，报价、寻车和聊天消息可以及时提醒您");
        content.setPadding(0, pad / 2, 0, pad);
        content.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        TextView later = button(context, "以后再说", R.color.cv_sweet_cancel, R.color.cv_dialog_text);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView open = button(context, "开启", R.color.cv_sweet_confirm, R.color.cv_button_text);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. getContext() still returns the same context
                // afterwards, so the settings screen opens over the host screen.
                dismiss();
                openNotificationSettings(getContext());
            }
        });
        // Width 0 with weight 1 gives each button half the row. The height pad * 5 / 2 is 40dp,
        // for example 80 px at density 2.0.
        buttons.addView(later, new LinearLayout.LayoutParams(0, pad * 5 / 2, 1));
        buttons.addView(open, new LinearLayout.LayoutParams(0, pad * 5 / 2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, String text, int bg, int fg) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(context.getResources().getColor(bg));
        button.setTextColor(context.getResources().getColor(fg));
        return button;
    }

    private static void openNotificationSettings(Context context) {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from API 26. Older systems get the app
        // details page, which still leads to the notification switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // The dialog's context need not be an Activity, and startActivity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
