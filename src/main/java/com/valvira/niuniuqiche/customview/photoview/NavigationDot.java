package com.valvira.niuniuqiche.customview.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page, the current page's dot drawn white and the others grey.
 */
public class NavigationDot extends View {

    private int mTotal;
    private int mPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NavigationDot(Context context) {
        super(context);
    }

    public NavigationDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTotalDot(int total) {
        mTotal = total;
        requestLayout();
        invalidate();
    }

    public void moveToPosition(int position) {
        mPosition = position;
        invalidate();
    }

    private float radius() {
        // The 3dp radius is converted to pixels.
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = radius();
        // This is the diameter of every dot plus a 2r gap between neighbours. For example, 3 dots
        // with r = 3px gives 18 + 12 = 30. Zero dots gives zero width.
        int width = (int) (mTotal * r * 2 + Math.max(0, mTotal - 1) * r * 2);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (r * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float width = mTotal * r * 4 - r * 2;
        // The row is centred, the first centre sits r in from the row's left edge, and centres are
        // 4r apart.
        float x = (getWidth() - width) / 2f + r;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            // A position outside 0..total-1 leaves every dot grey.
            mPaint.setColor(i == mPosition ? 0xFFFFFFFF : 0x80AAAAAA);
            canvas.drawCircle(x + i * r * 4, y, r, mPaint);
        }
    }
}
