/*
 * Sizes the view as a square that fits a ring, then draws a full background ring and a progress
 * arc whose gradient changes at the halfway point. onMeasure recomputes mRadius and stores mWidth
 * and mHeight, which onDraw then uses for the ring bounds and gradient spans, so drawing depends
 * on a measure pass having run first.
 */
package com.valvira.niuniuqiche.customview.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

/**
 * 带数字的环形进度条
 */
public class NNRoundProgressBarWidthNumber extends NNHorizontalProgressBarWithNumber{

    /**
     * Starts from the 30dp default or the radius attribute, but onMeasure overwrites it with the
     * radius that fits the final square.
     */
    protected int mRadius=dp2px(30);

    protected int mMaxPaintWidth;

    //宽度
    protected int mWidth;

    protected int mHeight;
    public NNRoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);

        mReachedProgressBarHeight=(int) (mUnReachedProgressBarHeight*2.5f);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBarWidthNumber);
        // 获取自定义属性和默认值
        mRadius = (int) ta.getDimension(
                R.styleable.RoundProgressBarWidthNumber_radius, mRadius);
        ta.recycle();

        mPaint_unReachedBar.setStyle(Paint.Style.STROKE);
        mPaint_unReachedBar.setAntiAlias(true);
        mPaint_unReachedBar.setDither(true);
        mPaint_unReachedBar.setStrokeCap(Paint.Cap.ROUND);

        mPaint_reachedBar.setStyle(Paint.Style.STROKE);
        mPaint_reachedBar.setAntiAlias(true);
        mPaint_reachedBar.setDither(true);
        mPaint_reachedBar.setStrokeCap(Paint.Cap.ROUND);

        mPaint_reachedBar_up.setStyle(Paint.Style.STROKE);
        mPaint_reachedBar_up.setAntiAlias(true);
        mPaint_reachedBar_up.setDither(true);
        mPaint_reachedBar_up.setStrokeCap(Paint.Cap.ROUND);
    }

    public NNRoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(widthMode == MeasureSpec.EXACTLY
                || widthMode == MeasureSpec.AT_MOST){
            mWidth = widthSize;
        }else{
            mWidth = 0;
        }

        // Height falls back to 70dp unless exact, and width is 0 when unspecified; both only span
        // the gradients in onDraw.
        if(heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED){
            mHeight = ViewUtils.dip2px(getContext(),70);
        }else{
            mHeight = heightSize;
        }

        mMaxPaintWidth = Math.max(mReachedProgressBarHeight,
                mUnReachedProgressBarHeight);

        // Worked example: with mMaxPaintWidth 10, no padding and mRadius 60, expect is 130; an
        // EXACTLY 100 width and AT_MOST 300 height resolve to 100 and 130, the smaller side 100
        // makes the view square, and mRadius becomes (100-0-10)/2 = 45.
        int expect = mRadius * 2 + mMaxPaintWidth + getPaddingLeft()
                + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        mRadius = (realWidth - getPaddingLeft() - getPaddingRight() - mMaxPaintWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);

    }

    protected synchronized void onDraw(Canvas canvas) {

        // Offsetting by half the widest stroke keeps a stroke centered on the ring's outline from
        // being clipped at the top and left.
        canvas.save();

        // 移动画布x,y轴坐标，然后开始画
        canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2, getPaddingTop() + mMaxPaintWidth / 2);
        mPaint_reachedBar.setStyle(Paint.Style.STROKE);
        mPaint_reachedBar_up.setStyle(Paint.Style.STROKE);
        mPaint_unReachedBar.setStyle(Paint.Style.STROKE);
        mPaint_reachedBar.setStrokeWidth(mReachedProgressBarHeight);
        mPaint_reachedBar_up.setStrokeWidth(mReachedProgressBarHeight);

        mPaint_unReachedBar.setStrokeWidth(mReachedProgressBarHeight);

        //把当前进度的百分比转成圆心角的角度数
        float percent = getProgress()*1.0f/getMax();
        float degree = 360 * percent;

        int[] colors = {getContext().getResources().getColor(R.color.test_color_1), getContext().getResources().getColor(R.color.test_color_2)};
        int[] colors1 = {getContext().getResources().getColor(R.color.test_color_2), getContext().getResources().getColor(R.color.test_color_3)};

        mPaint_unReachedBar.setColor(getContext().getResources().getColor(R.color.test_color_4));
        canvas.drawArc(new RectF(0, 0, mRadius*2, mRadius*2), 0, 360, false, mPaint_unReachedBar);

        LinearGradient linearGradientX = new LinearGradient(mWidth, mHeight / 2, 0, mHeight / 2, colors, null, Shader.TileMode.MIRROR);
        mPaint_reachedBar.setShader(linearGradientX);

        LinearGradient linearGradientX1 = new LinearGradient(0 , mHeight / 2, mWidth, mHeight / 2, colors1, null, Shader.TileMode.MIRROR);
        mPaint_reachedBar_up.setShader(linearGradientX1);

        // Angle 0 is the right side, sweeping clockwise: the first arc crosses the bottom right to
        // left while its gradient shades from color 1 toward color 2 at the left, and past 180 the
        // second arc crosses the top left to right shading 2 to 3, so the halves meet in color 2.
        // E.g. progress 75 of 100 gives degree 270: a full 180 arc plus 90 more ending at the top.
        canvas.drawArc(new RectF(0, 0, mRadius*2, mRadius*2), 0, degree>=180?180:degree, false, mPaint_reachedBar);
        if (degree >= 180)
            canvas.drawArc(new RectF(0, 0, mRadius*2, mRadius*2), 180, degree-180, false, mPaint_reachedBar_up);

        canvas.restore();
    }


}
