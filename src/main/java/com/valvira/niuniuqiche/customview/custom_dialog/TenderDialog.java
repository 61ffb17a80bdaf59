package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.squareup.picasso.Picasso;

/**
 * Quote suggestion dialog: optional image, title, content and one button per suggested quote
 * ("red" style buttons are highlighted). A button closes the dialog and hands its quote to the
 * listener; the close mark only closes it.
 */
public class TenderDialog extends BaseDialog {

    private TenderDialogInfo mInfo;
    private ButtonClickListener mButtonClickListener;

    public TenderDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Set the info before the first show. onCreate reads mInfo only once, when the dialog is first
     * created.
     */
    public TenderDialog setDialogContent(TenderDialogInfo info) {
        mInfo = info;
        return this;
    }

    /**
     * Read at tap time, so the listener may be set after the dialog is shown.
     */
    public void setButtonsListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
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
        // With no info, the dialog shows an empty padded panel.
        if (mInfo != null) {
            // With touch-outside closing off, this mark is only shown when show_close_button is
            // set.
            if (mInfo.show_close_button) {
                TextView close = new TextView(context);
                close.setText("✕");
                close.setGravity(Gravity.RIGHT);
                close.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                root.addView(close);
            }
            // Only URLs beginning with "http", which includes "https", are loaded. Anything else
            // leaves out the image entirely.
            if (!TextUtils.isEmpty(mInfo.img_url) && mInfo.img_url.startsWith("http")) {
                ImageView image = new ImageView(context);
                Picasso.with(context).load(mInfo.img_url).into(image);
                // The image spans the full width and is 8 × pad tall, which is 128dp.
                root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 8));
            }
            if (!TextUtils.isEmpty(mInfo.title)) {
                TextView title = new TextView(context);
                // Title and content are parsed as HTML.
                title.setText(Html.fromHtml(mInfo.title));
                title.setTextSize(17);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
                root.addView(title);
            }
            if (!TextUtils.isEmpty(mInfo.content)) {
                TextView content = new TextView(context);
                content.setText(Html.fromHtml(mInfo.content));
                content.setPadding(0, pad / 2, 0, pad / 2);
                content.setGravity(Gravity.CENTER);
                content.setTextColor(context.getResources().getColor(R.color.cv_dialog_text));
                root.addView(content);
            }
            if (mInfo.button_tenders != null) {
                for (final TenderDialogInfo.ButtonTendersBean button : mInfo.button_tenders) {
                    TextView btn = new TextView(context);
                    btn.setText(button.name);
                    btn.setGravity(Gravity.CENTER);
                    // Any style other than "red", including null, gets the plain cancel colors.
                    // Calling equals on the literal avoids a null check.
                    boolean red = "red".equals(button.style);
                    btn.setBackgroundColor(context.getResources().getColor(red ? R.color.cv_sweet_warning : R.color.cv_sweet_cancel));
                    btn.setTextColor(context.getResources().getColor(red ? R.color.cv_button_text : R.color.cv_dialog_text));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the listener runs, so the listener
                            // receives an already dismissed dialog.
                            dismiss();
                            if (mButtonClickListener != null) {
                                mButtonClickListener.onClick(TenderDialog.this, v, button);
                            }
                        }
                    });
                    // Each button is 40dp tall, with an 8dp gap above it.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 5 / 2);
                    lp.topMargin = pad / 2;
                    root.addView(btn, lp);
                }
            }
        }
        setContentView(root);
    }

    /**
     * A class with an empty default, so callers override only onClick.
     */
    public static class ButtonClickListener {
        public void onClick(TenderDialog dialog, View v, TenderDialogInfo.ButtonTendersBean button) {
        }
    }
}
