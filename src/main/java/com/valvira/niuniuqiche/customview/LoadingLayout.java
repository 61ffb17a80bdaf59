/*
 * Shows a looping loading animation of two images, gas and car, that bob up and down by changing
 * their bottom margins. A single AnimationRunnable reposts itself on the view's message queue, so
 * each tick moves both images by UP_DOWN_PX and schedules the next one. setVisibility(GONE) does
 * not hide the view at once: it raises isMoveOut, and the next tick stops the loop, hides the view
 * through the isDoSuper path and resets the layout params. Showing the view again restarts the
 * loop.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;

/***
 * @描述 加载动画的view
 */
public class LoadingLayout extends LinearLayout {
    private Context mContext;
    private View mLoadingLayout;

    private LayoutParams gasLayoutParams;//气图层的margin参数
    private LayoutParams carLayoutParams;

    private ImageView gas_iv, car_iv;//气、车图片

    /**
     * Upper bound of both bottom margins in px; steps of 2 from an even start land on it exactly,
     * so the equality checks in run() reverse direction.
     */
    private final int MOVE_UP_TO_DOWN = 30;//上下移动的最大像素

    private final int GAS_MARGIN_BOTTOM = 6;//气的初间距
    private final int CAR_MARGIN_BOTTOM = 0;//车的初始间距

    private final int UP_DOWN_PX = 2;//上下浮动的像素
    private final int CAR_MARGIN_LEFT = 0;//车和气的水平间距
    private final int MOVE_SPEED = 5;//刷新速度
    private final int PLUS_LEVEL1_PX = 20;//加速度1时减少的浮动像素值
    private final int PLUS_LEVEL2_PX = 15;//加速度2时减少的浮动像素值

    private int curGasMarginBottom = GAS_MARGIN_BOTTOM;
    private int curCarMarginBottom = 0;//车
    private int curCarMarginLeft = 0;
    private boolean isMoveOut = false;//车和气往前移动

    private boolean carMoveUp = true;//是否有往上浮动
    private boolean gasMoveUp = false;//是否有往上浮动

    private int moveSpeed = MOVE_SPEED;//刷新速度,每隔5ms刷新

    private int plusLevel1Px = PLUS_LEVEL1_PX;//加速度1时减少的像素值
    private int plusLevel2Px = PLUS_LEVEL2_PX;//加速度2时减少的像素值

    /**
     * When set, the next setVisibility call goes straight to the superclass and clears the flag,
     * so the runnable can hide the view without recursing into overLoading.
     */
    private boolean isDoSuper = false;
    private AnimationRunnable animationRunnable;
    private long startTime = 0;

    public LoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE and GONE are handled here; any other value, such as INVISIBLE, is not
        // passed to the superclass at all.
        if (!isDoSuper) {
            if (visibility == VISIBLE) {
                super.setVisibility(visibility);
                startLoading();
            }
            // Hiding only requests the stop; the view stays visible until the runnable's next tick
            // sees isMoveOut.
            if (visibility == GONE && getVisibility() != GONE) {
                overLoading();
            }
        } else {
            super.setVisibility(visibility);
            isDoSuper = false;
        }

    }

    private void initViews(Context context) {
        this.setGravity(Gravity.CENTER);
        this.mContext = context;
        animationRunnable = new AnimationRunnable();
        //气的宽
        gasLayoutParams = new LayoutParams(dip2px(mContext, 20), dip2px(mContext, 9));
        //车的宽
        carLayoutParams = new LayoutParams(dip2px(mContext, 48), dip2px(mContext, 22));
        gasLayoutParams.bottomMargin = curGasMarginBottom;
        carLayoutParams.bottomMargin = curCarMarginBottom;
        // Inflated with a null parent and added below, so its root layout params come from this
        // LinearLayout's defaults, not the XML root.
        mLoadingLayout = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
        gas_iv = (ImageView) mLoadingLayout.findViewById(R.id.gas_iv);
        car_iv = (ImageView) mLoadingLayout.findViewById(R.id.car_iv);
        gas_iv.setLayoutParams(gasLayoutParams);
        car_iv.setLayoutParams(carLayoutParams);
        addView(mLoadingLayout);
    }

    public void startLoading() {
        startTime = System.currentTimeMillis();
        // Removing any pending tick first keeps a single runnable chain alive, so repeated VISIBLE
        // calls don't speed up the animation.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    public void overLoading() {
        isMoveOut = true;
    }


    /**
     * Call when the owner is torn down, so no tick is left posted against this view.
     */
    public void onDestroy() {
        removeCallbacks(animationRunnable);
    }

    class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            Log.i("asdfasdfaf", "asdfasdfasdfa");
            if (isMoveOut) {//允许车和气往前移动
                // The loop ends here simply because no new post is made on this path.
                removeCallbacks(this);
                isDoSuper = true;
                setVisibility(GONE);
                isMoveOut = false;
                //恢复默认值
                curCarMarginLeft = 0;
                plusLevel1Px = PLUS_LEVEL1_PX;
                plusLevel2Px = PLUS_LEVEL2_PX;
                gasLayoutParams.setMargins(0, 0, 0, MOVE_SPEED);
                carLayoutParams.setMargins(0, 0, 0, 0);
                gas_iv.setLayoutParams(gasLayoutParams);
                car_iv.setLayoutParams(carLayoutParams);
                gas_iv.setVisibility(VISIBLE);
                car_iv.setVisibility(VISIBLE);
            } else {
                //上下移动
                if (curGasMarginBottom == 0) {
                    gasMoveUp = true;
                }

                if (curGasMarginBottom == MOVE_UP_TO_DOWN) {
                    gasMoveUp = false;
                }

                if (gasMoveUp) {
                    curGasMarginBottom += UP_DOWN_PX;
                } else {
                    curGasMarginBottom -= UP_DOWN_PX;
                }


                if (curCarMarginBottom == 0) {
                    carMoveUp = true;
                }

                if (curCarMarginBottom == MOVE_UP_TO_DOWN) {
                    carMoveUp = false;
                }

                if (carMoveUp) {
                    curCarMarginBottom += UP_DOWN_PX;
                } else {
                    curCarMarginBottom -= UP_DOWN_PX;
                }
                gasLayoutParams.bottomMargin = curGasMarginBottom;
                carLayoutParams.bottomMargin = curCarMarginBottom;
                gas_iv.setLayoutParams(gasLayoutParams);
                car_iv.setLayoutParams(carLayoutParams);
                // The delay between ticks follows the car's height: at margin 30 it is 10 ms, at
                // margin 2 it is 2/3 = 0, clamped to 1 ms, so the motion slows near the top.
                moveSpeed = curCarMarginBottom / 3 > 0 ? curCarMarginBottom / 3 : 1;
                postDelayed(this, moveSpeed);

            }
        }
    }

    private int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 20 dp at density 3.0 gives 60.5, cast to 60;
        // with a null context the dp value is returned unconverted.
        return (int) (dpValue * scale + 0.5f);
    }
}
