/*
 * Draws a thin ring and a filled orange dot that moves around it with progress, in place of the
 * parent's arcs while keeping its measuring, radius and paints.
 */
package com.valvira.niuniuqiche.customview.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

public class NNFindcarPorgressBar extends NNRoundProgressBarWidthNumber{

    //与边界的距离
    private final int PADDING=15;

    protected Paint mPaint_point=new Paint();

    public NNFindcarPorgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNFindcarPorgressBar(Context context) {
        super(context);
    }

    /**
     * super.onDraw is not called, so the parent's gradient arcs never appear here.
     */
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();

        //默认移动x轴居中
        canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2, getPaddingTop() + mMaxPaintWidth / 2);

        mPaint_reachedBar.setStyle(Paint.Style.STROKE);
        mPaint_reachedBar.setStrokeWidth(3);//进度条的宽度

        mPaint_point.setStyle(Paint.Style.FILL);
        mPaint_point.setStrokeWidth(1);
        mPaint_point.setAntiAlias(true);
        mPaint_point.setColor(0xffff8500);

        //把当前进度的百分比转成圆心角的弧度
        float percent = getProgress()*1.0f;
        double radian = percent / getMax() * Math.PI * 2;

        int[] colors = {0xffff8500, 0xffff8500};
        // Both gradient stops are the same orange, so the ring is one solid color.
        LinearGradient linearGradientX = new LinearGradient(mWidth, mHeight / 2, 0, mHeight / 2, colors, null, Shader.TileMode.MIRROR);
        mPaint_reachedBar.setShader(linearGradientX);
        // 圆环半径需扣除边距
        int radius = mRadius - PADDING;
        canvas.drawArc(new RectF(PADDING, PADDING, radius*2+PADDING,radius*2+PADDING), 0, 360, false, mPaint_reachedBar);

        double sin = Math.sin(radian);
        double cos = Math.cos(radian);

        // Angle 0 is at the ring's right and grows clockwise because screen y points down; e.g.
        // progress 25 of max 100 gives radian π/2, cos 0 and sin 1, putting the dot at
        // (radius+PADDING, 2·radius+PADDING), the bottom of the ring.
        float circle_x = (float) (radius * (cos + 1)) + PADDING;
        float circle_y = (float) (radius * (sin + 1)) + PADDING;

        //画进度条上面的小点
        canvas.drawCircle(circle_x, circle_y, 18, mPaint_point);

        canvas.restore();
    }

}
