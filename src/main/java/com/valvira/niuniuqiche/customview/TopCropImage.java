package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills its bounds like centerCrop but keeps the top of the picture, cutting
 * only the bottom (or both sides) away.
 */
public class TopCropImage extends ImageView {

    public TopCropImage(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // The matrix is rebuilt whenever the frame is set, using the drawable present at that
        // moment.
        boolean changed = super.setFrame(l, t, r, b);
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size keep whatever matrix they already have.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float viewWidth = r - l - getPaddingLeft() - getPaddingRight();
            float viewHeight = b - t - getPaddingTop() - getPaddingBottom();
            // The larger factor makes the picture cover both sides. E.g. a 100x100 view and a
            // 100x200 picture: scale 1, shift x 0, shift y cutFromTop(-100) = 0, so the bottom 100
            // are cut.
            float scale = Math.max(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                    cutFromTop(viewHeight - drawable.getIntrinsicHeight() * scale));
            setImageMatrix(matrix);
        }
        return changed;
    }

    /** The vertical shift of the scaled picture; overflow is the view height less the picture height (zero or less). */
    protected float cutFromTop(float overflow) {
        return 0;
    }
}
