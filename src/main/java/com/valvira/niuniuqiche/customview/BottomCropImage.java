package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that fills its bounds like centerCrop but keeps the bottom of the picture, cutting
 * only the top (or both sides) away.
 */
public class BottomCropImage extends TopCropImage {

    public BottomCropImage(Context context) {
        super(context);
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomCropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning the whole overflow puts the entire cut at the top, so the bottom edge of the
     * picture stays in view.
     */
    @Override
    protected float cutFromTop(float overflow) {
        return overflow;
    }
}
