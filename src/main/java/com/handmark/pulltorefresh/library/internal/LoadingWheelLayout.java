/*
 * Pull-to-refresh loading header whose image grows with the pull distance and is then held at a
 * maximum size while refreshing. onPullImpl resizes the image from the pull fraction.
 * refreshingImpl fixes it at the maximum and starts the animation loaded in the constructor, and
 * resetImpl clears that animation. All sizing goes through dip2px and one layout-params object
 * that these methods reuse and mutate.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.valvira.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingWheelLayout extends LoadingLayout {

    private Animation operatingAnim;
    private FrameLayout.LayoutParams linearParams;

    /**
     * The sizes are given in dp. curSize is overwritten with a pixel value on each pull.
     */
    private int curSize = 25,
    // 最大直径，设定为70dp
    maxSize = 70, curMaxSize;

    private Context mContext;

    public LoadingWheelLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mContext = context;

        linearParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Before any pull, the image starts at 25 dp converted to pixels.
        linearParams.height = dip2px(mContext, curSize);
        linearParams.width = dip2px(mContext, curSize);

        mHeaderImage.setImageResource(R.drawable.img_pull_down);
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.pull_to_refresh_loading_anim);
        LinearInterpolator lir = new LinearInterpolator();
        operatingAnim.setInterpolator(lir);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.img_pull_down;
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            // Without a context no screen density is known, so the dp value is returned truncated,
            // as if one dp were one pixel.
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 25 dp at density 1.5 gives 37.5 +
        // 0.5 = 38.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

        // Maps the pull fraction linearly, from 25 dp at 0 to 70 dp at 1. For example, 0.5 gives
        // 47.5 dp before conversion.
        curSize = dip2px(mContext, scaleOfLayout * 45 + 25);

        // Beyond the maximum, the layout keeps its last applied size rather than being clamped to
        // 70 dp.
        if (curSize > dip2px(mContext, maxSize)) {
            return;
        }

        linearParams.height = curSize;
        linearParams.width = curSize;

        // A negative top margin of half the size lifts the image by half its own height.
        linearParams.setMargins(0, -(curSize / 2), 0, 0);
        mHeaderImage.setLayoutParams(linearParams);
    }

    @Override
    protected void refreshingImpl() {

        curMaxSize = dip2px(mContext, maxSize);

        linearParams.height = curMaxSize;
        linearParams.width = curMaxSize;
        mHeaderImage.setLayoutParams(linearParams);

        linearParams.setMargins(0, -(curMaxSize / 2), 0, 0);


        if (operatingAnim != null) {
            mHeaderImage.startAnimation(operatingAnim);
        }
    }
    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setVisibility(View.VISIBLE);
        // The image size is not restored here; the next pull sets it again.
        mHeaderImage.clearAnimation();

    }
}
