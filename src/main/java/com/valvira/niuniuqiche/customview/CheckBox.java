/*
 * A round checkable view that draws a border ring around a filled disc and animates between states
 * through one progress value from 0 to 1. setChecked updates the flag and the border color. It
 * then either runs an ObjectAnimator on the progress property or jumps progress straight to its
 * end value. setProgress invalidates the view, and onDraw reads isChecked and progress to size the
 * ring and to cut a shrinking hole in the disc. The disc is painted into an offscreen bitmap so a
 * CLEAR-mode eraser can cut through it without clearing the view's own canvas.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.valvira.niuniuqiche.R;

public class CheckBox extends View implements Checkable {

    private int size = 22;
    private int bitmapColor = 0xff3F51B5;
    private int borderColor = 0xffffffff;
    private int checkBorderColor = 0xffffffff;
    /**
     * Border color actually drawn. setChecked switches it between borderColor and
     * checkBorderColor, and setBorderColor changes it only while unchecked.
     */
    private int curBorderColor = 0xffffffff;
    private static final float BOUNCE_VALUE = 0.3f;
    private boolean isChecked;
    private Paint mBorderPaint;
    private Paint mBitmapPaint;
    private Paint bitmapEraser;
    private Paint checkEraser;
    /**
     * Animation position, where 1 with isChecked gives a full disc and 0 gives a fully erased one.
     * It is written only through setProgress, including by checkAnim.
     */
    private float progress;
    /**
     * Offscreen layer that the disc and its eraser are drawn into. It is created in setVisibility
     * once the view is visible and is reused for every frame.
     */
    private Bitmap drawBitmap;
    private Canvas bitmapCanvas;
    private ObjectAnimator checkAnim;
    /**
     * setChecked animates only while this is true.
     */
    private boolean attachedToWindow;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBox);
        // size defaults to 22 scaled by density and rounded up.
        size = t.getDimensionPixelSize(R.styleable.CheckBox_size, toDp(size));
        bitmapColor = t.getColor(R.styleable.CheckBox_bitmapColor, bitmapColor);
        borderColor = t.getColor(R.styleable.CheckBox_borderColor, borderColor);
        // When the attribute is absent this falls back to the already-resolved bitmapColor, so the
        // checked ring matches the fill.
        checkBorderColor = t.getColor(R.styleable.CheckBox_checkBorderColor, bitmapColor);
        curBorderColor = borderColor;

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(toDp(0.5f));
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapEraser.setColor(Color.TRANSPARENT);
        bitmapEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        checkEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkEraser.setColor(Color.TRANSPARENT);
        checkEraser.setStyle(Paint.Style.STROKE);
        checkEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Calling this here makes the VISIBLE branch of the override allocate drawBitmap and
        // bitmapCanvas before the first onDraw needs them.
        setVisibility(View.VISIBLE);

        t.recycle();

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && drawBitmap == null) {
            drawBitmap = Bitmap.createBitmap(toDp(size), toDp(size), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(drawBitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sp = MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(Math.min(widthMeasureSpec, heightMeasureSpec)));
        super.onMeasure(sp, sp);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) return;
        checkEraser.setStrokeWidth(size);

        // The layer is cleared every frame; otherwise pixels from the previous frame, such as a
        // larger disc, would remain.
        drawBitmap.eraseColor(Color.TRANSPARENT);
        float radius = (getMeasuredWidth()) / 2;
        float progress = this.progress;

        // progress2 drives the eraser and reaches 1 halfway through, so the hole closes early. For
        // example, progress 0.25 gives progress2 0.5 and a hole of half the radius. It is taken
        // before the unchecked inversion below.
        float progress2 = progress >= 0.5f ? 1 : progress / 0.5f;

        // When unchecking, the animator runs progress from 1 toward 0, so flipping it here makes
        // the ring bounce follow the same 0-to-1 timeline in both directions.
        if (!isChecked) {
            progress = 1 - progress;
        }
        // This is the ring bounce. At density 2, toDp(2) is 4, so progress 0.2 shrinks the radius
        // by 0.8 px and progress 0.5 shrinks it by 4 - 2 = 2 px. From 0.6 on, the full radius is
        // used.
        if (progress < 0.3f) {
            radius -= toDp(2) * progress;
        } else if (progress < 0.6f) {
            radius -= toDp(2) - toDp(2) * progress;
        }


        mBorderPaint.setColor(curBorderColor);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius - toDp(1f), mBorderPaint);


        mBitmapPaint.setColor(bitmapColor);
        bitmapCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius - toDp(2.5f), mBitmapPaint);
        // The CLEAR-mode paint punches a transparent hole of radius*(1 - progress2) into the disc:
        // the full radius at progress2 0 and nothing at 1.
        bitmapCanvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius * (1 - progress2), bitmapEraser);


        canvas.drawBitmap(drawBitmap, 0, 0, null);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    public void setProgress(float progress) {
        // Skipping equal values avoids a redundant invalidate when the animator or setChecked
        // repeats the current value.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Only stores the value; it is read by the next onMeasure.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public float getProgress() {
        return progress;
    }

    public void setCheckedColor(int bitmapColor) {
        this.bitmapColor = bitmapColor;
    }

    /**
     * While the box is checked, the drawn border keeps checkBorderColor, and the new color appears
     * only after the next uncheck.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        mBorderPaint.setColor(color);
        if (!isChecked) {
            curBorderColor = color;
            invalidate();
        }
    }

    private void cancelAnim() {
        if (checkAnim != null) {
            checkAnim.cancel();
        }
    }

    private void addAnim(boolean checked) {
        // Drives setProgress and getProgress by property name. With one value given, the animator
        // starts from the current progress, so reversing mid-animation continues from where the
        // previous animation stopped.
        checkAnim = ObjectAnimator.ofFloat(this, "progress", new float[]{(checked ? 1.0F : 0.0F)});
        checkAnim.setDuration(300);
        checkAnim.start();
    }

    public void setChecked(boolean checked, boolean animate) {
        // Returning before any color or animation change keeps repeated calls with the same state
        // from restarting checkAnim.
        if (checked == isChecked) {
            return;
        }
        isChecked = checked;
        if (checked) {
            curBorderColor = checkBorderColor;
        } else {
            curBorderColor = borderColor;
        }
        if (attachedToWindow && animate) {
            addAnim(checked);
        } else {
            // A running animation is cancelled first so its later frames cannot overwrite the
            // progress set on the next line.
            cancelAnim();
            setProgress(checked ? 1.0f : 0.0f);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);

    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Converts dp to pixels, rounding up; for example, 0.5 at density 1.5 gives ceil(0.75) = 1. A
     * zero input returns 0 without reading display metrics.
     */
    public int toDp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(getContext().getResources().getDisplayMetrics().density * value);
    }
}
