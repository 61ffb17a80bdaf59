package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn on a rounded tag background whose colour is set in code.
 */
public class ColorTextView extends TextView {

    /**
     * One drawable per view, reused for every colour change.
     */
    private final GradientDrawable mBackground = new GradientDrawable();

    public ColorTextView(Context context) {
        super(context);
        init();
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A 3dp radius turned into pixels, e.g. density 2 gives 6px.
        mBackground.setCornerRadius(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The tag background is only applied once a colour is set; until then the view keeps whatever
     * background it was inflated with.
     */
    public void setCtvBackgroundColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }
}
