package com.valvira.niuniuqiche.customview.mask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.niuniuqiche.activities.NNApplication;

/**
 * Full-screen dim layer with a hole over the highlighted view: a rounded rectangle, a circle,
 * or a rounded rectangle with a small pointer towards the tip below or above it. Unless hidden,
 * a ring pulses around the hole. A tap anywhere reports to the touch listener and records the
 * guide's preference key as seen.
 */
class MaskView extends ViewGroup {

    private final RectF mTargetRect = new RectF();
    private final RectF mFullingRect = new RectF();
    private final Paint mFullingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRadiatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mPadding, mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private int mCorner;
    private int mStyle = Component.ROUND_RECT;
    private boolean mOverlayTarget;
    private boolean mHiddenTargetRadiate;
    private String mHighLightedText;
    private View mTargetView;
    private ITouchListener mTouchListener;
    private ValueAnimator mRadiate;
    private float mRadiateFraction;
    private final int mHandHeight;

    MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Gives the view its own bitmap, so the CLEAR eraser makes the hole transparent instead of
        // painting over what lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 10 dp, for example 30 px at density 3. It sizes the pointer, the tip gap and the ring's
        // growth.
        mHandHeight = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFullingPaint.setColor(Color.BLACK);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mRadiatePaint.setStyle(Paint.Style.STROKE);
        mRadiatePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mRadiatePaint.setColor(Color.WHITE);
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // Covers the display until setFullingRect gives another area.
        mFullingRect.set(0, 0, w, h);
    }

    interface ITouchListener {
        void onListener();
    }

    void setTouchListener(ITouchListener listener) {
        mTouchListener = listener;
    }

    void setTargetRect(Rect rect) {
        mTargetRect.set(rect);
        invalidate();
    }

    void setFullingRect(Rect rect) {
        mFullingRect.set(rect);
        invalidate();
    }

    void setTargetView(View view) {
        mTargetView = view;
    }

    void setFullingAlpha(int alpha) {
        mFullingPaint.setAlpha(alpha);
    }

    void setFullingColor(int color) {
        // setColor also replaces the alpha, so the alpha is kept and restored. setFullingAlpha and
        // setFullingColor can then be called in either order.
        int alpha = mFullingPaint.getAlpha();
        mFullingPaint.setColor(color);
        mFullingPaint.setAlpha(alpha);
    }

    /** Back to the default black dim, keeping its alpha. */
    void resetMaskBg() {
        setFullingColor(Color.BLACK);
    }

    void setHighTargetCorner(int corner) {
        mCorner = corner;
    }

    void setHighTargetGraphStyle(int style) {
        mStyle = style;
    }

    void setOverlayTarget(boolean overlayTarget) {
        mOverlayTarget = overlayTarget;
    }

    void setHiddenTargetRadiate(boolean hidden) {
        mHiddenTargetRadiate = hidden;
    }

    void setHighLightedText(String key) {
        mHighLightedText = key;
    }

    void setPadding(int padding) {
        mPadding = padding;
    }

    void setPaddingLeft(int padding) {
        mPaddingLeft = padding;
    }

    void setPaddingTop(int padding) {
        mPaddingTop = padding;
    }

    void setPaddingRight(int padding) {
        mPaddingRight = padding;
    }

    void setPaddingBottom(int padding) {
        mPaddingBottom = padding;
    }

    /** Height of the pointer between the hole and the tip. */
    int getTopHandHeight() {
        return mHandHeight;
    }

    /**
     * Where the tip goes: for a tip below the hole, its distance from the top of the screen;
     * otherwise its distance from the bottom of the screen, so the tip ends above the hole.
     */
    float getTextPadding() {
        RectF hole = holeRect();
        if (mStyle == Component.ROUND_RECT_TIP_BELOW) {
            // Below the pointer's base. A hole bottom of 400 with a 30 px hand gives 460.
            return hole.bottom + mHandHeight * 2;
        }
        // Counted from the bottom of the screen. A 1920 px screen with a hole top of 600 and a 30
        // px hand gives 1350.
        return getResources().getDisplayMetrics().heightPixels - hole.top + mHandHeight;
    }

    private RectF holeRect() {
        // The shared padding and the per-side padding add up. Target left 100, padding 8 and left
        // padding 4 give a hole left of 88.
        return new RectF(mTargetRect.left - mPadding - mPaddingLeft, mTargetRect.top - mPadding - mPaddingTop,
                mTargetRect.right + mPadding + mPaddingRight, mTargetRect.bottom + mPadding + mPaddingBottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        // Checked once on attach. A target set later, or a change to the hidden flag after attach,
        // gets no ring or stops none.
        if (!mHiddenTargetRadiate && !mTargetRect.isEmpty()) {
            mRadiate = ValueAnimator.ofFloat(0f, 1f);
            mRadiate.setDuration(1200);
            // Repeats forever and keeps invalidating, so onDetachedFromWindow must cancel it.
            mRadiate.setRepeatCount(ValueAnimator.INFINITE);
            mRadiate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadiateFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mRadiate.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRadiate != null) {
            mRadiate.cancel();
            mRadiate = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers. It has no children to measure, and onLayout
        // places none.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim is drawn first and the hole is then erased from it. Reversing the order would
        // leave the hole dimmed.
        canvas.drawRect(mFullingRect, mFullingPaint);
        // With no target, or with overlay on, only the dim is drawn: no hole, pointer or ring.
        if (mTargetRect.isEmpty() || mOverlayTarget) return;
        RectF hole = holeRect();
        mPath.reset();
        if (mStyle == Component.CIRCLE) {
            // The circle spans the longer side. A 200x60 hole gives radius 100.
            float radius = Math.max(hole.width(), hole.height()) / 2f;
            mPath.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
        } else {
            mPath.addRoundRect(hole, mCorner, mCorner, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mEraserPaint);
        if (mStyle == Component.ROUND_RECT_TIP_BELOW || mStyle == Component.ROUND_RECT_TIP_ABOVE) {
            boolean below = mStyle == Component.ROUND_RECT_TIP_BELOW;
            // Triangle with its base 2 hands from the hole and its apex 1 hand from it, pointing
            // at the hole. Below the hole that puts the base at hole.bottom + 2h, which is where
            // getTextPadding places the tip.
            float baseY = below ? hole.bottom + mHandHeight : hole.top - mHandHeight;
            float tipY = below ? hole.bottom : hole.top;
            Path pointer = new Path();
            pointer.moveTo(hole.centerX() - mHandHeight, baseY + (below ? mHandHeight : -mHandHeight));
            pointer.lineTo(hole.centerX() + mHandHeight, baseY + (below ? mHandHeight : -mHandHeight));
            pointer.lineTo(hole.centerX(), tipY + (below ? mHandHeight : -mHandHeight));
            pointer.close();
            Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
            white.setColor(Color.WHITE);
            canvas.drawPath(pointer, white);
        }
        if (mRadiate != null) {
            // The ring moves out by up to 2 hands while fading. Fraction 0.5 with a 30 px hand
            // gives 30 px out at alpha 127.
            float grow = mRadiateFraction * mHandHeight * 2;
            mRadiatePaint.setAlpha((int) (255 * (1 - mRadiateFraction)));
            RectF ring = new RectF(hole.left - grow, hole.top - grow, hole.right + grow, hole.bottom + grow);
            if (mStyle == Component.CIRCLE) {
                canvas.drawCircle(ring.centerX(), ring.centerY(), Math.max(ring.width(), ring.height()) / 2f, mRadiatePaint);
            } else {
                // The corner grows with the ring so the outline stays concentric with the hole.
                canvas.drawRoundRect(ring, mCorner + grow, mCorner + grow, mRadiatePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP records and reports. Every touch is consumed, so views under the mask get
        // none.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A null or empty key, or a null asp, records nothing, but the listener is still
            // called.
            if (!TextUtils.isEmpty(mHighLightedText) && NNApplication.asp != null) {
                NNApplication.asp.write(mHighLightedText, true);
            }
            if (mTouchListener != null) {
                mTouchListener.onListener();
            }
        }
        return true;
    }
}
