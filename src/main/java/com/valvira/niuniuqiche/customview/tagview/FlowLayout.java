package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child does not fit, with
 * 8dp between children and rows. At most maxLine rows are shown; children beyond them are not
 * laid out.
 */
public class FlowLayout extends ViewGroup {

    protected int maxLine = Integer.MAX_VALUE;
    private final int mSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so all children share one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, maxWidth = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The first child of a row is always placed, even if it is wider than the available
            // space.
            if (lineWidth > 0 && lineWidth + mSpacing + w > available) {
                // At the row limit, measuring stops, so later children add no width or height.
                if (lines == maxLine) break;
                lines++;
                // For example, rows 30 and 40 high with 8px spacing give 30 + 8 + 40 = 78 plus
                // padding.
                height += lineHeight + mSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is used as given. Otherwise the width is the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // This is the same wrap rule as onMeasure, because x already includes the spacing
            // after the previous child.
            if (x > getPaddingLeft() && x - getPaddingLeft() + w > available) {
                // Once past maxLine, full stays true, and every later child gets empty bounds at
                // 0,0 and is hidden.
                if (lines == maxLine) full = true;
                lines++;
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            if (full) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
