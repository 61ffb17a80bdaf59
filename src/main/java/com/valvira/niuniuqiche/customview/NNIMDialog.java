/*
 * Shows a small dialog with delete and copy actions under an optional title. Each action calls its
 * listener, so both listeners must be set before the user taps.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class NNIMDialog extends Dialog {

    private ClickListener deleteClickListner, copyClickListner;
    private TextView delete_tv, copy_tv, title_text;
    private String title;

    public NNIMDialog(Context context) {
        super(context, R.style.nn_im_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_im_alert_dialog);
        initViews();
    }

    private void initViews() {
        delete_tv = (TextView) findViewById(R.id.delete_textview);
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListner.onClick();
            }
        });
        copy_tv = (TextView) findViewById(R.id.copy_textview);
        copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyClickListner.onClick();
            }
        });
        title_text = (TextView) findViewById(R.id.title_text);
        // A title set before creation is applied here; null or empty keeps the layout's text.
        if (!TextUtils.isEmpty(title)) {
            title_text.setText(title);
        }
    }

    public NNIMDialog setDeleteClickListner(ClickListener listener) {
        this.deleteClickListner = listener;
        return this;
    }

    public NNIMDialog setCopyClickListner(ClickListener listener) {
        this.copyClickListner = listener;
        return this;
    }

    public NNIMDialog setTitle(String title) {
        this.title = title;
        // After creation the title is written straight to the view; a null title is stored but not
        // displayed.
        if (null != title_text && null != title) {
            title_text.setText(title);
        }
        return this;
    }

    /**
     * The interface Click listener.
     */
    public interface ClickListener {
        /**
         * On click.
         */
        void onClick();
    }

}
