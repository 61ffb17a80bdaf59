package com.valvira.niuniuqiche.customview.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its percentage written at the end of the reached part. The
 * paints and bar heights are shared with the ring variants built on it.
 */
public class NNHorizontalProgressBarWithNumber extends ProgressBar {

    protected Paint mPaint_reachedBar = new Paint();
    protected Paint mPaint_reachedBar_up = new Paint();
    protected Paint mPaint_unReachedBar = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mReachedProgressBarHeight = dp2px(2);
    protected int mUnReachedProgressBarHeight = dp2px(2);

    public NNHorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint_reachedBar.setColor(0xFFFF8500);
        mPaint_reachedBar_up.setColor(0xFFFF8500);
        mPaint_unReachedBar.setColor(0xFFDDDDDD);
        mTextPaint.setColor(0xFFFF8500);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        // The height fits the thicker bar or the text line, whichever is taller.
        int expect = getPaddingTop() + getPaddingBottom()
                + Math.max(Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight), textHeight);
        setMeasuredDimension(width, resolveSize(expect, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        // Integer division rounds down, so 2 of 3 shows 66%. A max of 0 shows 0%.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float textWidth = mTextPaint.measureText(text);
        // The bar spans the width minus the text width, so the text at its end stays inside. For
        // example, width 300, text 30 and progress 50/100 give 135.
        float reached = getMax() > 0 ? (width - textWidth) * getProgress() / getMax() : 0;
        float left = getPaddingLeft();
        mPaint_reachedBar.setStrokeWidth(mReachedProgressBarHeight);
        canvas.drawLine(left, y, left + reached, y, mPaint_reachedBar);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on the
        // bar line.
        canvas.drawText(text, left + reached, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        mPaint_unReachedBar.setStrokeWidth(mUnReachedProgressBarHeight);
        // The unreached bar is drawn only if room is left after the text.
        if (left + reached + textWidth < left + width) {
            canvas.drawLine(left + reached + textWidth, y, left + width, y, mPaint_unReachedBar);
        }
    }
}
