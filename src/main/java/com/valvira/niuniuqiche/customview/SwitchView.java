package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb (orange when on, grey when off).
 * A tap asks the OnStateChangedListener to switch (toggleToOn / toggleToOff); the listener sets
 * the new state with setState once the change is done. Without a listener the tap switches it
 * directly.
 */
public class SwitchView extends View {

    private boolean mOn;
    private OnStateChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * With a listener the tap does not change mOn; the state only moves when the listener calls
     * setState.
     */
    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    setState(!mOn);
                } else if (mOn) {
                    mListener.toggleToOff(SwitchView.this);
                } else {
                    mListener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    /**
     * Only redraws; the listener is not called here, so a listener may call it without looping.
     */
    public void setState(boolean on) {
        mOn = on;
        invalidate();
    }

    public boolean state() {
        return mOn;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 51 by 31dp unless the parent fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        mTrack.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        mPaint.setColor(mOn ? 0xFFFF8500 : 0xFFDDDDDD);
        // A corner radius of half the height makes the track a pill.
        canvas.drawRoundRect(mTrack, h / 2, h / 2, mPaint);
        // The thumb is 2dp smaller than half the height and sits half a height in from the on or
        // off end. E.g. 102x62px: radius 27, centre at x 31 off or 71 on.
        float radius = h / 2 - 2 * getResources().getDisplayMetrics().density;
        float cx = mOn ? mTrack.right - h / 2 : mTrack.left + h / 2;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, mTrack.centerY(), radius, mPaint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
