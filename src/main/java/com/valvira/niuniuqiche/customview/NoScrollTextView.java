package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for clickable-link text capped by maxLines: the link movement method would scroll the
 * hidden lines into view, so the text is kept at its top instead.
 */
public class NoScrollTextView extends TextView {

    public NoScrollTextView(Context context) {
        super(context);
    }

    public NoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll request lands at 0,0 whatever x and y are, which also stops horizontal
        // scrolling and scrolling to the cursor.
        super.scrollTo(0, 0);
    }
}
