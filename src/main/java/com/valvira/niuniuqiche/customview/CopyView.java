package com.valvira.niuniuqiche.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Text that copies itself to the clipboard on a long press. Its String text is HTML (line breaks as
 * &lt;br&gt;), and its colour may be given as "#rrggbb".
 */
public class CopyView extends TextView {

    public CopyView(Context context) {
        super(context);
        init();
    }

    public CopyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CopyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // getText() returns the displayed text, so the rendered words are copied, not the
                // HTML source.
                clipboard.setPrimaryClip(ClipData.newPlainText("text", getText()));
                Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no other long-press handling runs
                // after the copy.
                return true;
            }
        });
    }

    /**
     * This overloads setText for a String argument and does not override it. A call through a
     * CharSequence reference skips the HTML parsing.
     */
    public void setText(String html) {
        super.setText(Html.fromHtml(html));
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, e.g. "red1" or
        // a missing "#".
        setTextColor(Color.parseColor(color));
    }
}
