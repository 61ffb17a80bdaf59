/*
 * Holds view animations for toggling pieces of the screen. The static RotateView turns a view
 * between 0 and 45 degrees about its centre and keeps the end angle. showOrHidTabs slides a tab
 * bar down by its own height or back up with a property animator over 80 ms, reporting each start
 * to an IAnimatorListener; the objectAnimator field holds the latest animator and is replaced on
 * each call. setUnReadLayoutVisibility slides a view sideways by its own width and sets visibility
 * around the slide. The tab and unread methods return without animating when the view is already
 * in the target state.
 */
package com.valvira.niuniuqiche.utils.Animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations
 */
public class NNAnimationUtils {

    private ObjectAnimator objectAnimator;
    private static NNAnimationUtils single = null;

    public static NNAnimationUtils getInstance() {
        if (single == null) {
            single = new NNAnimationUtils();
        }
        return single;
    }

    private NNAnimationUtils() {

    }


    /**
     * 旋转View
     *
     * @param view     View
     * @param isBack   旋转方向
     * @param duration 动画时长
     */
    public static void RotateView(View view, boolean isBack, long duration) {
        if (view == null) {
            return;
        }
        // isBack true turns from 0 to 45 degrees and false from 45 back to 0; both pivots are half
        // the view's own width and height, so it spins about its centre.
        RotateAnimation animation = new RotateAnimation(isBack ? 0 : 45, isBack ? 45 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // Keeps the final angle after the animation ends; this is a view animation, so only the
        // drawing is rotated.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 显示/隐藏底部TabBar的自定义动画
     *
     * @param tabView  tab控件
     * @param isShow   是否显示
     * @param listener 监听
     */
    public void showOrHidTabs(final View tabView, boolean isShow, final IAnimatorListener listener) {
        if (tabView == null) {
            return;
        }
        // Hiding: a view that is already GONE is left alone and the listener is not told.
        if (!isShow) {
            if (tabView.getVisibility() == View.GONE)
                return;
            // hideStart is called here and again from the animator's onAnimationStart, so a
            // listener receives it twice per hide; listener must be non-null whenever a transition
            // runs.
            listener.hideStart();
            // translationY goes from 0 to the view's height, moving it down by its own height: a
            // 150 px bar ends 150 px lower. getHeight is 0 before the first layout, so then
            // nothing moves.
            objectAnimator = ObjectAnimator.ofFloat(tabView,
                    "translationY", 0F, tabView.getHeight());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.hideStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set after the slide and translationY stays at the height, which is
                    // where the show branch starts from.
                    tabView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            if (tabView.getVisibility() == View.VISIBLE)
                return;
            listener.showStart();
            // Showing starts one height below the resting place and returns to 0, undoing the hide
            // offset.
            objectAnimator = ObjectAnimator.ofFloat(tabView,
                    "translationY", tabView.getHeight(), 0F);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at start so the slide is drawn.
                    tabView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The same 80 ms applies to both directions.
        objectAnimator.setDuration(80);
        objectAnimator.start();
    }

    /**
     * 显示,隐藏未读数
     *
     * @param view   未读数容器
     * @param isShow 是否显示
     */
    public void setUnReadLayoutVisibility(final View view, final boolean isShow) {
        if (view == null) {
            return;
        }
        // Show on an already visible view ends here without animating.
        if (isShow && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (!isShow && view.getVisibility() == View.GONE) {
            return;
        }
        // X deltas are fractions of the view's own width: showing goes from 1 to 0, entering from
        // one width to the right, and hiding goes from 0 to 1, leaving to the right. A 60 px wide
        // view starts 60 px right when shown. Y stays 0.
        TranslateAnimation animSearchLayout = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, isShow ? 1 : 0,
                Animation.RELATIVE_TO_SELF, isShow ? 0 : 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animSearchLayout.setDuration(isShow ? 150 : 100);
        AnimationSet animSet = new AnimationSet(true);
        // Fill-after holds the end offset; after a hide the view would stay drawn one width to the
        // right, so the end listener clears the animation and sets GONE.
        animSet.setFillAfter(true);
        animSet.addAnimation(animSearchLayout);
        animSet.setInterpolator(isShow ?
                new AccelerateDecelerateInterpolator() :
                new AccelerateInterpolator());
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isShow) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any slide still running before the new one starts.
        view.clearAnimation();
        view.startAnimation(animSet);
        // Made visible right after the start so the incoming slide is drawn from the first frame.
        if (isShow)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Start callbacks for showOrHidTabs: showStart once per show, hideStart twice per hide.
     */
    public interface IAnimatorListener {
        void showStart();
        void hideStart();
    }
}
