package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level dot of the VIP page indicator: a grey ring with an orange centre whose alpha shows how
 * much this level's page is in view (255 current, 0 not).
 */
public class CDotView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CDotView(Context context) {
        super(context);
        init();
    }

    public CDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRingPaint.setColor(0xFFCCCCCC);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mDotPaint.setColor(0xFFFF8500);
        mDotPaint.setAlpha(0);
    }

    public void fixDotAlpha(int alpha) {
        mDotPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        canvas.drawCircle(cx, cy, radius * 0.6f, mDotPaint);
    }
}
