package com.valvira.niuniuqiche.customview.cropImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted in the view with a crop frame over it; the area outside the frame is
 * dimmed. The frame keeps the custom ratio (when set) and covers initialFrameScale of the
 * picture, centred. When free, the frame can be dragged over the picture. getCroppedBitmap cuts
 * the framed part out of the (possibly rotated) picture at its full resolution.
 */
public class CVCropImageView extends ImageView {

    /**
     * postRotate treats positive degrees as clockwise. Four calls bring the picture back to its
     * first orientation.
     */
    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private Bitmap mBitmap;
    private int mRatioX, mRatioY;
    /**
     * The setter clamps this to 0.1–1.
     */
    private float mInitialFrameScale = 1f;
    private boolean mIsFree;
    private final RectF mImageRect = new RectF();
    private final RectF mFrameRect = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOverlayPath = new Path();
    private float mLastX, mLastY;

    public CVCropImageView(Context context) {
        super(context);
        init();
    }

    public CVCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CVCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // MATRIX makes the view draw with the matrix from layoutImage; the other scale types would
        // place the picture themselves.
        setScaleType(ScaleType.MATRIX);
        mOverlayPaint.setColor(0xAA000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        // Before the view has a size this returns early, and onSizeChanged lays the picture out
        // later.
        layoutImage();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        layoutImage();
    }

    public void setInitialFrameScale(float scale) {
        mInitialFrameScale = Math.max(0.1f, Math.min(1f, scale));
        layoutImage();
    }

    public void setIsFree(boolean isFree) {
        mIsFree = isFree;
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) return;
        Matrix rotate = new Matrix();
        rotate.postRotate(degrees.value);
        // The rotated copy becomes the picture, so the frame is reset to the centre.
        Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotate, true);
        setImageBitmap(rotated);
    }

    /** The framed part of the picture, or null when there is no picture. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null || mImageRect.width() <= 0) return null;
        // View pixels to bitmap pixels: a 1000 px wide bitmap shown 500 px wide gives 2.
        float scale = mBitmap.getWidth() / mImageRect.width();
        // Clamped because rounding can land a pixel outside the bitmap.
        int x = Math.max(0, Math.round((mFrameRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mFrameRect.top - mImageRect.top) * scale));
        int w = Math.min(mBitmap.getWidth() - x, Math.round(mFrameRect.width() * scale));
        int h = Math.min(mBitmap.getHeight() - y, Math.round(mFrameRect.height() * scale));
        // Null when the frame does not overlap the picture.
        if (w <= 0 || h <= 0) return null;
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture in the view and sets the frame on it. */
    private void layoutImage() {
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap == null || viewW <= 0 || viewH <= 0) return;
        // Fit inside: 2000×1000 in a 1000×1000 view gives 0.5, a 1000×500 picture with its top at
        // 250.
        float scale = Math.min((float) viewW / mBitmap.getWidth(), (float) viewH / mBitmap.getHeight());
        float imgW = mBitmap.getWidth() * scale, imgH = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (viewW - imgW) / 2f, top = getPaddingTop() + (viewH - imgH) / 2f;
        mImageRect.set(left, top, left + imgW, top + imgH);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(left, top);
        setImageMatrix(mMatrix);

        float frameW = imgW, frameH = imgH;
        if (mRatioX > 0 && mRatioY > 0) {
            float ratio = (float) mRatioX / mRatioY;
            if (imgW / imgH > ratio) {
                // The frame is the largest ratio rectangle inside the picture: 1000×500 at 1:1
                // gives 500×500.
                frameW = imgH * ratio;
            } else {
                frameH = imgW / ratio;
            }
        }
        frameW *= mInitialFrameScale;
        frameH *= mInitialFrameScale;
        float cx = mImageRect.centerX(), cy = mImageRect.centerY();
        // Centred on the picture, so each relayout drops any drag.
        mFrameRect.set(cx - frameW / 2, cy - frameH / 2, cx + frameW / 2, cy + frameH / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not free, or with no picture, touches get the plain ImageView handling.
        if (!mIsFree || mBitmap == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                // The move is clamped so the frame stays inside the picture: with 10 px of room on
                // the left, a drag of -30 becomes -10.
                dx = Math.max(mImageRect.left - mFrameRect.left, Math.min(mImageRect.right - mFrameRect.right, dx));
                dy = Math.max(mImageRect.top - mFrameRect.top, Math.min(mImageRect.bottom - mFrameRect.bottom, dy));
                mFrameRect.offset(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mFrameRect.isEmpty()) return;
        mOverlayPath.reset();
        mOverlayPath.addRect(mImageRect, Path.Direction.CW);
        // The opposite direction leaves a hole under the default winding fill, so only the area
        // outside the frame is dimmed.
        mOverlayPath.addRect(mFrameRect, Path.Direction.CCW);
        canvas.drawPath(mOverlayPath, mOverlayPaint);
        canvas.drawRect(mFrameRect, mFramePaint);
    }
}
