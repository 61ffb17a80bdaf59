package com.valvira.niuniuqiche.customview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a round shape: type 0 is a circle (oval), type 1 a rectangle with
 * rounded corners of the given radius.
 */
public class NNImageViewRoundOval extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    private int mRoundRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public NNImageViewRoundOval(Context context) {
        super(context);
    }

    public NNImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // Any type other than TYPE_ROUND clips to an oval, which is a circle only when the view is
        // square.
        if (mType == TYPE_ROUND) {
            mPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
        } else {
            mPath.addOval(mRect, Path.Direction.CW);
        }
        // Save and restore keep the clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
